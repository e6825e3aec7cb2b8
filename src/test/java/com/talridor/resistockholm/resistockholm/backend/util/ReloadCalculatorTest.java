/*
 * Tests when ReloadCalculator says the next reload is due: a fixed 50 s after a successful
 * attempt, and a growing backoff, capped at 180 s, after failures.
 */
package com.talridor.resistockholm.resistockholm.backend.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The departure board's reload timing, with the values DeparturesFragment uses. */
public class ReloadCalculatorTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts with a fresh
     * calculator.
     */
    private final ReloadCalculator reload = new ReloadCalculator(new BackoffCalculator(5000, 180000, 0.5), 50000L);

    @Test
    public void reloadsFiftySecondsAfterTheLastAttempt() {
        reload.registerAttempt(1000);
        reload.registerSuccess();
        // The attempt at 1000 plus the 50000 interval makes 51000 the first due millisecond.
        assertFalse(reload.isTimeToReload(50999));
        assertTrue(reload.isTimeToReload(51000));
    }

    @Test
    public void failuresBackOffInsteadOfWaitingTheInterval() {
        reload.registerAttempt(0);
        reload.registerFailure();
        // The first failure waits about 5 s (plus or minus a quarter of the base).
        assertFalse(reload.isTimeToReload(3000));
        assertTrue(reload.isTimeToReload(7000));

        reload.registerAttempt(7000);
        reload.registerFailure();
        // Timed from the attempt at 7000, the second failure waits more than 8 s and at most 12 s,
        // around 10 s.
        assertFalse(reload.isTimeToReload(7000 + 8000));
        assertTrue(reload.isTimeToReload(7000 + 12000));

        for (int i = 0; i < 10; i++) {
            reload.registerFailure();
        }
        assertFalse(reload.isTimeToReload(7000 + 179999));
        // After ten more failures the wait is exactly the 180000 cap, still timed from the attempt
        // at 7000.
        assertTrue(reload.isTimeToReload(7000 + 180000));

        reload.registerSuccess();
        assertFalse(reload.isTimeToReload(7000 + 49999));
        // A success drops the backoff, and the plain 50 s interval counts again from the attempt
        // at 7000.
        assertTrue(reload.isTimeToReload(7000 + 50000));
    }
}
