package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A home page message; extra is read as the type its target needs.
 */
public class HomeMessageEn extends BaseEntity {
    public long id;
    public boolean is_read;
    /** Milliseconds. */
    public long release_time;
    public String content;
    public String biz_type;
    public String biz_id;
    /** JSON of the target's details (TaskEn2 for a reward, QuizEn for a quiz), or null. */
    public String extra;
}
