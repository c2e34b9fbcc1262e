package com.galnovik.damesdama.draughts;

import java.util.Random;

public class Randomizer {

    /**
     * One generator serves every caller.
     */
    private static final Random random = new Random();

    /**
     * A random number from 0 to n - 1.
     */
    public static int randomInt(int n) {
        // n must be positive, or nextInt throws IllegalArgumentException.
        return random.nextInt(n);
    }
}
