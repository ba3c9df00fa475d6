package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class StudyArrangeEn extends BaseEntity implements Parcelable {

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
