/*
 * Holds the preference key under which a WiFi IP value is stored.
 */
package com.fendarel.wifi.routerwifimanagement212.config;

public class ConfigKeys {
    public static final String IP_WIFI_KEY = "ip_wifi";
}
