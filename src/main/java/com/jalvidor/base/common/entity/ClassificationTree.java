package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** The course classification tree: its root's children are the first-level classifications. */
public class ClassificationTree extends BaseEntity {
    /**
     * Only root's children are shown as the first level.
     */
    public CategoryNode root;
}
