/*
 * Callback receiving a search's best scored move, its depth and state.
 */
package com.galnovik.damesdama.draughts;

public interface SearchListener {
    public abstract void onResult(ScoredMove best, int depth, SearchState state);
}
