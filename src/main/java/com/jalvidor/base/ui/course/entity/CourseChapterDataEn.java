package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A chapter of a course. */
public class CourseChapterDataEn extends BaseEntity {

    public String chapter_name;
    public List<CourseChapterNodeEn> chapter_nodes;
}
