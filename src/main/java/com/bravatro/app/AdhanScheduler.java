/*
 * Keeps at most one pending alarm for the next adhan or its ten-minute pre-alert. scheduleNext
 * cancels the current alarm, scans today and the next two days of PrayerTimes results for the
 * earliest future time, and arms one broadcast to AdhanReceiver, which calls scheduleNext again
 * when it fires. Every alarm shares one action and request code, so arming a new one replaces the
 * old.
 */
package com.bravatro.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.TimeZone;

public class AdhanScheduler {

    public static final String ACTION = "com.bravatro.app.ADHAN";
    public static final String EXTRA_INDEX = "prayer_index";
    public static final String EXTRA_PRE = "pre_adhan";
    private static final int REQUEST_CODE = 4401;

    /**
     * minutes counts from midnight on base's date; 755 becomes 12:35:00.000 local time.
     */
    private static long timeAt(Calendar base, int minutes) {
        Calendar c = (Calendar) base.clone();
        c.set(Calendar.HOUR_OF_DAY, minutes / 60);
        c.set(Calendar.MINUTE, minutes % 60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Extras are not part of PendingIntent matching, so every call addresses the same slot and
     * FLAG_UPDATE_CURRENT swaps in the new index and flag; this is also why cancelling with dummy
     * values works.
     */
    private static PendingIntent prayerIntent(Context ctx, int index, boolean pre) {
        Intent i = new Intent(ctx, AdhanReceiver.class);
        i.setAction(ACTION);
        i.putExtra(EXTRA_INDEX, index);
        i.putExtra(EXTRA_PRE, pre);
        return PendingIntent.getBroadcast(ctx, REQUEST_CODE, i,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancel(Context ctx) {
        try {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            if (am != null) am.cancel(prayerIntent(ctx, 0, false));
        } catch (Exception ignored) { }
    }

    /** Arms a single exact alarm for the next enabled prayer (or its pre-alert). Idempotent. */
    public static void scheduleNext(Context ctx) {
        try {
            Prefs p = new Prefs(ctx);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            if (am == null) return;

            am.cancel(prayerIntent(ctx, 0, false)); // clear any previous schedule

            if (!p.adhanOn()) return;

            long now = System.currentTimeMillis() + 5000; // tiny guard against re-firing the just-passed minute
            long best = Long.MAX_VALUE;
            int bestIndex = -1;
            boolean bestPre = false;

            // Indices into the day's times that get an alarm (index 1 is skipped)
            final int[] tIdx = {0, 2, 3, 4, 5};
            // Scanning three days guarantees a candidate after the day's last prayer; a day whose
            // times throw is skipped.
            for (int day = 0; day < 3; day++) {
                Calendar base = Calendar.getInstance();
                base.add(Calendar.DAY_OF_MONTH, day);
                double[] t;
                try {
                    t = PrayerTimes.times(base.get(Calendar.YEAR), base.get(Calendar.MONTH) + 1,
                            base.get(Calendar.DAY_OF_MONTH), TimeZone.getDefault());
                } catch (Exception e) { continue; }
                for (int idx : tIdx) {
                    // The int cast truncates the fractional minute, e.g. 755.8 gives 12:35.
                    long adhanAt = timeAt(base, (int) t[idx]);
                    // With pre-alerts on and adhan at 12:00, a call at 11:45 picks the 11:50
                    // pre-alert; at 11:55 that is past, so the 12:00 adhan wins.
                    if (p.preAdhan()) {
                        long preAt = adhanAt - 10L * 60 * 1000;
                        if (preAt > now && preAt < best) { best = preAt; bestIndex = idx; bestPre = true; }
                    }
                    if (adhanAt > now && adhanAt < best) { best = adhanAt; bestIndex = idx; bestPre = false; }
                }
            }
            if (bestIndex < 0 || best == Long.MAX_VALUE) return;

            PendingIntent pi = prayerIntent(ctx, bestIndex, bestPre);
            // From API 31 exact alarms need permission; without it setWindow lets the system
            // deliver anywhere in the ten minutes after best.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, best, pi);
                } else {
                    // Without "exact alarms" permission, degrade gracefully (slightly inexact, still fires on time-ish).
                    am.setWindow(AlarmManager.RTC_WAKEUP, best, 10L * 60 * 1000, pi);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, best, pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, best, pi);
            }
        } catch (Exception ignored) { }
    }
}
