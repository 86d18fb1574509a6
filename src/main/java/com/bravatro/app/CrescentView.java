/*
 * Placeholder for the crescent emblem: one solid gold disc centred in the view.
 */
package com.bravatro.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CrescentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrescentView(Context c) {
        super(c);
        paint.setColor(0xFFD6B063);
    }

    @Override protected void onDraw(Canvas c) {
        c.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, paint);
    }
}
