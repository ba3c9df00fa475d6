package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.Objects;

/** A search history entry; two entries with the same keyword are equal. */
public class SearchKeyword extends BaseEntity {
    public String keyword;

    /**
     * Only keyword counts, and two null keywords are equal. hashCode matches this, so sets drop
     * repeats.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchKeyword && Objects.equals(keyword, ((SearchKeyword) o).keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(keyword);
    }
}
