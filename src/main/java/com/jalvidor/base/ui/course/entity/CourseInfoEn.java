package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Plan;

/** A course as the player needs it: ids, name, the plan it is studied in, order and download flags. */
public class CourseInfoEn extends BaseEntity implements Parcelable {
    public long course_id;
    public long solution_id;
    public String course_name;
    public String description;
    public String course_version;
    /**
     * Starts as an empty Plan, so a newly built object never has a null plan.
     */
    public Plan plan = new Plan();
    /** The plan the course was completed in, used instead of plan when set. */
    public Plan completed_in_plan;
    /** Studied from a download. */
    public boolean is_download;
    /** Nodes must be studied in order. */
    public boolean is_order;

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public long getSolution_id() {
        return solution_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole course goes as one Gson JSON string, plan and completed_in_plan included, so
        // Plan must be something Gson can write and read.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseInfoEn> CREATOR = new Creator<CourseInfoEn>() {
        @Override
        public CourseInfoEn createFromParcel(Parcel in) {
            // A new object built from the JSON, not the instance that was written.
            return new Gson().fromJson(in.readString(), CourseInfoEn.class);
        }

        @Override
        public CourseInfoEn[] newArray(int size) {
            return new CourseInfoEn[size];
        }
    };
}
