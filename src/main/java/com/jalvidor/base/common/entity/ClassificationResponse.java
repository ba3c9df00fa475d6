package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A page of courses found. */
public class ClassificationResponse extends BaseEntity {
    public Page page;
    /**
     * page tells where this page stands within the whole list.
     */
    public List<CourseItem> items;
}
