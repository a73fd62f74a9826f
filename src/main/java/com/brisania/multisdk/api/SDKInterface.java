/*
 * Common contract the channel SDKs present to the game: account calls, payment, role data and
 * lifecycle hooks. Results of login, logout, account change and pay come back through
 * EEFN_Listener.
 */
package com.brisania.multisdk.api;

import android.content.Context;

/**
 * 各渠道SDK统一接口
 */
public interface SDKInterface {

    void changeAccount(Context context, EEFN_Listener listener);

    void login(Context context, EEFN_Listener listener, LoginExtras loginExtras);

    void logout(Context context, EEFN_Listener listener);

    void onResume();

    void onStop();

    void pay(Context context, String orderId, int money, String extraData, EEFN_Listener listener);

    void setAccountListener(EEFN_Listener listener);

    void submitExtendData(String userID, String userName, String userRoleName, int roleCTime, String userLevel);

    void setCurrentContext(Context context);
}
