/*
 * Shows the router's web interface in a WebView for the address passed in the launching Intent
 * under ConfigKeys.IP_WIFI_KEY. A background thread wakes once a second and, on the UI thread,
 * switches between a spinning loading layout and the WebView depending on whether Wi-Fi is
 * connected. bindViews must run first, because startSpinner and setupWebView both use the views it
 * binds and the address it reads. onDestroy interrupts the polling thread to end the loop.
 */
package com.fendarel.wifi.routerwifimanagement212;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fendarel.wifi.routerwifimanagement212.config.ConfigKeys;

import at.grabner.circleprogress.CircleProgressView;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    LinearLayout loadingLayout;
    NetworkInfo networkInfo;
    CircleProgressView progressView;
    String ipAddress;
    Thread refreshThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        bindViews();
        startSpinner();
        setupWebView();
    }

    private void startSpinner() {
        // The loop ends only through interruption. If it is interrupted during sleep,
        // InterruptedException leaves run; otherwise the isInterrupted check stops the next pass.
        // View changes are posted with runOnUiThread because views may only be touched on the main
        // thread.
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // The first visibility update comes one second after start, so the
                        // layout's initial visibilities hold until then.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateConnectionState();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        refreshThread.start();
        progressView.spin();
    }

    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDisplayZoomControls(true);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so such a page is never shown.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl("http://" + ipAddress + "/");
    }

    private void updateConnectionState() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo is treated the same as a disconnected one, so the spinner layout
        // stays visible.
        if (networkInfo != null && networkInfo.isConnected()) {
            // Show web view
            loadingLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            // Show loading
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        progressView = findViewById(R.id.circleView);
        loadingLayout = findViewById(R.id.llViewLoad);
        webView = findViewById(R.id.wbViewManagerWifi);
        ipAddress = getIntent().getStringExtra(ConfigKeys.IP_WIFI_KEY);
    }

    @Override
    public void onClick(View view) {
        // Only the back image reacts; clicks from any other view sharing this listener are
        // ignored.
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so it no longer posts updates for a destroyed activity.
        refreshThread.interrupt();
        super.onDestroy();
    }
}
