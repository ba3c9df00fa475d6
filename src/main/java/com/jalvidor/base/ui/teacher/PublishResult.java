/*
 * Lists the plans that failed to publish, each one with the ids of the learners it covers.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PublishResult extends BaseEntity {

    public List<FailedPlan> publish_fail_plans;

    public class FailedPlan extends BaseEntity {

        public List<Long> learner_ids;
        public long plan_id;
    }
}
