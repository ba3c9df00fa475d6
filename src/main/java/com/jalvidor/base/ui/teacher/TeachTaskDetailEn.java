/*
 * Describes one learner's teaching task: learner name, avatar URL, level, study arrangements, ids
 * and score. It offers getters and setters for the private fields and Parcelable support for
 * passing it between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TeachTaskDetailEn extends BaseEntity implements Parcelable {

    private String user_name;
    private String header_url;
    private String level_name;
    private List<StudyArrangeEn> task_info;
    private int evaluation_id;
    private int plan_id;
    private long learner_id;
    private long tutor_id;
    private long plan_teaching_staff_scope_id;
    private float score;
    public boolean plan_is_finished;
    public String valid_time_end;

    /**
     * Reads fields in the order writeToParcel writes them, so level_name comes last here although
     * it is declared third. plan_id, plan_is_finished and valid_time_end are neither written nor
     * read, so a copy rebuilt from a Parcel holds 0, false and null for them.
     */
    protected TeachTaskDetailEn(Parcel in) {
        user_name = in.readString();
        header_url = in.readString();
        // The list is rebuilt through StudyArrangeEn.CREATOR, and a list written as null comes
        // back as null.
        task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
        evaluation_id = in.readInt();
        learner_id = in.readLong();
        tutor_id = in.readLong();
        plan_teaching_staff_scope_id = in.readLong();
        score = in.readFloat();
        level_name = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * array of the requested size with null slots.
     */
    public static final Creator<TeachTaskDetailEn> CREATOR = new Creator<TeachTaskDetailEn>() {
        @Override
        public TeachTaskDetailEn createFromParcel(Parcel in) {
            return new TeachTaskDetailEn(in);
        }

        @Override
        public TeachTaskDetailEn[] newArray(int size) {
            return new TeachTaskDetailEn[size];
        }
    };

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public List<StudyArrangeEn> getTask_info() {
        return task_info;
    }

    public void setTask_info(List<StudyArrangeEn> task_info) {
        this.task_info = task_info;
    }

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public long getLearner_id() {
        return learner_id;
    }

    public void setLearner_id(long learner_id) {
        this.learner_id = learner_id;
    }

    public long getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(long tutor_id) {
        this.tutor_id = tutor_id;
    }

    public long getPlan_teaching_staff_scope_id() {
        return plan_teaching_staff_scope_id;
    }

    public void setPlan_teaching_staff_scope_id(long plan_teaching_staff_scope_id) {
        this.plan_teaching_staff_scope_id = plan_teaching_staff_scope_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    /**
     * A new field must be added here and in the constructor at the same position; a mismatch
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_name);
        dest.writeString(header_url);
        dest.writeTypedList(task_info);
        dest.writeInt(evaluation_id);
        dest.writeLong(learner_id);
        dest.writeLong(tutor_id);
        dest.writeLong(plan_teaching_staff_scope_id);
        dest.writeFloat(score);
        dest.writeString(level_name);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
