/*
 * Builds a scrollable, right-to-left settings page entirely in code from the values stored in
 * Prefs. build() clears the body column and refills it with labelled cards. Each card holds either
 * plain rows or switch rows. Switch and picker handlers first write the new value to Prefs, then
 * tell AdhanScheduler or DhikrScheduler to schedule or cancel. The two pickers call build() again
 * so that the row subtitles show the new choice. Turning on the dark theme only takes effect
 * through a restart of the host activity.
 */
package com.bravatro.app;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * 🔔 شاشة الإعدادات: التنبيهات والمظهر والموقع ومعلومات التطبيق.
 */
public class SettingsScreen extends ScrollView {

    /**
     * The host activity. It serves as the context for every view, dialog and scheduler call here.
     */
    private final Activity act;
    /**
     * The single column that holds every row. build() empties and refills it.
     */
    private LinearLayout body;

    public SettingsScreen(Activity activity) {
        super(activity);
        this.act = activity;
        setBackgroundColor(Ui.BG);
        setFillViewport(true);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        body = Ui.col(activity);
        body.setPadding(Ui.dp(activity, 18), Ui.dp(activity, 14), Ui.dp(activity, 18), Ui.dp(activity, 28));
        // Uses full width and wrap-content height. Together with setFillViewport(true), the column
        // stretches to at least the height of the viewport.
        addView(body, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        build();
    }

    /**
     * Returns full-width, wrap-content params whose top margin is the given dp converted to
     * pixels.
     */
    private LinearLayout.LayoutParams gap(int dp) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = Ui.dp(act, dp);
        return p;
    }

    private void build() {
        // Creates a new Prefs on each build, so a rebuild after a picker choice reads the freshly
        // saved values.
        final Prefs p = new Prefs(act);
        // Needed because build() runs again after each picker choice; without this call every card
        // would be appended a second time.
        body.removeAllViews();
        body.addView(Ui.tv(act, "الإعدادات", 26, Ui.TEXT, Ui.black(act)));

        // ——— الأذان ———
        body.addView(Ui.label(act, "التنبيهات"), gap(18));
        LinearLayout alertsCard = Ui.card(act);

        alertsCard.addView(switchRow("الأذان", "إشعار بصوت الأذان عند كل صلاة",
            p.adhanOn(), new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton v, boolean on) {
                    p.setAdhanOn(on);
                    // Turning the switch on schedules the next adhan; turning it off cancels
                    // whatever is pending.
                    if (on) AdhanScheduler.scheduleNext(act); else AdhanScheduler.cancel(act);
                }
            }));

        alertsCard.addView(Ui.divider(act));
        alertsCard.addView(row("صوت المؤذن", Muezzins.name(p.adhanVoice()), new View.OnClickListener() {
            public void onClick(View v) { pickVoice(p); }
        }));

        alertsCard.addView(Ui.divider(act));
        alertsCard.addView(switchRow("تذكير قبل الأذان", "تنبيه صامت قبل الموعد بعشر دقائق",
            p.preAdhan(), new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton v, boolean on) {
                    // Reschedules whether the reminder is switched on or off; this handler never
                    // cancels.
                    p.setPreAdhan(on); AdhanScheduler.scheduleNext(act);
                }
            }));

        // ——— الذكر الدوري الاختياري ———
        alertsCard.addView(Ui.divider(act));
        alertsCard.addView(switchRow("تذكير الذكر", "ذكر خفيف بين الحين والآخر",
            p.dhikrOn(), new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton v, boolean on) {
                    p.setDhikrOn(on);
                    // Works like the adhan switch: on schedules the next dhikr reminder, off
                    // cancels it.
                    if (on) DhikrScheduler.scheduleNext(act); else DhikrScheduler.cancel(act);
                }
            }));
        alertsCard.addView(Ui.divider(act));
        // The subtitle is computed only at build time, which is why pickInterval calls build()
        // after saving.
        alertsCard.addView(row("موعد تذكير الذكر", intervalLabel(p.dhikrInterval()), new View.OnClickListener() {
            public void onClick(View v) { pickInterval(p); }
        }));
        body.addView(alertsCard, gap(10));

        // ——— المظهر ———
        body.addView(Ui.label(act, "المظهر"), gap(18));
        LinearLayout appearanceCard = Ui.card(act);
        appearanceCard.addView(switchRow("الوضع الليلي", "خلفية داكنة مريحة للعين",
            p.dark(), new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton v, boolean on) {
                    p.setDark(on);
                    // The dark flag is always saved, but the screen restarts only when the host is
                    // a MainActivity.
                    if (act instanceof MainActivity) ((MainActivity) act).restart();
                }
            }));
        body.addView(appearanceCard, gap(10));

        // ——— الموقع والحساب ———
        body.addView(Ui.label(act, "الموقع والحساب"), gap(18));
        LinearLayout locationCard = Ui.card(act);
        // A null listener gives a static row with no chevron that does not respond to taps.
        locationCard.addView(row("الموقع وطريقة الحساب",
            "القاهرة • الهيئة المصرية العامة للمساحة", null));
        locationCard.addView(Ui.divider(act));
        locationCard.addView(row("مصادر المحتوى",
            "النص القرآني، التلاوات، الأذكار", new View.OnClickListener() {
                public void onClick(View v) { sources(); }
            }));
        body.addView(locationCard, gap(10));

        // ——— عن التطبيق ———
        body.addView(Ui.label(act, "عن التطبيق"), gap(18));
        LinearLayout aboutCard = Ui.card(act);
        aboutCard.addView(row("نور الهداية", "الإصدار ١.٠", new View.OnClickListener() {
            public void onClick(View v) { about(); }
        }));
        body.addView(aboutCard, gap(10));

        TextView foot = Ui.tv(act, "صدقة جارية على روح أمي", 13, Ui.GOLD, Ui.ar(act));
        foot.setGravity(Gravity.CENTER);
        body.addView(foot, gap(22));
    }

    /**
     * Turns minutes into a label. Only 60, 120, 180 and 240 have their own labels; any other
     * value, such as 360 or 90, falls to the six-hour label.
     */
    private String intervalLabel(int min) {
        switch (min) {
            case 60: return "كل ساعة";
            case 120: return "كل ساعتين";
            case 180: return "كل ٣ ساعات";
            case 240: return "كل ٤ ساعات";
            default:  return "كل ٦ ساعات";
        }
    }

    private void pickVoice(final Prefs p) {
        try {
            // Builds the labels as "name — note" for each index below Muezzins.count(), so the
            // position of a label equals the voice index.
            int n = Muezzins.count();
            String[] names = new String[n];
            for (int i = 0; i < n; i++) names[i] = Muezzins.name(i) + " — " + Muezzins.note(i);
            // The stored voice index marks the checked item. Any exception while building or
            // showing the dialog is swallowed, which leaves the screen unchanged.
            new AlertDialog.Builder(act)
                .setTitle("صوت المؤذن")
                .setSingleChoiceItems(names, p.adhanVoice(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // Saves the choice, then reschedules so the next adhan uses the new voice,
                        // then rebuilds to refresh the row subtitle.
                        p.setAdhanVoice(which); d.dismiss();
                        AdhanScheduler.scheduleNext(act); build();
                    }
                }).show();
        } catch (Exception ignored) {}
    }

    private void pickInterval(final Prefs p) {
        try {
            // The order here sets the dialog positions; 360 gets its label from the default branch
            // of intervalLabel.
            final int[] vals = {60, 120, 180, 240, 360};
            String[] names = new String[vals.length];
            // Preselects index 2 (180 minutes) when the stored interval matches none of vals.
            int cur = 2;
            for (int i = 0; i < vals.length; i++) {
                names[i] = intervalLabel(vals[i]);
                if (vals[i] == p.dhikrInterval()) cur = i;
            }
            new AlertDialog.Builder(act)
                .setTitle("موعد تذكير الذكر")
                .setSingleChoiceItems(names, cur, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // The value of which indexes names, whose order matches vals, so position
                        // 0 saves 60 minutes.
                        p.setDhikrInterval(vals[which]); d.dismiss();
                        DhikrScheduler.scheduleNext(act); build();
                    }
                }).show();
        } catch (Exception ignored) {}
    }

    // ==== عناصر ====

    private LinearLayout row(String title, String subtitle, View.OnClickListener click) {
        // A row has a text column with a bold title and a smaller subtitle, plus a trailing
        // chevron only when a listener is given.
        LinearLayout r = Ui.row(act);
        r.setPadding(0, Ui.dp(act, 12), 0, Ui.dp(act, 12));
        LinearLayout left = Ui.col(act);
        left.addView(Ui.tv(act, title, 14.5f, Ui.TEXT, Ui.bold(act)));
        TextView s = Ui.tv(act, subtitle, 11.5f, Ui.TEXT2, Ui.ar(act));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sp.topMargin = Ui.dp(act, 3); left.addView(s, sp);
        // Width 0 with weight 1 lets the text column take all the width that the chevron does not
        // use.
        r.addView(left, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        if (click != null) {
            r.setClickable(true); r.setOnClickListener(click);
            r.addView(Ui.tv(act, "‹", 18, Ui.TEXT2, Ui.ar(act)));
        }
        return r;
    }

    private LinearLayout switchRow(String title, String subtitle, boolean checked,
                                   CompoundButton.OnCheckedChangeListener l) {
        // Uses the same layout as row(), but places a Switch after the text column.
        LinearLayout r = Ui.row(act);
        r.setPadding(0, Ui.dp(act, 10), 0, Ui.dp(act, 10));
        LinearLayout left = Ui.col(act);
        left.addView(Ui.tv(act, title, 14.5f, Ui.TEXT, Ui.bold(act)));
        TextView s = Ui.tv(act, subtitle, 11.5f, Ui.TEXT2, Ui.ar(act));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sp.topMargin = Ui.dp(act, 3); left.addView(s, sp);
        r.addView(left, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        Switch sw = new Switch(act);
        // The checked state is set before the listener is attached, so the initial value does not
        // fire the handler or trigger any rescheduling.
        sw.setChecked(checked); sw.setOnCheckedChangeListener(l);
        r.addView(sw);
        return r;
    }

    /**
     * Shows a fixed description with a single dismiss button; any failure to show it is ignored.
     */
    private void about() {
        try {
            new AlertDialog.Builder(act)
                .setTitle("نور الهداية")
                .setMessage("تطبيق قرآن وأذان وأذكار.\n\nصدقة جارية على روح أمي.\n\n" +
                    "مواقيت الصلاة والقراءة والأذكار تعمل بدون إنترنت. " +
                    "التلاوات تُسمع أو تُحمّل من الإنترنت مرة واحدة.")
                .setPositiveButton("تم", null).show();
        } catch (Exception ignored) {}
    }

    /**
     * Lists content sources in a fixed-text dialog; errors are swallowed just as in about().
     */
    private void sources() {
        try {
            new AlertDialog.Builder(act)
                .setTitle("مصادر المحتوى")
                .setMessage(
                    "• النص القرآني: مصحف عثماني — alquran.cloud\n" +
                    "• التلاوات: mp3quran.net\n" +
                    "• الأذكار: حصن المسلم — hisnmuslim.com\n" +
                    "• مواقيت الصلاة: حساب فلكي بطريقة الهيئة المصرية العامة للمساحة (١٩٫٥° للفجر و١٧٫٥° للعشاء)\n" +
                    "• صوت الأذان: تسجيل متاح للاستخدام العام")
                .setPositiveButton("تم", null).show();
        } catch (Exception ignored) {}
    }
}
