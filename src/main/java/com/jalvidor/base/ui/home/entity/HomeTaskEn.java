/*
 * Entity with a task name and its end time as text.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.BaseEntity;

public class HomeTaskEn extends BaseEntity {
    public String name;
    public String end_time;
}
