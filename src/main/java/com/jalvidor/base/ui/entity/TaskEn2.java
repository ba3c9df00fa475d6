/*
 * A task's name with its experience and gold amounts as ints.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TaskEn2 extends BaseEntity {
    public String name;
    public int exp;
    public int gold;
}
