package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** The contents chosen to publish, handed from MasterSueTaskActivity to SueTaskExecutorActivity. */
public class TrainingPlanPublishEn extends BaseEntity {

    public List<SimpleTaskEn> tasks;

    /**
     * Stores the given list itself, so later changes to it show here.
     */
    public void setTasks(List<SimpleTaskEn> tasks) {
        this.tasks = tasks;
    }
}
