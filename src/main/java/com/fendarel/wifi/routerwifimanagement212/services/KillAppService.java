/*
 * Runs as a service that only reacts when the user removes the app's task. It then sends a local
 * "KILL_APP" broadcast so receivers in the same process can shut the app down.
 */
package com.fendarel.wifi.routerwifimanagement212.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class KillAppService extends Service {

    Context  appContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 通过本地广播通知应用关闭
     */
    private void sendKillAppBroadcast(){
        Intent killAppBroadcast = new Intent("KILL_APP");
        appContext = getApplicationContext();
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(killAppBroadcast);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        sendKillAppBroadcast();
        // Nothing is left to do after the broadcast, so the service stops itself.
        this.stopSelf();
    }
}
