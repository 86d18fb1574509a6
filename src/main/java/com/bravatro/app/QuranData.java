/*
 * Loads the surah list from a bundled JSON asset once and keeps it in a static cache that all
 * later calls share. all() parses each entry into a Surah holding its number, name, revelation tag
 * and verse strings, and get() looks surahs up in that cached list.
 */
package com.bravatro.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuranData {

    public static class Surah {
        public int n;
        public String name;
        public String rev;     // مكية/مدنية
        public String[] ayat;  // Uthmanic text
    }

    public static final String BASMALA =
            "\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u064e\u0651\u0647\u0650 \u0671\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u064e\u0651\u062d\u0650\u064a\u0645\u0650";

    private static List<Surah> surahs;

    /**
     * Synchronized, so two threads cannot parse at once. If parsing throws, the surahs read so far
     * are cached and returned, and the asset is not read again for the life of the process.
     */
    public static synchronized List<Surah> all(Context ctx) {
        if (surahs != null) return surahs;
        List<Surah> list = new ArrayList<>();
        try {
            String json = readAsset(ctx, "data/quran.json");
            JSONObject root = new JSONObject(json);
            JSONArray arr = root.getJSONArray("surahs");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Surah s = new Surah();
                s.n = o.getInt("n");
                s.name = o.getString("name");
                // A missing rev falls back to the default label. n, name and ayat are required,
                // and a missing one stops parsing at that entry.
                s.rev = o.optString("rev", "مكية");
                JSONArray a = o.getJSONArray("ayat");
                s.ayat = new String[a.length()];
                for (int j = 0; j < a.length(); j++) s.ayat[j] = a.getString(j);
                list.add(s);
            }
        } catch (Exception e) {
            // Keep whatever was parsed before the failure.
        }
        surahs = list;
        return list;
    }

    public static Surah get(Context ctx, int n) {
        // Scans by n, not by list index, and returns null when no surah has that number.
        for (Surah s : all(ctx)) if (s.n == n) return s;
        return null;
    }

    static String readAsset(Context ctx, String path) throws Exception {
        InputStream in = ctx.getAssets().open(path);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int r;
        while ((r = in.read(buf)) > 0) bo.write(buf, 0, r);
        in.close();
        return new String(bo.toByteArray(), "UTF-8");
    }
}
