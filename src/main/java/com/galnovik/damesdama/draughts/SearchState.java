/*
 * Carries one search's shared state for MoveSearcher: a stop flag, progress counters, the line of
 * moves being searched, a position table keyed by board hash, and per-ply tables counting the
 * moves that caused cutoffs. orderMoves combines the position table with those counts to put
 * promising moves first. initDepthCaches must run before the history is used. The stop flag and
 * most counter methods are synchronized, while the table, path and history methods are not.
 */
package com.galnovik.damesdama.draughts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class SearchState {

    /**
     * Sorts higher scores first, since compareScores returns 1 when t1 is lower. Example: scores 5
     * and 9 sort as 9, 5.
     */
    private class ScoreComparator implements Comparator<ScoredMove> {
        @Override
        public int compare(ScoredMove o1, ScoredMove o2) {
            return compareScores(o1, o2);
        }

        public int compareScores(ScoredMove t1, ScoredMove t2) {

            int a = t1.getScore();
            int b = t2.getScore();

            if (a < b) {
                return 1;
            } else if (a > b) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    boolean stopped = false;
    /**
     * One table per ply, created by initDepthCaches, mapping a move's toString to how many cutoffs
     * it caused at that ply.
     */
    private Hashtable<String, Integer>[] depthCaches;
    private Hashtable<String, Integer> forwardCache = new Hashtable<String, Integer>();
    private Hashtable<String, Integer> backwardCache = new Hashtable<String, Integer>();
    private int maxDepthReached = 0;
    private int maxBranching = 0;

    /**
     * Moves along the line being searched, added and removed in pairs by alphaBetaOrdered.
     */
    private ArrayList<Move> path = new ArrayList<Move>();
    private int expansions = 0;
    private int leaves = 0;
    private int cutoffs = 0;
    private PositionCache positionTable = new PositionCache();

    private int ticks = 0;

    private ZobristHasher hasher = new ZobristHasher();

    private ArrayList<ScoredMove> sortDescending(ArrayList<ScoredMove> a) {
        Collections.sort(a, new ScoreComparator());
        return a;
    }

    public long hashOf(Board board) {
        return hasher.hash(board);
    }


    /**
     * Orders moves in three groups. First come moves whose child board has a table entry, best
     * stored score for the mover first (highest for white, lowest for black). Next come moves with
     * a cutoff count at this ply, highest count first, and then the rest in their given order.
     * children must pair with moves index for index. The returned count is the size of the first
     * group; with no hits at all, the input list comes back with a count of 0.
     */
    public OrderedMoves orderMoves(ArrayList<Move> moves, boolean white, int ply, ArrayList<Board> children) {

        Board board;
        ScoredMove stored;
        Move move;

        ArrayList<ScoredMove> cached;
        ArrayList<ScoredMove> expected;
        ArrayList<Move> remainder;

        if (moves == null || moves.size() == 0) {
            return new OrderedMoves(moves, 0);
        }

        cached = new ArrayList<ScoredMove>();
        expected = new ArrayList<ScoredMove>();
        remainder = new ArrayList<Move>();

        for (int q = 0; q < children.size(); q++) {

            move = moves.get(q);

            // hash the move and look it up in the transposition table

            stored = lookup(hashOf(children.get(q)));

            // if it exists add it to the sorted array list

            Integer value = stored != null ? stored.getScore() : null;

            // Children without a table entry fall back to this ply's cutoff counts, which needs
            // depthCaches initialised past this ply.
            if (value != null) {
                cached.add(new ScoredMove(move, value));
            } else {

                // otherwise check the path history table

                Integer historyValue = depthCaches[ply].get(move.toString());
                if (historyValue != null) {
                    expected.add(new ScoredMove(move, historyValue));
                } else {
                    remainder.add(move);
                }
            }
        }

        if (cached.isEmpty() && expected.isEmpty()) {
            return new OrderedMoves(moves, 0);
        }

        cached = sortDescending(cached);
        expected = sortDescending(expected);

        // add the second group to the remainder

        for (int z = expected.size() - 1; z >= 0; z--) {
            remainder.add(0, expected.get(z).getMove());
        }

        // move the cached items to the total vector

        if (white) {
            // Inserting at the front from the end keeps the descending order, so white's highest
            // score leads; black's loop inserts from the start and reverses it. Example: 9,5,1
            // stays 9,5,1 for white and becomes 1,5,9 for black.
            for (int l = cached.size() - 1; l >= 0; l--) {
                remainder.add(0, cached.get(l).getMove());
            }
        } else {
            for (int l = 0; l < cached.size(); l++) {
                remainder.add(0, cached.get(l).getMove());
            }
        }

        return new OrderedMoves(remainder, cached.size());
    }

    public ScoredMove lookup(long h) {
        return positionTable.get(h);
    }

    public void store(long h, ScoredMove s) {
        positionTable.put(h, s);
    }

    /**
     * Creates fresh, empty tables for plies 0 to depth - 1, dropping earlier counts.
     */
    @SuppressWarnings("unchecked")
    public void initDepthCaches(int depth) {
        depthCaches = new Hashtable[depth];

        for (int q = 0; q < depth; q++) {
            depthCaches[q] = new Hashtable<String, Integer>();
        }
    }

    public void countCutoff() {
        cutoffs++;
    }

    public void pushMove(Move m) {
        path.add(m);
    }

    /**
     * Moves with equal toString share one count.
     */
    public void recordMoveAtDepth(Move m, int ply) {

        // get the cache for this ply

        Hashtable<String, Integer> h = depthCaches[ply];
        String key = m.toString();

        // get the current value for the move or null

        Integer i = h.get(key);

        // if there is an existing value, increment it

        if (i == null) {
            h.put(key, 1);
        } else {
            h.put(key, i + 1);
        }
    }

    public synchronized void setStopped(boolean flag) {
        stopped = flag;
    }

    /**
     * Must follow a matching pushMove; on an empty path ArrayList.remove throws.
     */
    public void popMove() {
        path.remove(path.size() - 1);
    }

    public synchronized void updateMaxBranching(int k) {
        if (k > maxBranching) {
            maxBranching = k;
        }
    }

    public synchronized void countLeaf() {
        leaves++;
    }

    public synchronized void updateMaxDepthReached(int k) {
        if (k > maxDepthReached) {
            maxDepthReached = k;
        }
    }

    public synchronized void countExpansion() {
        expansions++;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized int getMaxDepthReached() {
        return maxDepthReached;
    }

    public synchronized int getMaxBranching() {
        return maxBranching;
    }
}
