/*
 * Shows saved Wi-Fi snapshots as a vertical list. On creation it binds the RecyclerView, reads
 * every stored entry through WifiDatabaseHelper and hands that list to HistoryAdapter. Any click
 * routed to this listener just navigates back.
 */
package com.fendarel.wifi.routerwifimanagement212;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendarel.wifi.routerwifimanagement212.ads.MyBaseActivityWithAds;
import com.fendarel.wifi.routerwifimanagement212.config.HistoryItem;
import com.fendarel.wifi.routerwifimanagement212.database.WifiDatabaseHelper;
import com.fendarel.wifi.routerwifimanagement212.adapter.HistoryAdapter;

import java.util.ArrayList;

public class HistoryActivity extends MyBaseActivityWithAds implements View.OnClickListener {
    RecyclerView recycler;
    HistoryAdapter adapter;
    /**
     * This empty list is only a placeholder; setupList replaces it with the list returned by
     * getAllWifi.
     */
    ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
    WifiDatabaseHelper historyRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        initViews();
        // setupList must run after initViews, because it sets the layout manager and adapter on
        // recycler, which initViews binds.
        setupList();
    }

    private void initViews() {
        recycler = findViewById(R.id.recycHistory);
    }

    private void setupList() {
        historyRepo = new WifiDatabaseHelper(this);
        // The helper's getDatabase is called before the query, and its return value is not kept.
        historyRepo.getDatabase();
        items = historyRepo.getAllWifi();
        // The adapter receives the same list instance that the query returned, so the rows shown
        // are exactly what getAllWifi returned at creation time.
        adapter = new HistoryAdapter(items, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
