/*
 * Public mutable fields with no checks. Both constructors leave id null, and the no-argument one
 * leaves every field null.
 */
package com.fendarel.wifi.routerwifimanagement212.config;

/**
 * One saved Wi-Fi snapshot, a row of the history table.
 */
public class HistoryItem {
    /**
     * Neither constructor assigns it, so it stays null until it is set directly.
     */
    public String id;
    public String connectTo;
    public String mode;
    public String ip;
    public String dns1;
    public String dns2;
    public String gateway;
    public String netMask;

    public HistoryItem() {
    }

    public HistoryItem(String connectTo, String mode, String ip, String dns1, String dns2, String gateway, String netMask) {
        this.connectTo = connectTo;
        this.mode = mode;
        this.ip = ip;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.gateway = gateway;
        this.netMask = netMask;
    }
}
