/* Stand-in for the buoy SDK's callback (outside code): the buoy's init, show, hide and destroy events. */
package com.huawei.gamebox.buoy.sdk;

public interface IBuoyCallBack {

    void onInitStarted();

    void onInitSuccessed();

    void onInitFailed(int result);

    void onHidenSuccessed();

    void onHidenFailed(int result);

    void onShowSuccssed();

    void onShowFailed(int result);

    void onDestoryed();
}
