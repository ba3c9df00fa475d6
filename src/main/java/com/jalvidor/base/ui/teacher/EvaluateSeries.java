/*
 * Groups a named list of teaching questions with the series grade and flags showing whether it was
 * scored and taught.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 教学专用-系列
 */
public class EvaluateSeries extends BaseEntity {
    public int id;
    public String name;
    public boolean is_evaluate; // 系列是否已评分
    public float grade;
    public int is_teaching; // 是否教学过
    public List<TeachQuestion> question_list;
}
