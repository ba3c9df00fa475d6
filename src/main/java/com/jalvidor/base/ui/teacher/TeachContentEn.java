/*
 * Entity holding a list of teaching content items; the list has only a getter.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A page of teaching contents. */
public class TeachContentEn extends BaseEntity {

    private List<TeachContentItemEn> items;

    public List<TeachContentItemEn> getItems() {
        return items;
    }
}
