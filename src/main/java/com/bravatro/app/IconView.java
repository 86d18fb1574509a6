/*
 * Placeholder icon: one solid shape in the tint colour, a disc for even kinds and a rounded
 * square for odd ones, so neighbouring icons differ.
 */
package com.bravatro.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class IconView extends View {
    private final int kind;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconView(Context c, int kind) {
        super(c);
        this.kind = kind;
        paint.setColor(Ui.PRIMARY);
    }

    public void setTint(int color) { paint.setColor(color); invalidate(); }

    @Override protected void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) * 0.4f;
        if (kind % 2 == 0) c.drawCircle(w / 2, h / 2, r, paint);
        else c.drawRoundRect(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r, r / 3, r / 3, paint);
    }
}
