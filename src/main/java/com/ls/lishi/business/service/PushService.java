package com.ls.lishi.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in the app's process (handed to PushManager.initialize).
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
