/*
 * Stand-in for the Huawei account (hwID) plug-in (a sign-in service, not rebuilt): login signs in a
 * user holding `accessToken` and hands its info to the callback given to setLoginProxy.
 */
package com.huawei.hwid.openapi.out.microkernel;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

import java.util.HashMap;

public class IHwIDOpenSDK {

    public static String accessToken = "hwid-token-1";

    public boolean released;

    private IHwIDCallBack callback;
    private HashMap<String, String> user;

    public void setLoginProxy(Activity activity, String appId, IHwIDCallBack callback, Bundle extras) {
        this.callback = callback;
    }

    public void login(Bundle extras) {
        user = new HashMap<String, String>();
        user.put("accesstoken", accessToken);
        callback.onUserInfo(user);
    }

    public HashMap getDefaultUserInfo() {
        return user;
    }

    public void logout() {
        user = null;
    }

    public void releaseResouce() {
        released = true;
    }
}
