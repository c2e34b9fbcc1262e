/*
 * Generates moves for an 8-by-8 draughts variant and sets up its starting position.
 * generateMovesForPiece is the entry point. When a capture is required it builds full jump chains
 * through generateCaptureMoves, which copies the board at each jump, recurses, and tests each jump
 * with canCaptureOnBoard. Otherwise a queen gets one-square steps and a man gets forward steps. A
 * second capture test, canCapture, works on a Boolean occupancy array and reads piece types from a
 * per-thread board that computeCaptures stores before delegating to the base class, so that store
 * must come first on the same thread.
 */
package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

public class PolishDraughts extends MoveSearcher {
    /**
     * Returned by getSearchDepth; it is public, so a change shows up on the next call.
     */
    public int depthLimit;
    /**
     * Returned by getMaxCaptureDepth and open to change in the same way as depthLimit.
     */
    public int captureDepthLimit;

    public PolishDraughts() {
        // Passes 8 to the base constructor, matching the eight columns and rows that createBoard
        // fills.
        super(8);
        depthLimit = 60;
        captureDepthLimit = 40;
    }

    /**
     * Lists one-square diagonal steps onto empty neighbouring squares, at most one per direction;
     * the queen never slides further than one square here. Returns null rather than an empty list
     * when no step exists, and throws when the piece is not a queen.
     */
    private java.util.ArrayList<Move> generateQueenMoves(Piece queen, Board board) throws MoveGenerationException {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + queen.getType());
        }
        int queenCol = queen.getColumn();
        int queenRow = queen.getRow();
        java.util.ArrayList<Move> allMoves = new java.util.ArrayList<Move>();
        for (Direction d : Direction.values()) {
            int colD;
            int rowD;
            switch (d) {
                case LEFT_FORWARD:
                    colD = -1;
                    rowD = 1;
                    break;
                case RIGHT_FORWARD:
                    colD = 1;
                    rowD = 1;
                    break;
                case LEFT_BACK:
                    colD = -1;
                    rowD = -1;
                    break;
                case RIGHT_BACK:
                    colD = 1;
                    rowD = -1;
                    break;
                default:
                    colD = 0;
                    rowD = 0;
                    break;
            }
            int newCol = queenCol + colD;
            int newRow = queenRow + rowD;
            if (isEmptySquare(newCol, newRow, board)) {

                Move newMove = new Move();
                newMove.addSquare(queenCol, queenRow);
                newMove.addSquare(newCol, newRow);
                allMoves.add(newMove);
            }

        }
        return allMoves.size() > 0 ? allMoves : null;
    }

    /**
     * Builds every complete capture chain for the piece, recursing once per jump. White men jump
     * toward higher rows and black men toward lower rows, while a queen tries every direction.
     * Each call works on copies of the board and of the move so far, so sibling branches do not
     * see each other's jumps. When no further jump exists, the move passed in is marked complete
     * and returned as a leaf, so only chains that cannot be extended are collected. Returns null
     * when the first call finds no jump.
     */
    public ArrayList<Move> generateCaptureMoves(Piece man, Board board, Move previousMove) {
        Direction[] directions;
        if (board.isWhiteTurn()) {
            Direction[] directionsW = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
            directions = directionsW;
        } else {
            Direction[] directionsB = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
            directions = directionsB;
        }
        // queen can take in every direction
        if (man.getType() == Piece.PieceType.QUEEN) {
            directions = Direction.values();
        }
        // col2 and row2 end as the landing square two steps away. For a white man at (2,2) going
        // RIGHT_FORWARD that is (4,4), over the piece on (3,3).
        int col2 = 0;
        int row2 = 0;
        ArrayList<Move> captureMoves = new ArrayList<Move>();
        boolean canTakeSomething = false;
        for (Direction d : directions) {
            switch (d) {
                case LEFT_FORWARD:
                    col2 = man.getColumn() - 2;
                    row2 = man.getRow() + 2;
                    break;
                case RIGHT_FORWARD:
                    col2 = man.getColumn() + 2;
                    row2 = man.getRow() + 2;
                    break;
                case LEFT_BACK:
                    col2 = man.getColumn() - 2;
                    row2 = man.getRow() - 2;
                    break;
                case RIGHT_BACK:
                    col2 = man.getColumn() + 2;
                    row2 = man.getRow() - 2;
                    break;
            }

            if (canCaptureOnBoard(man, board, d)) {
                canTakeSomething = true;

                // The copy is what the deeper call sees, so the original board stays as it was for
                // the remaining directions of this loop.
                Board newboard = new Board(board);
                Move newMove = new Move(previousMove);
                // An empty move means this is the chain's first jump, so the starting square is
                // recorded before the first landing square.
                if (newMove.getSquareCount() == 0) {
                    newMove.addSquare(man.getColumn(), man.getRow());
                    newboard.capturePiece(man.getColumn(), man.getRow(), board.isWhiteTurn(), true, true);
                }
                newMove.addSquare(col2, row2);
                // The jumping piece keeps its type for the rest of the chain; a man is not turned
                // into a queen partway through.
                Piece newMan = new Piece(col2, row2, man.getType());
                // The colour flag is the negation of the side to move, which names the side
                // whose piece is jumped over.
                newboard.moveAlongLine(man.getColumn(), man.getRow(), newMan.getColumn(), newMan.getRow(), !board.isWhiteTurn(), true, true);
                // A recursive call always passes a non-null move, so it returns at least that move
                // as a leaf and addAll never receives null.
                captureMoves.addAll(generateCaptureMoves(newMan, newboard, newMove));
            }
        }
        // The previousMove check stops the top-level call, which has no move yet, from adding
        // anything when the piece cannot jump at all.
        if (!canTakeSomething && previousMove != null) {
            previousMove.setComplete(true);
            captureMoves.add(previousMove);
        }
        return (captureMoves.size() == 0 ? null : captureMoves);
    }

    @Override
    public ArrayList<Move> generateMovesForPiece(Piece man, Board board, boolean mustTake) throws MoveGenerationException {
        if (man == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
        }
        if (board == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");
        }
        java.util.ArrayList<Move> allMoves = null;
        if (mustTake) {
            allMoves = generateCaptureMoves(man, board, null);
        } else if (man.getType() == Piece.PieceType.QUEEN) {
            allMoves = generateQueenMoves(man, board);
        } else {
            java.util.ArrayList<Move> steps = new java.util.ArrayList<Move>();
            Direction left;
            Direction right;
            // Men step only forward for their side: toward higher rows for white and lower rows
            // for black. A null from stepPiece is simply left out of the list.
            if (board.isWhiteTurn()) {
                left = Direction.LEFT_FORWARD;
                right = Direction.RIGHT_FORWARD;
            } else {
                left = Direction.LEFT_BACK;
                right = Direction.RIGHT_BACK;
            }
            Move leftMove = stepPiece(man, board, left);
            if (leftMove != null)
                steps.add(leftMove);
            Move rightMove = stepPiece(man, board, right);
            if (rightMove != null)
                steps.add(rightMove);
            allMoves = steps.size() <= 0 ? null : steps;
        }
        return allMoves;
    }


    // checks whether the piece can jump over an opponent's piece in the given direction onto an empty square
    protected boolean canCaptureOnBoard(Piece man, Board board, Direction direction) {
        // col and row name the jumped square, one diagonal step away; col2 and row2 name the
        // landing square, two steps away.
        int col, row, col2, row2;
        switch (direction) {
            case LEFT_FORWARD:
                col = man.getColumn() - 1;
                row = man.getRow() + 1;
                col2 = man.getColumn() - 2;
                row2 = man.getRow() + 2;
                break;
            case RIGHT_FORWARD:
                col = man.getColumn() + 1;
                row = man.getRow() + 1;
                col2 = man.getColumn() + 2;
                row2 = man.getRow() + 2;
                break;
            case LEFT_BACK:
                col = man.getColumn() - 1;
                row = man.getRow() - 1;
                col2 = man.getColumn() - 2;
                row2 = man.getRow() - 2;
                break;
            case RIGHT_BACK:
                col = man.getColumn() + 1;
                row = man.getRow() - 1;
                col2 = man.getColumn() + 2;
                row2 = man.getRow() - 2;
                break;
            default:
                col = 0;
                row = 0;
                col2 = 0;
                row2 = 0;
                break;
        }

        // With white to move the jumped square must hold black, and with black to move it must
        // hold white. The queen test between these two checks applies to both sides.
        Board.PieceColor color = board.getColorAt(col, row);
        if (board.isWhiteTurn() && color != Board.PieceColor.BLACK) {
            return false;
        }
        // a man cannot take a queen
        if (man.getType() != Piece.PieceType.QUEEN) {
            Piece maybeQueen = board.getPieceAt(col,row);
            if(maybeQueen != null && maybeQueen.getType() == Piece.PieceType.QUEEN)
                return false;
        }
        if (!board.isWhiteTurn() && color != Board.PieceColor.WHITE) {
            return false;
        }
        // Only reached when the jumped square holds an opposing piece that the mover may take.
        return isEmptySquare(col2, row2, board);
    }

    @Override
    protected boolean canCaptureAnyDirection(Piece man, boolean isWhiteTurn, Boolean[][] arrayRepresentation) {
        Direction[] directions;
        Direction[] directionsW = {Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] directionsB = {Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if(man.getType() == Piece.PieceType.QUEEN) {
            directions = Direction.values();
        } else if (isWhiteTurn) {
            directions = directionsW;
        } else {
            directions = directionsB;
        }
        for (Direction d : directions) {
            if(canCapture(man,isWhiteTurn,arrayRepresentation,d))
                return true;
        }
        return false;
    }

    @Override
    protected boolean canCapture(Piece man, boolean isWhiteTurn, Boolean[][] arrayRepresentation, Direction direction) {
        int col, row, col2, row2;
        switch (direction) {
            case LEFT_FORWARD:
                col = man.getColumn() - 1;
                row = man.getRow() + 1;
                col2 = man.getColumn() - 2;
                row2 = man.getRow() + 2;
                break;
            case RIGHT_FORWARD:
                col = man.getColumn() + 1;
                row = man.getRow() + 1;
                col2 = man.getColumn() + 2;
                row2 = man.getRow() + 2;
                break;
            case LEFT_BACK:
                col = man.getColumn() - 1;
                row = man.getRow() - 1;
                col2 = man.getColumn() - 2;
                row2 = man.getRow() - 2;
                break;
            case RIGHT_BACK:
                col = man.getColumn() + 1;
                row = man.getRow() - 1;
                col2 = man.getColumn() + 2;
                row2 = man.getRow() - 2;
                break;
            default:
                col = 0;
                row = 0;
                col2 = 0;
                row2 = 0;
                break;
        }
        // Both squares are bounds-checked before the array is indexed. A man on column 1 trying
        // LEFT_FORWARD gives col2 = -1 and is rejected here.
        if (col < 0 || row < 0 || col2 < 0 || row2 < 0 ||
                col >= getBoardSize() || row >= getBoardSize() || col2 >= getBoardSize() || row2 >= getBoardSize()) {
            return false;
        }
        // In this array null is an empty square, true a white piece and false a black one, as the
        // two colour tests below show.
        Boolean color = arrayRepresentation[col][row];
        if (color == null) {
            return false;
        }
        if (isWhiteTurn && color) {
            return false;
        }
        // a man cannot take a queen
        if (man.getType() != Piece.PieceType.QUEEN) {
            // The array holds no piece types, so the queen test reads the position that
            // computeCaptures examines.
            Piece maybeQueen = examined.get().getPieceAt(col,row);
            if(maybeQueen != null && maybeQueen.getType() == Piece.PieceType.QUEEN)
                return false;
        }

        if (!isWhiteTurn && !color) {
            return false;
        }
        // The landing square must be empty, which here means a null entry.
        return arrayRepresentation[col2][row2] == null;
    }

    // the board whose occupancy computeCaptures hands to canCaptureAnyDirection, for each thread
    // that searches
    private final ThreadLocal<Board> examined = new ThreadLocal<Board>();

    @Override
    public boolean computeCaptures(Board b) {
        // This must run before the base computation, since canCapture reads the stored board on
        // the same thread. The value stays set after the call returns.
        examined.set(b);
        return super.computeCaptures(b);
    }

    @Override
    public Board createBoard() {
        // Places twelve men per side. White goes on rows 0 and 2 at odd columns and row 1 at even
        // columns; black goes on rows 5 and 7 at even columns and row 6 at odd columns.
        byte rowCount = 3;
        int size = 8;
        ArrayList<Piece> whites = new ArrayList<Piece>();
        ArrayList<Piece> blacks = new ArrayList<Piece>();

        for (byte row = 0; row < rowCount; row += 2) {
            for (byte column = 1; column < size; column += 2) {
                whites.add(new Piece(column, row, Piece.PieceType.MAN));
            }
        }
        for (byte column = 0; column < size; column += 2) {
            whites.add(new Piece(column, (byte) 1, Piece.PieceType.MAN));
        }
        for (byte row = (byte) (size - rowCount); row < size; row += 2) {
            for (byte column = 0; column < size; column += 2) {
                blacks.add(new Piece(column, row, Piece.PieceType.MAN));
            }
        }
        for (byte column = 1; column < size; column += 2) {
            blacks.add(new Piece(column, (byte) (size - 2), Piece.PieceType.MAN));
        }
        // Null is returned if the Board constructor throws, after its message is printed.
        Board newBoard = null;
        try {
            newBoard = new Board(this, shuffle(whites), shuffle(blacks));
        } catch (MoveGenerationException e) {
            System.out.println("DraughtsPL " + e.getMessage());
        }

        return newBoard;
    }

    @Override
    public int getSearchDepth() {
        // Reads the public field, so the value reflects any change made after construction.
        return depthLimit;
    }

    @Override
    public int getMaxCaptureDepth() {
        return captureDepthLimit;
    }

}
