/*
 * A resource named in the spreadsheet, numbered from 1 in order of first mention.
 */
package com.brabeza;

public class SourceResource {
    private final int id;
    private final String name;

    SourceResource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
