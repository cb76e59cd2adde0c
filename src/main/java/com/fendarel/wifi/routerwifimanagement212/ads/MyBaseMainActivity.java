/*
 * Base for the main screen. On creation it initializes the Mobile Ads SDK with AdManager's app id,
 * then has AdManager init, preload and start ads; on destruction it releases them.
 */
package com.fendarel.wifi.routerwifimanagement212.ads;

import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;

public abstract class MyBaseMainActivity extends MyBaseActivityWithAds {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init MobileAds 1 lần duy nhất ở main
        MobileAds.initialize(this, AdManager.getAppId(getApplicationContext()));
        AdManager.initAds(getApplicationContext());
        AdManager.preloadAds(this);
        AdManager.startAds(this);

    }

    @Override
    protected void onDestroy() {
        AdManager.destroyAds();
        super.onDestroy();
    }

}
