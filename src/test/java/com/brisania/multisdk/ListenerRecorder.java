/*
 * Test helper that records a channel's success bundle or failure code and text. Its static helpers
 * start a login or payment on the channel, then pump Robolectric's main looper until a callback or
 * a started activity appears. Each step advances the looper clock 5 ms and sleeps 5 ms of real
 * time, and the test fails after 20 seconds of wall time.
 */
package com.brisania.multisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SDKInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Records a channel callback; await() runs the main looper (its clock going with real time) until one has come. */
public class ListenerRecorder implements EEFN_Listener {

    public Bundle success;
    public int failCode;
    public String failMessage;
    /**
     * Either callback sets it, and no field is cleared, so after two answers both success and
     * failCode may hold values.
     */
    private boolean called;

    @Override
    public void onSuccess(Bundle data) {
        success = data;
        called = true;
    }

    @Override
    public void onFailture(int code, String message) {
        failCode = code;
        failMessage = message;
        called = true;
    }

    /**
     * The deadline counts wall-clock time, not looper time, so a silent channel fails the test
     * after about 20 s.
     */
    public ListenerRecorder await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!called) {
            step(deadline, "no callback");
        }
        return this;
    }

    /** Logs in on the channel and waits for its answer. */
    public static ListenerRecorder login(SDKInterface sdk, Context context) throws InterruptedException {
        ListenerRecorder login = new ListenerRecorder();
        // The login extras are passed as null.
        sdk.login(context, login, null);
        return login.await();
    }

    /** Pays order "gem60" for "role1"; with money 0 enters `amount` in the amount dialog. */
    public static ListenerRecorder pay(SDKInterface sdk, Context context, int money, String amount)
            throws InterruptedException {
        ListenerRecorder pay = new ListenerRecorder();
        sdk.pay(context, "gem60", money, "role1", pay);
        // With money 0 the channel asks for the amount in a dialog. The latest AlertDialog is
        // taken as that dialog, and its view is cast to EditText.
        if (money == 0) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(amount);
            // The click happens before await, so the callback may already be due from this click.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return pay.await();
    }

    /** Runs the main looper until the code starts an activity, then launches it as Android would. */
    public static Activity launchStartedActivity() throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        Intent started;
        // getNextStartedActivity consumes the intent it returns, so each started activity is seen
        // once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            step(deadline, "no activity started");
        }
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void step(long deadline, String failure) throws InterruptedException {
        // idleFor advances the paused main looper's clock by 5 ms and runs whatever falls due. The
        // real sleep below gives background threads, such as HTTP ones, time to post their
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        if (System.currentTimeMillis() > deadline) {
            // fail throws AssertionError, which ends the wait loop of the caller.
            fail(failure);
        }
        Thread.sleep(5);
    }
}
