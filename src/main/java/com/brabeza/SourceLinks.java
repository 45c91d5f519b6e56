/*
 * The predecessors parsed from one task's cell, kept in the order they were written.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.List;

public class SourceLinks {
    private final List<SourceLink> links = new ArrayList<>();

    public List<SourceLink> getLinks() {
        return links;
    }
}
