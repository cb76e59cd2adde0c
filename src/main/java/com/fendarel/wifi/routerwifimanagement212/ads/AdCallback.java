/*
 * Single-method callback receiving an ad object and an integer status.
 */
package com.fendarel.wifi.routerwifimanagement212.ads;

public interface AdCallback {
    void onResult(Object ad, int status);
}
