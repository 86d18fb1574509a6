/*
 * The adhan voices offered in settings: a name, a short note and the raw sound for each index.
 * NAMES, NOTES and RAW are parallel arrays; every method clamps the index like Reciters does.
 */
package com.bravatro.app;

public class Muezzins {

    private static final String[] NAMES = {
        "الأذان الافتراضي", "مشاري العفاسي", "الشيخ علي محمود", "الشيخ طه الفشني", "الشيخ خوجة",
        "أذان المسجد النبوي", "علي أحمد ملا", "الشيخ شحات", "الشيخ زاهر"};

    private static final String[] NOTES = {
        "أذان مسجل", "الكويت", "مصر", "مصر", "أذان مسجل",
        "المدينة المنورة", "مكة المكرمة", "مصر", "أذان مسجل"};

    private static final int[] RAW = {
        R.raw.adhan, R.raw.adhan_afasy, R.raw.adhan_ali_mahmoud, R.raw.adhan_fashni, R.raw.adhan_khoja,
        R.raw.adhan_madinah, R.raw.adhan_mulla, R.raw.adhan_shahat, R.raw.adhan_zaher};

    public static int count() { return NAMES.length; }
    public static String name(int i) { return NAMES[clamp(i)]; }
    public static String note(int i) { return NOTES[clamp(i)]; }
    public static int raw(int i) { return RAW[clamp(i)]; }

    private static int clamp(int i) { return Math.max(0, Math.min(NAMES.length - 1, i)); }
}
