/*
 * Shows a launch screen built in code: a gradient background, a centered column of text, a
 * crescent view and a divider, with a tagline at the bottom. The column slides up and fades in,
 * then the tagline fades in. After 2600 ms a main-thread callback opens MainActivity and finishes
 * this activity. Ui.init runs before every other Ui helper call here.
 */
package com.bravatro.app;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 🕌 شاشة البداية: بسملة + هلال + اسم التطبيق + إهداء،
 * ثم تفتح الشاشة الأساسية بعد ٢٫٦ ثانية.
 */
public class SplashActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        Ui.init(this);

        // If setting the bar colors throws an exception, it is caught and the default bar colors
        // stay.
        try {
            getWindow().setStatusBarColor(0xFF06231C);
            getWindow().setNavigationBarColor(0xFF06231C);
        } catch (Exception ignored) {}

        FrameLayout root = new FrameLayout(this);
        // A diagonal gradient from top-left to bottom-right through three greens.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{0xFF11533F, 0xFF0A3A2D, 0xFF06231C});
        root.setBackground(bg);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);

        // البسملة
        TextView basmala = Ui.tv(this,
                "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0650\u064a\u0645\u0650",
                14, 0x99D9B76A, Ui.ar(this));
        basmala.setGravity(Gravity.CENTER);
        // The lp helper passes the four margins through as raw pixels.
        center.addView(basmala, lp(MATCH_PARENT, WRAP_CONTENT, 0, 0, 0, 26));

        // الهلال
        View crescent = new CrescentView(this);
        // The crescent is fixed at 150 × 130 dp.
        center.addView(crescent, lp(Ui.dp(this, 150), Ui.dp(this, 130), 0, 0, 0, 10));

        // الاسم
        TextView name = Ui.tv(this, "نور الهداية", 40, 0xFFF6EFDC, Ui.black(this));
        name.setGravity(Gravity.CENTER);
        center.addView(name, lp(MATCH_PARENT, WRAP_CONTENT, 0, 0, 0, 12));

        // خط فاصل
        View sep = new View(this);
        sep.setBackgroundColor(0x66D9B76A);
        center.addView(sep, lp(Ui.dp(this, 56), Ui.dp(this, 1), 0, 0, 0, 16));

        // الإهداء
        TextView dedication = Ui.tv(this, "صدقة جارية على روح أمي", 19,
                0xFFD9B76A, Ui.ar(this));
        dedication.setGravity(Gravity.CENTER);
        center.addView(dedication, lp(MATCH_PARENT, WRAP_CONTENT, 0, 0, 0, 0));

        // Centers the column in the frame, with 28 dp of side margin on each side.
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        clp.gravity = Gravity.CENTER;
        clp.leftMargin = Ui.dp(this, 28);
        clp.rightMargin = Ui.dp(this, 28);
        root.addView(center, clp);

        // سطر أقسام التطبيق أسفل الشاشة
        TextView mini = Ui.tv(this, "قرآن • أذان • أذكار", 12.5f,
                0x88F6EFDC, Ui.ar(this));
        mini.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Pins the tagline to the bottom center, 40 dp above the edge.
        mlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mlp.bottomMargin = Ui.dp(this, 40);
        root.addView(mini, mlp);

        setContentView(root);

        // حركة ظهور خفيفة
        center.setAlpha(0f);
        center.setTranslationY(Ui.dp(this, 14));
        center.animate().alpha(1f).translationY(0f).setDuration(900)
              .setInterpolator(new DecelerateInterpolator()).start();
        mini.setAlpha(0f);
        mini.animate().alpha(1f).setDuration(900).setStartDelay(500).start();

        // بعد ٢٫٦ ثانية → الشاشة الأساسية
        handler.postDelayed(new Runnable() {
            public void run() {
                // A failed launch is swallowed, and finish() still runs, so the splash never stays
                // on screen.
                try { startActivity(new Intent(SplashActivity.this, MainActivity.class)); }
                catch (Exception ignored) {}
                finish();
            }
        }, 2600);
    }

    // Leaving or recreating the splash drops its pending callback.
    @Override
    protected void onDestroy() { handler.removeCallbacksAndMessages(null); super.onDestroy(); }

    /**
     * Creates LinearLayout params with the given width and height and the left, top, right and
     * bottom margins in that order.
     */
    private LinearLayout.LayoutParams lp(int w, int h, int l, int t, int r, int b) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
        p.leftMargin = l; p.topMargin = t; p.rightMargin = r; p.bottomMargin = b;
        return p;
    }
}
