/*
 * One selectable option of a question, tied back to that question through question_id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/**
 * 问题对应选项
 */
public class QuestionOption extends BaseEntity {
    public String content;
    public long question_id; // 问题id
    public long id;
}
