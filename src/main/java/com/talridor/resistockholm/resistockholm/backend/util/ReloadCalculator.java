/*
 * Decides when the next reload is due by measuring the time since the last attempt against the
 * fixed interval or, after failures, the delay from the wrapped BackoffCalculator. Callers record
 * attempt timestamps and outcomes, and all timestamps must share one clock unit.
 */
package com.talridor.resistockholm.resistockholm.backend.util;

public class ReloadCalculator {
    private long lastAttemptedReload;
    private BackoffCalculator backoffCalculator;
    private long reloadInterval;

    public ReloadCalculator(BackoffCalculator backoffCalculator, long reloadInterval) {
        this.backoffCalculator = backoffCalculator;
        this.reloadInterval = reloadInterval;
    }

    public void registerAttempt(long timestamp) {
        lastAttemptedReload = timestamp;
    }

    public void registerSuccess() {
        backoffCalculator.registerSuccess();
    }

    public void registerFailure() {
        backoffCalculator.registerFailure();
    }

    public boolean isTimeToReload(long timestamp) {
        return timeToNextReload(timestamp) <= 0;
    }

    public long timeToNextReload(long timestamp) {
        long timeSinceLastReload = timestamp - lastAttemptedReload;
        long nextDelay;
        if (backoffCalculator.isBackingOff()) {
            nextDelay = backoffCalculator.getNextDelay();
        } else {
            nextDelay = reloadInterval;
        }
        // Example: interval 60000, last attempt at 1000 and now 31000 leaves 30000; zero or
        // negative means a reload is due.
        return nextDelay - timeSinceLastReload;
    }
}
