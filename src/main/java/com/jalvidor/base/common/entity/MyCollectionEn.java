package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Plan;

/** One of the user's favourites: a course or another task of a plan. */
public class MyCollectionEn extends BaseEntity {

    public String name;
    public String type;
    public String task_id;
    public long solution_id;
    public String valid_status;
    public boolean valid_click;
    public boolean is_finished;
    /**
     * Private with only a getter; Gson fills it by reflection all the same.
     */
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
