/*
 * Receives the alarm broadcasts that Luajavabridge schedules and turns each one into a status-bar
 * notification. onReceive ignores any broadcast whose action differs from the one the scheduler
 * sets. Otherwise it reads the id and text extras and passes them to showNotification. That method
 * posts a notification titled with the app name under the alarm's id, so a later alarm with the
 * same id replaces it. Tapping the notification opens AppActivity on top of its declared parent
 * stack.
 */
package org.cocos2dx.lua;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import co.melreno.deadfinger.R;

public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Extra keys shared with Luajavabridge. Both sides read these public static fields, so they
     * must hold the same values at runtime.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("KDP", "intent.getAction()=" + intent.getAction());
        if ("com.example.action.TEST".equals(action)) {
            Log.d("KDP", "Intent equals");
            // A missing id extra falls back to 0, and a missing text extra leaves content null.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            String content = intent.getStringExtra(NOTIFICATION);
            Log.d("KDP", "Received notification, id = " + id + ", content = " + content);
            showNotification(context, id, content);
        }
    }

    private void showNotification(Context context, int id, String content) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(content);

        // start up the game main activity
        Intent resultIntent = new Intent(context, AppActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Puts AppActivity's declared parent activities under it, so Back from the opened screen
        // follows that hierarchy.
        stackBuilder.addParentStack(AppActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Every notification uses request code 0 and so shares one PendingIntent. This works
        // because resultIntent carries no per-notification data.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT );
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // id allows you to update the notification later on.
        mNotificationManager.notify(id, mBuilder.build());
    }
}
