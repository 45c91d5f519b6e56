/*
 * The name and unique id that a search hit reports for its item.
 */
package com.brabeza;

public interface ResourceLike {
    String getName();

    Integer getUniqueId();
}
