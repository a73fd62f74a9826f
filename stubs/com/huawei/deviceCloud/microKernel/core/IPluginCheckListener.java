/* Stand-in for the micro-kernel's plug-in check callback (outside code): told whether a plug-in is there. */
package com.huawei.deviceCloud.microKernel.core;

public interface IPluginCheckListener {

    void onCheckResult(String plugin, boolean installed);
}
