package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

/** The course's state after a node was reported read: read_state 2 all read, pass_state 1 passed. */
public class ChapterReadEn extends BaseEntity {

    public int read_state;
    public int pass_state;
}
