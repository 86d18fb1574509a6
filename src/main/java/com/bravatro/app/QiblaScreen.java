/*
 * Builds a screen that shows a fixed bearing from Cairo to Makkah, both as a number and on a
 * compass dial, and turns the dial with the phone's heading when a rotation-vector sensor exists.
 * The constructor computes the bearing once and hands it to CompassView. The sensor listener is
 * registered when the view is attached and removed when it is detached, and each reading is passed
 * to CompassView.setHeading. Without a sensor, the hint text is replaced by a fallback message and
 * the dial gets no heading updates.
 */
package com.bravatro.app;

import static com.bravatro.app.Ui.*;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Qibla screen: a compass view showing the calculated bearing to the Ka'bah.
 * Uses the device's rotation-vector sensor for a live heading; if the sensor
 * is unavailable, a message tells the user to use the bearing shown with an
 * ordinary compass.
 */
public class QiblaScreen extends LinearLayout implements SensorEventListener {
    private final Activity act;
    private CompassView compass;
    private TextView headingTv;
    private SensorManager sm;
    private Sensor rotVec;
    /**
     * True only after registerListener succeeded, and it gates the heading text in
     * onSensorChanged.
     */
    private boolean hasSensor = false;
    /**
     * These scratch buffers are reused for every sensor event.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] ori = new float[3];

    public QiblaScreen(Activity a) {
        super(a);
        this.act = a;
        setOrientation(VERTICAL);
        setBackgroundColor(BG);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        LinearLayout head = col(a);
        head.setPadding(dp(a, 18), dp(a, 12), dp(a, 18), dp(a, 4));
        head.addView(tv(a, "القبلة", 24, TEXT, black(a)));
        head.addView(tv(a, "اتجاه الكعبة من القاهرة", 12.5f, TEXT2, ar(a)));
        addView(head);

        float bearing = qiblaBearing();
        compass = new CompassView(a, bearing);
        // The width matches the parent and the height is 0 with weight 1, so the compass takes all
        // the height that the header and the card leave.
        LinearLayout.LayoutParams cv = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);
        cv.leftMargin = cv.rightMargin = dp(a, 24);
        cv.topMargin = cv.bottomMargin = dp(a, 10);
        addView(compass, cv);

        LinearLayout card = card(a);
        card.setGravity(Gravity.CENTER);
        TextView deg = tv(a, num(Math.round(bearing)) + "°", 34, PRIMARY, black(a));
        deg.setGravity(Gravity.CENTER);
        card.addView(deg);
        TextView dir = tv(a, "من الشمال في اتجاه عقارب الساعة", 12f, TEXT2, ar(a));
        dir.setGravity(Gravity.CENTER);
        card.addView(dir);
        headingTv = tv(a, "ثبّت الهاتف أفقيًا وحرّكه على شكل ٨ لمعايرة البوصلة", 11.5f,
                TEXT2, ar(a));
        headingTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        hp.topMargin = dp(a, 10);
        card.addView(headingTv, hp);
        LinearLayout.LayoutParams clLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        clLp.leftMargin = clLp.rightMargin = dp(a, 16);
        clLp.bottomMargin = dp(a, 16);
        addView(card, clLp);
    }

    /** Great-circle bearing from Cairo to Makkah, in degrees from true north. */
    public static float qiblaBearing() {
        // Initial great-circle bearing: atan2(sin Δλ·cos φ2, cos φ1·sin φ2 − sin φ1·cos φ2·cos
        // Δλ). Here Δλ is 8.5904°, y ≈ 0.139 and x ≈ −0.145, which gives about 136.1°, shown as
        // 136.
        double lat1 = Math.toRadians(30.0444);
        double lat2 = Math.toRadians(21.4225);
        double dlon = Math.toRadians(39.8261 - 31.2357);
        double y = Math.sin(dlon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon);
        // atan2 returns −180..180, and adding 360 then taking the remainder maps that to 0..360,
        // so −45 becomes 315.
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                rotVec = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (rotVec != null)
                    hasSensor = sm.registerListener(this, rotVec, SensorManager.SENSOR_DELAY_UI);
            }
            // This is reached when there is no SensorManager, no rotation-vector sensor, or
            // registration failed.
            if (!hasSensor)
                headingTv.setText("جهازك لا يوفر بوصلة. استخدم الزاوية أعلاه من الشمال بالبوصلة العادية.");
        } catch (Exception ignored) {
            hasSensor = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try { if (sm != null) sm.unregisterListener(this); } catch (Exception ignored) {}
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        try {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, e.values);
            SensorManager.getOrientation(rotationMatrix, ori);
            // getOrientation gives the azimuth in radians from −π to π. After conversion, the same
            // +360 % 360 step turns −90° into 270°.
            float azimuth = (float) Math.toDegrees(ori[0]);
            azimuth = (azimuth + 360) % 360;
            compass.setHeading(azimuth);
            if (headingTv != null && hasSensor) {
                headingTv.setText("اتجاه الجهاز: " + num(Math.round(azimuth)) + "°");
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onAccuracyChanged(Sensor s, int accuracy) {}
}
