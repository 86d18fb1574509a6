package com.bravatro.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private RecitationServer server;

    @Before public void start() throws Exception {
        server = new RecitationServer(new File("stubs/audio"));
        System.setProperty("reciters.host", server.host());
    }

    @After public void stop() {
        server.stop();
        System.clearProperty("reciters.host");
    }

    private Activity open(int surah) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("surah", surah);
        return Robolectric.buildActivity(ReaderActivity.class, in).setup().get();
    }

    /** Taps download and waits for the worker thread to report on the status line. */
    private TextView download(View root) throws Exception {
        TextView status = AppTest.findText(root, "اسمع من الإنترنت أو حمّلها");
        AppTest.findText(root, "↓").performClick();
        for (int i = 0; i < 200 && status.getText().toString().startsWith("جارٍ"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return status;
    }

    @Test public void downloadsSurahThenPlaysTheSavedCopy() throws Exception {
        Activity r = open(1);
        View root = r.findViewById(android.R.id.content);
        TextView status = download(root);
        assertEquals("محفوظة على الجهاز", status.getText().toString());
        File saved = new File(r.getExternalFilesDir(null), "quran/r0/1.mp3");
        assertEquals(new File("stubs/audio/abdulrahman-sudais/r1/001.mp3").length(), saved.length());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextView play = AppTest.findText(root, "تشغيل");
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("جارٍ التشغيل", status.getText().toString());
        assertEquals("إيقاف", play.getText().toString());
    }

    @Test public void tapWhileStreamPreparesKeepsLoading() {
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Reciters.url(0, 1)),
                new ShadowMediaPlayer.MediaInfo(1000, 500));
        View root = open(1).findViewById(android.R.id.content);
        TextView status = AppTest.findText(root, "اسمع من الإنترنت أو حمّلها");
        TextView play = AppTest.findText(root, "تشغيل");
        play.performClick();
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("جارٍ التحميل…", status.getText().toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("جارٍ التشغيل", status.getText().toString());
    }

    /** Answers one request with a length it does not send in full, then closes. */
    private static String cutOffHost() throws Exception {
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s0 = ss; Socket s = ss.accept()) {
                BufferedReader req = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!req.readLine().isEmpty()) { }
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[5000]);
            } catch (Exception ignored) { }
        }).start();
        return "http://127.0.0.1:" + ss.getLocalPort();
    }

    @Test public void failedTransfersReportFailureAndSaveNothing() throws Exception {
        Activity r = open(2);
        TextView status = download(r.findViewById(android.R.id.content));
        assertEquals("فشل التحميل — تحقق من الإنترنت", status.getText().toString());
        assertFalse(new File(r.getExternalFilesDir(null), "quran/r0/2.mp3").exists());

        System.setProperty("reciters.host", cutOffHost());
        r = open(1);
        status = download(r.findViewById(android.R.id.content));
        assertEquals("فشل التحميل — تحقق من الإنترنت", status.getText().toString());
        assertFalse(new File(r.getExternalFilesDir(null), "quran/r0/1.mp3").exists());
    }
}
