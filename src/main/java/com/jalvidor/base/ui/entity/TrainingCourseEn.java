package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TrainingCourseEn extends BaseEntity {
    public String name;
    public String begin_time;
    public String end_time;
    public String address;
    public String description;
}
