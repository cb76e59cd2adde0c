/*
 * Checks the history screen against a database seeded with two rows before each test: HomeNet,
 * then Office, which is also the order the list shows them. choose drives a row's long-press menu.
 * It long-presses the row, takes the latest popup window, clicks the entry whose text matches and
 * then drains the main looper so the action's posted work has run. Each test checks the resulting
 * list, the clipboard, the database or the started intent.
 */
package com.fendarel.wifi.routerwifimanagement212;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;
import com.fendarel.wifi.routerwifimanagement212.database.WifiDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private HistoryActivity activity;
    private RecyclerView list;

    @Before
    public void openHistory() {
        // The rows are written through the app's own helper before the activity is built, so the
        // list is filled from them when the screen is created.
        WifiDatabaseHelper database = new WifiDatabaseHelper(RuntimeEnvironment.getApplication());
        database.insertWifi(new HistoryItem("HomeNet", "WiFi (72 Mbps)", "192.168.1.23/24(wlan0)", "8.8.8.8", "8.8.4.4", "192.168.1.1", "255.255.255.0"));
        database.insertWifi(new HistoryItem("Office", "WiFi (144 Mbps)", "10.0.0.7/24(wlan0)", "1.1.1.1", "1.0.0.1", "10.0.0.1", "255.255.255.0"));
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.recycHistory);
    }

    /** Long-presses a row and picks an entry of its menu. */
    private void choose(int row, String entry) {
        list.getChildAt(row).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Entries are matched by the adapter item's string form. If none matches nothing is
        // clicked, and it is the later assertions that fail, not this method.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                // The view passed is null, and the position doubles as the id.
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String connectionOfRow(int row) {
        // Reads the row's connection column, whose value comes from HistoryItem.connectTo.
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtHistoryConnect)).getText().toString();
    }

    @Test
    public void listsTheSavedRowsAndBackLeaves() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("HomeNet", connectionOfRow(0));
        // The gateway column of row 1 must show Office's gateway, 10.0.0.1.
        assertEquals("10.0.0.1", ((TextView) list.getChildAt(1).findViewById(R.id.txtHistoryGateway)).getText().toString());

        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyPutsTheLabelledLinesOnTheClipboard() {
        choose(1, "Copy");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each field is written as label, colon and value. The lines are joined by newlines in the
        // order connection, mode, IP, DNS 1, DNS 2, gateway, netmask, with no trailing newline.
        assertEquals("Connected to:Office\nMode:WiFi (144 Mbps)\nIP address:10.0.0.7/24(wlan0)\nDNS 1:1.1.1.1\nDNS 2:1.0.0.1\nGateway:10.0.0.1\nNetmask:255.255.255.0",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteRemovesTheRowOnOkAndKeepsItOnCancel() {
        choose(0, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtCancelConfirm).performClick();
        // Cancel must leave both rows. The menu is then opened again, because the first
        // confirmation dialog is gone.
        assertEquals(2, list.getAdapter().getItemCount());

        choose(0, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOKConfirm).performClick();
        // Lets any work the delete posted finish before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Office", connectionOfRow(0));
        // Reads the database directly, which proves the delete reached storage and not only the
        // adapter.
        List<HistoryItem> saved = MainActivityTest.savedRows();
        assertEquals(1, saved.size());
        assertEquals("Office", saved.get(0).connectTo);
    }

    @Test
    public void shareSendsTheRowsImage() {
        choose(0, "Share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes out wrapped in a chooser, so the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The row's image must have been inserted into the external images collection, so its uri
        // starts with that collection's uri.
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
