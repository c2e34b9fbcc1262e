package com.galnovik.damesdama.draughts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A move as the squares a piece visits, in order. A capture sequence that a generator has
 * finished is marked complete, and only then does Board.applyMove take the jumped pieces.
 */
public class Move implements Serializable {

    /**
     * Squares in the order the piece visits them, the starting square first.
     */
    private ArrayList<Square> squares = new ArrayList<Square>();
    private boolean complete = false;

    public Move() {
    }

    /**
     * Copies the squares and the flag of other; a null other gives an empty move.
     */
    public Move(Move other) {
        if (other != null) {
            // Only the list is new. The Square objects are shared, which is fine because a Square
            // cannot change.
            squares.addAll(other.squares);
            complete = other.complete;
        }
    }

    public void addSquare(int column, int row) {
        squares.add(new Square(column, row));
    }

    public Square getSquare(int i) {
        return squares.get(i);
    }

    public int getSquareCount() {
        return squares.size();
    }

    public boolean isEmpty() {
        return squares.isEmpty();
    }

    public void setComplete(boolean b) {
        complete = b;
    }

    public boolean isCapture() {
        return complete;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, a move from 2,2 to 3,3 prints "2,2 3,3 ", with a trailing space.
        for (Square s : squares) {
            sb.append(s.getColumn()).append(',').append(s.getRow()).append(' ');
        }
        return sb.toString();
    }
}
