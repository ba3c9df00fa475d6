package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A node of the classification tree. */
public class CategoryNode extends BaseEntity {
    public int id;
    public String name;
    /**
     * Same type as this node, so the tree can nest to any depth.
     */
    public List<CategoryNode> children;
}
