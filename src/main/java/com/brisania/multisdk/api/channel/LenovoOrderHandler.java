/*
 * Pays a Lenovo order: channelPay overrides GfanOrderHandler's hook to start LenovoGameApi.doPay
 * with this object as the result callback, and onPayResult turns Lenovo's answer into the game's
 * listener call.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.PayBean;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

/** The order answer of a Lenovo pay, as GfanOrderHandler's: type 0 pays through Lenovo. */
class LenovoOrderHandler extends GfanOrderHandler implements LenovoGameApi.IPayResult {

	LenovoOrderHandler(LenovoSdk lenovoSdk, EEFN_Listener listener, Context context, String extraData, String orderId) {
		super(lenovoSdk, listener, context, extraData, orderId);
	}

	/**
	 * context is cast to Activity; money 6 is sent as 600.
	 */
	@Override
	void channelPay(PayBean payBean) {
		// Lenovo prices are in fen
		LenovoGameApi.doPay((Activity) context, payBean.getChange_id(), payBean.getMoney() * 100, payBean.getProductName(), this);
	}

	@Override
	public void onPayResult(boolean success, String resultInfo) {
		// resultInfo is dropped; a failure reports 203 with a fixed message.
		if (success) {
			listener.onSuccess(new Bundle());
		} else {
			listener.onFailture(203, "支付失败，请稍后重试");
		}
	}
}
