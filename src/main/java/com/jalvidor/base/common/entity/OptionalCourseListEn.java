package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Holds a list of course items, null when the JSON has no items key.
 */
public class OptionalCourseListEn extends BaseEntity {
    public List<CourseItem> items;
}
