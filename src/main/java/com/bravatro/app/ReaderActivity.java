/*
 * Shows one surah's text in a scrolling card and drives a bottom bar that plays, pauses and
 * downloads its recitation. onCreate builds the whole view tree in code from the QuranData entry
 * picked by the "surah" intent extra. Playback keeps one MediaPlayer in mp: toggle either pauses
 * or resumes it, or creates it through startPlayback, and releasePlayer clears it. Where the audio
 * comes from depends on localFile, and that path depends on the reciter saved in Prefs. Because of
 * this, changing the reciter in pickReciter also stops playback. download fetches the file on a
 * worker thread and reports its progress back through runOnUiThread.
 */
package com.bravatro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// شاشة السورة + الاستماع
public class ReaderActivity extends Activity {
    /**
     * Surah number read from the intent in onCreate. It is used both to look up the text and to
     * build the audio file name and URL.
     */
    private int surah = 1;
    private QuranData.Surah info;
    private TextView statusTv, reciterTv;
    private PlayPauseView playBtn;
    /**
     * Null whenever no player exists. toggle relies on this to choose between pause/resume and
     * creating a fresh player.
     */
    private MediaPlayer mp;
    /** True once mp has finished preparing; start is only valid from then on. */
    private boolean prepared = false;
    /**
     * Guards against starting a second download while one is running. The worker thread resets it
     * in its finally block.
     */
    private boolean downloading = false;

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Ui.init(this);
        // Bar colouring is wrapped in try/catch, so a failure there does not stop the screen from
        // opening.
        try { getWindow().setStatusBarColor(Ui.PRIMARY_DARK); getWindow().setNavigationBarColor(Ui.BG); } catch (Exception ignore) {}
        surah = getIntent().getIntExtra("surah", 1);
        info = QuranData.get(this, surah);
        // An unknown surah number closes the activity at once. Returning here keeps the layout
        // code below from dereferencing a null info.
        if (info == null) { Toast.makeText(this, "تعذر فتح السورة", Toast.LENGTH_SHORT).show(); finish(); return; }

        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setBackgroundColor(Ui.BG); root.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

        // رأس
        LinearLayout head = Ui.row(this);
        head.setBackgroundColor(Ui.CARD); head.setPadding(Ui.dp(this, 14), Ui.dp(this, 10), Ui.dp(this, 14), Ui.dp(this, 10));
        head.setElevation(Ui.dp(this, 3));
        TextView back = Ui.tv(this, "رجوع", 13.5f, Ui.PRIMARY, Ui.bold(this)); back.setPadding(Ui.dp(this, 6), Ui.dp(this, 6), Ui.dp(this, 6), Ui.dp(this, 6));
        back.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { finish(); } });
        head.addView(back);
        LinearLayout mid = Ui.col(this); mid.setGravity(Gravity.CENTER);
        mid.addView(Ui.tv(this, info.name, 18, Ui.TEXT, Ui.bold(this)));
        mid.addView(Ui.tv(this, info.rev + " • " + Ui.num(info.ayat.length) + " آية", 11, Ui.TEXT2, Ui.ar(this)));
        LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1); lpm.rightMargin = Ui.dp(this, 8);
        head.addView(mid, lpm); root.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // نص المصحف
        ScrollView scroll = new ScrollView(this); scroll.setFillViewport(true);
        scroll.setPadding(Ui.dp(this, 14), Ui.dp(this, 14), Ui.dp(this, 14), Ui.dp(this, 14));
        // Card colours follow the dark-mode preference. The fill and stroke are picked separately
        // from the same flag.
        int bg = new Prefs(this).dark() ? 0xFF0D2A23 : 0xFFFFFDF6;
        LinearLayout card = Ui.col(this);
        card.setBackground(Ui.roundStroke(bg, Ui.dp(this, 20), new Prefs(this).dark() ? 0xFF1D3B33 : 0xFFEDE4CE, Math.max(1, Ui.dp(this, 0.8f))));
        card.setPadding(Ui.dp(this, 18), Ui.dp(this, 20), Ui.dp(this, 18), Ui.dp(this, 26));
        // البسملة فوق السور (ما عدا التوبة والفاتحة)
        if (info.n != 1 && info.n != 9) {
            TextView bsm = Ui.tv(this, QuranData.BASMALA, 23, Ui.GOLD, Ui.quran(this)); bsm.setGravity(Gravity.CENTER);
            card.addView(bsm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View div = new View(this); div.setBackground(Ui.round(Ui.GOLD, 1));
            LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(Ui.dp(this, 46), Math.max(1, Ui.dp(this, 1)));
            divLp.gravity = Gravity.CENTER_HORIZONTAL; divLp.topMargin = Ui.dp(this, 12); divLp.bottomMargin = Ui.dp(this, 16);
            card.addView(div, divLp);
        }
        TextView body = new TextView(this);
        body.setTypeface(Ui.quran(this)); body.setTextSize(25); body.setTextColor(Ui.TEXT);
        body.setLineSpacing(Ui.dp(this, 12), 1.0f);
        body.setText(buildSpannable());
        card.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scroll.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the scroll area take all the space left between the header
        // and the listening bar.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // شريط الاستماع
        LinearLayout bar = Ui.row(this);
        bar.setBackgroundColor(Ui.CARD); bar.setPadding(Ui.dp(this, 14), Ui.dp(this, 10), Ui.dp(this, 14), Ui.dp(this, 10));
        bar.setElevation(Ui.dp(this, 6));
        playBtn = new PlayPauseView(this, Ui.ON_PRIMARY);
        playBtn.setBackground(Ui.round(Ui.PRIMARY, Ui.dp(this, 24)));
        playBtn.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { toggle(); } });
        bar.addView(playBtn, new LinearLayout.LayoutParams(Ui.dp(this, 46), Ui.dp(this, 46)));
        LinearLayout trackInfo = Ui.col(this);
        reciterTv = Ui.tv(this, Reciters.NAMES[new Prefs(this).reciter()], 13, Ui.TEXT, Ui.bold(this));
        reciterTv.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { pickReciter(); } });
        trackInfo.addView(reciterTv);
        // The initial status only checks that the file exists. startPlayback and download also
        // require it to be larger than 1024 bytes.
        statusTv = Ui.tv(this, localFile().exists() ? "محفوظة على الجهاز" : "اسمع من الإنترنت أو حمّلها", 11, Ui.TEXT2, Ui.ar(this));
        trackInfo.addView(statusTv);
        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lpi.rightMargin = Ui.dp(this, 10); lpi.leftMargin = Ui.dp(this, 10);
        bar.addView(trackInfo, lpi);
        TextView dl = Ui.tv(this, "↓", 22, Ui.PRIMARY, Ui.bold(this)); dl.setGravity(Gravity.CENTER);
        dl.setBackground(Ui.round(Ui.CHIP, Ui.dp(this, 22)));
        dl.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { download(); } });
        bar.addView(dl, new LinearLayout.LayoutParams(Ui.dp(this, 44), Ui.dp(this, 44)));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    // نص السورة مع فواصل آيات مطرّزة «﴿ب﴾» بحجم صغير
    private SpannableString buildSpannable() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < info.ayat.length; i++) {
            sb.append(info.ayat[i]).append(" \uFD3F").append(Ui.num(i + 1)).append("\uFD3E ");
        }
        String s = sb.toString();
        SpannableString ss = new SpannableString(s);
        int open = '\uFD3F', close = '\uFD3E';
        int idx = 0;
        while (true) {
            idx = s.indexOf(open, idx);
            if (idx < 0) break;
            int end = s.indexOf(close, idx);
            if (end < 0) break;
            ss.setSpan(new ForegroundColorSpan(Ui.GOLD), idx, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.72f), idx, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            idx = end + 1;
        }
        return ss;
    }

    /**
     * Prefers app-specific external storage and falls back to internal storage when it is
     * unavailable. The result is base/quran/<reciter folder>/<surah>.mp3, so the path changes
     * whenever the saved reciter changes.
     */
    private File localFile() {
        File base = getExternalFilesDir(null);
        if (base == null) base = getFilesDir();
        return new File(new File(base, "quran"), Reciters.folder(new Prefs(this).reciter()) + "/" + surah + ".mp3");
    }

    /**
     * With a prepared player this only flips between pause and start and updates the button icon;
     * taps while it is still preparing are ignored. Otherwise it builds a new player. Any
     * exception ends in a short toast.
     */
    private void toggle() {
        try {
            if (mp != null) {
                if (!prepared) return;
                if (mp.isPlaying()) { mp.pause(); playBtn.setPlaying(false); }
                else { mp.start(); playBtn.setPlaying(true); }
                return;
            }
            startPlayback();
        } catch (Exception e) { toast("تعذر التشغيل"); }
    }

    /**
     * A local copy is played only when it exists and is over 1024 bytes. Anything else streams
     * from Reciters.url. prepareAsync keeps the UI thread free, and onPrepared starts the sound.
     * The button is set to playing straight away so it reflects the loading state.
     */
    private void startPlayback() {
        try {
            mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            File local = localFile();
            if (local.exists() && local.length() > 1024) mp.setDataSource(local.getAbsolutePath());
            else mp.setDataSource(Reciters.url(new Prefs(this).reciter(), surah));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { public void onPrepared(MediaPlayer p) {
                try { prepared = true; p.start(); playBtn.setPlaying(true); statusTv.setText("جارٍ التشغيل"); } catch (Exception ignore) {} } });
            // On completion the player is released, so the next tap creates a new one from the
            // start.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { public void onCompletion(MediaPlayer p) {
                releasePlayer(); statusTv.setText("انتهت التلاوة"); } });
            // Returning true marks the error as handled, which keeps MediaPlayer from also calling
            // the completion listener.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() { public boolean onError(MediaPlayer p, int what, int extra) {
                releasePlayer(); statusTv.setText("تعذر التشغيل — تحقق من الإنترنت"); return true; } });
            mp.prepareAsync();
            statusTv.setText("جارٍ التحميل…"); playBtn.setPlaying(true);
        } catch (Exception e) {
            // A failure during setup releases the half-built player so that mp is null again for
            // the next attempt.
            releasePlayer(); statusTv.setText("تعذر التشغيل — تحقق من الإنترنت"); toast("تعذر التشغيل");
        }
    }

    /**
     * Can be called repeatedly. It stops only if audio is playing, ignores errors from a player in
     * a bad state, and always resets mp and the button.
     */
    private void releasePlayer() {
        try { if (mp != null) { if (mp.isPlaying()) mp.stop(); mp.release(); } } catch (Exception ignore) {}
        mp = null; prepared = false;
        if (playBtn != null) playBtn.setPlaying(false);
    }

    /**
     * Skips the work when a download is running or a copy over 1024 bytes already exists. The
     * reciter and target are captured before the thread starts, so changing the reciter
     * mid-download does not change what is fetched or where it is saved.
     */
    private void download() {
        if (downloading) { toast("التحميل شغال بالفعل"); return; }
        final File target = localFile();
        if (target.exists() && target.length() > 1024) { toast("السورة محفوظة بالفعل"); return; }
        downloading = true;
        final int reciter = new Prefs(this).reciter();
        statusTv.setText("جارٍ التحميل ٠٪");
        new Thread(new Runnable() { public void run() {
            HttpURLConnection conn = null; InputStream in = null; FileOutputStream out = null;
            try {
                if (target.getParentFile() != null) target.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(Reciters.url(reciter, surah)).openConnection();
                conn.setConnectTimeout(15000); conn.setReadTimeout(30000); conn.connect();
                int len = conn.getContentLength(); in = conn.getInputStream();
                // Data is written to a ".part" file first, so a failed or cut-off transfer never
                // leaves a truncated file at the real path that playback would pick up.
                File part = new File(target.getAbsolutePath() + ".part"); out = new FileOutputStream(part);
                byte[] buf = new byte[16384]; long got = 0; int r; int last = -1;
                while ((r = in.read(buf)) > 0) {
                    out.write(buf, 0, r); got += r;
                    // Progress is only reported when the server gives a length, and then in steps
                    // of at least five points. For example, with len 1,000,000 the first update
                    // comes at 40,000 bytes (4 ≥ -1+5), and the next one comes at 9%.
                    if (len > 0) { final int pct = (int) (got * 100 / len);
                        if (pct >= last + 5) { last = pct; runOnUiThread(new Runnable() { public void run() {
                            statusTv.setText("جارٍ التحميل " + Ui.num(pct) + "٪"); } }); } }
                }
                // A connection closed before the promised length is a failed transfer.
                if (len > 0 && got < len) throw new java.io.IOException("truncated");
                out.close(); in.close(); out = null; in = null;
                // The old target is removed so the rename has no file in its way.
                if (target.exists()) target.delete();
                if (!part.renameTo(target)) toastUi("تعذر حفظ الملف"); else toastUi("تم حفظ السورة على الجهاز");
                runOnUiThread(new Runnable() { public void run() { statusTv.setText(target.exists() ? "محفوظة على الجهاز" : "اسمع من الإنترنت أو حمّلها"); } });
            } catch (Exception e) {
                runOnUiThread(new Runnable() { public void run() { statusTv.setText("فشل التحميل — تحقق من الإنترنت"); } });
            } finally {
                // The finally block resets the flag and closes whatever is still open. The stream
                // fields were nulled after a normal close, so they are not closed twice.
                downloading = false;
                try { if (out != null) out.close(); } catch (Exception ignore) {}
                try { if (in != null) in.close(); } catch (Exception ignore) {}
                try { if (conn != null) conn.disconnect(); } catch (Exception ignore) {}
            } } }).start();
    }

    /**
     * Lets the worker thread show toasts by posting them to the UI thread. toast itself swallows
     * any failure to show one.
     */
    private void toastUi(final String msg) { runOnUiThread(new Runnable() { public void run() { toast(msg); } }); }
    private void toast(String s) { try { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); } catch (Exception ignore) {} }

    /**
     * Lists each reciter with its country and checks the one currently saved. Choosing one saves
     * it and releases the player, because the audio source depends on the reciter. It then
     * refreshes the labels using the new reciter's localFile.
     */
    private void pickReciter() {
        try {
            final Prefs prefs = new Prefs(this);
            String[] items = new String[Reciters.NAMES.length];
            for (int i = 0; i < items.length; i++) items[i] = Reciters.NAMES[i] + " — " + Reciters.COUNTRY[i];
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setTitle("اختر القارئ").setSingleChoiceItems(items, prefs.reciter(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    prefs.setReciter(which); releasePlayer();
                    reciterTv.setText(Reciters.NAMES[which]);
                    statusTv.setText(localFile().exists() ? "محفوظة على الجهاز" : "اسمع من الإنترنت أو حمّلها");
                    d.dismiss();
                } });
            bld.show();
        } catch (Exception ignore) {}
    }

    protected void onDestroy() { releasePlayer(); super.onDestroy(); }
    /**
     * Leaving the screen only pauses the player, which stays alive so toggle can resume it. The
     * player is only released in onDestroy.
     */
    protected void onPause() {
        super.onPause();
        try { if (mp != null && mp.isPlaying()) { mp.pause(); playBtn.setPlaying(false); } } catch (Exception ignore) {}
    }
}
