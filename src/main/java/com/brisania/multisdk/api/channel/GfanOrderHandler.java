/*
 * Handles the game server's reply to an order-creation request and starts the payment it
 * describes. GfanSdk.pay posts the order with an instance of this handler. A state of 1 carries a
 * PayBean in JSON, and its type picks the route: 0 pays through GfanPay with a
 * GfanPayResultCallback, and any other value pays through EEFN.gamePay with a
 * GamePayResultAdapter. Both routes report to the same listener. Server, network and parse
 * failures all report code 203.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.google.gson.Gson;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.sdk8849game.eefn.EEFN;

import org.json.JSONObject;

class GfanOrderHandler extends Handler {

	final EEFN_Listener listener;
    
    final SDKInterface gfanSdk;
    
    final Context context;
    
    private final String productId;
    
    private final String extraData;

    GfanOrderHandler(SDKInterface gfanSdk, EEFN_Listener listener, Context context, String extraData,String productId) {
        this.gfanSdk = gfanSdk;
        this.listener = listener;
        this.context=context;
        this.extraData=extraData;
        this.productId=productId;
    }
    /** Type 0 pays through the channel: Gfan here, Lenovo and Oppo in their handlers. */
    void channelPay(PayBean payBean) {
    	// Money is multiplied by 10 for the channel order, so a PayBean money of 6 becomes 60. The
    	// product name is used for both the name and the description.
    	Order order = new Order(
    			payBean.getProductName(),
    			payBean.getProductName(),
    			payBean.getMoney()*10,
    			payBean.getChange_id()
    			);
    	GfanPayCallback payCallback = new GfanPayResultCallback(this, listener);
    	GfanPay.getInstance(context).pay(order, payCallback);
    }

    @Override
    public void dispatchMessage(Message msg) {
    	// Any Handler callback or handleMessage runs before the switch sees the message.
    	super.dispatchMessage(msg);
    	switch (msg.what) {
    	case 1://成功
    	{
    		try {
    			// A null obj throws here and is reported by the catch as a pay failure.
    			JSONObject resultJson=new JSONObject(msg.obj.toString());
    			int state=resultJson.getInt("state");
				if(1==state)
				{
					String data=resultJson.getString("data");
					Gson gson=new Gson();
    				PayBean payBean=gson.fromJson(data, PayBean.class);
    				int pType=payBean.getType();
    				if(pType==0)
    					{//Gfan支付
    					channelPay(payBean);
    					}else{//CP支付
    						// The EEFN client is built from the app id and from the pass code that
    						// ChannelLoginResultHandler saved at login.
    						new EEFN(context,
			    	  	    		 SdkConfig.getAppId(context), SdkConfig.getPassCode(context))
	  	                         .gamePay(payBean.getMoney(), extraData, productId, new GamePayResultAdapter(this, listener));
    					}					
				}else if(state==0)
				{
					String message=resultJson.getString("message");
    				listener.onFailture(203, message);
				}    			
    		} catch (Exception e) {
    			listener.onFailture(203, "支付失败，请稍后重试");
    		}
    	}
    	break;
    	case -1://失败
    	{
    		listener.onFailture(203, "网络错误，请稍后重试");
    	}
    	break;
    	default:
        {
    		listener.onFailture(203, "支付失败，请稍后重试");
        }
    	break;
    	}
    }
}
