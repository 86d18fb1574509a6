/*
 * Draws a compass card that turns against the device heading, with a qibla needle fixed on the
 * card and a marker fixed at the top for the device's direction. The qibla bearing is set once in
 * the constructor; setHeading stores a heading in degrees and invalidates so onDraw repaints with
 * it.
 */
package com.bravatro.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class CompassView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tick = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gold = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float heading = 0;
    private final float qibla;

    public CompassView(Context ctx, float qiblaDeg) {
        super(ctx);
        qibla = qiblaDeg;
        ring.setStyle(Paint.Style.STROKE); ring.setStrokeWidth(2); ring.setColor(Ui.DIVIDER);
        tick.setStyle(Paint.Style.STROKE); tick.setColor(Ui.DIVIDER);
        gold.setColor(Ui.GOLD); gold.setStyle(Paint.Style.FILL);
        txt.setColor(Ui.TEXT); txt.setTextAlign(Paint.Align.CENTER);
        txt.setTypeface(Ui.bold(ctx));
        needle.setColor(Ui.PRIMARY); needle.setStyle(Paint.Style.FILL);
    }

    public void setHeading(float h) { heading = h; invalidate(); }

    @Override protected void onDraw(Canvas c) {
        int w = getWidth(), h = getHeight();
        // The 14 px margin leaves room for the device marker, which reaches 10 px beyond the outer
        // ring.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f - 14;
        // compass card rings
        c.drawCircle(cx, cy, r, ring);
        c.drawCircle(cx, cy, r * 0.78f, ring);
        // tick marks every 15 deg, rotated against the heading
        for (int a = 0; a < 360; a += 15) {
            // Canvas angle 0 points right, so subtracting 90 puts bearing 0 at the top, and
            // subtracting heading turns the card the other way; heading 90 moves north to the left
            // edge.
            double rad = Math.toRadians(a - heading - 90);
            float x1 = cx + (float)(Math.cos(rad) * r);
            float y1 = cy + (float)(Math.sin(rad) * r);
            // 14 at 0/90/180/270, 9 at the 45-degree points, 5 elsewhere.
            float len = (a % 90 == 0) ? 14 : (a % 45 == 0) ? 9 : 5;
            float x2 = cx + (float)(Math.cos(rad) * (r - len));
            float y2 = cy + (float)(Math.sin(rad) * (r - len));
            c.drawLine(x1, y1, x2, y2, tick);
        }
        // Arabic cardinal letters
        txt.setTextSize(r * 0.15f);
        String[] card = {"ش", "ق", "ج", "غ"}; // N, E, S, W
        for (int i = 0; i < 4; i++) {
            double rad = Math.toRadians(i * 90 - heading - 90);
            float x = cx + (float)(Math.cos(rad) * (r * 0.64f));
            float y = cy + (float)(Math.sin(rad) * (r * 0.64f));
            // drawText places the baseline at y, so shifting down 0.35 of the text size roughly
            // centres each letter on its point.
            c.drawText(card[i], x, y + txt.getTextSize() * 0.35f, txt);
        }
        // qibla needle (fixed bearing on the card)
        c.save();
        // Rotating by -heading then by qibla puts the needle at the qibla bearing on the card;
        // heading 30 and qibla 136 draw it 106 degrees clockwise from the top. The paired restores
        // return the canvas unrotated before the marker.
        c.rotate(-heading, cx, cy);
        c.save();
        c.rotate(qibla, cx, cy);
        Path np = new Path();
        np.moveTo(cx, cy - r * 0.74f);
        np.lineTo(cx - r * 0.10f, cy);
        np.lineTo(cx + r * 0.10f, cy);
        np.close();
        c.drawPath(np, needle);
        gold.setStyle(Paint.Style.FILL);
        c.drawCircle(cx, cy - r * 0.8f, r * 0.045f, gold);
        c.restore();
        c.restore();
        c.drawCircle(cx, cy, r * 0.05f, gold);
        // device marker (fixed up)
        marker.setColor(Ui.GOLD); marker.setStyle(Paint.Style.FILL);
        Path mp = new Path();
        mp.moveTo(cx, cy - r - 10);
        mp.lineTo(cx - 7, cy - r + 2);
        mp.lineTo(cx + 7, cy - r + 2);
        mp.close();
        c.drawPath(mp, marker);
    }
}
