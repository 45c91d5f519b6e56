/*
 * A task's note text, where null is stored as an empty string.
 */
package com.brabeza;

public class TaskNotes {
    private final String text;

    public TaskNotes(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
