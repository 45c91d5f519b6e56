package com.brabeza;

import java.util.Vector;

/**
 * One search hit: type 0 a text field, 1 one date field, 2 a start and finish pair (field and field2).
 */
public class SearchResult {
    private final int type;
    private final ResourceLike item;
    private final Integer field;
    private final Integer field2;
    private final Vector keywords;

    /**
     * item is a task row or a resource. Example reads field as a column number only for task rows.
     */
    public SearchResult(int type, ResourceLike item, Integer field, Integer field2, Vector keywords) {
        this.type = type;
        this.item = item;
        this.field = field;
        this.field2 = field2;
        this.keywords = keywords;
    }

    public int getType() {
        return type;
    }

    public ResourceLike getItem() {
        return item;
    }

    public Integer getField() {
        return field;
    }

    public Integer getField2() {
        return field2;
    }

    public Vector getKeywords() {
        return keywords;
    }
}
