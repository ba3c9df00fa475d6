/*
 * Field names follow the JSON keys; the setters fill an instance before it is sent.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/** One content to publish: plan_id is the content's id. */
public class SimpleTaskEn extends BaseEntity {

    public long plan_id;
    public String task_type;
    public String task_name;

    /**
     * Sets the snake_case field plan_id despite the method's name.
     */
    public void setPlanId(long planId) {
        this.plan_id = planId;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
}
