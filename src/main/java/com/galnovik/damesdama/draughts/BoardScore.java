package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;

/**
 * Positional value of a queen on the 8x8 board: queens near the centre are worth more than
 * queens on the edges.
 */
public class BoardScore {

    /**
     * Weight per column or row: 0 on the edges, rising by 4 to 12 on the two centre lines.
     */
    private static final int[] LINE = {0, 4, 8, 12, 12, 8, 4, 0};

    public static int getQueenScore(MainActivity.Variant variant, boolean positional, boolean white,
                                    int column, int row) throws MoveGenerationException {
        if (column < 0 || row < 0 || column >= LINE.length || row >= LINE.length) {
            throw new MoveGenerationException("queen off the board at " + column + "," + row);
        }
        // For example, column 3 and row 4 give 12 + 12 = 24, and a corner gives 0. Without
        // positional scoring every square scores 0.
        return positional ? LINE[column] + LINE[row] : 0;
    }
}
