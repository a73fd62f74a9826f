/*
 * Connects the game's SDK interface to Huawei's account, floating-buoy and payment plugins, which
 * it obtains through one MicroKernelFramework started in the constructor. Login loads the account
 * plugin. Its user-info callback then initializes the buoy and posts the access token to the
 * playhub server, and LoginResultHandler handles the reply. Pay either fetches an amount first,
 * with PayRetryListener calling pay again, or posts an order to the server. Payment replies reach
 * handlePayResult through PayResultHandler, which checks an RSA signature. Each call to login or
 * pay overwrites the context and listener fields, so later callbacks report to the most recent
 * caller.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.LoginExtras;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.huawei.buoy.BuoySdkHolder;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.huawei.deviceCloud.microKernel.util.EXLogger;
import com.huawei.gamebox.buoy.sdk.IBuoyCallBack;
import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.out.IHwIDCallBack;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;
import com.sdk8849game.EEFN;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HuaweiSdk implements SDKInterface {
	
	/**
	 * Set only by loadHwIdPlugin; once set, it keeps its value even if a later lookup finds
	 * nothing.
	 */
	IHwIDOpenSDK hwIdSdk;
	private IBuoyOpenSDK buoySdk;
	/**
	 * Set only by loadHuaweiPayPlugin; it keeps an earlier value when a later lookup is empty.
	 */
	IHuaweiPay payPlugin;
    /**
     * Built once in the constructor; login reads its app id and the login callback passes it to
     * the buoy's init.
     */
    private InitParams initParams;
	private MicroKernelFramework kernel;
	
	Context context;
	EEFN_Listener listener;
	private EEFN_Listener accountListener;
	InitBean initBean;
	
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates this
	 * object.
	 */
	Handler payHandler = new PayResultHandler(this);
	
	public HuaweiSdk(Context context, InitBean initBean, EEFN_Listener listener) {
		this.context = context;
		this.initBean = initBean;
		this.listener = listener;
		
		if (kernel == null) {
			// Every plugin loader returns false while this is null, so login and pay need this
			// step first.
			kernel = MicroKernelFramework.getInstance(context);
			kernel.start();
		}
	
        EEFN.sendLog("初始化信息：appid: " + initBean.getAppid() + " cpId: " + initBean.getCpId());
		// The BuoyCallBack given here receives the buoy's lifecycle events after the buoy is
		// initialized following login.
		initParams = new InitParams( this.initBean.getAppid(), initBean.getCpId(),initBean.getBuoyPrivateKey(), new BuoyCallBack() );
		DebugConfig.setLog(true);
		EXLogger.setLevel(Log.VERBOSE);
		
		// Success is reported at once; the plugins load later, on the first call to login or pay.
		listener.onSuccess(new Bundle());
		
	}

	@Override
	public void setAccountListener(EEFN_Listener listener) {
		this.accountListener = listener;
	}

	@Override
	public void login(Context context, EEFN_Listener listener,LoginExtras extras) {
		// Stored so that UserInfoCallBack and LoginResultHandler report to this caller.
		this.context = context;
		this.listener = listener;
		
		if (loadHwIdPlugin()) {
			EEFN.sendLog("帐号插件加载成功，开始登录");
			// The context must be an Activity, or the cast throws ClassCastException.
			hwIdSdk.setLoginProxy((Activity) context, initParams.getAppid(), new UserInfoCallBack(), new Bundle());
			// The result arrives later at UserInfoCallBack.onUserInfo, not as a return value.
			hwIdSdk.login(new Bundle());
		} else
			listener.onFailture(203, "帐号插件加载失败");
	}

	@Override
	public void changeAccount(Context context, EEFN_Listener listener) {
		this.context = context;
		
		// Tears down the account session and the buoy before loading and logging in again; login
		// stores the new listener.
		if (hwIdSdk != null) {
			hwIdSdk.logout();
			if (buoySdk != null) {
				buoySdk.destroy(context.getApplicationContext());
			}
			hwIdSdk.releaseResouce();
		}
		
		login(context, listener,null);
	}

	@Override
	public void logout(Context context, EEFN_Listener listener) {
		if (hwIdSdk != null) {
			hwIdSdk.logout();
			if (buoySdk != null) {
				buoySdk.destroy(context.getApplicationContext());
			}
			hwIdSdk.releaseResouce();
		}
		// Reports success even when no account plugin was ever loaded.
		listener.onSuccess(new Bundle());	
	}

	@Override
	public void pay(Context context, String sid, int money, String object,
					EEFN_Listener listener) {

	    EEFN.sendLog("调用支付接口");
		this.context = context;
		this.listener = listener;

		if (loadHuaweiPayPlugin()) {
			// A zero amount means the amount is fetched first, and PayRetryListener re-enters pay
			// with it.
			if(money==0){
				// 未指定金额：先取得金额，再重新发起支付
				SdkConfig.requestPayAmount(context,new PayRetryListener(this,context,sid,object,listener));
			} else {
				RequestParams params = new RequestParams();
		        params.put("app_id", SdkConfig.getAppId(context));
		        params.put("token", SdkConfig.getToken(context));
		        params.put("object", object);
		        // Token and pass code are saved by LoginResultHandler after a successful login, so
		        // pay depends on an earlier login; for pass code "p" and token "t" the sign is
		        // hash(hash("p_t")).
		        params.put("sign", SdkConfig.hash(SdkConfig.hash(SdkConfig.getPassCode(context)+"_"+SdkConfig.getToken(context))));
		        // For example, money 600 is sent as the string "600".
		        params.put("money", money+"");
		        params.put("sid", sid);
		        
		        EEFN.sendLog("调用支付接口:提交支付信息到playhub:" + ConfigValueDecoder.decode(params.toString()));
		        
		        try {
		            // Any exception thrown while posting the order becomes a 203 failure for the
		            // caller.
		            HttpClient.post("http://app.playhub.example:9000/sdk/order/create.php", params, new HuaweiPayHandler(this, listener, context, object, sid)); }
		        catch (Exception e) { listener.onFailture(203, "支付出错，请稍后重试"); }
		        
			}
		} else {
			EEFN.sendLog("支付插件加载失败");
			listener.onFailture(203, "支付插件加载失败");
		}
		
	}

	@Override
	public void onResume() {
		// Uses the stored context, so the buoy windows follow whichever context the last login or
		// pay supplied.
		if (buoySdk != null) {
			buoySdk.showSamllWindow(context.getApplicationContext());
		}
	}

	@Override
	public void onStop() {
		if (buoySdk != null) {
			buoySdk.hideSmallWindow(context.getApplicationContext());
			buoySdk.hideBigWindow(context.getApplicationContext());
		}
	}

	@Override public void submitExtendData(String key, String value, String sid, int zoneid, String roleid) { }
	@Override public void setCurrentContext(Context context) { }

	
	private boolean loadHuaweiPayPlugin()
    {
        if(kernel != null)
        {
        	// Same steps as loadHwIdPlugin: check the plugin, query its service, and load the
        	// plugin if the first query is empty.
        	kernel.checkSinglePlugin("HuaweiPaySDK", new PluginCheckCallback(kernel));

            List<?> services = kernel.getService("HuaweiPaySDK");
            if(services == null || services.size() == 0)
            {
                EEFN.sendLog("第一次getService为空，并开始loadPlugin：HuaweiPaySDK");
                kernel.loadPlugin("HuaweiPaySDK");
                EEFN.sendLog("loadPlugin结束：HuaweiPaySDK");

            } else {
                EEFN.sendLog("HuaweiPaySDK 第一次getService不为空，services size=" + services.size());
            }

            // The second lookup goes through the plugin context and uses the service name
            // "HuaweiPayApk", which differs from the plugin name loaded above.
            services = kernel.getPluginContext().getService("HuaweiPayApk");
            Object payService = services == null || services.isEmpty() ? null : services.get(0);
           

            if(payService!=null)
            {
            	payPlugin = (IHuaweiPay)payService;
                EEFN.sendLog("HuaweiPaySDK 第二次getService不为空:");

            }else{
                EEFN.sendLog("HuaweiPaySDK 第二次getService为空:" );
            }

            // Returns true whenever payPlugin was set by this call or an earlier one.
            if (payPlugin != null) {
                return true;
            } else {
                EEFN.sendLog("获取插件为空 :  HuaweiPaySDK");
            }
        }
        return false;
    }
	
	private boolean loadHwIdPlugin() {
		if (kernel != null) {
			kernel.checkSinglePlugin("hwIDOpenSDK", new PluginCheckCallback(kernel));

			List<?> services = kernel.getService("hwIDOpenSDK");
			if (services == null || services.size() == 0) {
				EEFN.sendLog("第一次getService为空，并开始loadPlugin：hwIDOpenSDK");
				kernel.loadPlugin("hwIDOpenSDK");
				EEFN.sendLog("loadPlugin结束：hwIDOpenSDK");
				// Queries again after loading, so a plugin loaded just now can be picked up in the
				// same call.
				services = kernel.getService("hwIDOpenSDK");
			} else {
				EEFN.sendLog("hwIDOpenSDK 第一次getService不为空，services size=" + services.size());
			}

			if (services != null && !services.isEmpty()) {
				EEFN.sendLog("hwIDOpenSDK 第二次getService不为空:" + services.get(0));
				// Only the first registered service is used.
				hwIdSdk = (IHwIDOpenSDK) services.get(0);
			} else {
				EEFN.sendLog("获取插件为空 :  hwIDOpenSDK");
			}

			if (hwIdSdk != null) {
				return true;
			} else {
				EEFN.sendLog("获取插件为空 :  hwIDOpenSDK");
			}
		}
		return false;
	}
	
	private boolean loadBuoyPlugin() {
		if (kernel != null) {
			kernel.checkSinglePlugin("BuoyOpenSDK", new PluginCheckCallback(kernel));

			List<?> services = kernel.getService("BuoyOpenSDK");
			if (services == null || services.size() == 0) {
				EEFN.sendLog("第一次getService为空，并开始loadPlugin：BuoyOpenSDK");
				kernel.loadPlugin("BuoyOpenSDK");
				EEFN.sendLog("loadPlugin结束： BuoyOpenSDK");
				services = kernel.getService("BuoyOpenSDK");
			} else {
				EEFN.sendLog("BuoyOpenSDK 第一次getService不为空，services size=" + services.size());
			}

			if (services != null && !services.isEmpty()) {
				EEFN.sendLog("BuoyOpenSDK 第二次getService不为空:" + services.get(0));
				// Also published in the static BuoySdkHolder.sdk so that code outside this class
				// can reach the buoy.
				BuoySdkHolder.sdk = buoySdk = (IBuoyOpenSDK) services.get(0);
			} else {
				EEFN.sendLog("BuoyOpenSDK 第二次getService为空");
			}

			if (buoySdk != null) {
				return true;
			} else {
				EEFN.sendLog("获取插件为空 :  BuoyOpenSDK");
			}
		}
		return false;
	}
	
	/**
	 * Calls the listener exactly once on every path and returns a message used only for logging.
	 * Success needs returnCode "0", errMsg "success" and a valid RSA signature. If any key is
	 * missing, getString throws, and the catch below reports failure.
	 */
	String handlePayResult(String resp) {
		String message = "支付失败！";
		JSONObject jsonObj;
		
		try {
			
			EEFN.sendLog("GET PAY RESULT = " + resp);
			jsonObj = new JSONObject(resp);
			String returnCode = jsonObj.getString("returnCode");

			if (returnCode.equals("0")) {
				String errMsg = jsonObj.getString("errMsg");
				if (errMsg.equals("success")) {
					String amount = jsonObj.getString("amount");
					String sign = jsonObj.getString("sign");
					String orderId = jsonObj.getString("orderID");
					String requestId = jsonObj.getString("requestId");
					String userName = jsonObj.getString("userName");
					String time = jsonObj.getString("time");

					// The six reply fields apart from sign are collected here;
					// HuaweiPayUtil.getSignData builds the signed string from them, and that
					// string is checked against sign with the public key from initBean.
					Map<String, String> signMap = new HashMap<String, String>();
					signMap.put("userName", userName);
					signMap.put("orderID", orderId);
					signMap.put("amount", amount);
					signMap.put("errMsg", errMsg);
					signMap.put("time", time);
					signMap.put("requestId", requestId);
					String signData = HuaweiPayUtil.getSignData(signMap);
					boolean result = Rsa.doCheck(signData, sign,initBean.getRsaPublic());
					if (result) {
						listener.onSuccess(new Bundle());
						message = "支付成功！";
					} else {
						listener.onFailture(203,"支付失败, 请稍候再试");
						message = "支付成功，但验签失败！";
					}
					EEFN.sendLog("Rsa.doChec = " + result);
				} else {
					listener.onFailture(203,"支付失败, 请稍候再试");
				}

			} else if (returnCode.equals("30002")) {
				listener.onFailture(203,"支付失败, 请稍候再试");
				message = "支付结果查询超时！";
			} else {
				listener.onFailture(203,"支付失败, 请稍候再试");
			}


		} catch(Exception e) {
			listener.onFailture(203,"支付失败, 请稍候再试");
			e.printStackTrace();
		}
		
		return message;
	}

	private void verifyLogin(HashMap userInfo) {
		RequestParams params = new RequestParams();
		params.put("app_id", SdkConfig.getAppId(context));
	    params.put("device_id", SdkConfig.getDeviceId(context));
	    params.put("ad_key", SdkConfig.getFgAdKey(context));
	    // The access token from the account plugin is what the server verifies; the other three
	    // fields come from SdkConfig.
	    params.put("access_token",String.valueOf(userInfo.get("accesstoken")));

	    EEFN.sendLog("调用登录接口:提交登录信息到playhub:" + ConfigValueDecoder.decode(params.toString()));


	    try {
	        // The handler runs on the main looper, so listener callbacks from the login reply
	        // happen on the UI thread.
	        HttpClient.post("http://app.playhub.example:9000/sdk/user/verify.php", params, new LoginResultHandler(this,context.getMainLooper())); }
	    catch (Exception e)
	    {
	    	EEFN.sendLog("appclient post error: "+e.getMessage());

	    	listener.onFailture(203, "登录出错");
	    }

	}
	
	/**
	 * Gives two decimals and no grouping, for example 6.5 gives "6.50" and 1234.567 gives
	 * "1234.57". DecimalFormat takes its decimal separator from the default locale, and null gives
	 * "0.00".
	 */
	public String formatAmount(Double amount) {
		if(amount==null) {
			return "0.00";
		}
		// 格式化为"0.00"格式
		DecimalFormat df = new DecimalFormat("###0.00");
		return df.format(amount);
	}
	
	private class UserInfoCallBack implements IHwIDCallBack
    {
        @Override
        public void onUserInfo(HashMap userInfo)
        {
			// In this case and when the access token is missing, the result is only logged and the
			// login listener gets no callback.
			if (userInfo == null) {
				EEFN.sendLog("登录失败！ \n userInfo为空");

			} else if (userInfo.get("accesstoken") == null) {
				EEFN.sendLog("登录失败！ \n accesstoken为空 \n MResReqHandler=" + userInfo.toString());

			} else {
				EEFN.sendLog("ResReqHandler onComplete=" + userInfo.toString());
				EEFN.sendLog("登录成功 \n MResReqHandler =  " + userInfo.toString());

				// If the buoy fails to load, the failure is logged and login verification
				// continues.
				if (loadBuoyPlugin()) {
					buoySdk.init(context.getApplicationContext(), initParams);
				} else {
					EEFN.sendLog("浮标插件加载失败");
				}

				verifyLogin(userInfo);
			}

        }

    }
	
	private class BuoyCallBack implements IBuoyCallBack
    {
        @Override
        public void onDestoryed()
        {
            EEFN.sendLog("华为浮标退出完成");
        }

        @Override
        public void onHidenFailed(int resultCode)
        {
            EEFN.sendLog("华为浮标隐藏失败 ===" + resultCode);
        }

        @Override
        public void onHidenSuccessed()
        {
            EEFN.sendLog("华为浮标隐藏成功");
        }

        @Override
        public void onInitFailed(int resultCode)
        {
            EEFN.sendLog("华为浮标初始化失败 ===  " + resultCode);
        }

        @Override
        public void onInitStarted()
        {
            EEFN.sendLog("华为浮标初始化开始");
        }

        @Override
        public void onInitSuccessed()
        {
            // After initialization the small window is shown right away, without waiting for
            // onResume.
            EEFN.sendLog("华为浮标初始化成功");
            if (buoySdk != null) {
            	buoySdk.showSamllWindow(context.getApplicationContext());
			}
        }

        @Override
        public void onShowFailed(int resultCode)
        {
            EEFN.sendLog("华为浮标显示失败 ===  " + resultCode);
        }

        @Override
        public void onShowSuccssed()
        {
            EEFN.sendLog("华为浮标显示成功");
        }
    }
}
