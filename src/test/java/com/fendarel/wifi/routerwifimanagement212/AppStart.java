/*
 * Launches the main screen under Robolectric with native graphics, so that the decor view can be
 * drawn into a real bitmap. WifiState fixes the device's report before the activity is built. The
 * test then waits in real time and drains the main looper, so that the refresh thread's posted
 * update has reached the views before the texts are read and the screen is drawn.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: sets the device's Wi-Fi from -Dwifi.* properties (Wi-Fi
 * off without wifi.ssid), launches MainActivity, lets its one-second refresh run, prints the main
 * screen's values and saves target/main-screen.png. Run it as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Only wifi.ssid has no default, so leaving it out passes null, which WifiState reads as
        // Wi-Fi off. wifi.speed must parse as an int, or parseInt throws before anything is
        // launched.
        WifiState.set(System.getProperty("wifi.ssid"), System.getProperty("wifi.ip", "192.168.1.23"),
                System.getProperty("wifi.gateway", "192.168.1.1"), System.getProperty("wifi.netmask", "255.255.255.0"),
                System.getProperty("wifi.dns1", "8.8.8.8"), System.getProperty("wifi.dns2", "8.8.4.4"),
                Integer.parseInt(System.getProperty("wifi.speed", "72")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is real time, not looper time, because the refresh runs on its own thread: 1.5 s
        // lets at least one one-second tick post before the idle below runs it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // With Wi-Fi on the dialog field can stay null, hence the null check.
        System.out.println("Wi-Fi warning dialog showing: " + (activity.warningDialog != null && activity.warningDialog.isShowing()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist relative to the working directory, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Views without an id are skipped because getResourceEntryName needs a real resource id.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        // Walks depth-first, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
