package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** Publishing contents to learners: each learner gets a plan with the tasks. */
public class TeachPublishEn extends BaseEntity {

    public List<SimpleTaskEn> tasks;
    /**
     * The result's plan_ids hold one plan per id listed here.
     */
    public List<Long> learner_ids;
}
