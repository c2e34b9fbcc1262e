/*
 * Generates draughts moves for the side to move and builds the opening position. Plain moves are
 * single diagonal steps for men (via stepPiece) and slides of any length for queens. Capture
 * sequences are built depth-first: each jump copies the Board, extends a copy of the partial Move
 * and recurses from the landing square until no further jump exists, and that sequence is then
 * marked complete. Quick yes/no capture checks use the Boolean occupancy grid instead of Board
 * copies. Every direction switch goes through the cached table from getDirectionIndexes, where
 * labels 1–4 mean LEFT_FORWARD, RIGHT_FORWARD, LEFT_BACK and RIGHT_BACK, and forward means
 * increasing row.
 */
package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;

import java.util.ArrayList;

public class DraughtsMoveGenerator extends MoveSearcher {
    /**
     * Lazily filled cache of the ordinal-to-label table, held in a static field so all instances
     * share it once it is built.
     */
    private static int[] directionIndexMap = null;

    // Maps Direction ordinals to the case labels used by the switch statements below.
    static int[] getDirectionIndexes() {
        int[] indexes = directionIndexMap;
        // Built on the first call only; any Direction constant not assigned below keeps label 0
        // and takes the default branch, or no branch, of the switches.
        if (indexes == null) {
            indexes = new int[Direction.values().length];
            try {
                indexes[Direction.LEFT_BACK.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                indexes[Direction.LEFT_FORWARD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                indexes[Direction.RIGHT_BACK.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                indexes[Direction.RIGHT_FORWARD.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            directionIndexMap = indexes;
        }
        return indexes;
    }

    public DraughtsMoveGenerator() {
        super(8);
        setPruning(false);
    }

    /**
     * Finds where a queen may land when capturing along one diagonal. It returns every empty
     * square beyond the first opposing piece on the line, or null when there is no such piece, the
     * piece is marked, or no empty square follows it.
     */
    private ArrayList<Square> findSlideTargets(int column, int row, Board b, Direction dir) {
        int colDelta;
        int rowDelta;
        ArrayList<Square> moves = new ArrayList<>();
        switch (getDirectionIndexes()[dir.ordinal()]) {
            case 1:
                colDelta = -1;
                rowDelta = 1;
                break;
            case 2:
                colDelta = 1;
                rowDelta = 1;
                break;
            case 3:
                colDelta = -1;
                rowDelta = -1;
                break;
            case 4:
                colDelta = 1;
                rowDelta = -1;
                break;
            default:
                colDelta = 0;
                rowDelta = 0;
                break;
        }
        // Stepping once before the loop keeps the queen's own square out of the emptiness test.
        column += colDelta;
        row += rowDelta;
        while (isEmptySquare(column, row, b)) {
            column += colDelta;
            row += rowDelta;
        }
        // The first non-empty square on the line is the only possible victim; a null colour there
        // ends the search with no capture.
        Board.PieceColor victim = b.getColorAt(column, row);
        if (victim == null) {
            return null;
        }
        if (victim == Board.PieceColor.WHITE && b.isWhiteTurn()) {
            return null;
        }
        // This passes only for an opponent piece, because white pieces on white's turn were
        // rejected above; a black piece on black's turn falls through to the final return null.
        if (victim != Board.PieceColor.BLACK || b.isWhiteTurn()) {
            Piece jumped = b.getPieceAt(column, row);
            // A piece flagged as marked cannot be taken in this sequence.
            if (jumped.isMarked()) {
                return null;
            }
            int column2 = column + colDelta;
            int row2 = row + rowDelta;
            // Example on white's turn: queen on (0,0) going RIGHT_FORWARD, (1,1) and (2,2) empty,
            // black on (3,3), (4,4) and (5,5) empty, a piece on (6,6), gives [(4,4), (5,5)].
            while (isEmptySquare(column2, row2, b)) {
                moves.add(new Square(column2, row2));
                column2 += colDelta;
                row2 += rowDelta;
            }
            if (moves.size() <= 0) {
                return null;
            }
            return moves;
        }
        return null;
    }

    /**
     * Non-capturing queen moves: each empty square reached by sliding in each direction becomes
     * its own two-square Move (from, to). Null, not an empty list, is returned when the queen is
     * blocked in every direction.
     */
    private ArrayList<Move> generateQueenMoves(Piece man, Board b) throws MoveGenerationException {
        if (man.getType() != Piece.PieceType.QUEEN) {
            throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + man.getType());
        }
        byte column = man.getColumn();
        byte row = man.getRow();
        ArrayList<Move> moves = new ArrayList<>();
        for (Direction d : Direction.values()) {
            int rowDelta = 0;
            int columnDelta = 0;
            switch (getDirectionIndexes()[d.ordinal()]) {
                case 1:
                    columnDelta = -1;
                    rowDelta = 1;
                    break;
                case 2:
                    columnDelta = 1;
                    rowDelta = 1;
                    break;
                case 3:
                    columnDelta = -1;
                    rowDelta = -1;
                    break;
                case 4:
                    columnDelta = 1;
                    rowDelta = -1;
                    break;
            }
            int row2 = row + rowDelta;
            int column2 = column + columnDelta;
            while (isEmptySquare(column2, row2, b)) {
                Move m = new Move();
                m.addSquare(column, row);
                m.addSquare(column2, row2);
                moves.add(m);
                column2 += columnDelta;
                row2 += rowDelta;
            }
        }
        if (moves.size() > 0) {
            return moves;
        }
        return null;
    }

    /**
     * Occupancy-grid capture test for a queen: slide past free cells to the first occupied one,
     * which must hold the opponent's value, and the next cell beyond must be free.
     */
    private boolean queenCanCaptureInDirection(Piece man, boolean whiteMovesFirst, Boolean[][] occ, Direction d) {
        // Starting at -1 means labels 3 and 4 only need to set the column step.
        int rowIncrement = -1;
        boolean canJump = false;
        int colIncrement;
        switch (getDirectionIndexes()[d.ordinal()]) {
            case 1:
                colIncrement = -1;
                rowIncrement = 1;
                break;
            case 2:
                rowIncrement = 1;
                colIncrement = 1;
                break;
            case 3:
                colIncrement = -1;
                break;
            case 4:
                colIncrement = 1;
                break;
            default:
                rowIncrement = 0;
                colIncrement = 0;
                break;
        }
        int column = man.getColumn() + colIncrement;
        int row = man.getRow() + rowIncrement;
        while (isFreeSquare(column, row, occ)) {
            column += colIncrement;
            row += rowIncrement;
        }
        // The slide can stop off the board, so the coordinates are checked against getBoardSize
        // before the array is read.
        if (column >= 0 && row >= 0) {
            int n = getBoardSize();
            if (column < n && row < n) {
                Boolean v = occ[column][row];
                // With whiteMovesFirst true the blocker must be false, otherwise true; a blocker
                // with the mover's own value never counts.
                if (v != null && ((!v || !whiteMovesFirst) && v != null && ((v || whiteMovesFirst) && isFreeSquare(colIncrement + column, rowIncrement + row, occ)))) {
                    canJump = true;
                }
            }
        }
        return canJump;
    }

    /**
     * True if at least one of the mover's queens can capture in some direction. The collected list
     * is only used for its size.
     */
    public boolean queenCanCapture(Board b) {
        Boolean[][] occ = b.getOccupancy();
        ArrayList<Piece> queens = new ArrayList<>();
        ArrayList<Piece> ownPieces = b.isWhiteTurn() ? b.getWhitePieces() : b.getBlackPieces();
        for (int i = 0; i < ownPieces.size(); i++) {
            Piece p = ownPieces.get(i);
            if (p.getType() == Piece.PieceType.QUEEN && canCaptureAnyDirection(p, b.isWhiteTurn(), occ)) {
                queens.add(p);
            }
        }
        if (queens.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Board-based single-jump test for a man: the adjacent diagonal must hold an opponent piece
     * and the square two steps away must be empty. No bounds check is done here; the coordinates
     * go straight to getColorAt and isEmptySquare.
     */
    protected boolean canManCaptureInDirection(Piece man, Board b, Direction d) {
        boolean canJump = false;
        int jumpedRow = 0;
        int jumpedColumn = 0;
        int landingRow = 0;
        int landingColumn = 0;
        switch (getDirectionIndexes()[d.ordinal()]) {
            case 1:
                jumpedColumn = man.getColumn() - 1;
                jumpedRow = man.getRow() + 1;
                landingColumn = man.getColumn() - 2;
                landingRow = man.getRow() + 2;
                break;
            case 2:
                jumpedColumn = man.getColumn() + 1;
                jumpedRow = man.getRow() + 1;
                landingColumn = man.getColumn() + 2;
                landingRow = man.getRow() + 2;
                break;
            case 3:
                jumpedColumn = man.getColumn() - 1;
                jumpedRow = man.getRow() - 1;
                landingColumn = man.getColumn() - 2;
                landingRow = man.getRow() - 2;
                break;
            case 4:
                jumpedColumn = man.getColumn() + 1;
                jumpedRow = man.getRow() - 1;
                landingColumn = man.getColumn() + 2;
                landingRow = man.getRow() - 2;
                break;
        }
        Board.PieceColor jumpedColor = b.getColorAt(jumpedColumn, jumpedRow);
        // On white's turn the jumped piece must be BLACK, on black's turn WHITE.
        if ((!b.isWhiteTurn() || jumpedColor == Board.PieceColor.BLACK) && ((b.isWhiteTurn() || jumpedColor == Board.PieceColor.WHITE) && isEmptySquare(landingColumn, landingRow, b))) {
            canJump = true;
        }
        return canJump;
    }

    /**
     * With forceJump only capture sequences are returned. Otherwise queens slide and men step one
     * square forward, which is LEFT/RIGHT_FORWARD for white and LEFT/RIGHT_BACK for black. Null
     * means no move, and a null piece or board throws MoveGenerationException.
     */
    @Override
    public ArrayList<Move> generateMovesForPiece(Piece man, Board b, boolean forceJump) throws MoveGenerationException {
        ArrayList<Move> basic;
        if (man == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
        } else if (b == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");
        } else {
            if (forceJump) {
                // queenCanCapture is evaluated for the whole side, so generateCaptures can refuse
                // captures by a man while any queen of the side can take.
                basic = generateCaptures(man, b, null, queenCanCapture(b));
            } else if (man.getType() == Piece.PieceType.QUEEN) {
                basic = generateQueenMoves(man, b);
            } else {
                ArrayList<Move> result = new ArrayList<>();
                Direction da = Direction.LEFT_FORWARD;
                Direction db = Direction.RIGHT_FORWARD;
                if (!b.isWhiteTurn()) {
                    da = Direction.LEFT_BACK;
                    db = Direction.RIGHT_BACK;
                }
                Move left = stepPiece(man, b, da);
                if (left != null) {
                    result.add(left);
                }
                Move right = stepPiece(man, b, db);
                if (right != null) {
                    result.add(right);
                }
                if (result.size() <= 0) {
                    basic = null;
                } else {
                    basic = result;
                }
            }
            return basic;
        }
    }

    /**
     * Depth-first builder of capture sequences for a man; queens are passed on to
     * generateQueenCaptures. partialMove holds the squares so far and is null at the top. A branch
     * with no further jump marks partialMove complete and returns it, so every returned Move ends
     * where the man cannot jump again.
     */
    public ArrayList<Move> generateCaptures(Piece man, Board b, Move partialMove, Boolean queenNeedsToJump) {
        ArrayList<Move> result;
        if (man.getType() == Piece.PieceType.QUEEN) {
            result = generateQueenCaptures(man, b, partialMove, null);
        } else {
            result = new ArrayList<>();
            boolean jumpedFlag = false;
            Direction[] ds = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
            Direction[] targetArea = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
            if (!b.isWhiteTurn()) {
                ds = targetArea;
            }
            if (man.getType() == Piece.PieceType.QUEEN) {
                ds = Direction.values();
            }
            // If a queen of the side can capture and MainActivity.queenCapturePriority is set, the
            // man gets no captures at all.
            if (queenNeedsToJump && MainActivity.queenCapturePriority) {
                return null;
            }
            int landingColumn = 0;
            int landingRow = 0;
            for (Direction d : ds) {
                // The landing square is two diagonal steps away; canManCaptureInDirection checks
                // the square in between.
                switch (getDirectionIndexes()[d.ordinal()]) {
                    case 1:
                        landingColumn = man.getColumn() - 2;
                        landingRow = man.getRow() + 2;
                        break;
                    case 2:
                        landingColumn = man.getColumn() + 2;
                        landingRow = man.getRow() + 2;
                        break;
                    case 3:
                        landingColumn = man.getColumn() - 2;
                        landingRow = man.getRow() - 2;
                        break;
                    case 4:
                        landingColumn = man.getColumn() + 2;
                        landingRow = man.getRow() - 2;
                        break;
                }
                if (canManCaptureInDirection(man, b, d)) {
                    Board bc = new Board(b);
                    Move mc = new Move(partialMove);
                    // Only the first jump records the starting square and applies capturePiece to
                    // it on the copy; later jumps just append their landing square.
                    if (mc.getSquareCount() == 0) {
                        mc.addSquare(man.getColumn(), man.getRow());
                        bc.capturePiece(man.getColumn(), man.getRow(), b.isWhiteTurn(), true, true);
                    }
                    mc.addSquare(landingColumn, landingRow);
                    Piece newFrom = new Piece(landingColumn, landingRow, man.getType());
                    bc.moveAlongLine(man.getColumn(), man.getRow(), newFrom.getColumn(), newFrom.getRow(), !b.isWhiteTurn(), true, true);
                    // The recursion works on the copy bc, so the other directions in this loop
                    // still see the unchanged b.
                    ArrayList<Move> incompleteSequences = generateCaptures(newFrom, bc, mc, queenNeedsToJump);
                    if (incompleteSequences != null) {
                        result.addAll(incompleteSequences);
                        jumpedFlag = true;
                    }
                }
            }
            // jumpedFlag stays false only when no direction continued the sequence. Example: white
            // man on (2,2), black on (3,3), (4,4) empty and nothing more to take; the top call
            // recurses with [(2,2),(4,4)], and that call finds no jump and returns that move
            // marked complete.
            if (!jumpedFlag && partialMove != null) {
                partialMove.setComplete(true);
                result.add(partialMove);
            }
            // Only the top call, where partialMove is null, can end up empty, and it then returns
            // null.
            if (result.size() == 0) {
                return null;
            }
        }
        return result;
    }

    /**
     * Queen version of the sequence builder. For each direction except the exact reverse of
     * cameFrom, every landing square from findSlideTargets starts a branch on a copied board, and
     * the recursion passes that direction as cameFrom. Null is returned for a non-queen or when no
     * capture was found at the top.
     */
    protected ArrayList<Move> generateQueenCaptures(Piece man, Board b, Move partialMove, Direction cameFrom) {
        ArrayList<Move> result = null;
        if (man.getType() != Piece.PieceType.QUEEN) {
            return null;
        }
        ArrayList<Move> result2 = new ArrayList<>();
        boolean jumpedFlag = false;
        // oppositeDirection(cameFrom) is the single direction skipped; at the top cameFrom is null
        // and the test below admits every direction.
        Direction excluded = oppositeDirection(cameFrom);
        for (Direction d : Direction.values()) {
            if (cameFrom == null || excluded != d) {
                ArrayList<Square> choices = findSlideTargets(man.getColumn(), man.getRow(), b, d);
                if (choices != null) {
                    ArrayList<Move> branches = new ArrayList<>();
                    for (int i = 0; i < choices.size(); i++) {
                        Square s = choices.get(i);
                        Board bc = new Board(b);
                        Move mc = new Move(partialMove);
                        if (mc.getSquareCount() == 0) {
                            mc.addSquare(man.getColumn(), man.getRow());
                            bc.capturePiece(man.getColumn(), man.getRow(), b.isWhiteTurn(), true, true);
                        }
                        mc.addSquare(s.getColumn(), s.getRow());
                        Piece newFrom = new Piece(s.getColumn(), s.getRow(), man.getType());
                        bc.moveAlongLine(man.getColumn(), man.getRow(), newFrom.getColumn(), newFrom.getRow(), !b.isWhiteTurn(), false, true);
                        // The recursive call always gets a non-null mc, so at a dead end it
                        // returns at least that move and never null here.
                        branches.addAll(generateQueenCaptures(newFrom, bc, mc, d));
                        jumpedFlag = true;
                    }
                    // Once a longer sequence exists in this direction, the single-capture ones are dropped.
                    int shortCount = partialMove != null ? partialMove.getSquareCount() + 1 : 2;
                    int bestCapture;
                    int j = 0;
                    // Scans for the first branch longer than shortCount; if there is none,
                    // bestCapture is left at shortCount and nothing is removed.
                    while (true) {
                        if (j >= branches.size()) {
                            bestCapture = shortCount;
                            break;
                        }
                        bestCapture = branches.get(j).getSquareCount();
                        if (bestCapture > shortCount) {
                            break;
                        }
                        j++;
                    }
                    // Example at the top: landings A and B; from A nothing more can be taken,
                    // giving [start, A] with 2 squares, while B leads on to C, giving [start, B,
                    // C] with 3; since 3 > 2, [start, A] is removed. Only branches from the same
                    // direction are compared.
                    if (bestCapture > shortCount) {
                        for (int k = 0; k < branches.size(); k++) {
                            if (branches.get(k).getSquareCount() == shortCount) {
                                // k-- checks the same index again after removal shifts the later
                                // elements left.
                                branches.remove(k);
                                k--;
                            }
                        }
                    }
                    result2.addAll(branches);
                }
            }
        }
        // Reached when no direction yielded a landing square, so the sequence built so far is
        // final.
        if (!jumpedFlag && partialMove != null) {
            partialMove.setComplete(true);
            result2.add(partialMove);
        }
        if (result2.size() != 0) {
            result = result2;
        }
        return result;
    }

    /**
     * Queens test all four directions, men only the forward pair for the side given by
     * whiteMovesFirst. The loop stops at the first direction where canCapture succeeds.
     */
    @Override
    protected boolean canCaptureAnyDirection(Piece man, boolean whiteMovesFirst, Boolean[][] occ) {
        boolean canCaptureFinal = false;
        Direction[] ds = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] targetArea = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (man.getType() == Piece.PieceType.QUEEN) {
            ds = Direction.values();
        } else if (!whiteMovesFirst) {
            ds = targetArea;
        }
        int length = ds.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (canCapture(man, whiteMovesFirst, occ, ds[i])) {
                canCaptureFinal = true;
                break;
            } else {
                i++;
            }
        }
        return canCaptureFinal;
    }

    /**
     * Grid-based test for one direction. Queens are passed to queenCanCaptureInDirection; men need
     * an opponent cell next to them and an empty (null) cell two steps on, both inside
     * getBoardSize.
     */
    @Override
    protected boolean canCapture(Piece man, boolean whiteMovesFirst, Boolean[][] occ, Direction d) {
        boolean result = false;
        if (man.getType() == Piece.PieceType.QUEEN) {
            result = queenCanCaptureInDirection(man, whiteMovesFirst, occ, d);
        } else {
            int jumpedColumn = 0;
            int jumpedRow = 0;
            int landingColumn = 0;
            int landingRow = 0;
            switch (getDirectionIndexes()[d.ordinal()]) {
                case 1:
                    jumpedColumn = man.getColumn() - 1;
                    jumpedRow = man.getRow() + 1;
                    landingColumn = man.getColumn() - 2;
                    landingRow = man.getRow() + 2;
                    break;
                case 2:
                    jumpedColumn = man.getColumn() + 1;
                    jumpedRow = man.getRow() + 1;
                    landingColumn = man.getColumn() + 2;
                    landingRow = man.getRow() + 2;
                    break;
                case 3:
                    jumpedColumn = man.getColumn() - 1;
                    jumpedRow = man.getRow() - 1;
                    landingColumn = man.getColumn() - 2;
                    landingRow = man.getRow() - 2;
                    break;
                case 4:
                    jumpedColumn = man.getColumn() + 1;
                    jumpedRow = man.getRow() - 1;
                    landingColumn = man.getColumn() + 2;
                    landingRow = man.getRow() - 2;
                    break;
            }
            if (jumpedColumn >= 0 && jumpedRow >= 0 && landingColumn >= 0 && landingRow >= 0) {
                int n = getBoardSize();
                if (jumpedColumn < n && jumpedRow < n && landingColumn < n && landingRow < n) {
                    Boolean v = occ[jumpedColumn][jumpedRow];
                    // Same opponent rule as queenCanCaptureInDirection: the cell must be false
                    // when whiteMovesFirst is true, and true otherwise.
                    if (v != null && ((!whiteMovesFirst || !v) && ((whiteMovesFirst || v) && occ[landingColumn][landingRow] == null))) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Places 12 men per side, all on squares where column + row is even: white on rows 0 and 2 at
     * even columns and row 1 at odd columns, black on rows 5 and 7 at odd columns and row 6 at
     * even columns. Both lists are shuffled before the Board is built; if the Board constructor
     * throws, the message is printed and null is returned.
     */
    @Override
    public Board createBoard() {
        ArrayList<Piece> m_white = new ArrayList<>();
        ArrayList<Piece> m_black = new ArrayList<>();
        byte row = 0;
        while (row < 3) {
            byte col = 0;
            while (col < 8) {
                m_white.add(new Piece(col, row, Piece.PieceType.MAN));
                col = (byte) (col + 2);
            }
            row = (byte) (row + 2);
        }
        byte col2 = 1;
        while (col2 < 8) {
            m_white.add(new Piece(col2, (byte) 1, Piece.PieceType.MAN));
            col2 = (byte) (col2 + 2);
        }
        byte row2 = 5;
        while (row2 < 8) {
            byte col3 = 1;
            while (col3 < 8) {
                m_black.add(new Piece(col3, row2, Piece.PieceType.MAN));
                col3 = (byte) (col3 + 2);
            }
            row2 = (byte) (row2 + 2);
        }
        byte col4 = 0;
        while (col4 < 8) {
            m_black.add(new Piece(col4, (byte) 6, Piece.PieceType.MAN));
            col4 = (byte) (col4 + 2);
        }
        try {
            return new Board(this, shuffle(m_white), shuffle(m_black));
        } catch (MoveGenerationException e) {
            System.out.println("DraughtsPL " + e.getMessage());
            return null;
        }
    }
}
