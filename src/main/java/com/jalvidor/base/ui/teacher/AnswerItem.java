/*
 * Holds one answer to a question, covering the chosen option, the answer files, the teacher's
 * remark and score, and attachments.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class AnswerItem extends BaseEntity {
    public long question_id; // 问题id
    public long option_id; // 选项id，单选、多选专属
    public String file_store_ids; // 问题答案，问答题专属
    public String remark; // 老师改-备注
    public int score; // 老师改-分数
    public List<String> attachments;
}
