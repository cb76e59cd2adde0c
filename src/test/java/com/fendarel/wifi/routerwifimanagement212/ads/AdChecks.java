/*
 * Reads a screen's handler and adChecker fields from the same package, giving true while that
 * runnable is still queued.
 */
package com.fendarel.wifi.routerwifimanagement212.ads;

/**
 * Tells the tests whether a screen's ad check is still scheduled.
 */
public final class AdChecks {
    private AdChecks() {
    }

    public static boolean scheduled(MyBaseActivityWithAds screen) {
        return screen.handler.hasCallbacks(screen.adChecker);
    }
}
