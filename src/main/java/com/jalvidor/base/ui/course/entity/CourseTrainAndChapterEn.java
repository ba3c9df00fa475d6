package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A course's chapters and their nodes. */
public class CourseTrainAndChapterEn extends BaseEntity {

    public List<CourseChapterDataEn> chapters;
}
