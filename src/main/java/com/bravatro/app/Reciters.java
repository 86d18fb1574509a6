/*
 * Maps a reciter index and a surah number to a remote MP3 address and to a short folder name.
 * NAMES, COUNTRY and BASE are parallel arrays read by the same index. Both methods clamp the index
 * against NAMES, so every index they produce must also be valid in BASE.
 */
package com.bravatro.app;

public class Reciters {

    public static final String[] NAMES = {
        "عبد الرحمن السديس",
        "سعود الشريم",
        "ماهر المعيقلي",
        "سعد الغامدي",
        "ياسر الدوسري",
        "محمود خليل الحصري",
        "محمد صديق المنشاوي",
        "عبد الباسط عبد الصمد",
        "مصطفى إسماعيل",
        "محمود علي البنا"
    };

    public static final String[] COUNTRY = {
        "السعودية", "السعودية", "السعودية", "السعودية", "السعودية",
        "مصر", "مصر", "مصر", "مصر", "مصر"
    };

    private static final String[] BASE = {
        "https://cdn.mp3quran.net/audio/abdulrahman-sudais/r1/",
        "https://cdn.mp3quran.net/audio/saud-shuraim/r1/",
        "https://cdn.mp3quran.net/audio/maher-muaiqly/r1/",
        "https://cdn.mp3quran.net/audio/saad-ghamdi/r1/",
        "https://cdn.mp3quran.net/audio/yasser-dosari/r1/",
        "https://cdn.mp3quran.net/audio/mahmoud-husary/r1/",
        "https://cdn.mp3quran.net/audio/muhammad-minshawi/r1/",
        "https://cdn.mp3quran.net/audio/abdulbasit-abdulsamad/r1/",
        "https://cdn.mp3quran.net/audio/mustafa-ismail/r1/",
        "https://cdn.mp3quran.net/audio/mahmoud-banna/r1/"
    };

    /** رابط ملف السورة برقم من ثلاث خانات (مثل 001.mp3) */
    public static String url(int reciterId, int surah) {
        // Clamps the index into 0..NAMES.length-1. With ten entries, 12 becomes 9 and -3 becomes
        // 0.
        int r = Math.max(0, Math.min(NAMES.length - 1, reciterId));
        // Zero-pads to three digits: 7 becomes "007", 45 becomes "045" and 114 stays "114".
        String num = surah < 10 ? "00" + surah : (surah < 100 ? "0" + surah : String.valueOf(surah));
        // The host comes from the reciters.host setting, so a local server can stand in for it.
        return BASE[r].replace("https://cdn.mp3quran.net", System.getProperty("reciters.host", "https://cdn.mp3quran.net")) + num + ".mp3";
    }

    /** اسم مجلد القارئ */
    public static String folder(int reciterId) {
        // Uses the same clamp as url, so reciterId 3 gives "r3" and reciterId 40 gives "r9".
        int r = Math.max(0, Math.min(NAMES.length - 1, reciterId));
        return "r" + r;
    }
}
