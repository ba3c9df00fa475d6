/*
 * Carries a list of learner ids alongside a list of plan ids.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PlanLearnerIds extends BaseEntity {
    public List<Integer> learner_ids;
    public List<Integer> plan_ids;
}
