package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

/**
 * Moves in search order, with the count of those found in the transposition table.
 */
public class OrderedMoves {

    private final ArrayList<Move> moves;
    private final int count;

    /**
     * The list is kept, not copied, so later changes to it show through getMoves.
     */
    public OrderedMoves(ArrayList<Move> moves, int count) {
        this.moves = moves;
        this.count = count;
    }

    public ArrayList<Move> getMoves() {
        return moves;
    }

    public int getCount() {
        return count;
    }
}
