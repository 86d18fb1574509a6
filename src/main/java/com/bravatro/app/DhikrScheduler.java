/*
 * Dhikr reminders: scheduleNext arms one alarm Prefs.dhikrInterval() minutes from now when
 * reminders are on, and the Receiver posts a phrase from HomeScreen.DHIKR when it fires, then arms
 * the next one, so a single alarm is pending at a time.
 */
package com.bravatro.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DhikrScheduler {
    public static final String ACTION = "com.bravatro.app.DHIKR";
    public static final String CHANNEL = "dhikr_channel";
    private static final int REQUEST_CODE = 4402;

    private static PendingIntent intent(Context ctx) {
        Intent i = new Intent(ctx, Receiver.class);
        i.setAction(ACTION);
        return PendingIntent.getBroadcast(ctx, REQUEST_CODE, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancel(Context ctx) {
        try {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            if (am != null) am.cancel(intent(ctx));
        } catch (Exception ignored) { }
    }

    public static void scheduleNext(Context ctx) {
        try {
            Prefs p = new Prefs(ctx);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            if (am == null) return;
            am.cancel(intent(ctx));
            if (!p.dhikrOn()) return;
            long at = System.currentTimeMillis() + p.dhikrInterval() * 60_000L;
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent(ctx));
        } catch (Exception ignored) { }
    }

    /** Posts one dhikr reminder and arms the next. */
    public static class Receiver extends BroadcastReceiver {
        @Override public void onReceive(Context ctx, Intent in) {
            try {
                NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mgr.createNotificationChannel(new NotificationChannel(CHANNEL, "تذكير بالذكر",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                Intent open = new Intent(ctx, MainActivity.class);
                open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(ctx, 3000, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The phrase follows the clock, so successive reminders differ.
                String text = HomeScreen.DHIKR[(int) ((System.currentTimeMillis() / 60_000L) % HomeScreen.DHIKR.length)];
                Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(ctx, CHANNEL) : new Notification.Builder(ctx);
                b.setSmallIcon(R.drawable.ic_stat)
                        .setContentTitle("ذكر")
                        .setContentText(text)
                        .setStyle(new Notification.BigTextStyle().bigText(text))
                        .setContentIntent(pi)
                        .setAutoCancel(true);
                mgr.notify(3000, b.build());
            } catch (Exception ignored) { }
            scheduleNext(ctx);
        }
    }
}
