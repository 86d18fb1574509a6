/*
 * Persists a fixed set of user settings in one private SharedPreferences file, each with a getter
 * that supplies a default when the key is absent and a setter that writes that single key. Every
 * instance opens the same file, so a value written through one instance is seen by all of them.
 */
package com.bravatro.app;

import android.content.Context;
import android.content.SharedPreferences;

/** Wrapper for user preferences (SharedPreferences). */
public class Prefs {
    private final SharedPreferences p;
    /**
     * Setters call apply(), which updates the in-memory values at once and writes to disk in the
     * background, so a getter called right after a setter already returns the new value.
     */
    public Prefs(Context ctx) { p = ctx.getApplicationContext().getSharedPreferences("noor_prefs", Context.MODE_PRIVATE); }

    public boolean dark() { return p.getBoolean("dark", false); }
    public void setDark(boolean v) { p.edit().putBoolean("dark", v).apply(); }

    public int reciter() { return p.getInt("reciter", 0); }
    public void setReciter(int v) { p.edit().putInt("reciter", v).apply(); }

    public boolean adhanOn() { return p.getBoolean("adhan_on", true); }
    public void setAdhanOn(boolean v) { p.edit().putBoolean("adhan_on", v).apply(); }

    public int adhanVoice() { return p.getInt("adhan_voice", 0); }
    public void setAdhanVoice(int v) { p.edit().putInt("adhan_voice", v).apply(); }

    public boolean preAdhan() { return p.getBoolean("pre_adhan", true); }
    public void setPreAdhan(boolean v) { p.edit().putBoolean("pre_adhan", v).apply(); }

    public int tasbih() { return p.getInt("tasbih", 0); }
    public void setTasbih(int v) { p.edit().putInt("tasbih", v).apply(); }

    public String city() { return p.getString("city", "القاهرة"); }

    public boolean dhikrOn() { return p.getBoolean("dhikr_on", true); }
    public void setDhikrOn(boolean v) { p.edit().putBoolean("dhikr_on", v).apply(); }
    public int dhikrInterval() { return p.getInt("dhikr_interval", 180); }
    public void setDhikrInterval(int v) { p.edit().putInt("dhikr_interval", v).apply(); }
}
