package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** A user's home page summary. */
public class HomePageInfoEn extends BaseEntity {

    public String user_name;
    /**
     * Counts stay 0 when the body leaves them out.
     */
    public int question_count;
    public int answer_count;
}
