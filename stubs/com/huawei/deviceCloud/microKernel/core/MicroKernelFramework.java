/*
 * Stand-in for the Huawei micro-kernel (outside code, not rebuilt): one per application, it knows
 * the plug-ins hwIDOpenSDK, HuaweiPaySDK (its service is also listed as HuaweiPayApk) and
 * BuoyOpenSDK; loadPlugin makes a plug-in's service, getService lists the services loaded. A plug-in
 * named in missingPlugin fails to load, as on a device without it.
 */
package com.huawei.deviceCloud.microKernel.core;

import android.content.Context;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroKernelFramework {

    private static final List<String> PLUGINS = Arrays.asList("hwIDOpenSDK", "HuaweiPaySDK", "BuoyOpenSDK");

    private static MicroKernelFramework instance;

    /** Set by a test's own call only. */
    public static String missingPlugin;

    private final Context context;
    private final Map<String, List<Object>> services = new HashMap<String, List<Object>>();

    private MicroKernelFramework(Context context) {
        this.context = context;
    }

    public static MicroKernelFramework getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MicroKernelFramework(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
    }

    public void checkSinglePlugin(String plugin, IPluginCheckListener listener) {
        listener.onCheckResult(plugin, PLUGINS.contains(plugin));
    }

    public void loadPlugin(String plugin) {
        if (plugin.equals(missingPlugin)) {
            return;
        }
        if ("hwIDOpenSDK".equals(plugin)) {
            services.put(plugin, Collections.<Object>singletonList(new IHwIDOpenSDK()));
        } else if ("HuaweiPaySDK".equals(plugin)) {
            services.put(plugin, Collections.<Object>singletonList(new IHuaweiPay()));
            services.put("HuaweiPayApk", services.get(plugin));
        } else if ("BuoyOpenSDK".equals(plugin)) {
            services.put(plugin, Collections.<Object>singletonList(new IBuoyOpenSDK()));
        }
    }

    public List<Object> getService(String name) {
        return services.get(name);
    }

    /** The context the plug-ins share: here the kernel itself, which holds their services. */
    public MicroKernelFramework getPluginContext() {
        return this;
    }
}
