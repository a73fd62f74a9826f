/* Stand-in for the Gfan sign-in SDK's callback (a sign-in service, not rebuilt). */
package com.mappn.sdk.uc;

public interface GfanUCCallback {

    void onError(int loginType);

    void onSuccess(User user, int loginType);
}
