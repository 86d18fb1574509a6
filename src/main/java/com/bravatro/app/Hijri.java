/*
 * Date lines for the home screen: the Hijri date by the Umm al-Qura calendar and the Gregorian
 * date with its weekday, both in Arabic words with ASCII digits.
 */
package com.bravatro.app;

import android.icu.util.IslamicCalendar;
import java.util.Calendar;

public class Hijri {

    private static final String[] HIJRI_MONTHS = {
        "محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة",
        "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};
    private static final String[] MONTHS = {
        "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
        "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"};
    // Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first.
    private static final String[] DAYS = {
        "الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت"};

    /** e.g. "1 رمضان 1446 هـ" */
    public static String hijriLine(Calendar c) {
        IslamicCalendar h = new IslamicCalendar(android.icu.util.TimeZone.getTimeZone(c.getTimeZone().getID()));
        h.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        h.setTimeInMillis(c.getTimeInMillis());
        return Ui.num(h.get(IslamicCalendar.DAY_OF_MONTH)) + " " + HIJRI_MONTHS[h.get(IslamicCalendar.MONTH)]
                + " " + Ui.num(h.get(IslamicCalendar.YEAR)) + " هـ";
    }

    /** e.g. "السبت، 1 مارس 2025" */
    public static String gregLine(Calendar c) {
        return DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + "، " + Ui.num(c.get(Calendar.DATE)) + " "
                + MONTHS[c.get(Calendar.MONTH)] + " " + Ui.num(c.get(Calendar.YEAR));
    }
}
