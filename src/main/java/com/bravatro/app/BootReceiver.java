/*
 * Calls both schedulers on any broadcast it receives; they share one try block, so an exception
 * from the adhan scheduler skips the dhikr one.
 */
package com.bravatro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-arms the next adhan and dhikr alarms. */
public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent intent) {
        try {
            AdhanScheduler.scheduleNext(ctx);
            DhikrScheduler.scheduleNext(ctx);
        } catch (Exception ignored) { }
    }
}
