/*
 * Stand-in for the Huawei buoy (floating window) plug-in (outside code, not rebuilt): init reports
 * to the callback in its params; every call is recorded in `calls`.
 */
package com.huawei.gamebox.buoy.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IBuoyOpenSDK {

    public final List<String> calls = new ArrayList<String>();

    public void init(Context context, InitParams params) {
        calls.add("init");
        params.callback.onInitStarted();
        params.callback.onInitSuccessed();
    }

    public void showSamllWindow(Context context) {
        calls.add("showSmallWindow");
    }

    public void hideSmallWindow(Context context) {
        calls.add("hideSmallWindow");
    }

    public void hideBigWindow(Context context) {
        calls.add("hideBigWindow");
    }

    public void destroy(Context context) {
        calls.add("destroy");
    }

    public void updateApp(Context context, IGameCallBack callback) {
        calls.add("updateApp");
    }
}
