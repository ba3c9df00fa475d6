/*
 * The outer class holds a training's name, begin and end times, address and description. The
 * nested item type pairs a course id and name with its chapter nodes.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

import java.util.List;

public class TrainingCourseEn extends BaseEntity {
    public String name;
    public String begin_time;
    public String end_time;
    public String address;
    public String description;

    /** A course of a training, with its nodes. */
    public static class TrainingCourseItem extends BaseEntity {
        public long course_id;
        public String name;
        public List<CourseChapterNodeEn> chapter_nodes;
    }
}
