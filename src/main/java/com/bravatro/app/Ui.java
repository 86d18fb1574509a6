/*
 * Static toolkit for building a theme-aware Android UI in code, without XML layouts. init() reads
 * the dark setting from Prefs and fills the public palette fields. Every builder below reads those
 * fields at the moment it is called, so init must run before views are built and again after a
 * theme change, because views that already exist keep the colors they were given. Typefaces load
 * from assets on first request and stay cached in static fields for the life of the process. The
 * formatting helpers turn minutes and milliseconds into clock and countdown text that always uses
 * ASCII digits.
 */
package com.bravatro.app;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Ui {

    // runtime theme palette, set by init()
    public static int BG, CARD, PRIMARY, PRIMARY_DARK, GOLD, TEXT, TEXT2, DIVIDER, CHIP, ON_PRIMARY;

    // refresh the palette for the current theme
    public static void init(Context c) {
        // Both branches assign every field, so no color from the previous theme survives a
        // re-init.
        boolean dark = new Prefs(c).dark();
        if (dark) {
            BG = 0xFF081B17;          // very deep green
            CARD = 0xFF0F2E27;        // surface
            PRIMARY = 0xFF2E8A72;     // brighter primary green
            PRIMARY_DARK = 0xFF0A241E; // quiet surface
            GOLD = 0xFFD6B063;        // amber accent
            TEXT = 0xFFF3EDDF;        // warm off-white
            TEXT2 = 0xFF97AFA6;       // muted
            DIVIDER = 0xFF1D3B33;
            CHIP = 0xFF143A31;
            ON_PRIMARY = 0xFFF3EDDF;
        } else {
            BG = 0xFFF7F2E7;          // warm background
            CARD = 0xFFFFFFFF;        // white surfaces for contrast
            PRIMARY = 0xFF0E4A3C;     // deep green, high contrast on white
            PRIMARY_DARK = 0xFF0A342A; // tint
            GOLD = 0xFFA67C28;        // elegant gold
            TEXT = 0xFF1B2A25;        // near-black
            TEXT2 = 0xFF6D7E77;       // muted
            DIVIDER = 0xFFEBE3D1;
            CHIP = 0xFFEDE5D3;        // inactive chip surface
            ON_PRIMARY = 0xFFFBF7EC;
        }
    }

    public static int dp(Context c, float v) {
        // Converts dp to pixels for the display density and rounds to nearest by adding 0.5 before
        // the cast truncates. For example, 16 dp at density 2.625 gives 42.0, so 42; 0.7 dp at
        // density 1 gives 1.2, so 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics()) + 0.5f);
    }

    /* ---------- fonts (Almarai for UI, Scheherazade New for Quran) ---------- */
    private static Typeface typefaceRegular, typefaceBold, typefaceBlack, typefaceQuran;

    private static Typeface load(Context c, String asset) {
        // Any failure to open or parse the asset falls back to the system default typeface, so
        // this path never returns null.
        try { return Typeface.createFromAsset(c.getAssets(), asset); }
        catch (Exception e) { return Typeface.DEFAULT; }
    }
    /**
     * The lazy cache has no synchronization, so it is meant for the UI thread. A DEFAULT fallback
     * is cached as well, so a missing asset is not retried.
     */
    public static Typeface ar(Context c)      { if (typefaceRegular==null) typefaceRegular = load(c,"fonts/Almarai-Regular.ttf"); return typefaceRegular; }
    public static Typeface bold(Context c)    { if (typefaceBold==null)    typefaceBold    = load(c,"fonts/Almarai-Bold.ttf");    return typefaceBold; }
    public static Typeface black(Context c)   { if (typefaceBlack==null)   typefaceBlack   = load(c,"fonts/Almarai-ExtraBold.ttf"); return typefaceBlack; }
    public static Typeface quran(Context c)   { if (typefaceQuran==null)   typefaceQuran   = load(c,"fonts/ScheherazadeNew-Regular.ttf"); return typefaceQuran; }

    /**
     * The radius is in pixels, so callers pass a dp(...) result.
     */
    public static GradientDrawable round(int color, float radiusPx) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setColor(color);
        g.setCornerRadius(radiusPx);
        return g;
    }

    public static GradientDrawable roundStroke(int fill, float radiusPx, int stroke, int strokePx) {
        GradientDrawable g = round(fill, radiusPx);
        // setStroke takes the width first and the color second, the reverse of this method's
        // parameter order.
        g.setStroke(strokePx, stroke);
        return g;
    }

    public static GradientDrawable gradient(int startColor, int endColor, float radiusPx) {
        // Two-stop gradient that runs diagonally from the top-left corner to the bottom-right.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        g.setCornerRadius(radiusPx);
        return g;
    }

    public static TextView tv(Context c, String text, float sp, int color, Typeface tf) {
        TextView t = new TextView(c);
        t.setText(text);
        // setTextSize(float) reads the value as sp, so the text follows the user's font-scale
        // setting.
        t.setTextSize(sp);
        t.setTextColor(color);
        if (tf != null) t.setTypeface(tf);
        // Dropping the font padding keeps the text tight inside the padded pill and chip
        // backgrounds built below.
        t.setIncludeFontPadding(false);
        return t;
    }

    /** Card container: an elevated rounded surface. */
    public static LinearLayout card(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        // CARD is read now, so the card keeps whichever palette was active when it was built.
        l.setBackground(round(CARD, dp(c, 20)));
        int p = dp(c, 16);
        l.setPadding(p, p, p, p);
        // Because these are LinearLayout params, the card expects a LinearLayout parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lp.bottomMargin = dp(c, 12);
        l.setLayoutParams(lp);
        l.setElevation(dp(c, 1));
        return l;
    }

    /** Vertical spacer of the given height in dp. */
    public static View spacer(Context c, int h) {
        View v = new View(c);
        // The width is a fixed 1 px; only the height matters for spacing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, dp(c, h));
        v.setLayoutParams(lp);
        return v;
    }

    /** Hairline divider with vertical margins. */
    public static View divider(Context c) {
        View v = new View(c);
        v.setBackgroundColor(DIVIDER);
        // Math.max keeps the line at least 1 px on screens where 0.7 dp would round down to 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, Math.max(1, dp(c, 0.7f)));
        lp.topMargin = dp(c, 8); lp.bottomMargin = dp(c, 8);
        v.setLayoutParams(lp);
        return v;
    }

    /* ---------- locale-independent number & clock formatting ----------
       These helpers always produce ASCII digits, whatever the device locale. */

    /** ASCII digits only (no locale). */
    public static String num(int n) { return Integer.toString(n); }

    /** Minutes since midnight -> 12-hour clock with a ص / م suffix; ASCII digits. */
    public static String clock(int minutes) {
        // The double modulo wraps any int, including negatives and values past midnight, into
        // 0..1439. For example, -30 gives -30, then 1410, then 1410, which is 23:30 and prints as
        // 11:30 with the afternoon suffix.
        int m = ((minutes % 1440) + 1440) % 1440;
        int h = m / 60, mm = m % 60;
        String ap = h < 12 ? "\u0635" : "\u0645"; // ص  / م  (display labels, not times)
        // Hours 0 and 12 both become 12. So 0 minutes prints 12:00 with the morning suffix, and
        // 750 minutes prints 12:30 with the afternoon suffix.
        int h12 = h % 12; if (h12 == 0) h12 = 12;
        return num(h12) + ":" + (mm < 10 ? "0" + num(mm) : num(mm)) + " " + ap;
    }

    /** Milliseconds -> H:MM:SS when >= 1h, else M:SS; ASCII digits. */
    public static String duration(long msLeft) {
        // Integer division drops partial seconds, and the max clamps any negative remaining time
        // to 0:00.
        long sec = Math.max(0, msLeft / 1000);
        long h = sec / 3600, m = (sec % 3600) / 60, s = sec % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(num((int) h)).append(":");
        // Minutes are zero-padded only when an hour part comes before them. For example, 3,725,000
        // ms is 3725 s, which prints 1:02:05, while 65,000 ms prints 1:05.
        sb.append(m < 10 && h > 0 ? "0" : "").append(num((int) m)).append(":")
          .append(s < 10 ? "0" : "").append(num((int) s));
        return sb.toString();
    }

    public static void pad(View v, Context c, int l, int t, int r, int b) {
        // All four values are in dp and are converted separately, each with its own rounding.
        v.setPadding(dp(c, l), dp(c, t), dp(c, r), dp(c, b));
    }

    /** Linear LayoutParams helper. */
    public static LinearLayout.LayoutParams lp(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    /** Horizontal, vertically-centered row. */
    public static LinearLayout row(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    /** Vertical column. */
    public static LinearLayout col(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    /** Small overline label using the muted color and bold font. */
    public static TextView label(Context c, String text) {
        // Built from the current TEXT2 color and the cached bold face; the slight letter spacing
        // suits short overline text.
        TextView t = tv(c, text, 11.5f, TEXT2, bold(c));
        t.setLetterSpacing(0.05f);
        return t;
    }

    /** Rounded pill badge. */
    public static TextView pill(Context c, String text, int bg, int fg, float sp) {
        TextView t = tv(c, text, sp, fg, bold(c));
        t.setGravity(Gravity.CENTER);
        int px = dp(c, 12), py = dp(c, 5);
        t.setPadding(px, py, px, py);
        // A 12 dp corner radius on a padded single-line pill gives fully rounded ends at the usual
        // text sizes.
        t.setBackground(round(bg, dp(c, 12)));
        return t;
    }

    /** Tappable filter chip; pass selected=true to style as the primary (selected) chip. */
    public static TextView chip(Context c, String text, boolean selected) {
        // Selection changes both text and background color, and both come from the palette at call
        // time; re-styling a chip means building a new one.
        TextView t = tv(c, text, 13.5f, selected ? ON_PRIMARY : TEXT, bold(c));
        t.setGravity(Gravity.CENTER);
        int px = dp(c, 14), py = dp(c, 7);
        t.setPadding(px, py, px, py);
        t.setBackground(round(selected ? PRIMARY : CHIP, dp(c, 18)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.leftMargin = dp(c, 6); lp.rightMargin = dp(c, 6);
        t.setLayoutParams(lp);
        return t;
    }

    /** Filter chip led by a small line icon. */
    public static LinearLayout chipIcon(Context c, String text, int iconKind, boolean selected) {
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int px = dp(c, 12), py = dp(c, 6);
        row.setPadding(px, py, px, py);
        row.setBackground(round(selected ? PRIMARY : CHIP, dp(c, 18)));
        // The icon is tinted with the same selected or unselected color as the text beside it.
        IconView ic = new IconView(c, iconKind);
        ic.setTint(selected ? ON_PRIMARY : TEXT);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(c, 16), dp(c, 16));
        // The icon's margin is on its left side, not on its start side, so it does not flip with
        // layout direction.
        ilp.leftMargin = dp(c, 5);
        row.addView(ic, ilp);
        TextView t = tv(c, text, 13f, selected ? ON_PRIMARY : TEXT, bold(c));
        t.setGravity(Gravity.CENTER);
        row.addView(t);
        // Uses the same outer margins as chip(), so plain chips and icon chips line up when placed
        // in one row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.leftMargin = dp(c, 6); lp.rightMargin = dp(c, 6);
        row.setLayoutParams(lp);
        return row;
    }

    /** Apply a ripple press highlight to any view background. */
    public static void ripple(View v, int color) {
        ColorStateList cs = ColorStateList.valueOf(color);
        // The view's current background becomes the ripple content, so set the background before
        // calling this; calling it twice nests ripples. With no mask, the ripple is clipped to
        // that content, and it is unbounded if the view had no background.
        v.setBackground(new RippleDrawable(cs, v.getBackground(), null));
    }
}
