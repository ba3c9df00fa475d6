package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** Where a page of a list stands: its number (from 1) and the size of the whole list. */
public class Page extends BaseEntity {
    public int current_index;
    /**
     * Counts entries of the whole list, not pages; 0 when absent.
     */
    public int total_size;
}
