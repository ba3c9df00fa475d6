package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 教学专用，考试 or 自定义模板
 */
public class EvaluateTask extends BaseEntity {
    /**
     * pass_score applies to both exam and custom templates; audit_method only applies to custom
     * ones.
     */
    public long id;
    public int pass_score; // 考试 or 自定义模板通过分数
    public String audit_method; // 自定义类型评分方式
    public List<EvaluateSeries> evaluate_answer_series_list; // 自定义模板系列答案列表
    public boolean is_overdue; // 是否已过期
    public String type;// 类型
}
