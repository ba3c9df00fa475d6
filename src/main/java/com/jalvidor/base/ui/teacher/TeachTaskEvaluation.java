package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 教学评估
 */
public class TeachTaskEvaluation extends BaseEntity {
    /**
     * is_pass and is_teaching are ints rather than booleans; grade is a float score while total is
     * an int.
     */
    public long plan_teaching_id; // 待评估的教学 id
    public int task_id; // 任务id
    public long plan_id; // 学习计划id
    public boolean is_finished; // 是否已评价
    public long temp_id; // 模板id
    public String temp_type; // 模板类型
    public long commentator; // 评分老师id
    public List<AnswerItem> answer_list;
    public int total; // 总分
    public float grade; // 得分
    public int is_pass; // 是否通过
    public int is_teaching; // 是否教学过
    public String valid_time_end;
}
