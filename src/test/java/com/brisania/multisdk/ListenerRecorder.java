package com.brisania.multisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SDKInterface;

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

    /** Logs in on the channel and waits for the answer. */
    public static ListenerRecorder login(SDKInterface sdk, Activity activity) throws InterruptedException {
        ListenerRecorder login = new ListenerRecorder();
        sdk.login(activity, login, null);
        return login.await();
    }

    /** Pays for the game's order "gem60" (object "role1") and waits for the answer. */
    public static ListenerRecorder pay(SDKInterface sdk, Activity activity, int money) throws InterruptedException {
        ListenerRecorder pay = new ListenerRecorder();
        sdk.pay(activity, "gem60", money, "role1", pay);
        return pay.await();
    }
}
