/* Stand-in for the buoy SDK's init parameters (outside code): the app, the CP, its key and the callback. */
package com.huawei.gamebox.buoy.sdk;

public class InitParams {

    private final String appid;
    final IBuoyCallBack callback;

    public InitParams(String appid, String cpId, String privateKey, IBuoyCallBack callback) {
        this.appid = appid;
        this.callback = callback;
    }

    public String getAppid() {
        return appid;
    }
}
