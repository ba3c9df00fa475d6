/*
 * Holds one learner's evaluation of a course: the reviewer's name, avatar and department, the
 * text, the score and the time. The fields are private with getters only, so values get in only by
 * filling the fields directly, as a reflection-based JSON parser does.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

/** A learner's evaluation of a course. */
public class CourseEvaluateEn extends BaseEntity {

    private String user_name;
    private String user_head_url;
    private String user_dept_name;
    private String content;
    /**
     * A float, so the score may be fractional.
     */
    private float user_score;
    /**
     * Read through getEvaluation_time.
     */
    private long evaluation_time;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public String getContent() {
        return content;
    }

    public float getUser_score() {
        return user_score;
    }

    public long getEvaluation_time() {
        return evaluation_time;
    }
}
