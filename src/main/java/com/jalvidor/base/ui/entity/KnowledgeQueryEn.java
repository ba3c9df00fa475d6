/*
 * Plain query holder whose snake_case public fields carry the search parameters.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/** Body of the knowledge search: page and page size, filter, ordering and keyword. */
public class KnowledgeQueryEn extends BaseEntity {
    public int page;
    public int page_size;
    public String class_id;
    public String order_by;
    public String sort;
    public String keyword;
    public int type;

    /**
     * Leaves the numbers at 0 and the strings null.
     */
    public KnowledgeQueryEn() {
    }

    /**
     * Arguments fill the fields in the same order, each camelCase name going to its snake_case
     * field.
     */
    public KnowledgeQueryEn(int page, int pageSize, String classId, String orderBy, String sort, String keyword, int type) {
        this.page = page;
        this.page_size = pageSize;
        this.class_id = classId;
        this.order_by = orderBy;
        this.sort = sort;
        this.keyword = keyword;
        this.type = type;
    }
}
