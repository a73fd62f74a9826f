/* Stand-in for the Duoku platform SDK's callback (billing, not rebuilt): it hears the SDK's JSON answer. */
package com.duoku.platform;

public abstract class IDKSDKCallBack {

    public abstract void onResponse(String response);
}
