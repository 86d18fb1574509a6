package com.bravatro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    @Test public void splashOpensMainWhichArmsBothAlarmsAndSwitchesTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, alarms().getScheduledAlarms().size());
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup screen = (ViewGroup) content.getChildAt(0);
        assertTrue(screen.getChildAt(0) instanceof HomeScreen);
        ((View) findText(content.getChildAt(1), "القبلة").getParent()).performClick();
        assertTrue(screen.getChildAt(0) instanceof QiblaScreen);
        main.show(4);
        assertTrue(screen.getChildAt(0) instanceof SettingsScreen);
    }

    @Test public void recreatedSplashOpensMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void switches(View v, java.util.List<android.widget.CompoundButton> out) {
        if (v instanceof android.widget.CompoundButton) out.add((android.widget.CompoundButton) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            switches(((ViewGroup) v).getChildAt(i), out);
    }

    @Test public void settingsSwitchesCancelRemindersAndRestartDark() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.show(4);
        java.util.List<android.widget.CompoundButton> sw = new java.util.ArrayList<>();
        switches(main.findViewById(android.R.id.content), sw);
        sw.get(2).performClick(); // تذكير الذكر
        assertFalse(new Prefs(ctx).dhikrOn());
        assertEquals(1, alarms().getScheduledAlarms().size());
        sw.get(sw.size() - 1).performClick(); // الوضع الليلي
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF081B17, Ui.BG);
        assertTrue(main.isDestroyed()); // recreated with the dark palette
    }

    @Test public void hijriAndGregorianLines() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Cairo"));
        c.set(2025, Calendar.MARCH, 1, 12, 0);
        assertEquals("1 رمضان 1446 هـ", Hijri.hijriLine(c));
        assertEquals("السبت، 1 مارس 2025", Hijri.gregLine(c));
    }

    @Test public void adhanAlarmPostsNotificationWithChosenVoice() {
        new Prefs(ctx).setAdhanVoice(5);
        Intent in = new Intent(AdhanScheduler.ACTION).putExtra(AdhanScheduler.EXTRA_INDEX, 2);
        new AdhanReceiver().onReceive(ctx, in);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(2002);
        assertEquals("الأذان • الظهر", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("adhan_channel_v5", n.getChannelId());
        assertTrue(nm.getNotificationChannel("adhan_channel_v5").getSound().toString()
                .endsWith("/" + R.raw.adhan_madinah));
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test public void dhikrReminderFollowsSettingAndRearms() {
        Prefs p = new Prefs(ctx);
        p.setDhikrInterval(30);
        long before = System.currentTimeMillis();
        DhikrScheduler.scheduleNext(ctx);
        ShadowAlarmManager.ScheduledAlarm a = alarms().getNextScheduledAlarm();
        assertTrue(a.triggerAtTime >= before + 30 * 60_000L);

        new DhikrScheduler.Receiver().onReceive(ctx, new Intent(DhikrScheduler.ACTION));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String text = shadowOf(nm).getNotification(3000).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(java.util.Arrays.asList(HomeScreen.DHIKR).contains(text));
        assertEquals(1, alarms().getScheduledAlarms().size());

        p.setDhikrOn(false);
        DhikrScheduler.scheduleNext(ctx);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test public void bundledQuranAndAdhkarLoad() {
        assertEquals(114, QuranData.all(ctx).size());
        QuranData.Surah baqara = QuranData.get(ctx, 2);
        assertEquals(286, baqara.ayat.length);
        assertEquals("مدنية", baqara.rev);
        assertEquals(4, AdhkarData.all(ctx).size());
        assertEquals("أذكار الصباح", AdhkarData.all(ctx).get(0).title);
    }
}
