package com.galnovik.damesdama.draughts;

import java.io.Serializable;

/**
 * One square of a move, by column and row.
 */
public class Square implements Serializable {

    /**
     * Both fields are final and have no setters, so one Square can be shared by several moves.
     */
    private final int column, row;

    public Square(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
