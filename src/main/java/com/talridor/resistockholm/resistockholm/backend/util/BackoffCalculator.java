/*
 * Computes retry delays that grow exponentially with consecutive failures, with random jitter and
 * an upper cap. Callers report outcomes through registerSuccess and registerFailure, then read
 * getNextDelay. The computed delay is cached until the next outcome is reported, so repeated reads
 * during one wait return the same value.
 */
package com.talridor.resistockholm.resistockholm.backend.util;

import java.util.Random;

public class BackoffCalculator {
    private int tries;
    private Random randomGen = new Random();

    /**
     * -1 means no delay is cached; each reported outcome resets it to -1.
     */
    private long nextDelay = -1;
    private long initialDelay;
    private long maxDelay;
    private double randomFactor;

    public BackoffCalculator(int defaultDelay, int maxDelay, double randomFactor) {
        // Integer halving, so the first failure (tries = 1) gives about defaultDelay: 1000 becomes
        // 500, times 2^1 is 1000.
        initialDelay = defaultDelay / 2;
        this.maxDelay = maxDelay;

        if (randomFactor < 0) {
            this.randomFactor = 0;
        } else if (randomFactor > 1) {
            this.randomFactor = 1;
        } else {
            this.randomFactor = randomFactor;
        }
    }

    public boolean isBackingOff() {
        return tries > 0;
    }

    public void registerSuccess() {
        tries = 0;
        nextDelay = -1;
    }

    public void registerFailure() {
        tries++;
        nextDelay = -1;
    }

    public long getNextDelay() {
        if (!isBackingOff()) {
            return 0;
        } else if (nextDelay != -1) {
            return nextDelay;
        } else {
            // Example: initialDelay 500, tries 2, randomFactor 0.5 gives 2000 plus a jitter in
            // [-250, 250), then capped at maxDelay.
            double d = initialDelay * Math.pow(2, tries) +
                       initialDelay * (randomGen.nextDouble() * 2 - 1) * randomFactor;

            if (d < maxDelay) {
                nextDelay = (long) d;
            } else {
                nextDelay = maxDelay;
            }

            return nextDelay;
        }
    }
}
