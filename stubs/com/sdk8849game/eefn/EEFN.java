/*
 * Stand-in for the game's own pay (a billing service, not rebuilt): it answers unpaid, unless a
 * test's own call has set paid.
 */
package com.sdk8849game.eefn;

import android.content.Context;
import android.os.Bundle;

import com.sdk8849game.EEFN_Listener;

public class EEFN {

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public EEFN(Context context, String appId, String passCode) {
    }

    public void gamePay(int money, String payObject, String orderId, EEFN_Listener listener) {
        if (paid) {
            Bundle data = new Bundle();
            data.putInt("money", money);
            listener.onFinish(data);
        } else {
            listener.onFailture(203, "unpaid");
        }
    }
}
