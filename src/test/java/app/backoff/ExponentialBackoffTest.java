/*
 * Checks delay = base × factor^failCount: 100·3⁰ = 100 and 100·3² = 900. The one-argument form
 * gives 100·2³ = 800, so its factor is 2.
 */
package app.backoff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExponentialBackoffTest {
    @Test
    public void delayIsBaseTimesFactorToTheFailCount() {
        assertEquals(100, new ExponentialBackoff(100, 3).getDelayMillis(0));
        assertEquals(900, new ExponentialBackoff(100, 3).getDelayMillis(2));
        assertEquals(800, new ExponentialBackoff(100).getDelayMillis(3));
    }
}
