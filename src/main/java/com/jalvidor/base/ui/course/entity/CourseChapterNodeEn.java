package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

/** A node (video, document, exam, ...) of a course chapter. */
public class CourseChapterNodeEn extends BaseEntity {

    public int pass_time;

    public int getPass_time() {
        return pass_time;
    }
}
