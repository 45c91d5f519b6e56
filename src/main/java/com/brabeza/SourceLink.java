package com.brabeza;

// A predecessor of a spreadsheet task: its id and the MPXJ RelationType value of the link.
public class SourceLink {
    private final int id;
    private final int type;

    /**
     * type is 0 FF, 1 FS, 2 SF or 3 SS, as ProjectSource sets it.
     */
    SourceLink(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
