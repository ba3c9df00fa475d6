package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A solution (a series of courses) of a plan. */
public class SolutionDetailEn extends BaseEntity {

    public String name;
    public String description;
    public List<Course> courses;

    /**
     * Only the id and name of each course.
     */
    public static class Course extends BaseEntity {
        public long id;
        public String name;
    }
}
