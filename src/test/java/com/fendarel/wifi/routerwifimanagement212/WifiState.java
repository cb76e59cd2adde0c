/*
 * Sets the Robolectric shadows of ConnectivityManager and WifiManager so that the app reads a
 * chosen Wi-Fi state, and manages the app's refresh threads between tests. set must run before a
 * screen is built, because screens read the state while they are created and refreshed.
 * stopRefreshThreads belongs in tearDown. runningRefreshThreads checks one screen's threads after
 * that screen has been stopped.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Does the device's part for the app: sets what WifiManager and ConnectivityManager report.
 */
final class WifiState {
    private WifiState() {
    }

    /** Wi-Fi connected to the given network; a null SSID means Wi-Fi off. */
    static void set(String ssid, String ip, String gateway, String netmask, String dns1, String dns2, int linkSpeed) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean on = ssid != null;
        // The TYPE_WIFI entry is replaced whether Wi-Fi is on or off. The active network is set
        // only when Wi-Fi is on, so when it is off the active network is left as it was.
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        if (!on) {
            return;
        }
        shadowOf(connManager).setActiveNetworkInfo(wifiNetwork);
        WifiConfiguration config = new WifiConfiguration();
        // The configuration holds the SSID in quotes, while the WifiInfo below gets it without
        // quotes.
        config.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        // addNetwork returns the id of the new configuration, which links the connection info to a
        // configured network.
        shadowOf(info).setNetworkId(wifiManager.addNetwork(config));
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setLinkSpeed(linkSpeed);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Every address goes through toInt. A string that is not an address makes getByName throw,
        // and set aborts after the connectivity shadows have already been changed.
        dhcp.ipAddress = toInt(ip);
        dhcp.gateway = toInt(gateway);
        dhcp.netmask = toInt(netmask);
        dhcp.dns1 = toInt(dns1);
        dhcp.dns2 = toInt(dns2);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /**
     * Ends the screens' one-second refresh threads, which run until interrupted, so that none of
     * them posts to the next test's main looper.
     */
    static void stopRefreshThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches on the thread's class name, so only thread subclasses declared in the app's
            // package are stopped; plain Threads and the test runner's threads are skipped. join
            // has no timeout, so this waits for each matching thread to end.
            if (thread.getClass().getName().startsWith(BuildConfig.APPLICATION_ID + ".")) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    /** How many refresh threads of the screen are still running half a second after a stop. */
    static int runningRefreshThreads(Class<?> screen) throws InterruptedException {
        int running = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches only classes nested in that screen, such as MainActivity$1.
            if (thread.getClass().getName().startsWith(screen.getName() + "$")) {
                // Waits up to 500 ms for each matching thread, so the count is of threads still
                // alive after that wait.
                thread.join(500);
                running += thread.isAlive() ? 1 : 0;
            }
        }
        return running;
    }

    /** An address in the byte order that DhcpInfo and Formatter.formatIpAddress use. */
    private static int toInt(String address) throws Exception {
        byte[] bytes = InetAddress.getByName(address).getAddress();
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }
}
