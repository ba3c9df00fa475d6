package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

public class CourseInfoEn extends BaseEntity {

    public String course_name;
    public String description;
}
