package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** The plans made by publishing, one per learner. */
public class TeachPublishResultEn extends BaseEntity {

    /**
     * Ids as received; nothing here ties them to learner order.
     */
    public List<Long> plan_ids;
}
