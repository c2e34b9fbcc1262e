/*
 * Holds one draughts piece: its square as a byte column and row, its kind (man or queen,
 * changeable through setType) and a flag that can be set but not cleared. The copy constructor
 * carries all four values over.
 */
package com.galnovik.damesdama.draughts;

import java.io.Serializable;

public class Piece implements Serializable {

    private byte column, row;
    private PieceType type;

    public enum PieceType {MAN, QUEEN}

    private boolean marked = false;

    public Piece(byte c, byte r, PieceType t) {
        column = c;
        row = r;
        type = t;
    }

    /**
     * The int coordinates are narrowed by a byte cast, so values outside -128 to 127 wrap.
     */
    public Piece(int x, int y, PieceType t) {
        column = (byte) x;
        row = (byte) y;
        type = t;
    }

    public Piece(Piece p) {
        column = p.getColumn();
        row = p.getRow();
        type = p.getType();
        marked = p.isMarked();
    }

    public byte getColumn() {
        return column;
    }

    public void setType(PieceType type) {
        this.type = type;
    }

    public byte getRow() {
        return row;
    }

    public PieceType getType() {
        return type;
    }

    public void mark() {
        marked = true;
    }

    public boolean isMarked() {
        return marked;
    }
}
