/*
 * Sets up the opening position for a 10-column draughts variant. It places twenty men per side on
 * alternating squares of the first and last four rows, then hands the shuffled lists to the Board
 * constructor. Move generation comes from the inherited base class.
 */
package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

public class InternationalDraughts extends DraughtsMoveGenerator2 {
    public InternationalDraughts() {
        // Passes 10 to the base constructor, the same bound that createBoard uses for columns and
        // rows.
        super(10);
    }
    @Override
    public Board createBoard() {
        int rowCount = 4;
        int maxColumn = 10;
        ArrayList<Piece> whites = new ArrayList<Piece>();
        ArrayList<Piece> blacks = new ArrayList<Piece>();
        for (int row = 0; row < rowCount; row+=2) {
            for (int column = 0; column < maxColumn; column+=2) {
                whites.add(new Piece(column,row, Piece.PieceType.MAN));
            }
        }
        for (int row = 1; row < rowCount; row+=2) {
            for (int column = 1; column < maxColumn; column+=2) {
                whites.add(new Piece(column,row, Piece.PieceType.MAN));
            }
        }
        // Black rows start at 10 - 4 + 1 = 7. This loop fills rows 7 and 9 on odd columns, and the
        // next loop fills rows 6 and 8 on even columns, mirroring white's rows 0 to 3.
        for (int row = maxColumn - rowCount + 1; row < maxColumn; row+=2) {
            for (int column = 1; column < maxColumn; column+=2) {
                blacks.add(new Piece(column,row, Piece.PieceType.MAN));
            }
        }
        for (int row = maxColumn - rowCount; row < maxColumn; row+=2) {
            for (int column = 0; column < maxColumn; column+=2) {
                blacks.add(new Piece(column,row, Piece.PieceType.MAN));
            }
        }
        // Stays null, and null is returned, when the Board constructor throws; the exception is
        // only printed.
        Board newBoard = null;
        try {
            newBoard = new Board(this, shuffle(whites), shuffle(blacks));
        } catch (MoveGenerationException e) {
            System.out.println("DraughtsPL "+e.getMessage());
        }

        return newBoard;
    }
}
