/*
 * Fetches page information (command 19 on the default URL) for an info type and id. It also sends
 * a fixed platform value, the OS version, the package name and the version code. queryPageInfo
 * stores its inputs, then setupListeners binds a NetworkWorker to the current requestId, and
 * sendRequest records a ResponseHolder under the returned id. On code 0, parsePageInfo copies
 * AppInfo, AppUrl and DateTime into a ResPageInfo. Other codes, failures and bad data report a
 * null result.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.ResPageInfo;

import java.util.HashMap;

public class ResPageInfoRequest extends BaseRequest {
	private final short requestCode = 19;
	private HashMap<Integer, ResponseHolder> responseHolders = new HashMap<Integer, ResponseHolder>();

	private int requestId;
	private ResponseParser parser;
	private NetworkWorker worker;

	/**
	 * Starts at 1, but queryPageInfo always overwrites it before the body is built.
	 */
	private int infoType = 1;
	private String infoId;

	/** 创建网络工作器并注册回调 */
	private void setupListeners() {
		// A thread without a Looper gets no new worker; a null worker makes the caller see -1.
		if (Looper.myLooper() != null) {
			worker = new NetworkWorker();
		}
		if (worker == null) {
			notifyResult(parser, -1, null);
		} else {
			worker.setOnResponseListener(new NetworkWorker.ResponseListener() {
				@Override
				public void onReceived(int rId, int response) {
					if (rId == requestId)
						onDataReceived(rId);
				}
			});

			worker.setOnFailListener(new NetworkWorker.FailListener() {
				@Override
				public void onFailed(int rId, int failCode) {
					// Only a non-zero fail code for the current requestId is reported, as -2.
					if (failCode != 0 && rId == requestId) {
						notifyResult(parser, -2, null);
					}
				}
			});

			worker.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
				@Override
				public void onException(int rId, int what, Exception e) {
					if (rId == requestId && what != 0) {
						notifyResult(parser, -2, null);
					}
				}
			});
		}
	}

	private void releaseRequest() {
		try {
			// 注销 监听 , 释放 cancel 引用
			RequestManager.getInstance().cancel(requestId, worker);
			responseHolders.remove(requestId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void onDataReceived(int id) {
		ResponseHolder holder = responseHolders.get(id);
		// The holder was taken from the map first, so its data stays readable after release.
		releaseRequest();// 释放当前请求使用的资源
		if (holder.getData() == null || holder.getData().length == 0) {
			notifyResult(parser, -3, null);
			return;
		}

		parser = new ResponseParser(holder.getData());
		if (!parser.isValid()) {
			Logger.error(TAG, "Invalid data!", context);
			notifyResult(parser, -3, null);
		} else {
			final int retCode = parser.getErrorCode();
			switch (retCode) {
			case 0:
				Logger.info(TAG, "success request data!", context);
				// Success reports through parsePageInfo; the other branches call notifyResult
				// directly, so each path reports once.
				parsePageInfo(retCode);
				break;
			case 2:
				Logger.error(TAG, "this error code is " + retCode, context);
				/** 标志用户未登录 */
				SessionConfig.loggedIn = false;
				SessionConfig.sessionId = null;
				notifyResult(parser, retCode, null);
				break;
			default:
				Logger.error(TAG, "this error code is " + retCode, context);
				notifyResult(parser, retCode, null);
				break;
			}
		}
	}

	private int sendRequest() {
		ResponseHolder holder = new ResponseHolder();
		requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT),
				buildRequestBody(), holder, null, worker, context);
		responseHolders.put(requestId, holder);
		return requestId;
	}

	/** 解析data协议数据为 ResPageInfo */
	private void parsePageInfo(int resCode) {
		ResPageInfo data = new ResPageInfo();
		data.setAppInfo(parser.getValue("AppInfo"));
		data.setAppUrl(parser.getValue("AppUrl"));
		data.setDateTime(parser.getValue("DateTime"));
		notifyResult(parser, resCode, data);
	}

	/*
	 * 封装请求体
	 */
	private byte[] buildRequestBody() {
		return new RequestPacket((byte) 0,
				requestCode, context).buildWithParams(buildParams());
	}

	private HashMap<String, String> buildParams() {
		Logger.info("TAG", "Set request parameters!", context);
		ParamMap paramMap = new ParamMap<>();
		paramMap.putParam("Platform", "8");
		paramMap.putParam("OsVersion", AppUtil.getOsVersion());
		// Reads the package name and version code from context, so context must be set before
		// sendRequest builds the body.
		paramMap.putParam("AppIdentifier", context.getPackageName());
		paramMap.putParam("AppVersion", String.valueOf(AppUtil.getVersionCode(context)));
		paramMap.putParam("InfoType", String.valueOf(infoType));
		paramMap.putParam("InfoId", infoId);
		return paramMap;
	}

	/**
	 * 查询页面信息
	 * @param infoType 信息类型
	 * @param infoId 信息编号
	 * @param context 上下文
	 * @param l 回调
	 * @return 请求编号
	 */
	public int queryPageInfo(int infoType, String infoId, Context context, NdCallbackListener<ResPageInfo> l) {
		this.infoType = infoType;
		this.infoId = infoId;
		this.context = context;
		this.listener = l;
		this.setupListeners();
		Logger.info(TAG, "begin request data!", this.context);
		return sendRequest();
	}

}
