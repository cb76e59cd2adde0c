/*
 * Maps how many failures have occurred to a wait in milliseconds.
 */
package app.backoff;

public interface DelayStrategy {
    long getDelayMillis(int failCount);
}
