/*
 * Keeps two arrays indexed [column][row]: the piece type on each square, rebuilt from
 * MainActivity.gameState by refreshPieces, and a bit set of marks per square. The setters switch
 * one bit on one square, and the clear methods strip bits from every square. refreshPieces has to
 * run before any getter or setter, because both arrays start at size zero and any index would be
 * out of bounds. Marks survive a refresh as long as the board size stays the same.
 */
package com.galnovik.damesdama;

import com.galnovik.damesdama.draughts.Board;
import com.galnovik.damesdama.draughts.Piece;

/**
 * What the board view shows: the piece on each square of the game's board and the marks that the
 * touch handling sets, by the engine's column and row.
 */
public class BoardTable {

    /**
     * Each mark is its own bit, so one square can hold several at once: SELECTED | TARGET is 5,
     * and hasMark with TARGET tests 5 & 4 != 0.
     */
    static final int SELECTED = 1, HIGHLIGHTED = 2, TARGET = 4, SUGGESTED = 8, MANDATORY = 16;

    /**
     * Null where a square is empty; refreshPieces replaces the whole array, so a square emptied by
     * a move reads null again.
     */
    private MainActivity.PieceType[][] pieces = new MainActivity.PieceType[0][0];
    private int[][] marks = new int[0][0];

    public int size() {
        return pieces.length;
    }

    public MainActivity.PieceType getPieceType(int column, int row) {
        return pieces[column][row];
    }

    public boolean hasMark(int column, int row, int mark) {
        return (marks[column][row] & mark) != 0;
    }

    public void setSelected(int column, int row, boolean on) {
        mark(column, row, SELECTED, on);
    }

    public void setHighlighted(int column, int row, boolean on) {
        mark(column, row, HIGHLIGHTED, on);
    }

    public void setTarget(int column, int row, boolean on) {
        mark(column, row, TARGET, on);
    }

    public void setSuggested(int column, int row, boolean on) {
        mark(column, row, SUGGESTED, on);
    }

    public void setMandatory(int column, int row, boolean on) {
        mark(column, row, MANDATORY, on);
    }

    public void clearSelection() {
        clear(SELECTED | HIGHLIGHTED);
    }

    public void clearTargets() {
        clear(TARGET);
    }

    public void clearSuggestions() {
        clear(SUGGESTED);
    }

    public void clearMandatoryMarks() {
        clear(MANDATORY);
    }

    /**
     * Reads the pieces of MainActivity.gameState again; a board of another size starts unmarked.
     */
    public void refreshPieces() {
        Board board = MainActivity.gameState;
        int size = board.getSize();
        // When the size matches, the old marks are kept, so a move on the same board leaves them
        // in place until a clear call.
        if (marks.length != size) {
            marks = new int[size][size];
        }
        pieces = new MainActivity.PieceType[size][size];
        for (Piece p : board.getWhitePieces()) {
            pieces[p.getColumn()][p.getRow()] = p.getType() == Piece.PieceType.QUEEN
                    ? MainActivity.PieceType.WHITE_QUEEN : MainActivity.PieceType.WHITE_MAN;
        }
        for (Piece p : board.getBlackPieces()) {
            pieces[p.getColumn()][p.getRow()] = p.getType() == Piece.PieceType.QUEEN
                    ? MainActivity.PieceType.BLACK_QUEEN : MainActivity.PieceType.BLACK_MAN;
        }
    }

    private void mark(int column, int row, int mark, boolean on) {
        // Sets or clears only the given bits: with 5 on a square, turning TARGET off gives 5 & ~4
        // = 1, which leaves SELECTED.
        marks[column][row] = on ? marks[column][row] | mark : marks[column][row] & ~mark;
    }

    private void clear(int mark) {
        for (int[] column : marks) {
            for (int row = 0; row < column.length; row++) {
                column[row] &= ~mark;
            }
        }
    }
}
