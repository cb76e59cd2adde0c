/*
 * Checks the double-back-to-exit rule of the ads base screen through an empty subclass. A first
 * back only shows the toast. A back that comes more than two seconds later counts as a first one
 * again. A second back within two seconds finishes the screen.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendarel.wifi.routerwifimanagement212.ads.MyBaseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyBaseMainActivityTest {
    public static class HomeActivity extends MyBaseMainActivity {
    }

    @Test
    public void leavesOnlyOnASecondBackWithinTwoSeconds() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.doublebacktoexit), ShadowToast.getTextOfLatestToast());

        // Advances 2100 ms of looper time, past the two-second window, so the next back starts
        // over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // No looper time passes before this back, so it falls inside the window and finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
