/*
 * Static ad calls that the screens make. Here only two of them act: getAppId reads a string
 * resource and showInterstitial answers its callback at once. The rest return without effect, so
 * screens may call them in any order.
 */
package com.fendarel.wifi.routerwifimanagement212.ads;

import android.app.Activity;
import android.content.Context;

import com.fendarel.wifi.routerwifimanagement212.R;

/**
 * Stand-in for the app's ad layer: no ad SDK is served to this build, so it loads and shows no
 * ad. showInterstitial hands straight on to its callback, as when no interstitial is loaded.
 */
public class AdManager {
    /**
     * The only status showInterstitial ever reports.
     */
    public static final int STATUS_NO_AD = 0;

    public static String getAppId(Context context) {
        return context.getString(R.string.ad_app_id);
    }

    public static void initAds(Context context) {
    }

    public static void preloadAds(Activity activity) {
    }

    public static void startAds(Activity activity) {
    }

    public static void showBanner(Activity activity) {
    }

    public static void showInterstitial(AdCallback callback) {
        // The callback runs synchronously on the caller's thread, before showInterstitial returns,
        // and always with null as its first argument.
        callback.onResult(null, STATUS_NO_AD);
    }

    public static void destroyAds() {
    }
}
