/*
 * Turns each alarm broadcast into a prayer notification, then arms the following alarm, so every
 * alarm that fires schedules exactly one more. onReceive checks the intent's prayer index and
 * pre-alert flag, notify builds and posts the notification, and AdhanScheduler.scheduleNext runs
 * afterwards whether or not posting succeeded. On API 26+ sound and vibration come from a
 * notification channel whose id depends on the chosen voice; below 26 the same settings go on the
 * builder itself.
 */
package com.bravatro.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public class AdhanReceiver extends BroadcastReceiver {
    public static final String CHANNEL = "adhan_channel";
    public static final String CHANNEL_PRE = "adhan_pre_channel";

    @Override public void onReceive(Context ctx, Intent intent) {
        try {
            // A missing extra yields -1, which fails the range check, so a malformed intent posts
            // nothing but still re-arms below.
            int index = intent.getIntExtra(AdhanScheduler.EXTRA_INDEX, -1);
            boolean pre = intent.getBooleanExtra(AdhanScheduler.EXTRA_PRE, false);
            if (index >= 0 && index < PrayerTimes.NAMES.length) notify(ctx, index, pre);
        } catch (Exception ignored) { }
        // Always re-arm for the next prayer
        AdhanScheduler.scheduleNext(ctx);
    }

    private void notify(Context ctx, int index, boolean pre) {
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr == null) return;

        // Per-voice sound channels. Channels are immutable once created,
        // so each voice gets its own channel id (adhan_channel_v<N>) carrying
        // its own sound. The pre-adhan channel stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!pre) {
                int voice = new Prefs(ctx).adhanVoice();
                // Voice 2, for example, gives adhan_channel_v2, so switching voices lands on a new
                // channel rather than an existing one with the old sound.
                String chId = CHANNEL + "_v" + voice;
                NotificationChannel ch = new NotificationChannel(chId,
                        "الأذان — " + Muezzins.name(voice), NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription("صوت الأذان عند دخول وقت الصلاة");
                try {
                    Uri snd = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + Muezzins.raw(voice));
                    AudioAttributes aa = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
                    ch.setSound(snd, aa);
                } catch (Exception ignored) { }
                ch.enableVibration(true);
                ch.setVibrationPattern(new long[]{0, 400, 250, 400});
                mgr.createNotificationChannel(ch);
            } else {
                NotificationChannel pc = new NotificationChannel(CHANNEL_PRE, "تنبيه قبل الأذان",
                        NotificationManager.IMPORTANCE_DEFAULT);
                pc.setDescription("تنبيه صامت قبل الموعد بعشر دقائق");
                pc.setSound(null, null);
                pc.enableVibration(false);
                pc.setVibrationPattern(new long[]{0});
                mgr.createNotificationChannel(pc);
            }
        }

        Intent open = new Intent(ctx, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 900 + index gives each prayer its own PendingIntent; FLAG_IMMUTABLE is only
        // passed from API 23, where it exists.
        PendingIntent pi = PendingIntent.getActivity(ctx, 900 + index, open,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        String name = PrayerTimes.NAMES[index];
        String title = pre ? ("قبل الأذان ١٠ دقائق • " + name) : ("الأذان • " + name);
        String body = pre ? ("استعد لصلاة " + name) : ("حان الآن وقت صلاة " + name + " — القاهرة");

        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is rebuilt from the same preference so it names the channel created above;
            // the two expressions must stay in step or the post targets a channel that was never
            // created.
            b = new Notification.Builder(ctx, pre ? CHANNEL_PRE : CHANNEL + "_v" + new Prefs(ctx).adhanVoice());
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        // Below API 26 there are no channels, so sound, vibration and priority are set per
        // notification; here the pre-alert vibrates too, unlike its silent channel on newer
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!pre) b.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/"
                    + Muezzins.raw(new Prefs(ctx).adhanVoice())));
            b.setVibrate(new long[]{0, 400, 250, 400});
            b.setPriority(pre ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_HIGH);
        }

        // Pre-alerts use 1000-range ids and adhan notifications 2000-range, e.g. index 3 gives
        // 1003 and 2003, so both can show together while a repeat of the same kind replaces its
        // predecessor.
        int id = pre ? 1000 + index : 2000 + index;
        try { mgr.notify(id, b.build()); } catch (Exception ignored) { }
    }
}
