/*
 * Holds one course chapter as received: its id, its name, its nodes in order, and whether a video
 * may be dragged the first time it is watched. It holds no logic beyond getters and setters.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A chapter of a course. */
public class CourseChapterDataEn extends BaseEntity {
    public String chapter_id;
    public String chapter_name;
    /**
     * The chapter's nodes in the order they are listed; each node's own type and read state live
     * in the node objects.
     */
    public List<CourseChapterNodeEn> chapter_nodes;
    /**
     * Public and readable through isFirst_learn_allow_drag; no setter is shown, so it is filled
     * when the object is built from data.
     */
    public boolean first_learn_allow_drag;

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public List<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }

    public void setChapter_nodes(List<CourseChapterNodeEn> chapter_nodes) {
        this.chapter_nodes = chapter_nodes;
    }

    /** Whether a video may be dragged on the first viewing. */
    public boolean isFirst_learn_allow_drag() {
        return first_learn_allow_drag;
    }
}
