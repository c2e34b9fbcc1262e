/*
 * Generates moves for draughts men and queens: single steps, queen slides along diagonals, and
 * capture chains built by recursion on copied boards. generateMovesForPiece is the entry point;
 * with capturesOnly it goes to getCaptureMoves, which jumps a man two squares forward (white) or
 * backward (black), or hands a queen to getQueenCaptureChains. Each capture step copies the Board
 * and the Move so far, moves an image piece on the copy and recurses from the landing square; a
 * sequence that can go no further is marked complete and returned. canCapture and
 * canCaptureAnyDirection answer the same question on a Boolean grid, where a white mover may jump
 * false and a black mover true, and createBoard lays out the starting position.
 */
package com.galnovik.damesdama.draughts;

import java.util.ArrayList;

public class ManMoveGenerator extends MoveSearcher {

    /**
     * Passes 8 to the MoveSearcher constructor and switches pruning off for this generator.
     */
    public ManMoveGenerator() {
        super(8);
        this.setPruning(false);
    }

    // Slides over empty squares up to the first piece, then collects the empty squares behind it.
    private ArrayList<Square> getCaptureLandings(int manColumn, int manRow, Board draughtsboard, Direction direction) {
        // The direction sets the step; LEFT_FORWARD keeps the initial +1 row and -1 column, and
        // any other value falls to a zero step.
        int dRow = 1;
        int dColumn = -1;
        int farColumn;
        int farRow;
        ArrayList<Square> landings = new ArrayList<Square>();
        switch (direction) {
            case LEFT_FORWARD:
                break;
            case RIGHT_FORWARD:
                dColumn = 1;
                break;
            case LEFT_BACK:
                dRow = -1;
                break;
            case RIGHT_BACK:
                dColumn = 1;
                dRow = -1;
                break;
            default:
                dRow = 0;
                dColumn = 0;
                break;
        }
        farColumn = manColumn + dColumn;
        farRow = manRow + dRow;
        // First leg: skip the empty squares along the diagonal until isEmptySquare turns false.
        while (this.isEmptySquare(farColumn, farRow, draughtsboard)) {
            farColumn += dColumn;
            farRow += dRow;
        }
        Board.PieceColor farColor = draughtsboard.getColorAt(farColumn, farRow);
        // No piece at the end of the run, or a piece of the side to move, means nothing to
        // capture; with white to move, a WHITE piece there returns null.
        if (farColor == null || (farColor == Board.PieceColor.WHITE && draughtsboard.isWhiteTurn() || farColor == Board.PieceColor.BLACK && !draughtsboard.isWhiteTurn())) {
            return null;
        }
        // A piece whose isMarked() is true also ends the search with null, just like an own piece.
        if (draughtsboard.getPieceAt(farColumn, farRow).isMarked()) {
            return null;
        }
        // Step past the opposing piece; every consecutive empty square from there is a landing. A
        // queen at (0,0) with (1,1) empty, an opponent at (2,2) and (3,3), (4,4) empty gets
        // landings (3,3) and (4,4), stopping at the next occupied square.
        farColumn += dColumn;
        farRow += dRow;
        while (this.isEmptySquare(farColumn, farRow, draughtsboard)) {
            landings.add(new Square(farColumn, farRow));
            farColumn += dColumn;
            farRow += dRow;
        }
        // An empty landing list comes back as null, and callers test for null, not for size.
        return landings.size() > 0 ? landings : null;
    }

    /**
     * Lists the non-capturing queen moves: for each Direction value, one two-square Move from the
     * queen's square to each empty square before the first blocker. A non-queen is an error, and
     * no move at all gives null.
     */
    private ArrayList<Move> getQueenSlides(Piece man, Board draughtsboard) throws MoveGenerationException {
        if (man.getType() != Piece.PieceType.QUEEN) {
            throw new MoveGenerationException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + man.getType());
        }
        byte column = man.getColumn();
        byte row = man.getRow();
        ArrayList<Move> moves = new ArrayList<Move>();
        for (Direction direction : Direction.values()) {
            int dColumn = 0;
            int dRow = 0;
            switch (direction) {
                case LEFT_FORWARD: {
                    dRow = 1;
                    dColumn = -1;
                    break;
                }
                case RIGHT_FORWARD: {
                    dRow = 1;
                    dColumn = 1;
                    break;
                }
                case LEFT_BACK: {
                    dRow = -1;
                    dColumn = -1;
                    break;
                }
                case RIGHT_BACK: {
                    dRow = -1;
                    dColumn = 1;
                    break;
                }
                default:
                    break;
            }
            int stepRow = row + dRow;
            // stepRow is declared outside the for header so that both coordinates advance together
            // in its update part.
            for (int stepColumn = column + dColumn; this.isEmptySquare(stepColumn, stepRow, draughtsboard); stepColumn += dColumn, stepRow += dRow) {
                Move move = new Move();
                move.addSquare(column, row);
                move.addSquare(stepColumn, stepRow);
                moves.add(move);
            }
        }
        return moves.size() > 0 ? moves : null;
    }

    /**
     * Boolean-grid version of the queen test: run over free squares, then the first occupied
     * square must hold an opposing piece and the square right behind it must be free.
     */
    private boolean queenCanCaptureInDirection(Piece queen, boolean white, Boolean[][] board, Direction direction) {
        int dColumn;
        int directionRow = 1;
        switch (direction) {
            case LEFT_FORWARD: {
                dColumn = -1;
                break;
            }
            case RIGHT_FORWARD: {
                dColumn = 1;
                directionRow = 1;
                break;
            }
            case LEFT_BACK: {
                dColumn = -1;
                directionRow = -1;
                break;
            }
            case RIGHT_BACK: {
                dColumn = 1;
                directionRow = -1;
                break;
            }
            default: {
                dColumn = 0;
                directionRow = 0;
            }
        }
        int currentColumn = queen.getColumn() + dColumn;
        int currentRow = queen.getRow() + directionRow;
        while (this.isFreeSquare(currentColumn, currentRow, board)) {
            currentColumn += dColumn;
            currentRow += directionRow;
        }
        // Running off the board leaves nothing to capture.
        if (currentRow < 0 || currentColumn < 0 || currentRow >= this.getBoardSize() || currentColumn >= this.getBoardSize()) {
            return false;
        }
        Boolean result = board[currentColumn][currentRow];
        // For white the piece must be false, for black true; the repeated null check and the
        // bracketed terms reduce to that. Only the one square behind the piece is checked.
        return result != null && (!result || !white) && result != null && (result || white) && this.isFreeSquare(currentColumn + dColumn, currentRow + directionRow, board);
    }

    /**
     * Builds every capture chain for a man by depth-first recursion. currentMoveSequence is null
     * at the top call and holds the squares so far in recursive calls; the result is null only
     * when the top call finds no capture.
     */
    public ArrayList<Move> getCaptureMoves(Piece man, Board draughtsboard, Move currentMoveSequence) {

        if (man.getType() == Piece.PieceType.QUEEN) {
            return this.getQueenCaptures(man, draughtsboard, currentMoveSequence, null);
        }
        boolean canCapture = false;
        // White men capture only towards higher rows, black men only towards lower rows.
        Direction[] allowedDirections = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] allowedDirectionsBlack = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (!draughtsboard.isWhiteTurn()) {
            allowedDirections = allowedDirectionsBlack;
        }
        if (man.getType() == Piece.PieceType.QUEEN) {
            allowedDirections = Direction.values();
        }
        ArrayList<Move> subSequentCaptureMoves = new ArrayList<Move>();
        int newColumn = 0;
        int newRow = 0;
        Direction[] directions = allowedDirections;
        int count = directions.length;
        int index = 0;
        // newColumn and newRow give the landing two squares away; a man at (2,2) going
        // LEFT_FORWARD lands on (0,4) after jumping (1,3).
        while (index < count) {
            Direction direction = directions[index];
            switch (direction) {
                case LEFT_FORWARD: {
                    newColumn = man.getColumn() - 2;
                    newRow = man.getRow() + 2;
                    break;
                }
                case RIGHT_FORWARD: {
                    newColumn = man.getColumn() + 2;
                    newRow = man.getRow() + 2;
                    break;
                }
                case LEFT_BACK: {
                    newColumn = man.getColumn() - 2;
                    newRow = man.getRow() - 2;
                    break;
                }
                case RIGHT_BACK: {
                    newColumn = man.getColumn() + 2;
                    newRow = man.getRow() - 2;
                    break;
                }
                default:
                    break;
            }
            if (this.canCaptureFrom(man, draughtsboard, direction)) {
                canCapture = true;
                // Each branch works on its own Board and Move copies, so sibling directions do not
                // see one another's jumps.
                Board postCaptureBoard = new Board(draughtsboard);
                Move currentMoveSequenceAfterCapture = new Move(currentMoveSequence);
                // Only the first jump of a chain records the start square, and only then is
                // capturePiece called on the man's own square on the copy.
                if (currentMoveSequenceAfterCapture.getSquareCount() == 0) {
                    currentMoveSequenceAfterCapture.addSquare(man.getColumn(), man.getRow());
                    postCaptureBoard.capturePiece(man.getColumn(), man.getRow(), draughtsboard.isWhiteTurn(), true, true);
                }
                currentMoveSequenceAfterCapture.addSquare(newColumn, newRow);
                Piece imageMan = new Piece(newColumn, newRow, man.getType());
                // On the copy the man goes from its square to the landing, and the recursion
                // continues from an image piece standing there.
                postCaptureBoard.moveAlongLine(man.getColumn(), man.getRow(), imageMan.getColumn(), imageMan.getRow(), !draughtsboard.isWhiteTurn(), true, true);
                // The recursive call gets a non-null sequence, so with no further jump it returns
                // a list holding that sequence; addAll therefore never receives null.
                subSequentCaptureMoves.addAll(this.getCaptureMoves(imageMan, postCaptureBoard, currentMoveSequenceAfterCapture));
            }
            ++index;
        }
        // A chain that cannot continue is finished: it is marked complete and returned as the only
        // entry for this branch. At the top call, with no sequence, nothing is added.
        if (!canCapture && currentMoveSequence != null) {
            currentMoveSequence.setComplete(true);
            subSequentCaptureMoves.add(currentMoveSequence);
        }
        return subSequentCaptureMoves.size() == 0 ? null : subSequentCaptureMoves;
    }

    /**
     * Returns null for any piece type other than QUEEN; startDirection is the direction of the
     * previous jump, null for the first.
     */
    protected ArrayList<Move> getQueenCaptures(Piece queen, Board draughtsboard, Move currentMoveSequence, Direction startDirection) {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            return null;
        }
        return this.getQueenCaptureChains(queen, draughtsboard, currentMoveSequence, startDirection);
    }

    @Override
    public ArrayList<Move> generateMovesForPiece(Piece man, Board draughtsboard, boolean capturesOnly) throws MoveGenerationException {
        if (man == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. Man is null");
        }
        if (draughtsboard == null) {
            throw new MoveGenerationException("DraughtsPL generateAllMovesForOneMan. board is null");
        }
        if (capturesOnly) {
            return this.getCaptureMoves(man, draughtsboard, null);
        }
        if (man.getType() == Piece.PieceType.QUEEN) {
            return this.getQueenSlides(man, draughtsboard);
        }
        ArrayList<Move> manMoves = new ArrayList<Move>();
        Direction left = Direction.LEFT_FORWARD;
        Direction right = Direction.RIGHT_FORWARD;
        // Black men step towards lower rows, so the backward directions serve as their forward
        // moves.
        if (!draughtsboard.isWhiteTurn()) {
            left = Direction.LEFT_BACK;
            right = Direction.RIGHT_BACK;
        }
        // stepPiece results are added only when non-null, and an empty list is returned as null.
        Move move = this.stepPiece(man, draughtsboard, left);
        if (move != null) {
            manMoves.add(move);
        }
        if ((move = this.stepPiece(man, draughtsboard, right)) != null) {
            manMoves.add(move);
        }
        return manMoves.size() > 0 ? manMoves : null;
    }

    /**
     * Checks one man jump on the real Board: the adjacent diagonal square must hold a piece of the
     * opponent of the side to move, and the square beyond must be empty. With white to move and a
     * man at (2,2), RIGHT_FORWARD needs BLACK at (3,3) and (4,4) empty.
     */
    protected boolean canCaptureFrom(Piece man, Board draughtsboard, Direction direction) {
        int landingRow;
        int inTheRunColumn;
        int inTheRunRow;
        int landingColumn;
        switch (direction) {
            case LEFT_FORWARD: {
                inTheRunColumn = man.getColumn() - 1;
                inTheRunRow = man.getRow() + 1;
                landingColumn = man.getColumn() - 2;
                landingRow = man.getRow() + 2;
                break;
            }
            case RIGHT_FORWARD: {
                inTheRunColumn = man.getColumn() + 1;
                inTheRunRow = man.getRow() + 1;
                landingColumn = man.getColumn() + 2;
                landingRow = man.getRow() + 2;
                break;
            }
            case LEFT_BACK: {
                inTheRunColumn = man.getColumn() - 1;
                inTheRunRow = man.getRow() - 1;
                landingColumn = man.getColumn() - 2;
                landingRow = man.getRow() - 2;
                break;
            }
            case RIGHT_BACK: {
                inTheRunColumn = man.getColumn() + 1;
                inTheRunRow = man.getRow() - 1;
                landingColumn = man.getColumn() + 2;
                landingRow = man.getRow() - 2;
                break;
            }
            default: {
                landingColumn = 0;
                landingRow = 0;
                inTheRunColumn = 0;
                inTheRunRow = 0;
            }
        }
        // Any color other than the opponent's, including no color at all, rejects the jump.
        Board.PieceColor inRunColor = draughtsboard.getColorAt(inTheRunColumn, inTheRunRow);
        if (draughtsboard.isWhiteTurn() && inRunColor != Board.PieceColor.BLACK || !draughtsboard.isWhiteTurn() && inRunColor != Board.PieceColor.WHITE) {
            return false;
        }
        if (!this.isEmptySquare(landingColumn, landingRow, draughtsboard)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canCaptureAnyDirection(Piece man, boolean white, Boolean[][] board) {
        Direction[] allowedDirections = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] allowedDirectionsBlack = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (man.getType() == Piece.PieceType.QUEEN) {
            allowedDirections = Direction.values();
        } else if (!white) {
            allowedDirections = allowedDirectionsBlack;
        }
        Direction[] directions = allowedDirections;
        int count = directions.length;
        int index = 0;
        while (index < count) {
            Direction direction = directions[index];
            if (this.canCapture(man, white, board, direction)) {
                return true;
            }
            ++index;
        }
        return false;
    }

    @Override
    protected boolean canCapture(Piece man, boolean white, Boolean[][] board, Direction direction) {
        int landingRow;
        int closeColumn;
        int closeRow;
        int landingColumn;
        boolean result = false;
        if (man.getType() == Piece.PieceType.QUEEN) {
            result = this.queenCanCaptureInDirection(man, white, board, direction);
        } else {
            switch (direction) {
                case LEFT_FORWARD: {
                    closeColumn = man.getColumn() - 1;
                    closeRow = man.getRow() + 1;
                    landingColumn = man.getColumn() - 2;
                    landingRow = man.getRow() + 2;
                    break;
                }
                case RIGHT_FORWARD: {
                    closeColumn = man.getColumn() + 1;
                    closeRow = man.getRow() + 1;
                    landingColumn = man.getColumn() + 2;
                    landingRow = man.getRow() + 2;
                    break;
                }
                case LEFT_BACK: {
                    closeColumn = man.getColumn() - 1;
                    closeRow = man.getRow() - 1;
                    landingColumn = man.getColumn() - 2;
                    landingRow = man.getRow() - 2;
                    break;
                }
                case RIGHT_BACK: {
                    closeColumn = man.getColumn() + 1;
                    closeRow = man.getRow() - 1;
                    landingColumn = man.getColumn() + 2;
                    landingRow = man.getRow() - 2;
                    break;
                }
                default: {
                    landingColumn = 0;
                    landingRow = 0;
                    closeColumn = 0;
                    closeRow = 0;
                }
            }
            // Both squares are range-checked before any array access; a man in column 1 going left
            // would need column -1 and gets false.
            if (closeColumn >= 0 && closeRow >= 0 && landingColumn >= 0 && landingRow >= 0 && closeColumn < this.getBoardSize() && closeRow < this.getBoardSize() && landingColumn < this.getBoardSize() && landingRow < this.getBoardSize()) {
                Boolean closePiece = board[closeColumn][closeRow];
                if (closePiece == null) return result;
                // For white, true is its own color; black reaches the landing check only when the
                // piece is true, so false is its own color.
                if (white && (boolean) closePiece) return result;
                if (white || (boolean) closePiece) {
                    // A white man at (2,2) going RIGHT_FORWARD with board[3][3] false and
                    // board[4][4] null gives true.
                    if (board[landingColumn][landingRow] == null) {
                        result = true;
                    }
                    return result;
                }
                return result;
            }
            return false;
        }
        return result;
    }

    @Override
    public Board createBoard() {
        ArrayList<Piece> whiteMen = new ArrayList<Piece>();
        ArrayList<Piece> blackMen = new ArrayList<Piece>();
        // Eight men a side, on two rows: white men go on row 0 on even columns (starting at 0 with
        // a step of 2 makes the loop run for row 0 only), then on row 1 on odd columns.
        byte row = 0;
        while (row < 2) {
            byte column = 0;
            while (column < 8) {
                whiteMen.add(new Piece(column, row, Piece.PieceType.MAN));
                column = (byte) (column + 2);
            }
            row = (byte) (row + 2);
        }
        byte column = 1;
        while (column < 8) {
            whiteMen.add(new Piece(column, (byte) 1, Piece.PieceType.MAN));
            column = (byte) (column + 2);
        }
        // Black men go on row 7 on odd columns and on row 6 on even columns. Starting at 7 with a
        // step of 2 makes the loop run for row 7 only.
        row = 7;
        while (row < 8) {
            column = 1;
            while (column < 8) {
                blackMen.add(new Piece(column, row, Piece.PieceType.MAN));
                column = (byte) (column + 2);
            }
            row = (byte) (row + 2);
        }
        column = 0;
        while (column < 8) {
            blackMen.add(new Piece(column, (byte) 6, Piece.PieceType.MAN));
            column = (byte) (column + 2);
        }
        Board board = null;
        try {
            board = new Board(this, this.shuffle(whiteMen), this.shuffle(blackMen));
        } catch (MoveGenerationException e) {
            System.out.println("DraughtsPL " + e.getMessage());
        }
        return board;
    }

    /**
     * Queen capture chains, found recursively like those of men but with long jumps: in each
     * direction getCaptureLandings finds an opposing piece at any distance, and the queen lands
     * behind it.
     */
    protected ArrayList<Move> getQueenCaptureChains(Piece queen, Board draughtsboard, Move currentMoveSequence, Direction startDirection) {
        if (queen.getType() != Piece.PieceType.QUEEN) {
            return null;
        }
        boolean canCapture = false;
        ArrayList<Move> subSequentCaptureMoves = new ArrayList<Move>();
        // The reverse of the previous jump's direction is skipped, so the queen never turns
        // straight back along the line it came from; at the first call startDirection is null and
        // every direction is tried.
        Direction backDirection = this.oppositeDirection(startDirection);
        for (Direction direction : Direction.values()) {
            if (startDirection != null && backDirection == direction) continue;
            ArrayList<Square> landings = this.getCaptureLandings(queen.getColumn(), queen.getRow(), draughtsboard, direction);
            if (landings == null) continue;
            canCapture = true;
            ArrayList<Move> newMoves = new ArrayList<Move>();
            // Only landings.get(0), the square just behind the captured piece, is followed, even
            // when more landings exist.
            Square target = landings.get(0);
            Board postCaptureBoard = new Board(draughtsboard);
            Move currentMoveSequenceAfterCapture = new Move(currentMoveSequence);
            if (currentMoveSequenceAfterCapture.getSquareCount() == 0) {
                currentMoveSequenceAfterCapture.addSquare(queen.getColumn(), queen.getRow());
                postCaptureBoard.capturePiece(queen.getColumn(), queen.getRow(), draughtsboard.isWhiteTurn(), true, true);
            }
            currentMoveSequenceAfterCapture.addSquare(target.getColumn(), target.getRow());
            Piece imageQueen = new Piece(target.getColumn(), target.getRow(), queen.getType());
            postCaptureBoard.moveAlongLine(queen.getColumn(), queen.getRow(), imageQueen.getColumn(), imageQueen.getRow(), !draughtsboard.isWhiteTurn(), false, true);
            // The chain goes on from the landing with this direction passed as startDirection, so
            // the next level skips its reverse.
            newMoves.addAll(this.getQueenCaptures(imageQueen, postCaptureBoard, currentMoveSequenceAfterCapture, direction));
            // newMoveLength is the square count of a sequence that ends with this capture: the
            // sequence so far plus one, or 2 (start and landing) for a first jump.
            int newMoveLength = currentMoveSequence != null ? currentMoveSequence.getSquareCount() + 1 : 2;
            int examinedLength = newMoveLength;
            int i = 0;
            // Looks for any returned sequence longer than that; examinedLength ends as the length
            // of the first longer one, or of the last one checked.
            while (i < newMoves.size()) {
                if ((examinedLength = newMoves.get(i).getSquareCount()) > newMoveLength) break;
                ++i;
            }
            // when a longer chain exists, drop the sequences that stop after this capture
            if (examinedLength > newMoveLength) {
                // Stepping i back after remove keeps the next element from being skipped. With
                // newMoveLength 2 and results of 2, 4 and 2 squares, only the 4-square chain
                // stays.
                for (i = 0; i < newMoves.size(); ++i) {
                    if (newMoves.get(i).getSquareCount() != newMoveLength) continue;
                    newMoves.remove(i);
                    --i;
                }
            }
            subSequentCaptureMoves.addAll(newMoves);
        }
        // As with men, a dead end marks the sequence built so far complete and returns it.
        if (!canCapture && currentMoveSequence != null) {
            currentMoveSequence.setComplete(true);
            subSequentCaptureMoves.add(currentMoveSequence);
        }
        return subSequentCaptureMoves.size() == 0 ? null : subSequentCaptureMoves;
    }
}
