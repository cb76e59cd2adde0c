/*
 * initialize starts nothing here, unlike the ad SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start, which no registry here serves. Ads are not rebuilt: it
 * starts nothing and lets the app's screens run.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
