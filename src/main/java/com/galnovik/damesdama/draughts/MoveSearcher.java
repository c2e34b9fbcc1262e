/*
 * Searches draughts positions for a best move with minimax alpha-beta, where white's nodes keep
 * the highest child score and black's the lowest. Subclasses supply per-piece move generation and
 * capture tests. generateAllMoves gathers every move for the side to move and, when
 * MainActivity.mandatoryCapture and pruning are both on, keeps only the longest captures. search
 * runs a plain recursion. searchOrdered also reuses and fills SearchState's position table, orders
 * moves from it and from per-ply cutoff counts, and tries reduced depths on late moves.
 * computeCaptures rewrites MainActivity.mandatoryPieces and captureExists on every call, including
 * each call made during search.
 */
package com.galnovik.damesdama.draughts;

import com.galnovik.damesdama.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public abstract class MoveSearcher implements Serializable {


    /**
     * Per stepPiece, FORWARD raises the row and LEFT lowers the column, whichever side is moving.
     */
    public enum Direction {LEFT_FORWARD, RIGHT_FORWARD, LEFT_BACK, RIGHT_BACK}

    /**
     * Result of matching an entered path against legal moves: INVALID if it matches none,
     * VALID_START if it is a proper prefix of one, VALID_FULL if it equals one.
     */
    public enum MoveValidity {INVALID, VALID_START, VALID_FULL}

    /**
     * Passed to every child board's setRandomBonus before a move is applied to it, in both
     * searches and in buildChildren.
     */
    private boolean continuedCapture = false;
    /**
     * Together with MainActivity.mandatoryCapture, lets generateAllMoves and safeMovesFor drop
     * every capture shorter than the longest one.
     */
    private boolean pruning = true;
    /**
     * The search methods take their depth as an argument rather than reading this field;
     * getSearchDepth returns it.
     */
    public int searchDepth = 60;
    public int maxCaptureDepth = 30;
    /**
     * Board width and height in squares; bounds isFreeSquare and fixes the promotion rows in
     * canPromote (row boardSize - 1 for white, row 0 for black).
     */
    private int boardSize;

    public MoveSearcher(int boardSize) {
        this.boardSize = boardSize;
    }

    /**
     * Plain alpha-beta. depth is the remaining depth, ply the distance from the root, and alpha
     * and beta the window; max only goes to thr and to the depth-extension limit. Children are
     * searched in generation order with no table, and asWhite stays fixed from the root for every
     * leaf score. Returns null once thr reports a stop.
     */
    private ScoredMove alphaBetaSimple(Board board, int depth, int alpha, int beta, SearchState thr, int ply, int max, boolean asWhite) throws MoveGenerationException {

        int k, q, t, v;

        ScoredMove best = new ScoredMove(new Move(), 0), current = null;
        Move move;

        thr.updateMaxDepthReached(ply);
        thr.updateMaxBranching(max);

        // extend the depth while captures are pending

        boolean capturesExist = computeCaptures(board);
        // canPromote looks only at the side to move; computeCaptures just above has already
        // overwritten MainActivity's capture fields for this board.
        Boolean promotes = canPromote(board);
        // Extensions apply only while both sides still have pieces.
        if (board.getWhitePieces().size() > 0 && board.getBlackPieces().size() > 0) {
            if (capturesExist) {
                if (promotes) {
                    // Promotion threat during a capture: a remaining depth of 2 or less becomes 3,
                    // so the exchange and the promotion are both seen, but only while ply < max +
                    // 2. Example: max 4, ply 5, depth 1 gives depth 3; at ply 6 it stays 1.
                    if (depth <= 2 && ply < max + 2) {
                        depth = 3;
                    }
                }
                if(MainActivity.mandatoryCapture) {
                    // With MainActivity.mandatoryCapture set, a pending capture is never scored at depth 0, so a
                    // leaf is not evaluated in the middle of an exchange.
                    if (depth == 0) {
                        depth++;
                    }
                }
            }
        }
        boolean whiteTurn = board.isWhiteTurn();

        // Leaves are scored before the stop test, so a leaf still returns a score after a stop;
        // getScore receives the promotion flag, the ply and the root side.
        if (depth <= 0) {

            thr.countLeaf();
            best.setScore(board.getScore(promotes, ply, asWhite));

        } else if (thr.isStopped()) {


            return null;

        } else {

            thr.countExpansion();
            ArrayList<Move> moves;


            if (whiteTurn) {

                // A side with no pieces yields null here and falls into the no-move branch.
                moves = generateAllMoves(board);
                if (moves != null && moves.size() > 0) {

                    // t holds the best score seen so far, starting below any real score, a loss
                    // included; each improvement also raises alpha.
                    for (q = 0, t = -10000000; q < moves.size(); q++) {

                        move = moves.get(q);

                        // Each move is applied to a fresh copy, so board stays unchanged for the
                        // next sibling.
                        Board child = new Board(board);
                        child.setRandomBonus(continuedCapture);
                        // DraughtsMoveGenerator3 instances apply moves with the third applyMove
                        // argument true; every other subclass passes false.
                        if (this instanceof DraughtsMoveGenerator3) {
                            child.applyMove(move, true, true, true);
                        } else {
                            child.applyMove(move, true, false, true);
                        }

                        // A null child result means the search was stopped below; it is passed
                        // straight up so that no partial score is taken for a real one.
                        if ((current = alphaBetaSimple(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite)) == null) {
                            return null;
                        }


                        if (best.getMaxDepth() < ply) {
                            best.setMaxDepth(ply);
                        }

                        v = current.getScore();

                        // Strictly greater, so among equal scores the earlier move is kept.
                        if (v > t) {
                            best.setScore(v);
                            best.setMove(move);
                            t = alpha = v;
                        }

                        // Beta cutoff: the minimising parent already has a line scoring beta or
                        // less, so no remaining sibling can change its choice. Example: with beta
                        // 40, a child scoring 55 sets alpha to 55 and ends the loop.
                        if (beta <= alpha) {
                            break;
                        }
                    }
                } else {
                    // a side with no move has lost
                    best.setScore(-9999999);
                }

                // A stop that arrived during the loop discards the partial result.
                if (thr.isStopped()) {
                    best = null;
                }

            } else {

                moves = generateAllMoves(board);
                if (moves != null && moves.size() > 0) {

                    // Black minimises: t starts above any real score and each improvement lowers
                    // beta.
                    for (k = 0, t = 10000000; k < moves.size(); k++) {

                        move = moves.get(k);

                        Board child = new Board(board);
                        child.setRandomBonus(continuedCapture);
                        if (this instanceof DraughtsMoveGenerator3) {
                            child.applyMove(move, true, true, true);
                        } else {
                            child.applyMove(move, true, false, true);
                        }

                        if ((current = alphaBetaSimple(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite)) == null) {
                            return null;
                        }

                        if (best.getMaxDepth() < ply) {
                            best.setMaxDepth(ply);
                        }

                        // Black's loop also checks the stop flag after each child and returns null
                        // at once.
                        if (thr.isStopped()) {
                            return null;
                        }

                        v = current.getScore();


                        if (v < t) {
                            best.setScore(v);
                            best.setMove(move);
                            t = beta = v;
                        }

                        // Alpha cutoff, mirroring the white branch: the maximising parent already
                        // has alpha or more.
                        if (beta <= alpha) {
                            break;
                        }
                    }
                } else {
                    // No move for black is scored as a win for white, just inside the starting
                    // bound of 10000000.
                    best.setScore(9999999);
                }

                if (thr.isStopped()) {
                    best = null;
                }
            }
        }

        return best;
    }


    /**
     * Builds one child board per move, in the same order and with the same applyMove flags as the
     * search loops, so entry q belongs to moves.get(q); orderMoves relies on that pairing to find
     * each child's hash. Returns null for a null or empty list.
     */
    private ArrayList<Board> buildChildren(Board b, ArrayList<Move> moves) {

        Move move;
        ArrayList<Board> k;
        if (moves != null && moves.size() != 0) {
            k = new ArrayList<Board>();
            for (int q = 0; q < moves.size(); q++) {

                move = moves.get(q);
                Board child = new Board(b);
                child.setRandomBonus(continuedCapture);
                if (this instanceof DraughtsMoveGenerator3) {
                    child.applyMove(move, true, true, true);
                } else {
                    child.applyMove(move, true, false, true);
                }
                k.add(child);

            }
        } else {
            k = null;
        }

        return k;
    }

    /**
     * True when the side to move has a man on the row next to its promotion row with an empty
     * diagonal square on that row; queens are ignored. Example: boardSize 10 and a white man at
     * column 3, row 8 give true if (2,9) or (4,9) is empty. Off-board squares never count as
     * empty.
     */
    private boolean canPromote(Board board) {

        byte column, row;
        Piece piece;
        ArrayList<Piece> pieces;

        if (board.isWhiteTurn()) {
            pieces = board.getWhitePieces();
        } else {
            pieces = board.getBlackPieces();
        }

        for (int q = pieces.size() - 1; q >= 0; q--) {

            piece = pieces.get(q);

            if (piece.getType() == Piece.PieceType.MAN) {

                column = piece.getColumn();
                row = piece.getRow();

                if (board.isWhiteTurn() && row == boardSize - 2) {
                    if (isEmptySquare(column - 1, boardSize - 1, board) || isEmptySquare(column + 1, boardSize - 1, board)) {
                        return true;
                    }
                }

                if (!board.isWhiteTurn() && row == 1) {
                    if (isEmptySquare(column - 1, 0, board) || isEmptySquare(column + 1, 0, board)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Alpha-beta backed by thr. It reuses a table entry searched at least as deep, orders moves
     * through thr.orderMoves, tries a shallower search on late moves first, stores each child's
     * result under the child's hash and records cutoff moves per ply. A stop after a child returns
     * the best so far; null comes only from a stop before expanding or from a null child.
     */
    private ScoredMove alphaBetaOrdered(Board board, int depth, int alpha, int beta, SearchState thr, int ply, int max, boolean asWhite) throws MoveGenerationException {

        int k, q, t, v;
        ScoredMove best = new ScoredMove(new Move(), 0), current;
        Move move;

        thr.updateMaxDepthReached(ply);
        thr.updateMaxBranching(max);

        boolean capturesExist = computeCaptures(board);
        Boolean promotes = canPromote(board);
        if (board.getWhitePieces().size() > 0 && board.getBlackPieces().size() > 0) {
            if (capturesExist) {
                if (promotes) {
                    if (depth <= 2 && ply < max + 2) {
                        depth = 3;
                    }
                }
                if(MainActivity.mandatoryCapture) {
                    if (depth == 0) {
                        depth++;
                    }
                }
            }
        }
        boolean whiteTurn = board.isWhiteTurn();

        if (depth <= 0) {

            thr.countLeaf();
            best.setScore(board.getScore(promotes, ply, asWhite));
            // Leaves return before the table is consulted; the parent stores each child result
            // tagged with the depth it requested, so a leaf is stored with depth 0.
            return best;

        }

        // check transposition table for the result of the board

        ScoredMove cached = thr.lookup(thr.hashOf(board));
        // A stored entry is reused only if it was searched at least as deep as this node now needs
        // after extension. Example: with stored depth 3, a need of 4 re-searches and a need of 2
        // reuses it. A table hit is returned even after a stop.
        if (cached == null || cached.getDepth() < depth) {

            if (thr.isStopped()) {
                return null;
            }

            thr.countExpansion();
            ArrayList<Move> moves = generateAllMoves(board);
            // orderMoves receives each child board so it can find table entries; getCount is the
            // number of moves that had one, and it gates the reduced search below.
            OrderedMoves m = thr.orderMoves(moves, whiteTurn, ply, buildChildren(board, moves));
            ArrayList<Move> orderedMoves = m.getMoves();
            int branching = m.getCount();

            if (whiteTurn) {

                if (orderedMoves != null && orderedMoves.size() > 0) {

                    for (q = 0, t = -10000000; q < orderedMoves.size(); q++) {

                        move = orderedMoves.get(q);

                        // The path in thr grows by this move until the matching popMove; every
                        // exit from the loop body pops first.
                        thr.pushMove(move);

                        // clone the old board and apply the move to it

                        Board child = new Board(board);
                        child.setRandomBonus(continuedCapture);
                        if (this instanceof DraughtsMoveGenerator3) {
                            child.applyMove(move, true, true, true);
                        } else {
                            child.applyMove(move, true, false, true);
                        }

                        // Call alphaBeta

                        if (q >= 3 && depth >= 5 && branching >= 3) {

                            // Try lower-depth first

                            current = alphaBetaOrdered(child, depth - 4, alpha, beta, thr, ply + 1, max, asWhite);
                            // The reduced search runs only for the fourth and later ordered moves,
                            // at depth 5 or more, when at least three moves had table hits; its
                            // result is tagged with depth - 4. Example: at depth 6 this child is
                            // first searched to depth 2.
                            if (current != null) {
                                current.setDepth(depth - 4);
                            }

                            // A full depth - 1 search replaces the reduced one when that search
                            // was stopped or beat the best score recorded so far, so only moves
                            // that look worse keep the cheap score.
                            if (current == null || (best != null && current.getScore() > best.getScore())) {
                                current = alphaBetaOrdered(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite);
                                if (current != null) {
                                    current.setDepth(depth - 1);
                                }
                            }
                        } else {
                            current = alphaBetaOrdered(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite);
                            if (current != null) {
                                current.setDepth(depth - 1);
                            }
                        }

                        // Stopped below: pop to keep the path balanced, then pass null up.
                        if (current == null) {
                            thr.popMove();
                            return null;
                        }

                        // add the board and the subtree to the hashtable

                        thr.store(thr.hashOf(child), current);

                        if (best.getMaxDepth() < ply) {
                            best.setMaxDepth(ply);
                        }

                        // retrieve the value for this move and check if it's better

                        v = current.getScore();

                        if (v > t) {
                            best.setScore(v);
                            best.setMove(move);
                            t = alpha = v;
                        }

                        thr.popMove();

                        // A stop after at least one child returns the best so far rather than
                        // null, after the pop above.
                        if (thr.isStopped()) {
                            return best;
                        }

                        if (beta <= alpha) {
                            // Raises this move's cutoff count for this ply, which orderMoves later
                            // uses to try it earlier at the same ply; depthCaches must have more
                            // entries than this ply.
                            thr.recordMoveAtDepth(move, ply);
                            break;
                        }
                    }

                } else {
                    best.setScore(-9999999);
                }

            } else {

                if (orderedMoves != null && orderedMoves.size() > 0) {

                    for (k = 0, t = 10000000; k < orderedMoves.size(); k++) {

                        move = orderedMoves.get(k);

                        thr.pushMove(move);

                        // clone the old board and apply the move to it

                        Board child = new Board(board);
                        child.setRandomBonus(continuedCapture);
                        if (this instanceof DraughtsMoveGenerator3) {
                            child.applyMove(move, true, true, true);
                        } else {
                            child.applyMove(move, true, false, true);
                        }

                        // Call alphaBeta

                        if (k >= 3 && depth >= 5 && branching >= 3) {

                            // Try lower-depth first

                            current = alphaBetaOrdered(child, depth - 4, alpha, beta, thr, ply + 1, max, asWhite);
                            if (current != null) {
                                current.setDepth(depth - 4);
                            }

                            // For black, the full re-search happens when the reduced score is
                            // lower than the best so far.
                            if (current == null || (best != null && current.getScore() < best.getScore())) {
                                current = alphaBetaOrdered(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite);
                                if (current != null) {
                                    current.setDepth(depth - 1);
                                }
                            }
                        } else {
                            current = alphaBetaOrdered(child, depth - 1, alpha, beta, thr, ply + 1, max, asWhite);
                            if (current != null) {
                                current.setDepth(depth - 1);
                            }
                        }

                        if (current == null) {
                            thr.popMove();
                            return null;
                        }

                        // add the board and the subtree to the hashtable

                        thr.store(thr.hashOf(child), current);

                        if (best.getMaxDepth() < ply) {
                            best.setMaxDepth(ply);
                        }

                        // retrieve the value for this move and check if it's better

                        v = current.getScore();

                        if (v < t) {
                            best.setScore(v);
                            best.setMove(move);
                            t = beta = v;
                        }

                        thr.popMove();

                        if (thr.isStopped()) {
                            return best;
                        }

                        if (beta <= alpha) {
                            thr.recordMoveAtDepth(move, ply);
                            break;
                        }
                    }

                } else {
                    best.setScore(9999999);
                }

            }

        } else {
            // A deep enough table hit is counted as a cutoff, and the stored result, move
            // included, is returned without expanding.
            thr.countCutoff();
            best = cached;
        }

        return best;
    }

    /**
     * Compares square by square: VALID_FULL when x equals y, VALID_START when x is a proper prefix
     * of y, otherwise INVALID. Example: x a-b against y a-b-c gives VALID_START, and x a-c against
     * y a-b-c gives INVALID. An empty x is a prefix of any y.
     */
    protected MoveValidity comparePaths(Move x, Move y) {

        // x may not be longer than y

        if (x.getSquareCount() <= y.getSquareCount()) {

            for (int k = 0; k < x.getSquareCount(); k++) {
                Square sx = x.getSquare(k);
                Square sy = y.getSquare(k);
                if (sx.getColumn() != sy.getColumn()) {
                    return MoveValidity.INVALID;
                }
                if (sx.getRow() != sy.getRow()) {
                    return MoveValidity.INVALID;
                }
            }

            // x is a prefix of y
            // check whether both are the same length

            if (x.getSquareCount() == y.getSquareCount()) {
                return MoveValidity.VALID_FULL;
            } else {
                return MoveValidity.VALID_START;
            }
        } else {
            return MoveValidity.INVALID;
        }
    }

    /**
     * A full match anywhere wins at once; otherwise any prefix match gives VALID_START. A null or
     * empty list gives INVALID, so with no legal moves nothing is accepted.
     */
    public MoveValidity classifyMove(Move move, ArrayList<Move> moves) {

        if (moves == null || moves.size() == 0) {
            return MoveValidity.INVALID;
        }

        MoveValidity valid = MoveValidity.INVALID;

        for (int x = 0; x < moves.size(); x++) {
            MoveValidity v = comparePaths(move, moves.get(x));
            if (v == MoveValidity.VALID_START) {
                valid = MoveValidity.VALID_START;
            }
            if (v == MoveValidity.VALID_FULL) {
                return MoveValidity.VALID_FULL;
            }
        }
        return valid;
    }

    /**
     * Runs the plain search, fixing the scoring side for the whole tree to the side to move at the
     * root.
     */
    public ScoredMove search(Board b, int depth, int alpha, int beta, SearchState thr, int ply, int max) throws MoveGenerationException {
        return alphaBetaSimple(b, depth, alpha, beta, thr, ply, max, b.isWhiteTurn());
    }

    /**
     * Maps each direction to its diagonal reverse, such as LEFT_FORWARD to RIGHT_BACK; null gives
     * null.
     */
    public Direction oppositeDirection(Direction orig) {

        if (orig == null) {
            return null;
        }

        Direction d = null;
        switch (orig) {

            case LEFT_FORWARD:
                d = Direction.RIGHT_BACK;
                break;

            case RIGHT_FORWARD:
                d = Direction.LEFT_BACK;
                break;

            case LEFT_BACK:
                d = Direction.RIGHT_FORWARD;
                break;

            case RIGHT_BACK:
                d = Direction.LEFT_FORWARD;
                break;
        }
        return d;
    }

    /**
     * Runs the ordered search; thr.initDepthCaches must already cover every ply reached, since the
     * history lookups index depthCaches by ply.
     */
    public ScoredMove searchOrdered(Board b, int depth, int alpha, int beta, SearchState thr, int ply, int max) throws MoveGenerationException {
        return alphaBetaOrdered(b, depth, alpha, beta, thr, ply, max, b.isWhiteTurn());
    }

    /**
     * Returns the pieces in random order by repeatedly taking a random index from old, so old is
     * emptied in the process. Example: three pieces are drawn from 3, then 2, then 1 remaining.
     */
    public ArrayList<Piece> shuffle(ArrayList<Piece> old) {

        int toShuffle, current;
        Random r;
        toShuffle = old.size();
        r = new Random();
        ArrayList<Piece> shuffled = new ArrayList<Piece>();
        for (int i = 0; i < toShuffle; i++) {
            current = r.nextInt(old.size());
            shuffled.add(old.get(current));
            old.remove(current);
        }
        return shuffled;
    }

    public void setPruning(boolean b) {
        pruning = b;
    }

    /**
     * Bounds-checks against boardSize, then treats a null occupancy entry as free; the array is
     * indexed [column][row].
     */
    protected boolean isFreeSquare(int column, int row, Boolean[][] mArray) {
        return (column >= 0 && row >= 0) && (column < boardSize && row < boardSize) && mArray[column][row] == null;
    }

    /**
     * Off-board squares are never empty, so callers can probe neighbours without separate bounds
     * checks.
     */
    protected boolean isEmptySquare(int column, int row, Board b) {
        return column >= 0 && column < b.getSize() && (row >= 0 && row < b.getSize()) && b.getPieceAt(column, row) == null;
    }

    /**
     * computeCaptures passes the side to move as w and the board's occupancy array as m.
     */
    protected abstract boolean canCaptureAnyDirection(Piece p, boolean w, Boolean[][] m);

    protected abstract boolean canCapture(Piece p, boolean w, Boolean[][] m, Direction d);

    public abstract Board createBoard();

    /**
     * Builds a one-step, two-square move in direction d, or null when the target is off the board
     * or occupied. As (column,row) deltas: LEFT_FORWARD (-1,+1), RIGHT_FORWARD (+1,+1), LEFT_BACK
     * (-1,-1) and RIGHT_BACK (+1,-1); a null d also gives (+1,+1).
     */
    protected Move stepPiece(Piece piece, Board b, Direction d) {
        byte pieceColumn, pieceRow;

        pieceColumn = piece.getColumn();
        pieceRow = piece.getRow();
        int columnDelta;
        int rowDelta;
        columnDelta = d == Direction.LEFT_FORWARD ? -1 : 1;
        rowDelta = (d == Direction.LEFT_BACK) ? -1 : 1;
        columnDelta = (d == Direction.LEFT_BACK) ? -1 : columnDelta;
        rowDelta = (d == Direction.RIGHT_BACK) ? -1 : rowDelta;

        Move move;

        if (isEmptySquare(pieceColumn + columnDelta, pieceRow + rowDelta, b)) {
            move = new Move();
            move.addSquare(pieceColumn, pieceRow);
            move.addSquare(pieceColumn + columnDelta, pieceRow + rowDelta);
        } else {
            move = null;
        }
        return move;
    }


    /**
     * Returns moves for one piece; a MoveGenerationException is printed and gives null. With
     * onlyCaptures, pruning and MainActivity.mandatoryCapture all on, only this piece's longest
     * captures are kept.
     */
    public ArrayList<Move> safeMovesFor(Piece p, Board b, boolean onlyCaptures) {
        ArrayList<Move> moves = null;
        try {
            moves = generateMovesForPiece(p, b, onlyCaptures);

            if (onlyCaptures && (pruning && MainActivity.mandatoryCapture) && moves != null) {
                // Walks from the end, keeping the longest square count seen: shorter moves are
                // removed, and a longer one removes everything after it. Example: lengths 3,5,3,5
                // become 5,5 in their original order.
                int currentLength = 0;
                for (int i = moves.size() - 1; i >= 0; i--) {
                    if (moves.get(i).getSquareCount() < currentLength) {
                        moves.remove(i);
                    } else if (moves.get(i).getSquareCount() > currentLength) {
                        currentLength = moves.get(i).getSquareCount();
                        for (int z = moves.size() - 1; z > i; z--) {
                            moves.remove(z);
                        }
                    }
                }
            }

        } catch (MoveGenerationException e) {
            e.printStackTrace();
        }

        return moves;
    }

    public abstract ArrayList<Move> generateMovesForPiece(Piece p, Board b, boolean onlyCaptures) throws MoveGenerationException;

    public void setContinuedCapture(boolean b) {
        continuedCapture = b;
    }

    /**
     * Reports whether the side to move has any piece that canCaptureAnyDirection says can
     * capture. It also publishes the capturing pieces in MainActivity.mandatoryPieces and the flag
     * in MainActivity.captureExists as a side effect, and search calls it too, so those fields
     * reflect the last board examined.
     */
    public boolean computeCaptures(Board b) {

        Piece piece;

        Boolean[][] mArray = b.getOccupancy();

        boolean exist = false;
        ArrayList<Piece> moveable = new ArrayList<Piece>();

        ArrayList<Piece> pieces, queensMoveable = new ArrayList<Piece>();


        if (b.isWhiteTurn()) {
            pieces = b.getWhitePieces();
        } else {
            pieces = b.getBlackPieces();
        }

        // capturing queens take priority when MainActivity.mandatoryCapture is set

        if(this instanceof DraughtsMoveGenerator && MainActivity.mandatoryCapture) {

            // Only for DraughtsMoveGenerator instances with mandatory capture: if any queen can
            // capture, the queens alone are published and returned without checking men.
            for (int q = 0; q < pieces.size(); q++) {
                piece = pieces.get(q);

                if (piece.getType() == Piece.PieceType.QUEEN) {
                    if (canCaptureAnyDirection(piece, b.isWhiteTurn(), mArray)) {
                        queensMoveable.add(piece);
                    }
                }
            }

            if (queensMoveable.size() != 0) {
                MainActivity.mandatoryPieces = queensMoveable;
                MainActivity.captureExists = true;
                return true;
            }
        }

        // Otherwise every piece of the side to move is tested, queens included; when none can
        // capture, an empty list and false are published.
        for (int q = 0; q < pieces.size(); q++) {
            piece = pieces.get(q);
            if (canCaptureAnyDirection(piece, b.isWhiteTurn(), mArray)) {
                moveable.add(piece);
            }
        }

        if (moveable.size() != 0) {
            exist = true;
        }

        MainActivity.mandatoryPieces = moveable;
        MainActivity.captureExists = exist;
        return exist;
    }

    public int getSearchDepth() {
        return searchDepth;
    }

    /**
     * Collects moves for every piece of the side to move. Returns null when either side has no
     * pieces, which the searches treat as no move and so as a loss for the side to move.
     */
    public ArrayList<Move> generateAllMoves(Board b) throws MoveGenerationException {

        ArrayList<Piece> pieces;
        ArrayList<Move> moves = new ArrayList<Move>();
        ArrayList<Move> pieceMoves;

        if (b.getWhitePieces().size() == 0 || b.getBlackPieces().size() == 0) {
            return null;
        }

        if (b.isWhiteTurn()) {
            pieces = b.getWhitePieces();
        } else {
            pieces = b.getBlackPieces();
        }

        boolean captures = computeCaptures(b);

        // With mandatoryCapture set, each piece gives either captures only or non-captures only,
        // following whether any capture exists. Without it both kinds are mixed and nothing is pruned.
        if (MainActivity.mandatoryCapture) {

            for (int q = 0; q < pieces.size(); q++) {
                pieceMoves = generateMovesForPiece(pieces.get(q), b, captures);
                if (pieceMoves != null) {
                    moves.addAll(pieceMoves);
                }
            }

        } else {

            // Without mandatory capture, each piece contributes its captures followed by its
            // ordinary moves.
            for (int q = 0; q < pieces.size(); q++) {
                pieceMoves = generateMovesForPiece(pieces.get(q), b, true);
                if (pieceMoves != null) {
                    moves.addAll(pieceMoves);
                }
                pieceMoves = generateMovesForPiece(pieces.get(q), b, false);
                if (pieceMoves != null) {
                    moves.addAll(pieceMoves);
                }
            }
        }

        // Keeps only the longest captures across all pieces, by the same pass as in safeMovesFor.
        if (captures && pruning && MainActivity.mandatoryCapture) {

            int currentLength = 0;

            for (int i = moves.size() - 1; i >= 0; i--) {
                if (moves.get(i).getSquareCount() < currentLength) {
                    moves.remove(i);
                } else if (moves.get(i).getSquareCount() > currentLength) {
                    currentLength = moves.get(i).getSquareCount();
                    for (int z = moves.size() - 1; z > i; z--) {
                        moves.remove(z);
                    }
                }
            }
        }

        return moves;
    }

    public int getMaxCaptureDepth() {
        return maxCaptureDepth;
    }

    public boolean getContinuedCapture() {
        return continuedCapture;
    }

    public int getBoardSize() {
        return boardSize;
    }

}
