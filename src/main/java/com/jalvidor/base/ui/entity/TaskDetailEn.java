/*
 * Holds a plan's name, type name, image, description, valid start and end, and status, with
 * experience and gold as strings and a list of task items.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A plan with its task items, as the task detail screen shows it. */
public class TaskDetailEn extends BaseEntity {

    public String plan_name;
    public String training_type_code_name;
    public String plan_img_url;
    public String description;
    public String valid_time_start;
    public String valid_time_end;
    public String status;
    public String experience;
    public String gold;
    public List<TaskItem> my_task_items;

    /**
     * One task item: id, name, type, image, finish count, a valid-status string, and flags for
     * lock, clickability and completion.
     */
    public static class TaskItem extends BaseEntity {
        public long task_id;
        public String task_name;
        public String task_type;
        public String task_img_url;
        public int finish_count;
        public boolean is_lock;
        public String valid_status;
        public boolean valid_click;
        public boolean is_finished;
    }
}
