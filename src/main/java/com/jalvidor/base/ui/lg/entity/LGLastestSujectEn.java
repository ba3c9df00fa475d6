/*
 * Entity with an id, a title and its answer count.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

public class LGLastestSujectEn extends BaseEntity {

    public long id;
    public String title;
    public int answer_count;
}
