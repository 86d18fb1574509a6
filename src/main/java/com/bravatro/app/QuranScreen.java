/*
 * Shows every surah from QuranData in a scrolling list under a search field and opens
 * ReaderActivity for the tapped surah. The constructor copies the cached surahs into all and fills
 * shown from it; the adapter reads only shown. Each text change calls filter, which rebuilds shown
 * from all and notifies the adapter, so all is never changed after construction.
 */
package com.bravatro.app;

import static com.bravatro.app.Ui.*;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Quran index: a searchable list of all 114 surahs. Tapping a row opens
 * ReaderActivity. The list is a ListView backed by QuranData, with a search
 * field that filters in place.
 */
public class QuranScreen extends LinearLayout {
    private final Activity act;
    private final List<QuranData.Surah> all = new ArrayList<>();
    private final List<QuranData.Surah> shown = new ArrayList<>();
    private Adapter adapter;

    public QuranScreen(Activity a) {
        super(a);
        this.act = a;
        setOrientation(VERTICAL);
        setBackgroundColor(BG);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        // Header
        LinearLayout head = col(a);
        head.setPadding(dp(a, 18), dp(a, 12), dp(a, 18), dp(a, 8));
        head.addView(tv(a, "القرآن الكريم", 24, TEXT, black(a)));
        TextView sub = tv(a, "١١٤ سورة • النص العثماني", 12.5f, TEXT2, ar(a));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sp.topMargin = dp(a, 3);
        head.addView(sub, sp);
        addView(head, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // Search box
        EditText search = new EditText(a);
        search.setHint("ابحث عن سورة");
        search.setHintTextColor(TEXT2);
        search.setTextColor(TEXT);
        search.setTextSize(14);
        search.setTypeface(ar(a));
        search.setSingleLine(true);
        search.setBackground(round(CHIP, dp(a, 16)));
        search.setPadding(dp(a, 16), dp(a, 10), dp(a, 16), dp(a, 10));
        LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        sl.leftMargin = sl.rightMargin = dp(a, 18);
        sl.bottomMargin = dp(a, 10);
        addView(search, sl);

        // List
        ListView lv = new ListView(a);
        // Dividers are removed because the spacing between rows comes from the padding each row is
        // wrapped in.
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setCacheColorHint(0);
        lv.setPadding(dp(a, 12), 0, dp(a, 12), dp(a, 10));
        // With clipToPadding off, rows scroll through the padding instead of being cut off at it.
        lv.setClipToPadding(false);
        adapter = new Adapter();
        lv.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take whatever height the header and the search box
        // leave.
        addView(lv, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));

        for (QuranData.Surah s : QuranData.all(a)) all.add(s);
        shown.addAll(all);
        adapter.notifyDataSetChanged();

        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // Filtering runs after every edit, including deletions, so clearing the field restores
            // the full list.
            public void afterTextChanged(Editable s) { filter(s.toString()); }
        });
    }

    private void filter(String q) {
        // Leading and trailing spaces are ignored, and an empty or blank query shows all surahs.
        String query = (q == null) ? "" : q.trim();
        shown.clear();
        if (query.length() == 0) {
            shown.addAll(all);
        } else {
            for (QuranData.Surah s : all) {
                // Matches a substring either as typed or after mapping the wasla alef (ٱ) to a
                // plain alef on both sides. This way a query typed with a plain alef still finds a
                // name spelled with ٱ: typing البقرة matches a name written ٱلبقرة.
                if (s.name.contains(query)
                        || s.name.replace("ٱ", "ا").contains(query.replace("ٱ", "ا"))) {
                    shown.add(s);
                }
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {
        @Override public int getCount() { return shown.size(); }
        @Override public Object getItem(int i) { return shown.get(i); }
        @Override public long getItemId(int i) { return shown.get(i).n; }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new row is built on every call. s is final so that the
            // click listener captures this row's surah.
            final QuranData.Surah s = shown.get(i);
            LinearLayout row = row(act);
            row.setPadding(dp(act, 10), dp(act, 13), dp(act, 10), dp(act, 13));
            row.setBackground(round(CARD, dp(act, 16)));

            // Number badge
            TextView num = tv(act, num(s.n), 13, GOLD, bold(act));
            num.setGravity(Gravity.CENTER);
            // The stroke width is kept at one pixel or more even where 0.8 dp converts to 0.
            num.setBackground(roundStroke(CHIP, dp(act, 20), 0x55A67C28,
                    Math.max(1, dp(act, .8f))));
            int badge = dp(act, 38);
            LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(badge, badge);
            bl.leftMargin = dp(act, 8);
            row.addView(num, bl);

            // Names
            LinearLayout names = col(act);
            names.addView(tv(act, s.name, 16.5f, TEXT, bold(act)));
            TextView meta = tv(act, s.rev + " • " + num(s.ayat.length) + " آية",
                    11.5f, TEXT2, ar(act));
            LinearLayout.LayoutParams ml = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            ml.topMargin = dp(act, 3);
            names.addView(meta, ml);
            LinearLayout.LayoutParams nl = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1);
            nl.rightMargin = dp(act, 10);
            row.addView(names, nl);

            row.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The surah number travels as the "surah" extra, and any exception from
                    // starting the activity is caught and ignored.
                    try {
                        Intent it = new Intent(act, ReaderActivity.class);
                        it.putExtra("surah", s.n);
                        act.startActivity(it);
                    } catch (Exception ignored) {}
                }
            });

            // Margin wrapper
            LinearLayout wrap = col(act);
            // The 4 dp top and bottom padding of this plain wrapper puts a gap between the rounded
            // cards, since ListView items cannot take margins.
            wrap.setPadding(0, dp(act, 4), 0, dp(act, 4));
            wrap.addView(row);
            return wrap;
        }
    }
}
