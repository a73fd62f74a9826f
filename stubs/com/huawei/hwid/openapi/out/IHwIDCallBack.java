/* Stand-in for the hwID sign-in callback (outside code): gets the signed-in user's info. */
package com.huawei.hwid.openapi.out;

import java.util.HashMap;

public interface IHwIDCallBack {

    void onUserInfo(HashMap userInfo);
}
