/*
 * Checked exception reporting a failed move-generation step.
 */
package com.galnovik.damesdama.draughts;

public class MoveGenerationException extends Exception {
    public MoveGenerationException(String errMsg) {
        super(errMsg);
    }
}
