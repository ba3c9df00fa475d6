package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A page of the classification list. */
public class ClassificationPage extends BaseEntity {
    public Page page;
    /**
     * Elements are built by Gson; the Parcelable code plays no part in that.
     */
    public List<Classification> items;
}
