/*
 * Handles the game server's reply to a Huawei-channel order request and starts the payment it
 * describes. A state of 1 carries a PayBean in JSON. Type 0 builds a signed parameter map and
 * starts HuaweiSdk's pay plugin, whose result goes to huaweiSdk.payHandler rather than to this
 * listener. Any other type pays through EEFN.gamePay with a GamePayListenerAdapter. The handler
 * reads initBean, formatAmount, hwIdSdk, payPlugin and payHandler directly from the HuaweiSdk that
 * created it. Any state other than 1, a network failure or an exception reports code 203.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.google.gson.Gson;
import com.sdk8849game.EEFN;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HuaweiPayHandler extends Handler {

    private final EEFN_Listener listener;

    final HuaweiSdk huaweiSdk;
    
    private final Context context;
    private final String orderId;//游戏订单id
    private final String extraData;//额外参数，拓展数据

    HuaweiPayHandler(HuaweiSdk huaweiSdk,EEFN_Listener listener, Context context, String orderId, String extraData) {
        this.huaweiSdk = huaweiSdk;
        this.listener = listener;
        this.context=context;
        this.orderId=orderId;
        this.extraData=extraData;
    }
    @Override
    public void dispatchMessage(Message msg) {
    	super.dispatchMessage(msg);
    	if(msg.obj!=null)EEFN.sendLog("调用支付接口:从ExampleGame得到信息:"+ConfigValueDecoder.decode(msg.obj.toString()));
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
    				String orderno=payBean.getChange_id();
    				int amount=payBean.getMoney();
    				int pType=payBean.getType();
    				if(pType==0)
    					{//华为支付
    					// Only these six fields are signed. The pay map below repeats the same
    					// values and adds fields that are not signed, such as userName, notifyUrl
    					// and environment.
    					Map<String, Object> params = new HashMap<String, Object>();
    		    		params.put("userID", huaweiSdk.initBean.getUserId());
    		    		params.put("applicationID", huaweiSdk.initBean.getAppid());
    		    		// The server's integer money is widened to double before formatAmount
    		    		// formats it.
    		    		params.put("amount", huaweiSdk.formatAmount((double) amount));
    		            params.put("productName", payBean.getProductName());
    		            params.put("productDesc", payBean.getProductName());
    		            params.put("requestId", orderno);
                        String txtSign = HuaweiPayUtil.getSignData(params);
                        // HuaweiPayUtil builds the signing text from the map, and Rsa signs it
                        // with the private key from initBean.
                        String sign = Rsa.sign(txtSign, huaweiSdk.initBean.getRsaPrivate());
                        EEFN.sendLog("签名前： "+txtSign);
                        EEFN.sendLog("签名后： " + sign);
    		            Map<String, Object> payParams = new HashMap<String, Object>();
                        payParams.put("amount", huaweiSdk.formatAmount((double) amount));
    		            payParams.put("productName", payBean.getProductName());
    		            payParams.put("requestId", orderno);
    		            payParams.put("productDesc", payBean.getProductName());
    		            payParams.put("userName", "示例公司");
    		            payParams.put("applicationID", huaweiSdk.initBean.getAppid());
    		            payParams.put("userID", huaweiSdk.initBean.getUserId());
    		            payParams.put("sign", sign);
    		            payParams.put("notifyUrl", null);
    		            payParams.put("environment", "ENV_LIVE");
    		            // The access token comes from the default Huawei ID user info. When there
    		            // is no user info, the token is sent empty.
    		            HashMap userData = huaweiSdk.hwIdSdk.getDefaultUserInfo();
    		            String token = "";
    		            if (userData != null) {
    		                token = (String) userData.get("accesstoken");
    		            }
    		            payParams.put("accessToken", token);
    		            // Plugin logging is on only when the initBean debug flag equals 1.
    		            payParams.put("showLog", huaweiSdk.initBean.getDebug()==1);//false表示不调试，true则为打印log
    		            EEFN.sendLog("支付请求参数 : " + payParams.toString());
    		            // If context is not an Activity, this cast throws and the catch reports a
    		            // pay failure.
    		            huaweiSdk.payPlugin.startPay((Activity)context, payParams, huaweiSdk.payHandler, 1000);
    					}else{//CP支付
    						// The fully qualified EEFN is the eefn payment client, not the EEFN
    						// imported above for logging. It uses the pass code saved at login.
    						new com.sdk8849game.eefn.EEFN(context,
			    	  	    		 SdkConfig.getAppId(context), SdkConfig.getPassCode(context))
    	  	                         .gamePay(payBean.getMoney(), orderId, extraData, new GamePayListenerAdapter(this, listener));
    					}					
				}else{
					// Any state other than 1 ends here, with the server's message passed on.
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
