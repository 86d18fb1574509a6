/*
 * Builds a scrolling right-to-left home page with the Hijri and Gregorian date, a next-prayer card
 * with a live countdown, today's prayer list, a cycling remembrance phrase and three shortcut
 * tiles. The constructor lays out every view once through build, which ends by calling refresh.
 * refresh asks PrayerTimes for today's times and picks the next one, rolling to tomorrow's first
 * time when none remain. It then fills the card, rebuilds the list and stores the absolute target
 * instant. A main-thread Handler ticks every second while the view is attached and visible,
 * updating the countdown from that target and calling refresh again once it is reached.
 */
package com.bravatro.app;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * الصفحة الرئيسية.
 */
public class HomeScreen extends ScrollView {

    /**
     * Host activity, used as the Context for every view and, when it is a MainActivity, to switch
     * tabs from the shortcut tiles.
     */
    private final Activity act;
    /**
     * Vertical container that is the ScrollView's single child; build clears and refills it.
     */
    private LinearLayout body;

    public HomeScreen(Activity activity) {
        super(activity);
        this.act = activity;
        setBackgroundColor(Ui.BG);
        setFillViewport(true);
        // RTL direction mirrors the rows, so the first child of each row sits at the right edge.
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        body = Ui.col(activity);
        body.setPadding(Ui.dp(activity, 18), Ui.dp(activity, 14), Ui.dp(activity, 18), Ui.dp(activity, 28));
        // The body spans the width and grows with its content, while setFillViewport stretches it to at least the visible height.
        addView(body, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        build();
    }

    /**
     * Views created in build and later rewritten by refresh, updateCountdown and nextDhikr; build
     * must run before those methods touch them.
     */
    private TextView nextName, nextTime, countdown, hijriTv, gregTv, dhikrTv;
    private LinearLayout timesList;
    /**
     * Epoch milliseconds of the next prayer, set by refresh; 0 means not yet computed and makes
     * updateCountdown do nothing.
     */
    private long target = 0;
    /**
     * Index into DHIKR of the phrase on screen; it starts at 0 to match the text build gives
     * dhikrTv.
     */
    private int dhikrIndex = 0;

    static final String[] DHIKR = {
        "سُبْحَانَ اللَّهِ وَبِحَمْدِهِ، سُبْحَانَ اللَّهِ الْعَظِيمِ",
        "لَا إِلَهَ إِلَّا اللَّهُ وَحْدَهُ لَا شَرِيكَ لَهُ، لَهُ الْمُلْكُ وَلَهُ الْحَمْدُ",
        "أَسْتَغْفِرُ اللَّهَ وَأَتُوبُ إِلَيْهِ",
        "اللَّهُمَّ صَلِّ وَسَلِّمْ عَلَى نَبِيِّنَا مُحَمَّدٍ",
        "سُبْحَانَ اللَّهِ وَالْحَمْدُ لِلَّهِ وَلَا إِلَهَ إِلَّا اللَّهُ وَاللَّهُ أَكْبَرُ",
        "لَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ",
        "حَسْبِيَ اللَّهُ لَا إِلَهَ إِلَّا هُوَ عَلَيْهِ تَوَكَّلْتُ",
        "يَا مُقَلِّبَ الْقُلُوبِ ثَبِّتْ قَلْبِي عَلَى دِينِكَ",
    };

    private void build() {
        // Clearing first means a repeated call replaces the page instead of appending a second
        // copy.
        body.removeAllViews();
        Calendar now = Calendar.getInstance();

        // عنوان
        LinearLayout top = Ui.row(act);
        LinearLayout hcol = Ui.col(act);
        hcol.addView(Ui.label(act, "السلام عليكم ورحمة الله"));
        TextView title = Ui.tv(act, "نور الهداية", 26, Ui.TEXT, Ui.black(act));
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT); tp.topMargin = Ui.dp(act, 3);
        hcol.addView(title, tp);
        // Width 0 with weight 1 lets the heading column take all space left after the fixed 58 by
        // 48 dp crescent.
        top.addView(hcol, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        top.addView(new CrescentView(act), new LinearLayout.LayoutParams(Ui.dp(act, 58), Ui.dp(act, 48)));
        body.addView(top, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // التاريخ
        LinearLayout dateLine = Ui.row(act);
        LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        dl.topMargin = Ui.dp(act, 12); dl.bottomMargin = Ui.dp(act, 16);
        // Both date strings are formatted once from the build-time calendar; refresh does not
        // update them.
        TextView hPill = Ui.pill(act, Hijri.hijriLine(now), Ui.CHIP, Ui.GOLD, 12.5f);
        dateLine.addView(hPill);
        TextView gd = Ui.tv(act, Hijri.gregLine(now), 11.5f, Ui.TEXT2, Ui.ar(act));
        LinearLayout.LayoutParams gpp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        gpp.rightMargin = Ui.dp(act, 10);
        dateLine.addView(gd, gpp);
        body.addView(dateLine, dl);

        // بطاقة الصلاة القادمة (الهوية)
        FrameLayout ncard = new FrameLayout(act);
        ncard.setBackground(Ui.gradient(0xFF12523F, 0xFF082E25, Ui.dp(act, 26)));
        ncard.setElevation(Ui.dp(act, 3));
        CrescentView wm = new CrescentView(act); wm.setAlpha(0.13f);
        FrameLayout.LayoutParams wmp = new FrameLayout.LayoutParams(Ui.dp(act, 170), Ui.dp(act, 150));
        wmp.gravity = Gravity.END | Gravity.BOTTOM;
        // Negative margins push the faded crescent past the card's bottom end corner, so only part
        // of it shows.
        wmp.rightMargin = -Ui.dp(act, 30); wmp.bottomMargin = -Ui.dp(act, 20);
        ncard.addView(wm, wmp);

        LinearLayout nc = Ui.col(act);
        nc.setPadding(Ui.dp(act,20), Ui.dp(act,20), Ui.dp(act,20), Ui.dp(act,20));

        LinearLayout nh = Ui.row(act);
        nh.addView(Ui.tv(act, "الصلاة القادمة", 12, 0xFFAFCFC2, Ui.ar(act)), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        // The city is read from Prefs only here, so a changed setting appears only after the page
        // is rebuilt.
        nh.addView(Ui.tv(act, new Prefs(act).city(), 11.5f, 0xFFD9B76A, Ui.bold(act)));
        nc.addView(nh);

        nextName = Ui.tv(act, "—", 26, 0xFFF7F1E1, Ui.bold(act));
        LinearLayout.LayoutParams npn = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT); npn.topMargin = Ui.dp(act,8);
        nc.addView(nextName, npn);

        LinearLayout timeRow = Ui.row(act);
        nextTime = Ui.tv(act, "—", 40, 0xFFF7F1E1, Ui.black(act));
        timeRow.addView(nextTime, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        countdown = Ui.tv(act, "—", 12.5f, 0xFFD9B76A, Ui.bold(act));
        countdown.setGravity(Gravity.CENTER);
        countdown.setBackground(Ui.round(0x1FD9B76A, Ui.dp(act,12)));
        countdown.setPadding(Ui.dp(act,12), Ui.dp(act,6), Ui.dp(act,12), Ui.dp(act,6));
        timeRow.addView(countdown);
        LinearLayout.LayoutParams timeRowLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); timeRowLp.topMargin = Ui.dp(act,2);
        nc.addView(timeRow, timeRowLp);

        View div = new View(act); div.setBackgroundColor(0x26FFFFFF);
        LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(MATCH_PARENT, 1);
        divLp.topMargin = Ui.dp(act,14); divLp.bottomMargin = Ui.dp(act,10);
        nc.addView(div, divLp);
        nc.addView(Ui.tv(act, "طريقة الهيئة المصرية العامة للمساحة • تتغير مع التوقيت الصيفي تلقائيًا", 10, 0x99F7F1E1, Ui.ar(act)));

        ncard.addView(nc, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        LinearLayout.LayoutParams ncp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ncp.bottomMargin = Ui.dp(act,18);
        body.addView(ncard, ncp);

        // مواقيت اليوم
        body.addView(Ui.label(act, "مواقيت اليوم"));
        LinearLayout cardTimes = Ui.card(act);
        LinearLayout.LayoutParams ctp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ctp.topMargin = Ui.dp(act,8); ctp.bottomMargin = Ui.dp(act,18);
        timesList = Ui.col(act);
        cardTimes.addView(timesList);
        body.addView(cardTimes, ctp);

        // ذكر الآن
        LinearLayout dh = Ui.card(act);
        LinearLayout dhh = Ui.row(act);
        dhh.addView(Ui.label(act, "ذكر الآن"), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView nextDhikr = Ui.tv(act, "ذكر آخر ‹", 11, Ui.PRIMARY, Ui.bold(act));
        nextDhikr.setClickable(true);
        // Each tap advances to the next phrase through nextDhikr.
        nextDhikr.setOnClickListener(new OnClickListener() { public void onClick(View v) { nextDhikr(); } });
        dhh.addView(nextDhikr);
        dh.addView(dhh);
        dhikrTv = Ui.tv(act, DHIKR[0], 19, Ui.TEXT, Ui.quran(act));
        dhikrTv.setLineSpacing(Ui.dp(act,6), 1f);
        LinearLayout.LayoutParams dtp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); dtp.topMargin = Ui.dp(act,10);
        dh.addView(dhikrTv, dtp);
        LinearLayout.LayoutParams dhp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        dhp.bottomMargin = Ui.dp(act,18);
        body.addView(dh, dhp);

        // مزيد
        body.addView(Ui.label(act, "المزيد"));
        LinearLayout quick = Ui.row(act);
        String[] qTitle = {"القرآن","الأذكار","القبلة"};
        // Tab numbers passed to MainActivity.show and icon codes given to IconView, in the same
        // order as qTitle.
        int[] qTab = {1,2,3};
        int[] qIcon = {1,2,3};
        for (int i = 0; i < qTitle.length; i++) {
            // Copied into a final local so each anonymous listener captures its own tab value
            // rather than the loop counter.
            final int tab = qTab[i];
            LinearLayout t = Ui.col(act);
            t.setGravity(Gravity.CENTER);
            t.setBackground(Ui.round(Ui.CARD, Ui.dp(act,20)));
            t.setPadding(Ui.dp(act,14), Ui.dp(act,14), Ui.dp(act,14), Ui.dp(act,14));
            t.setClickable(true);
            IconView ic = new IconView(act, qIcon[i]);
            ic.setTint(Ui.PRIMARY);
            t.addView(ic, new LinearLayout.LayoutParams(Ui.dp(act,24), Ui.dp(act,24)));
            TextView lb = Ui.tv(act, qTitle[i], 11.5f, Ui.TEXT, Ui.ar(act));
            lb.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lbp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT); lbp.topMargin = Ui.dp(act,7);
            t.addView(lb, lbp);
            t.setOnClickListener(new OnClickListener() { public void onClick(View v) {
                // Taps do nothing when the host activity is not a MainActivity.
                if (act instanceof MainActivity) ((MainActivity) act).show(tab); } });
            LinearLayout.LayoutParams tpr = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1);
            tpr.leftMargin = Ui.dp(act,4); tpr.rightMargin = Ui.dp(act,4);
            quick.addView(t, tpr);
        }
        LinearLayout.LayoutParams qp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        qp.topMargin = Ui.dp(act,8);
        body.addView(quick, qp);

        // Must stay last: refresh writes into nextName, nextTime, countdown and timesList, which
        // exist only after the steps above.
        refresh();
    }

    private void nextDhikr() {
        // Wraps around: with eight phrases, index 7 advances to 0.
        dhikrIndex = (dhikrIndex + 1) % DHIKR.length;
        if (dhikrTv != null) dhikrTv.setText(DHIKR[dhikrIndex]);
    }

    /** الوقت المطلق لوقت صلاة = تمام اليوم المحدد بالدقائق من منتصف الليل يُضبط على التقويم المحدد مباشرة. */
    private long timeAt(Calendar day, int minutes) {
        // Works on a clone so the caller's calendar keeps its time; minutes 754 set 12:34:00.000
        // on that day, and Calendar resolves the instant with that day's own zone offset, so
        // daylight-saving days are handled.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, minutes / 60);
        c.set(Calendar.MINUTE, minutes % 60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** يحدّث الصلاة القادمة وقائمة مواقيت اليوم؛ يُحسب اليوم التالي بالتقويم. */
    public void refresh() {
        try {
            Calendar now = Calendar.getInstance();
            Calendar today = (Calendar) now.clone();
            // Calendar.MONTH is zero-based, hence the +1 before asking PrayerTimes for today's
            // times in the device's default zone.
            double[] t = PrayerTimes.times(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DATE), TimeZone.getDefault());
            // Current time as minutes since midnight with seconds dropped; 14:07 gives 847,
            // compared against the minute values in t.
            int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int ni = PrayerTimes.nextIndex(t, nowMin);
            // A negative index means no time remains today, so the card targets tomorrow's first
            // entry, computed for tomorrow's own date.
            if (ni < 0) {
                Calendar tom = (Calendar) today.clone();
                tom.add(Calendar.DATE, 1);
                t = PrayerTimes.times(tom.get(Calendar.YEAR), tom.get(Calendar.MONTH) + 1,
                        tom.get(Calendar.DATE), TimeZone.getDefault());
                ni = 0;
                // The (int) cast drops fractional minutes, so a time of 754.9 is shown and
                // targeted as 754.
                target = timeAt(tom, (int) t[ni]);
            } else {
                target = timeAt(today, (int) t[ni]);
            }
            nextName.setText(PrayerTimes.NAMES[ni]);
            nextTime.setText(Ui.clock((int) t[ni]));

            // The list comes from a separate computation for today only; when every time has
            // passed, todayNext is negative and no row is highlighted.
            double[] todayTimes = PrayerTimes.times(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DATE), TimeZone.getDefault());
            int todayNext = PrayerTimes.nextIndex(todayTimes, nowMin);
            timesList.removeAllViews();
            // One row per name in NAMES; a divider follows every row except the last.
            for (int i = 0; i < PrayerTimes.NAMES.length; i++) {
                final boolean isNext = (i == todayNext);
                LinearLayout row = Ui.row(act);
                // The next prayer's row gets a small gold dot at its start, plus primary colour
                // and bold type.
                if (isNext) {
                    View gdot = new View(act);
                    gdot.setBackground(Ui.round(Ui.GOLD, Ui.dp(act, 3)));
                    LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(Ui.dp(act, 6), Ui.dp(act, 6));
                    gp.leftMargin = Ui.dp(act, 8);
                    row.addView(gdot, gp);
                }
                TextView nv = Ui.tv(act, PrayerTimes.NAMES[i], 14.5f, isNext ? Ui.PRIMARY : Ui.TEXT,
                        isNext ? Ui.bold(act) : Ui.ar(act));
                LinearLayout.LayoutParams nvp = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1);
                if (isNext) nvp.leftMargin = Ui.dp(act, 8);
                row.addView(nv, nvp);
                row.addView(Ui.tv(act, Ui.clock((int) todayTimes[i]), 14.5f, isNext ? Ui.PRIMARY : Ui.TEXT2,
                        isNext ? Ui.bold(act) : Ui.ar(act)));
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                rp.topMargin = Ui.dp(act,12); rp.bottomMargin = Ui.dp(act,12);
                timesList.addView(row, rp);
                if (i < PrayerTimes.NAMES.length - 1) timesList.addView(Ui.divider(act));
            }
            // Updates the countdown at once so the text is current before the next tick; any
            // exception above is swallowed and leaves the previous text on screen.
            updateCountdown();
        } catch (Exception e) { /* ignore */ }
    }

    private void updateCountdown() {
        try {
            // Skips until refresh has set a target and build has created the countdown view.
            if (target <= 0 || countdown == null) return;
            long diff = target - System.currentTimeMillis();
            // Once the target passes, shows the arrival text and calls refresh, which picks the
            // following prayer and a new target.
            if (diff <= 0) {
                countdown.setText("حان الوقت");
                refresh();
                return;
            }
            // The remaining milliseconds are formatted by Ui.duration after the prefix word.
            countdown.setText("بعد " + Ui.duration(diff));
        } catch (Exception e) { /* ignore */ }
    }

    /**
     * Bound to the main looper so the tick may touch views; its queue is also where the callbacks
     * below are cancelled.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        // Reschedules itself about once a second, so the chain runs until removeCallbacks cancels
        // it.
        @Override public void run() { updateCountdown(); h.postDelayed(this, 1000); }
    };
    @Override protected void onWindowVisibilityChanged(int v) {
        super.onWindowVisibilityChanged(v);
        // Removing before posting keeps a single chain running even when attach and visibility
        // events both arrive; hiding the window stops the chain.
        if (v == VISIBLE) { h.removeCallbacks(tick); h.post(tick); }
        else h.removeCallbacks(tick);
    }
    /**
     * Same remove-then-post step, so attaching never starts a second parallel chain.
     */
    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); h.removeCallbacks(tick); h.post(tick); }
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so no update runs for a view that has left its window.
        h.removeCallbacks(tick);
    }
}
