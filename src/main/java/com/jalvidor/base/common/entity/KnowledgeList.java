/*
 * A page of search results: a list of items, each with an id, a title and a summary, plus page
 * data.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A page of the knowledge search. */
public class KnowledgeList extends BaseEntity {

    /**
     * The constants are lowercase, so name() and Gson both produce asc and desc exactly.
     */
    public enum SortOrder {
        asc, desc
    }

    public List<KnowledgeItem> items;
    public KnowledgePage page;

    public static class KnowledgeItem extends BaseEntity {
        public long id;
        public String title;
        public String summary;
    }

    /**
     * Has no fields, so whatever page data the JSON carries is dropped.
     */
    public static class KnowledgePage extends BaseEntity {
    }
}
