/*
 * Study item parsed from JSON, whose private fields are reached only through their getters. It is
 * also Parcelable, so it can be put into Intents and Bundles.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/** One item of a teaching plan's study arrangement: a course, an exam or a tutorial task. */
public class StudyArrangeEn extends BaseEntity implements Parcelable {

    public String item_name;
    public String valid_status;
    public boolean valid_click;
    public int staff_task_id;
    private boolean is_finished;
    private String item_type;
    private long item_id;
    private String valid_time_end;

    public static final Creator<StudyArrangeEn> CREATOR = new Creator<StudyArrangeEn>() {
        @Override
        public StudyArrangeEn createFromParcel(Parcel in) {
            return new StudyArrangeEn();
        }

        @Override
        public StudyArrangeEn[] newArray(int size) {
            return new StudyArrangeEn[size];
        }
    };

    public boolean is_finished() {
        return is_finished;
    }

    public String getItem_type() {
        return item_type;
    }

    public long getItem_id() {
        return item_id;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
