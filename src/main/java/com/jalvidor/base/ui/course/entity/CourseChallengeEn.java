package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

/** How a course is passed and how far the learner is: node counts, finishes, states. */
public class CourseChallengeEn extends BaseEntity {
    public int learning_type;
    /** -1: no pass rule. */
    public int pass_type;
    /** 1: passed. */
    public int pass_state;
    /** Bit 2 set: every node studied once. */
    public int read_state;
    /** Nodes in the course and nodes read (calculateReadCount). */
    public int chapter_count;
    public int chapter_read_count;
    public int finish_learn_num;

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public int getPass_type() {
        return pass_type;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

    public boolean hasFinishStudy() {
        // Tests the bit of value 2 only: read_state 2 or 3 counts as finished, 1 does not.
        return (read_state & 2) != 0;
    }
}
