/*
 * Builds the adhkar screen in code: a header, a tasbih counter card, a horizontal row of category
 * chips and a scrolling list of the selected category's items. The tasbih total is stored in Prefs
 * and survives restarts, while each item's tap count lives only in this view's counts list.
 * Tapping a chip sets selectedCat and rebuilds both chips and list; refresh reads AdhkarData each
 * time and grows counts lazily to fit.
 */
package com.bravatro.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdhkarScreen extends LinearLayout {

    private final Activity context;
    private LinearLayout chipsRow, listCol;
    private TextView tasbihNum;
    /**
     * Index into AdhkarData.all; refresh shows an empty list when it is out of range.
     */
    private int selectedCat = 0;
    // counts[catIndex][itemIndex]
    private final List<List<Integer>> counts = new ArrayList<>();

    public AdhkarScreen(Activity ctx) {
        super(ctx);
        this.context = ctx;
        setOrientation(VERTICAL);
        setBackgroundColor(Ui.BG);

        // Force right-to-left layout for the Arabic content
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        // Header
        LinearLayout head = Ui.col(ctx);
        head.setPadding(Ui.dp(ctx, 18), Ui.dp(ctx, 12), Ui.dp(ctx, 18), Ui.dp(ctx, 6));
        head.addView(Ui.tv(ctx, "الأذكار", 24, Ui.TEXT, Ui.black(ctx)));
        head.addView(Ui.tv(ctx, "من حصن المسلم", 12.5f, Ui.TEXT2, Ui.ar(ctx)));
        addView(head);

        // Tasbih counter
        LinearLayout tasbihCard = Ui.card(ctx);
        tasbihCard.setGravity(Gravity.CENTER);
        TextView tLabel = Ui.tv(ctx, "السبحة", 12.5f, Ui.TEXT2, Ui.ar(ctx));
        tLabel.setGravity(Gravity.CENTER);
        tasbihCard.addView(tLabel);
        // Starts from the saved Prefs total rather than zero.
        tasbihNum = Ui.tv(ctx, Ui.num(new Prefs(ctx).tasbih()), 44, Ui.PRIMARY, Ui.black(ctx));
        tasbihNum.setGravity(Gravity.CENTER);
        LayoutParams tnp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tnp.topMargin = Ui.dp(ctx, 4);
        tasbihCard.addView(tasbihNum, tnp);
        TextView tHint = Ui.tv(ctx, "اضغط للتسبيح • اضغط مطوّلًا للتصفير", 11, Ui.TEXT2, Ui.ar(ctx));
        tHint.setGravity(Gravity.CENTER);
        tasbihCard.addView(tHint);
        tasbihCard.setClickable(true);
        tasbihCard.setOnClickListener(v -> bumpTasbih());
        // Returning true consumes the long press so it is not also counted as a tap.
        tasbihCard.setOnLongClickListener(v -> {
            new Prefs(ctx).setTasbih(0); tasbihNum.setText(Ui.num(0)); return true;
        });
        LayoutParams tcp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tcp.leftMargin = Ui.dp(ctx, 16); tcp.rightMargin = Ui.dp(ctx, 16); tcp.topMargin = Ui.dp(ctx, 6);
        addView(tasbihCard, tcp);

        // Category chips
        HorizontalScrollView hs = new HorizontalScrollView(ctx);
        hs.setHorizontalScrollBarEnabled(false);
        chipsRow = Ui.row(ctx);
        chipsRow.setPadding(Ui.dp(ctx, 10), Ui.dp(ctx, 8), Ui.dp(ctx, 10), Ui.dp(ctx, 8));
        hs.addView(chipsRow);
        addView(hs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Adhkar list
        ScrollView sv = new ScrollView(ctx);
        sv.setFillViewport(true);
        listCol = Ui.col(ctx);
        listCol.setPadding(Ui.dp(ctx, 16), Ui.dp(ctx, 4), Ui.dp(ctx, 16), Ui.dp(ctx, 20));
        sv.addView(listCol, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the list all space left under the header, counter and
        // chips.
        addView(sv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        buildChips();
        refresh();
    }

    private void bumpTasbih() {
        // Reads, increments and stores the Prefs value on every tap, so the shown number always
        // equals what was saved.
        Prefs p = new Prefs(context);
        int v = p.tasbih() + 1;
        p.setTasbih(v);
        tasbihNum.setText(Ui.num(v));
    }

    private void buildChips() {
        chipsRow.removeAllViews();
        List<AdhkarData.Cat> cats = AdhkarData.all(context);
        // Icons cycle by i % 4, so a fifth category reuses the first icon.
        final int[] icon = {5, 6, 7, 8};
        for (int i = 0; i < cats.size(); i++) {
            final int idx = i;
            boolean on = (i == selectedCat);
            // RTL order: first category on the right
            View chip = Ui.chipIcon(context, cats.get(i).title, icon[i % icon.length], on);
            // Rebuilding every chip is how the highlight moves to the newly selected one.
            chip.setOnClickListener(v -> { selectedCat = idx; buildChips(); refresh(); });
            chipsRow.addView(chip);
        }
    }

    public void refresh() {
        try {
            listCol.removeAllViews();
            List<AdhkarData.Cat> cats = AdhkarData.all(context);
            if (cats.isEmpty() || selectedCat >= cats.size()) return;
            final AdhkarData.Cat cat = cats.get(selectedCat);
            while (counts.size() <= selectedCat) counts.add(new ArrayList<>());
            // The loops above and below only append, the outer until selectedCat has a slot and
            // the inner until every item has a count starting at 0, so progress survives switching
            // categories.
            List<Integer> cc = counts.get(selectedCat);
            while (cc.size() < cat.items.size()) cc.add(0);

            for (int i = 0; i < cat.items.size(); i++) {
                final int itemIdx = i;
                final AdhkarData.Item it = cat.items.get(i);

                LinearLayout card = Ui.card(context);
                // Gold top accent
                View accent = new View(context);
                accent.setBackground(Ui.round(Ui.GOLD, Ui.dp(context, 2)));
                card.addView(accent, new LayoutParams(Ui.dp(context, 34), Ui.dp(context, 3)));

                TextView txt = Ui.tv(context, it.text, 16, Ui.TEXT, Ui.ar(context));
                txt.setLineSpacing(Ui.dp(context, 7), 1.0f);
                LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tp.topMargin = Ui.dp(context, 12);
                card.addView(txt, tp);

                // Footer: repeat count + tap counter
                LinearLayout foot = Ui.row(context);
                LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                fp.topMargin = Ui.dp(context, 12);
                TextView rep = Ui.tv(context, "التكرار: " + Ui.num(it.repeat), 11.5f, Ui.TEXT2, Ui.ar(context));
                foot.addView(rep, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                // A rebuilt counter shows the stored count over repeat, e.g. 2/3, or the done label.
                TextView counter = Ui.tv(context, Ui.num(cc.get(i)) + "/" + Ui.num(it.repeat), 12, Ui.ON_PRIMARY, Ui.bold(context));
                counter.setGravity(Gravity.CENTER);
                counter.setBackground(Ui.round(Ui.PRIMARY, Ui.dp(context, 14)));
                counter.setPadding(Ui.dp(context, 12), Ui.dp(context, 6), Ui.dp(context, 12), Ui.dp(context, 6));
                if (cc.get(i) >= it.repeat) {
                    counter.setBackground(Ui.round(Ui.GOLD, Ui.dp(context, 14)));
                    counter.setText("تم");
                }
                counter.setClickable(true);
                counter.setOnClickListener(v -> {
                    // The list is looked up through selectedCat at tap time, which equals this
                    // card's category because switching rebuilds the list.
                    int cur = counts.get(selectedCat).get(itemIdx) + 1;
                    // Clamped so extra taps never pass repeat; on reaching it the counter turns
                    // gold and shows the done label.
                    if (cur > it.repeat) cur = it.repeat;
                    counts.get(selectedCat).set(itemIdx, cur);
                    counter.setText(Ui.num(cur) + "/" + Ui.num(it.repeat));
                    if (cur >= it.repeat) {
                        counter.setBackground(Ui.round(Ui.GOLD, Ui.dp(context, 14)));
                        counter.setText("تم");
                    }
                });
                foot.addView(counter);
                card.addView(foot, fp);

                listCol.addView(card);
            }
        } catch (Exception ignored) {}
    }
}
