/*
 * Holds a teacher's answer to one question; attachments start as an empty list, and score starts
 * at -1 rather than 0.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题答案
 */
public class QuestionAnswer extends BaseEntity {

    public long option_id; // 单选、多选id
    public List<String> attachments = new ArrayList<>();
    public String remark;// 备注
    public long question_id; // 问题id
    public float score = -1; // 评分
}
