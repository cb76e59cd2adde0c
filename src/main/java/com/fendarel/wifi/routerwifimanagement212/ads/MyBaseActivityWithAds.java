package com.fendarel.wifi.routerwifimanagement212.ads;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fendarel.wifi.routerwifimanagement212.R;

/**
 * Base for activities with a banner. setContentView shows it and starts a check every 4 seconds
 * that shows it again after the network returns, until the screen is destroyed.
 */
public abstract class MyBaseActivityWithAds extends AppCompatActivity {
    protected boolean adsEnabled = true;  // Đặt false để tắt ads trong 1 Activity cụ thể

    protected Handler handler = new Handler();
    boolean networkUpAtLastCheck = false;
    Runnable adChecker = new Runnable() {
        @Override
        public void run() {
            // Lần kiểm tra trước không có mạng: tải lại quảng cáo khi có mạng
            if (!networkUpAtLastCheck) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
                    AdManager.showBanner(MyBaseActivityWithAds.this);
                }
            }
            // Đặt kiểm tra lại sau 4s
            networkUpAtLastCheck = NetworkUtils.isNetworkAvailable(getApplicationContext());
            // The check reschedules itself, so it runs until the handler's callbacks are removed.
            handler.postDelayed(adChecker, 4000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (adsEnabled) {
            AdManager.showBanner(this);
            // BẮT ĐẦU kiểm tra sớm (không đợi 4s lần đầu)
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) networkUpAtLastCheck = true;
            handler.post(adChecker); // kiểm tra ngay lập tức
        }
    }

    public void stopAdChecks() {
        // A null token removes every pending callback on this handler, including the ad check.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        stopAdChecks();
        super.onDestroy();
    }

    // -----------back press------------
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Ad checks stop on any back press, even the first press of a double-back exit.
        handler.removeCallbacksAndMessages(null);
        // Nếu là MyBaseMainActivity thì chặn back 1 lần
        if (this instanceof MyBaseMainActivity) {
            if (backPressedOnce) {
                AdManager.destroyAds();
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.doublebacktoexit), Toast.LENGTH_SHORT).show();
                // A second press within 2000 ms exits. After that the flag resets and one press
                // only shows the hint again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // Activity thường thì back bình thường (có thể overide nếu cần)
            super.onBackPressed();
        }
    }
}
