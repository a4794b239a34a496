/*
 * Does all its work in one onStartCommand call and keeps no state between starts.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainService on Android 7.1 and older. Both services go to the foreground under one
 * notification id; this one then leaves the foreground and stops, which removes the notification
 * while MainService stays in the foreground.
 */
public class ForegroundEnablingService extends Service {

    private static final int NOTIFICATION_ID = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainService.instance must be set before this service is started; otherwise the start
        // fails with a RuntimeException.
        if (MainService.instance == null) {
            throw new RuntimeException(MainService.class.getSimpleName() + " not running");
        }
        startForeground(MainService.instance);
        // Order matters here. MainService must already be in the foreground with this id when this
        // service takes it, so that stopForeground(true) removes the one notification both share.
        startForeground(this);
        stopForeground(true);
        stopSelf();
        // The system does not restart it if the process is killed; a new start is needed.
        return START_NOT_STICKY;
    }

    private static void startForeground(Service service) {
        // A notification built with no content.
        Notification notification = new Notification.Builder(service).build();
        service.startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
