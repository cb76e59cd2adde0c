package com.fendarel.wifi.routerwifimanagement212;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @After
    public void tearDown() throws Exception {
        WifiState.stopRefreshThreads();
    }

    private static LoginActivity open(Intent intent) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginOpensTheGatewayPage() throws Exception {
        MainActivity main = MainActivityTest.launch(true);
        main.findViewById(R.id.txtLogin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = open(intent);

        WebView page = login.findViewById(R.id.wbViewManagerWifi);
        assertEquals("http://192.168.1.1/", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llViewLoad).getVisibility());
    }

    @Test
    public void wifiOffShowsTheLoadingPanelAndBackLeaves() throws Exception {
        LoginActivity login = open(new Intent().putExtra("ip_wifi", "192.168.1.1"));

        assertEquals(View.VISIBLE, login.findViewById(R.id.llViewLoad).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.wbViewManagerWifi).getVisibility());
        login.findViewById(R.id.imgBack).performClick();
        assertTrue(login.isFinishing());
    }
}
