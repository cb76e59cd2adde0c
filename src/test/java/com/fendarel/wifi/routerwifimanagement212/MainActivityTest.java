/*
 * Checks the main screen under Robolectric: what it shows with Wi-Fi on and off, the drawer menu
 * and the about dialog, the Wi-Fi picker, back handling, and the snapshots saved to history on
 * leaving or on task removal. launch sets the device through WifiState, builds the activity,
 * sleeps past the one-second refresh that runs on its own thread, then drains the main looper so
 * the posted update reaches the views. savedRows reads the database directly. tearDown interrupts
 * the app's threads so that no tick lands in a later test. The helpers are package-visible and are
 * reused by the other screen tests.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.TextView;

import com.fendarel.wifi.routerwifimanagement212.ads.AdChecks;
import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;
import com.fendarel.wifi.routerwifimanagement212.database.WifiDatabaseHelper;
import com.fendarel.wifi.routerwifimanagement212.services.KillAppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The share text must end with this exact link, and the rate intent's data must equal it.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.fendarel.wifi.routerwifimanagement212";

    /** Launches the main screen and lets its one-second refresh run. */
    static MainActivity launch(boolean wifiOn) throws Exception {
        // With wifiOn false nothing is set, and the Wi-Fi-off tests take the resulting default
        // connectivity as no Wi-Fi.
        if (wifiOn) {
            WifiState.set("HomeNet", "192.168.1.23", "192.168.1.1", "255.255.255.0", "8.8.8.8", "8.8.4.4", 72);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Real sleep, because the refresh posts from its own thread. 1100 ms puts one one-second
        // tick in the queue before the idle runs it.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<HistoryItem> savedRows() {
        // Builds a fresh helper on each call, so the rows are read from storage rather than from
        // any screen's memory.
        return new WifiDatabaseHelper(RuntimeEnvironment.getApplication()).getAllWifi();
    }

    /** Runs the drawer's slide to its end, as the frames that draw it would. */
    static void settle(DrawerLayout drawer) {
        // Runs 100 frames of 16 ms, 1.6 s of looper time in all. computeScroll after each frame
        // advances the drawer's scroller, which a drawn frame would do on a device.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @After
    public void tearDown() throws Exception {
        WifiState.stopRefreshThreads();
    }

    @Test
    public void wifiOnShowsWhatTheDeviceReports() throws Exception {
        MainActivity activity = launch(true);

        assertEquals("HomeNet", text(activity, R.id.txtNameConnect));
        assertEquals("WiFi (72 Mbps)", text(activity, R.id.txtModeSpeed));
        assertEquals("192.168.1.1", text(activity, R.id.txtGatewayWifi));
        assertEquals("192.168.1.1", text(activity, R.id.txtIPWifi2));
        assertEquals("8.8.8.8", text(activity, R.id.txtDNS1Wifi));
        assertEquals("8.8.4.4", text(activity, R.id.txtDNS2Wifi));
        assertEquals("255.255.255.0", text(activity, R.id.txtNetMaskWifi));
        // With Wi-Fi on no warning was created, so the field is still null.
        assertNull(activity.warningDialog);
    }

    @Test
    public void wifiOffShowsNaAndAWarningThatOkCloses() throws Exception {
        MainActivity activity = launch(false);

        assertEquals("n/a", text(activity, R.id.txtNameConnect));
        assertEquals("n/a", text(activity, R.id.txtGatewayWifi));
        // The latest dialog is the warning, because launch opens no other dialog.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.txtOkWarning).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    public void drawerOpensHistoryAndSharesRatesAndShowsAbout() throws Exception {
        MainActivity activity = launch(true);
        ShadowActivity shadow = shadowOf(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The header button opens the drawer with animation, so settle must run the animation to
        // its end before isDrawerOpen is checked.
        activity.findViewById(R.id.navHeard).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // performIdentifierAction runs the menu's selection handling as a tap would. Each action
        // is checked by popping the next started activity, so the checks must follow the order of
        // the actions.
        menu.performIdentifierAction(R.id.nav_history, 0);
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.nav_share, 0);
        // Like history's share, the app's share goes through a chooser, so the send intent is its
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        menu.performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());

        menu.performIdentifierAction(R.id.nav_about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.txtAuthor).performClick();
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        about.findViewById(R.id.txtPrivacy).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().contains("privacy"));
        about.findViewById(R.id.txtEmail).performClick();
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The email also goes through a chooser. Its recipients must be exactly the one address
        // held in the title_link_email resource.
        assertArrayEquals(new String[]{activity.getString(R.string.title_link_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The dialog must close on OK.
        about.findViewById(R.id.btnOK).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void wifiButtonOpensTheWifiPicker() throws Exception {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.imgWifi).performClick();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backClosesTheDrawerFirstThenSavesASnapshotAndFinishes() throws Exception {
        MainActivity activity = launch(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the first back.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back only closes the drawer: the screen keeps running and nothing is saved.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        assertTrue(savedRows().isEmpty());

        // With the drawer closed, back saves one snapshot and finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        List<HistoryItem> rows = savedRows();
        assertEquals(1, rows.size());
        HistoryItem row = rows.get(0);
        assertEquals("HomeNet", row.connectTo);
        assertEquals("WiFi (72 Mbps)", row.mode);
        assertEquals(text(activity, R.id.txtIPWifi), row.ip);
        assertEquals("8.8.8.8", row.dns1);
        assertEquals("8.8.4.4", row.dns2);
        assertEquals("192.168.1.1", row.gateway);
        assertEquals("255.255.255.0", row.netMask);
    }

    @Test
    public void backWithWifiOffSavesNothing() throws Exception {
        MainActivity activity = launch(false);
        // With no drawer open, one back finishes, and with Wi-Fi off it writes no row.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(savedRows().isEmpty());
    }

    @Test
    public void taskRemovalSavesASnapshot() throws Exception {
        MainActivity activity = launch(true);
        // Launching the main screen starts KillAppService, and that started intent is used to
        // build the same service here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KillAppService.class.getName(), started.getComponent().getClassName());
        KillAppService service = Robolectric.buildService(KillAppService.class, started).create().get();

        // Calls onTaskRemoved directly, as the system does when the task is swiped away. The idle
        // lets the saving work it posted run.
        service.onTaskRemoved(new Intent(activity, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The service must stop itself once it has saved.
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<HistoryItem> rows = savedRows();
        assertEquals(1, rows.size());
        assertEquals("HomeNet", rows.get(0).connectTo);
    }

    @Test
    public void aRecreatedScreenLeavesNoRefreshAdCheckOrSnapshotOfTheOldOne() throws Exception {
        WifiState.set("HomeNet", "192.168.1.23", "192.168.1.1", "255.255.255.0", "8.8.8.8", "8.8.4.4", 72);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = screen.get();
        // recreate destroys the old activity and builds a new one, running the whole lifecycle of
        // both.
        screen.recreate();

        // The old screen's ad check must be removed from its handler, while the new screen's is
        // queued.
        assertFalse(AdChecks.scheduled(old));
        assertTrue(AdChecks.scheduled(screen.get()));
        // Only the new screen's refresh thread may still be alive. The count waits up to half a
        // second for each thread to end.
        assertEquals(1, WifiState.runningRefreshThreads(MainActivity.class));
        // The service is built without its start intent and given an empty one. Exactly one saved
        // row shows that the old screen added no snapshot of its own.
        Robolectric.buildService(KillAppService.class).create().get().onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, savedRows().size());
    }
}
