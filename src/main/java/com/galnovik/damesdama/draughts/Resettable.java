/*
 * Declares a single no-argument reset operation for implementers.
 */
package com.galnovik.damesdama.draughts;

public interface Resettable {
    public void reset();
}
