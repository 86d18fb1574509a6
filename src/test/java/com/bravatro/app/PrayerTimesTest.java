package com.bravatro.app;

import static org.junit.Assert.*;

import java.util.TimeZone;
import org.junit.Test;

public class PrayerTimesTest {

    @Test public void cairoTimesAreInOrderAroundSolarNoon() {
        double[] t = PrayerTimes.times(2025, 1, 1, TimeZone.getTimeZone("Africa/Cairo"));
        assertEquals(6, t.length);
        // Solar noon in Cairo on 1 January is close to 11:58.
        assertEquals(718, t[2], 2);
        for (int i = 1; i < 6; i++) assertTrue(PrayerTimes.NAMES[i], t[i] > t[i - 1]);
        // At 30° N in winter, dawn at 19.5° comes about 90 minutes before sunrise, and the 17.5°
        // dusk about 80 minutes after sunset.
        assertEquals(90, t[1] - t[0], 8);
        assertEquals(80, t[5] - t[4], 8);
    }

    @Test public void zoneOffsetOnTheDateIsUsed() {
        // Egypt keeps summer time, so June times in Africa/Cairo are an hour later than at GMT+2.
        double[] dst = PrayerTimes.times(2025, 6, 15, TimeZone.getTimeZone("Africa/Cairo"));
        double[] fixed = PrayerTimes.times(2025, 6, 15, TimeZone.getTimeZone("GMT+2"));
        assertEquals(60, dst[2] - fixed[2], 0.01);
    }

    @Test public void nextIndexPicksFirstLaterTimeOrNone() {
        double[] t = {300, 400, 700.9, 900, 1000, 1100};
        assertEquals(0, PrayerTimes.nextIndex(t, 0));
        assertEquals(3, PrayerTimes.nextIndex(t, 700));
        assertEquals(-1, PrayerTimes.nextIndex(t, 1100));
    }
}
