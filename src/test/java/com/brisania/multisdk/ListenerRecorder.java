package com.brisania.multisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.brisania.multisdk.api.EEFN_Listener;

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
}
