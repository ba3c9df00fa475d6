package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** Search results of one classification: its own courses (info) and its sub-classifications. */
public class ClassificationNode extends BaseEntity {
    public int classification_id;
    public String classification_name;
    public List<CourseItem> info;
    /**
     * Nests like the tree itself, and each child carries its own courses in info.
     */
    public List<ClassificationNode> children;
}
