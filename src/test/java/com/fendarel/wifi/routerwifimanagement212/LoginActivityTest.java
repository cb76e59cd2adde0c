/*
 * Checks the router login screen. Reached from the main screen's login button, it loads the
 * gateway's page over http and cancels certificate errors. Opened with Wi-Fi off, it shows the
 * loading panel, and its refresh thread ends when the screen is destroyed. open builds and sets up
 * the activity, sleeps past one refresh tick and drains the main looper. tearDown interrupts the
 * app's threads so that no tick posts into the next test.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @After
    public void tearDown() throws Exception {
        WifiState.stopRefreshThreads();
    }

    private static ActivityController<LoginActivity> open(Intent intent) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // This is 1100 ms of real time, just over the one-second refresh, so at least one tick has
        // posted before the idle runs it.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Keeps what the page's client answers to a certificate error. */
    private static class SslAnswers extends SslErrorHandler {
        /**
         * Records each answer in order, so the test can check which ones the client gave.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void proceed() {
            answers.add("proceed");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    }

    @Test
    public void loginOpensTheGatewayPage() throws Exception {
        MainActivity main = MainActivityTest.launch(true);
        main.findViewById(R.id.txtLogin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = open(intent).get();

        WebView page = login.findViewById(R.id.wbViewManagerWifi);
        assertEquals("http://192.168.1.1/", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llViewLoad).getVisibility());

        SslAnswers answers = new SslAnswers();
        // A null SslError is passed, so this check depends on the client answering without reading
        // the error.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, answers, null);
        assertFalse(answers.answers.contains("proceed"));
        assertTrue(answers.answers.contains("cancel"));
    }

    @Test
    public void wifiOffShowsTheLoadingPanelAndBackLeaves() throws Exception {
        // WifiState is not set here, so the gateway address comes from the ip_wifi extra alone and
        // the device reports no connected Wi-Fi.
        ActivityController<LoginActivity> screen = open(new Intent().putExtra("ip_wifi", "192.168.1.1"));
        LoginActivity login = screen.get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.llViewLoad).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.wbViewManagerWifi).getVisibility());
        login.findViewById(R.id.imgBack).performClick();
        assertTrue(login.isFinishing());
        // The assertion below requires that running the lifecycle through to destroy ends this
        // screen's refresh thread. runningRefreshThreads waits up to half a second for each
        // thread.
        screen.pause().stop().destroy();
        assertEquals(0, WifiState.runningRefreshThreads(LoginActivity.class));
    }
}
