/*
 * Supplies empty bodies for the account, lifecycle, listener, extend-data and context calls of
 * SDKInterface, so that a pay-only channel such as WdjPay only has to implement pay.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.LoginExtras;
import com.brisania.multisdk.api.SDKInterface;

/**
 * 只有支付的渠道 (豌豆荚, 百度多酷): 登录由游戏的账号渠道完成, 订单用SdkHub发的token.
 */
abstract class PayOnlyChannel implements SDKInterface {

    /**
     * Does nothing and never calls the listener, so a caller that waits for a login callback from
     * this channel gets none.
     */
    @Override
    public void login(Context context, EEFN_Listener listener, LoginExtras loginExtras) {
    }

    @Override
    public void logout(Context context, EEFN_Listener listener) {
    }

    @Override
    public void changeAccount(Context context, EEFN_Listener listener) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setAccountListener(EEFN_Listener listener) {
    }

    @Override
    public void submitExtendData(String userID, String userName, String userRoleName, int roleCTime, String userLevel) {
    }

    @Override
    public void setCurrentContext(Context context) {
    }
}
