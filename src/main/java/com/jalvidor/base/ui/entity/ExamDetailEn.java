/*
 * Holds an exam's name, description, duration, total and pass scores, and question count.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/** An exam of a plan. */
public class ExamDetailEn extends BaseEntity {

    public String name;
    public String description;
    public int duration;
    public int total_score;
    public int pass_score;
    public int question_count;
}
