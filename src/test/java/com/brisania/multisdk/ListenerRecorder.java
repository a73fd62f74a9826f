package com.brisania.multisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SDKInterface;

import org.robolectric.shadows.ShadowAlertDialog;

/** Records a channel callback; await() runs the main looper until one has come. */
public class ListenerRecorder implements EEFN_Listener {

    public Bundle success;
    public int failCode;
    public String failMessage;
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

    public ListenerRecorder await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!called) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("no callback");
            }
            Thread.sleep(5);
        }
        return this;
    }

    /** Logs in on the channel and waits for its answer. */
    public static ListenerRecorder login(SDKInterface sdk, Context context) throws InterruptedException {
        ListenerRecorder login = new ListenerRecorder();
        sdk.login(context, login, null);
        return login.await();
    }

    /** Pays order "gem60" for "role1"; with money 0 enters `amount` in the amount dialog. */
    public static ListenerRecorder pay(SDKInterface sdk, Context context, int money, String amount)
            throws InterruptedException {
        ListenerRecorder pay = new ListenerRecorder();
        sdk.pay(context, "gem60", money, "role1", pay);
        if (money == 0) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(amount);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return pay.await();
    }
}
