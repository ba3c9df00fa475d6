package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** A quiz a message points at (the message's extra). */
public class QuizEn extends BaseEntity {
    public int quizId;
    public int solutionId;
    /**
     * A long, unlike quizId and solutionId.
     */
    public long planId;
}
