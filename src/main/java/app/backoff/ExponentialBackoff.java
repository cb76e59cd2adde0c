/*
 * Computes a retry delay that grows geometrically with the failure count, using a factor of two
 * when the caller gives none.
 */
package app.backoff;

public class ExponentialBackoff implements DelayStrategy {
    private final long baseDelay;
    private final int factor;
    private static final int DEFAULT_FACTOR = 2;

    public ExponentialBackoff(long baseDelay) {
        this(baseDelay, DEFAULT_FACTOR);
    }

    public ExponentialBackoff(long baseDelay, int factor) {
        this.baseDelay = baseDelay;
        this.factor = factor;
    }

    @Override
    public long getDelayMillis(int failCount) {
        // For example, base 100, factor 2 and failCount 3 give 100 * 2^3 = 800.
        return (long) (baseDelay * Math.pow(factor, failCount));
    }
}
