/*
 * Receives the result of a plugin check and only logs the plugin name and its installed flag
 * through EEFN; it takes no further action.
 */
package com.brisania.multisdk.api.channel;

import com.huawei.deviceCloud.microKernel.core.IPluginCheckListener;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.sdk8849game.EEFN;

/**
 * 插件检查结果回调
 */
class PluginCheckCallback implements IPluginCheckListener {

	PluginCheckCallback(MicroKernelFramework kernel) {
	}

	@Override
	public void onCheckResult(String plugin, boolean installed) {
		// The log line holds the plugin name and its flag, for example "installed=false".
		EEFN.sendLog("插件检查结束：" + plugin + " installed=" + installed);
	}
}
