/* Stand-in for the buoy SDK's game callback (outside code): the buoy's events and the update check's. */
package com.huawei.gamebox.buoy.sdk;

public interface IGameCallBack extends IBuoyCallBack {

    void onValidFail();

    void onUpdateCheckFinished(UpdateInfo info);

    void onUpdateError(int result);
}
