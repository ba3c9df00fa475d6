package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A course entry holding only a numeric id and a name.
 */
public class CourseItem extends BaseEntity {
    public long id;
    public String name;
}
