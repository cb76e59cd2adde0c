/*
 * Main screen that shows live details of the current Wi-Fi connection and leads to history, router
 * login, sharing, rating and an about dialog. onCreate initialises ads, shows a non-cancellable
 * warning if Wi-Fi is down, binds views and starts a thread that asks the UI thread every second
 * to run updateNetworkInfo, which fills both the fields and the labels. Those fields are shared
 * state: saveNetworkSnapshot stores them through WifiDatabaseHelper on back or on a local
 * "KILL_APP" broadcast, and gatewayIp is passed to LoginActivity. onDestroy interrupts the thread
 * and unregisters the receiver.
 */
package com.fendarel.wifi.routerwifimanagement212;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.fendarel.wifi.routerwifimanagement212.ads.AdCallback;
import com.fendarel.wifi.routerwifimanagement212.ads.AdManager;
import com.fendarel.wifi.routerwifimanagement212.ads.MyBaseActivityWithAds;
import com.fendarel.wifi.routerwifimanagement212.config.ConfigKeys;
import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;
import com.fendarel.wifi.routerwifimanagement212.database.WifiDatabaseHelper;
import com.fendarel.wifi.routerwifimanagement212.services.KillAppService;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends MyBaseActivityWithAds
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Written only by connected passes of updateNetworkInfo; the disconnected branch resets just
     * the labels, so these keep their last connected values, or null before the first connected
     * pass.
     */
    String ssid;
    String linkSpeed;
    String ipAddress;
    String dns1;
    String dns2;
    String gateway;
    String netmask;
    /**
     * Gateway address passed to LoginActivity; null until a connected refresh has run.
     */
    String gatewayIp;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Set by refreshConnection and read by updateNetworkInfo, checkWifiConnection and
     * saveNetworkSnapshot; null counts as not connected everywhere.
     */
    NetworkInfo wifiNetwork;
    WifiDatabaseHelper historyRepo;
    Thread refreshThread;

    TextView ipWifiView, ipWifi2View, nameView, speedView, dns1View, dns2View, gatewayView, netmaskView;
    TextView authorView, privacyView, emailView, okView, okWarningView;
    Dialog infoDialog, warningDialog;

    /**
     * Saves a snapshot whenever a local "KILL_APP" broadcast arrives; registered in
     * registerKillReceiver and unregistered in onBackPressed and onDestroy.
     */
    private BroadcastReceiver killAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            saveNetworkSnapshot();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AdManager is initialised with both the application context and the activity context
        // before any layout is set.
        MobileAds.initialize(this, AdManager.getAppId(getApplicationContext()));
        AdManager.initAds(getApplicationContext());
        AdManager.getAppId(this);
        AdManager.initAds(this);

        // Runs before setContentView; this works because the warning dialog has its own window and
        // does not need the activity layout.
        checkWifiConnection();

        setContentView(R.layout.activity_main);

        // bindViews must come before the refresh thread starts, since every tick writes to the
        // TextViews it binds and saveNetworkSnapshot needs the historyRepo it creates.
        bindViews();
        setSupportActionBar(toolbar);

        // Poll loop: it sleeps one second, then posts updateNetworkInfo to the UI thread. An
        // interrupt during sleep throws and ends run; an interrupt at any other time is caught by
        // the loop condition.
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateNetworkInfo();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        refreshThread.start();
        requestStoragePermissions();
        startKillService();
        registerKillReceiver();
    }

    private void updateNetworkInfo() {
        refreshConnection();
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = mWifiManager.getDhcpInfo();
            WifiInfo mInfo = mWifiManager.getConnectionInfo();


            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    if (networkInterface.isLoopback()) {
                        continue;
                    }
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        if (interfaceAddress.getAddress() instanceof Inet4Address) {
                            ipAddress = Formatter.formatIpAddress(dhcp.ipAddress) + "/" + interfaceAddress.getNetworkPrefixLength() + "(wlan0)";
                            ipWifiView.setText(ipAddress);
                        }
                    }
                }
            } catch (SocketException se) {
                // A socket error is only logged; the remaining fields and labels are still filled
                // below.
                se.printStackTrace();
            }

            String configuredSsid = this.getSsid(mWifiManager, mInfo);
            // Configured SSIDs are stored in quotes, so "\"HomeNet\"" is shown as HomeNet; "n/a"
            // is used when no configured network matches.
            ssid = configuredSsid != null ? configuredSsid.replace("\"", "") : "n/a";
            // A link speed of 72 gives "WiFi (72 Mbps)".
            linkSpeed = "WiFi (" + mInfo.getLinkSpeed() + " Mbps)";
            dns1 = Formatter.formatIpAddress(dhcp.dns1);
            dns2 = Formatter.formatIpAddress(dhcp.dns2);
            gateway = Formatter.formatIpAddress(dhcp.gateway);
            netmask = Formatter.formatIpAddress(dhcp.netmask);

            nameView.setText(ssid);
            speedView.setText(linkSpeed);
            dns1View.setText(dns1);
            dns2View.setText(dns2);
            gatewayView.setText(gateway);
            netmaskView.setText(netmask);
            // Holds the same formatted gateway as gateway and feeds both the second IP label and
            // the login screen.
            gatewayIp = Formatter.formatIpAddress(dhcp.gateway);
            ipWifi2View.setText(Formatter.formatIpAddress(dhcp.gateway));
        } else {
            nameView.setText("n/a");
            speedView.setText("n/a");
            dns1View.setText("n/a");
            dns2View.setText("n/a");
            gatewayView.setText("n/a");
            netmaskView.setText("n/a");
            // Both IP labels are reset as well, but ipAddress and gatewayIp keep their earlier
            // values.
            ipWifi2View.setText("n/a");
            ipWifiView.setText("n/a");
        }
    }

    private void refreshConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null; callers check for that before calling isConnected.
        wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }


    private void startKillService() {
        Intent intent = new Intent(this, KillAppService.class);
        startService(intent);
    }

    /**
     * Wifi network SSID
     * @return SSID
     */
    public String getSsid(WifiManager mWifiManager, WifiInfo info) {
        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        for (int i = 0; i < configuredNetworks.size(); i++) {
            WifiConfiguration wifiConfiguration = configuredNetworks.get(i);
            if (wifiConfiguration.networkId == info.getNetworkId()) {
                return wifiConfiguration.SSID;
            }

        }
        return null;
    }


    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ipWifiView = findViewById(R.id.txtIPWifi);
        ipWifi2View = findViewById(R.id.txtIPWifi2);
        nameView = findViewById(R.id.txtNameConnect);
        speedView = findViewById(R.id.txtModeSpeed);
        dns1View = findViewById(R.id.txtDNS1Wifi);
        dns2View = findViewById(R.id.txtDNS2Wifi);
        gatewayView = findViewById(R.id.txtGatewayWifi);
        netmaskView = findViewById(R.id.txtNetMaskWifi);

        navigationView.setNavigationItemSelectedListener(this);
        // Created here rather than on demand, so saveNetworkSnapshot relies on bindViews having
        // run.
        historyRepo = new WifiDatabaseHelper(this);
    }

    private void registerKillReceiver() {
        // The receiver is registered on the application's LocalBroadcastManager instance, which is
        // the same singleton used when unregistering with the activity context.
        IntentFilter intentFilter = new IntentFilter("KILL_APP");
        LocalBroadcastManager
                .getInstance(getApplication())
                .registerReceiver(killAppReceiver, intentFilter);
    }

    /**
     * Checked only once, at creation; a later loss of Wi-Fi shows up as "n/a" labels, not as a
     * dialog.
     */
    private void checkWifiConnection() {
        refreshConnection();
        if (wifiNetwork == null || !wifiNetwork.isConnected()) {
            showWifiDialog();
        }
    }

    private void showWifiDialog() {
        warningDialog = new Dialog(this);
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.dialog_check_wifi);
        // Not cancellable, so the dialog closes only through the OK text, which onClick handles.
        warningDialog.setCancelable(false);
        warningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okWarningView = warningDialog.findViewById(R.id.txtOkWarning);
        okWarningView.setOnClickListener(this);
        warningDialog.show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: back closes it and leaves the activity running.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Unregistering before saving means a later broadcast cannot trigger another save for
            // this exit.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(killAppReceiver);
            saveNetworkSnapshot();
            AdManager.destroyAds();
            finish();
        }
    }

    private void saveNetworkSnapshot() {
        // Uses the connection state from the last refresh, so the stored item holds the values
        // from the most recent connected tick.
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            HistoryItem item = new HistoryItem(ssid, linkSpeed, ipAddress, dns1, dns2, gateway, netmask);
            historyRepo.insertWifi(item);
        }
    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is the download title followed by the store listing address built from
        // this package name.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_dowload) + "https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(share, getString(R.string.share_with)));
    }

    private void rateApp() {
        // Opens the same store listing address that shareApp builds, in whatever app handles VIEW
        // intents.
        String marketURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent openMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
        startActivity(openMarket);
    }

    /**
     * Builds a new dialog on every call; its three links each start an outside activity, and OK
     * cancels the dialog.
     */
    private void showAboutDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.dialog_info_app);
        authorView = infoDialog.findViewById(R.id.txtAuthor);
        privacyView = infoDialog.findViewById(R.id.txtPrivacy);
        emailView = infoDialog.findViewById(R.id.txtEmail);
        okView = infoDialog.findViewById(R.id.btnOK);
        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.cancel();
            }
        });
        authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/"));
                startActivity(browserIntent);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher-site.example/privacy_policy/CameraApps/PrivacyPolicyCameraApps.htm"));
                startActivity(browserIntent);
            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The email extra takes an array, so the single address from resources is wrapped
                // in one.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.title_link_email)});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback) + " " + getString(R.string.app_name));
                i.setType("text/html");
                startActivity(Intent.createChooser(i, getString(R.string.title_choser_email)));
            }
        });
        infoDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_history) {
            // History opens only from onResult, so the interstitial flow runs first; the data and
            // action values are ignored.
            AdManager.showInterstitial(new AdCallback() {
                @Override
                public void onResult(Object data, int action) {
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_about) {
            showAboutDialog();
        }

        // The drawer closes for every item, and returning true marks the chosen item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Collects only the storage permissions not yet granted and asks for them in one call; when
     * both are already granted, no request is made.
     */
    private void requestStoragePermissions() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<String>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        String[] permArr = null;
        if (!permissions.isEmpty()) {
            permArr = new String[permissions.size()];
            permArr = permissions.toArray(permArr);
        }
        if (permArr != null && permArr.length > 0) {
            ActivityCompat.requestPermissions(this, permArr, 121);
        }
    }

    @Override
    public void onClick(View view) {
        // Shared listener for the layout's views and the warning dialog's OK text, so cases are
        // matched by view id.
        switch (view.getId()) {
            case R.id.navHeard:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.imgWifi:
                Intent wifiSetting = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(wifiSetting);
                break;
            case R.id.txtOkWarning:
                // Any exception while dismissing the warning is ignored.
                try {
                    if (warningDialog.isShowing()) {
                        warningDialog.dismiss();
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.txtLogin:
                // Like the history item, login waits for the interstitial callback before starting
                // LoginActivity.
                AdManager.showInterstitial(new AdCallback() {
                    @Override
                    public void onResult(Object data, int action) {
                        Intent intent= new Intent(getApplicationContext(), LoginActivity.class);
                        // If no connected refresh has run yet, gatewayIp is null and the login
                        // screen receives a null address.
                        intent.putExtra(ConfigKeys.IP_WIFI_KEY, gatewayIp);
                        startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    protected void onPause() {
        // Nothing else happens on pause, so the polling thread keeps updating labels while the
        // activity is in the background.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the poll loop; the receiver is unregistered again here for exits that
        // do not go through onBackPressed.
        refreshThread.interrupt();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killAppReceiver);
        super.onDestroy();
    }
}
