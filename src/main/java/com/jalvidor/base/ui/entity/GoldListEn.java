/*
 * One gold entry: a title, the gold amount and its creation time.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class GoldListEn extends BaseEntity {
    public String title;
    public int gold;
    public String create_time;
}
