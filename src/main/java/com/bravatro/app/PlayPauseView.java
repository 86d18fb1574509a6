/*
 * Placeholder play/pause button: shows the word for the action a tap performs, تشغيل while
 * stopped and إيقاف while playing.
 */
package com.bravatro.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class PlayPauseView extends TextView {

    public PlayPauseView(Context c, int color) {
        super(c);
        setTextColor(color);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setTypeface(Ui.bold(c));
        setPlaying(false);
    }

    public void setPlaying(boolean playing) { setText(playing ? "إيقاف" : "تشغيل"); }
}
