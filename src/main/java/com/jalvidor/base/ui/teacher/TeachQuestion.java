/*
 * Carries one teaching question together with its answer data: options and the chosen option for
 * choice questions, and a description, images and a maximum score for written ones. The teacher's
 * answers sit in teaching_answer_list. Both lists start empty rather than null, and score starts
 * at -1.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教学专用问题，问题和答案在这里一体
 */
public class TeachQuestion extends BaseEntity implements Serializable {
    public String name;
    public String question; // 题目
    public List<QuestionOption> option_list; // 单选、多选使用到的选项
    public boolean is_check; // 单选、多选使用
    public boolean is_achieve; // 单选、多选使用，是否达到基本要求
    public String desc; // 问答题使用
    public String remark; // 备注
    public List<String> images = new ArrayList<>(); // 问答题使用
    public int score = -1; // 题目分数
    public int id; // 本类型的id
    public int max_score; // 问答题的最大得分
    public long option_id; // 单选、多选使用，选择的选项的id
    public long question_id; // 问题id
    public List<QuestionAnswer> teaching_answer_list = new ArrayList<>(); // 老师的答案区域
}
