package com.galnovik.damesdama.draughts;

/**
 * A move with its search score, the depth it was searched to and the deepest ply reached below it.
 */
public class ScoredMove {

    private Move move;
    private int score;
    private int depth;
    private int maxDepth;

    /**
     * depth and maxDepth stay 0 until they are set.
     */
    public ScoredMove(Move move, int score) {
        // The move is kept, not copied.
        this.move = move;
        this.score = score;
    }

    public Move getMove() {
        return move;
    }

    public void setMove(Move move) {
        this.move = move;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }
}
