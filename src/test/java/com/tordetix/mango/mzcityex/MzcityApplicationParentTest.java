/*
 * Tests what MzcityApplicationParent and MzcityActivity do around a game start, using ReportServer
 * through the GameStart rule: the start reports, native and Java crash dump uploads, operate()
 * commands, and the back key. send_init_report.dat grows by one byte for each report action
 * recorded as sent. The tests trace this count: 2 after start, 3 after -50, 4 after -51, still 4
 * after a failed -52, and 5 once -52 gets through.
 */
package com.tordetix.mango.mzcityex;

import static com.tordetix.mango.GameStart.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.tordetix.android.MangoApplication;
import com.tordetix.mango.GameStart;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.example.MidpTestRunner;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.ndk.NDKMIDlet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import standin.ReportServer;

@RunWith(MidpTestRunner.class)
public class MzcityApplicationParentTest {

    @Rule
    public final GameStart game = new GameStart();

    /**
     * The length of this file is the number of actions recorded as sent.
     */
    private static byte[] sentActions() throws Exception {
        return Files.readAllBytes(new File(NDKApplication.mLocalDataPath, "send_init_report.dat").toPath());
    }

    /**
     * This counts the reports received with this action. It shows whether an action was sent once
     * or repeated.
     */
    private int reportsOf(int action) {
        int n = 0;
        for (Map<String, String> report : game.server.reports) {
            n += String.valueOf(action).equals(report.get("action")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Every dump packet carries the same header fields. Only the upload path differs between
     * native and Java dumps.
     */
    private static void assertPacket(ReportServer.Dump d, String path) {
        assertEquals(asList(path, "pipdump03", "mzcity", "1.0", "EXAMPLE01", NDKApplication.mSerial),
                asList(d.path, d.tag, d.project, d.version, d.channel, d.serial));
    }

    @Test
    public void startReportsOnceAndUploadsTheNativeDump() throws Exception {
        // This lays out a pending native crash: dumpFile.dat holds an int VM version, the UTF name
        // of the dump file, and the VM state bytes. The named file crash1.dat holds the dump
        // itself. After start both are uploaded in one packet and both files are deleted.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "dumpFile.dat")));
        out.writeInt(7);
        out.writeUTF("crash1");
        out.write("vm state".getBytes());
        out.close();
        Files.write(new File(dir, "crash1.dat").toPath(), "native dump".getBytes());

        game.start();
        await(() -> game.server.dumps.size() == 1 && sentActions().length == 2);
        ReportServer.Dump dump = game.server.dumps.get(0);
        assertPacket(dump, "/BreakpadServer/dumpupload");
        assertEquals(asList("crash1", "native dump", 7, "vm state"),
                asList(dump.name, new String(dump.data), dump.vmVersion, new String(dump.vm)));
        assertFalse(new File(dir, "dumpFile.dat").exists() || new File(dir, "crash1.dat").exists());
        // The start sends each of -119 and -109 exactly once.
        assertEquals(1, reportsOf(-119));
        assertEquals(1, reportsOf(-109));
        Map<String, String> r = game.server.reports.get(0);
        assertEquals(asList("12", NDKApplication.mSerial, "1.0", GlobalVar.getUIModel(), Build.MODEL, "EXAMPLE01"),
                asList(r.get("game"), r.get("cid"), r.get("version"), r.get("model"), r.get("pmodel"), r.get("channel")));
    }

    @Test
    public void javaCrashUploadsTheStackTraceAndModel() throws Exception {
        // The start installs its own default handler. GameStart.after() puts back the one saved
        // before the test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        game.start();
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());

        ((MzcityApplicationParent) MangoApplication.instance).sendjavadump(new IllegalStateException("boom"));
        // dumps is read right after sendjavadump with no await, so the upload has happened by the
        // time sendjavadump returns.
        ReportServer.Dump dump = game.server.dumps.get(0);
        assertPacket(dump, "/BreakpadServer/dumpupload_java");
        assertTrue(dump.name.startsWith("javadump"));
        String trace = new String(dump.data);
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
        // The model is appended as the last line after the stack trace.
        assertTrue(trace.endsWith("\n" + Build.MODEL));
        assertEquals(asList(0, "javaPrintStackTrace"), asList(dump.vmVersion, new String(dump.vm)));
    }

    @Test
    public void operateSendsAnActionOnceAndDeletesTheCachedVideo() throws Exception {
        game.start();
        MzcityApplicationParent app = (MzcityApplicationParent) MangoApplication.instance;
        app.operate("SendUserReport", "-50");
        await(() -> reportsOf(-50) == 1 && sentActions().length == 3);
        // The repeated -50 is not sent again because it is already recorded, while the new -51 is.
        app.operate("SendUserReport", "-50");
        app.operate("SendUserReport", "-51");
        await(() -> reportsOf(-51) == 1);
        assertEquals(1, reportsOf(-50));

        // A report that fails is not recorded, so it is sent again.
        game.server.refuseConnections();
        // There is no report to wait for here, so the threads running before the send are noted,
        // and any thread started by the send is joined instead.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        app.operate("SendUserReport", "-52");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread)) {
                thread.join(10000);
            }
        }
        assertEquals(4, sentActions().length);
        // With the server back, the -52 that failed before is sent, because only a successful send
        // is recorded.
        game.server.start();
        app.operate("SendUserReport", "-52");
        await(() -> reportsOf(-52) == 1 && sentActions().length == 5);

        File video = new File(Environment.getExternalStorageDirectory(), "Mulu01/Mulu02/Mulu03/ok.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        // setup_videoset deletes the cached video at this path under external storage.
        app.operate("setup_videoset", "");
        assertFalse(video.exists());
    }

    @Test
    public void backKeyGoesToTheFormOrAsksBeforeExit() throws Exception {
        game.start();
        final boolean[] formBack = {false};
        Displayable canvas = NDKMIDlet.display.getCurrent();
        // When a Form is current, back calls its onBack and consumes the key without opening a
        // dialog.
        NDKMIDlet.display.setCurrent(new Form() {
            @Override
            public void onBack() {
                formBack[0] = true;
            }
        });
        assertTrue(back());
        assertTrue(formBack[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // When the canvas is current, back opens the exit dialog. Cancel keeps the game running
        // with the canvas shown, and OK stops NDKMIDlet and finishes the activity.
        NDKMIDlet.display.setCurrent(canvas);
        assertTrue(back());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asList(MZCityConst.ALERT_TITLE, MZCityConst.NOTICE_CONTENT, MZCityConst.OK_BUTTON, MZCityConst.CANCEL_BUTTON),
                asList(shadowOf(dialog).getTitle(), shadowOf(dialog).getMessage(),
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText(),
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(NDKMIDlet.running && !game.activity.isFinishing());
        assertSame(canvas, NDKMIDlet.display.getCurrent());

        back();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!NDKMIDlet.running && game.activity.isFinishing());
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs anything the click handler posted to the main looper before the test checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean back() {
        return game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
