/*
 * Prayer times for Cairo by the Egyptian General Authority of Survey method: Fajr at 19.5° and
 * Isha at 17.5° below the horizon, Shafi'i Asr (shadow equal to the object plus its noon shadow).
 * The sun's declination and the equation of time come from the usual low-precision solar
 * formulas; each time is refined twice from a first guess. Results are minutes from local midnight
 * in the given zone, using its offset on that date.
 */
package com.bravatro.app;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PrayerTimes {

    public static final String[] NAMES = {"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء"};

    private static final double LAT = 30.0444, LNG = 31.2357;
    private static final double FAJR_ANGLE = 19.5, ISHA_ANGLE = 17.5, RISE_ANGLE = 0.833;

    /** Six minute-of-day values: Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha. */
    static double[] times(int y, int m, int d, TimeZone tz) {
        double jd = julian(y, m, d) - LNG / (15 * 24.0);
        // First guesses in hours, then two refinements at the previous answer.
        double[] h = {5, 6, 12, 13, 18, 18};
        for (int pass = 0; pass < 2; pass++) {
            h = new double[]{
                angleTime(jd, FAJR_ANGLE, h[0], true),
                angleTime(jd, RISE_ANGLE, h[1], true),
                midDay(jd, h[2]),
                asrTime(jd, h[3]),
                angleTime(jd, RISE_ANGLE, h[4], false),
                angleTime(jd, ISHA_ANGLE, h[5], false)};
        }
        Calendar c = new GregorianCalendar(tz);
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        double zone = tz.getOffset(c.getTimeInMillis()) / 3600000.0;
        double[] out = new double[6];
        for (int i = 0; i < 6; i++) out[i] = (h[i] + zone - LNG / 15) * 60;
        return out;
    }

    /** First index whose whole minute is after nowMin, or -1 when all have passed. */
    static int nextIndex(double[] t, int nowMin) {
        for (int i = 0; i < t.length; i++) if ((int) t[i] > nowMin) return i;
        return -1;
    }

    private static double julian(int y, int m, int d) {
        if (m <= 2) { y -= 1; m += 12; }
        double a = Math.floor(y / 100.0), b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} for a Julian date. */
    private static double[] sun(double jd) {
        double dd = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * dd, 360);
        double q = fix(280.459 + 0.98564736 * dd, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * dd;
        double ra = fix(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        return new double[]{Math.toDegrees(Math.asin(sin(e) * sin(l))), eqt};
    }

    private static double midDay(double jd, double hour) {
        return fix(12 - sun(jd + hour / 24)[1], 24);
    }

    /** Hour at which the sun stands angle degrees below the horizon, before or after noon. */
    private static double angleTime(double jd, double angle, double hour, boolean beforeNoon) {
        double decl = sun(jd + hour / 24)[0];
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(LAT))
                / (cos(decl) * cos(LAT)))) / 15;
        double noon = midDay(jd, hour);
        return beforeNoon ? noon - t : noon + t;
    }

    private static double asrTime(double jd, double hour) {
        double decl = sun(jd + hour / 24)[0];
        double alt = Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(LAT - decl))))));
        return angleTime(jd, -alt, hour, false);
    }

    private static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }
    private static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }
    private static double fix(double v, double range) { v %= range; return v < 0 ? v + range : v; }
}
