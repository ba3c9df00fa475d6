/*
 * A live session's title, start time, lecturer and description, all as strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class LiveDetailEn extends BaseEntity {
    public String title;
    public String start_time;
    public String lecturer;
    public String description;
}
