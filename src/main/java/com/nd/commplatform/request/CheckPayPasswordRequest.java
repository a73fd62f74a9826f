/*
 * Sends one pay-password check (command 101 on the server-pay URL) and reports the outcome through
 * notifyResult. checkPayPassword stores its inputs, then setupListeners binds a NetworkWorker's
 * events to the current requestId, and sendRequest keeps a ResponseHolder under the id it gets
 * back. On a matching response, onDataReceived releases the request, parses the bytes and, on code
 * 0, copies NeedCheckPayPassword into SessionConfig. Codes: -1 means no worker, -2 a failure or
 * exception, -3 empty or invalid data, and anything else is the server's own code.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

/** 验证支付密码 */
public class CheckPayPasswordRequest extends BaseRequest {
	/**
	 * Maps a request id to the holder that receives that request's bytes. Entries are added by
	 * sendRequest and removed by releaseRequest.
	 */
	private HashMap<Integer, ResponseHolder> responseHolders = new HashMap<Integer, ResponseHolder>();

	private int requestId;
	private ResponseParser parser;
	private NetworkWorker worker;

	private String  password;
	/** 创建网络工作器并注册回调 */
	private void setupListeners() {
		// A thread without a Looper gets no new worker here; if worker is still null, the caller
		// is told -1.
		if (Looper.myLooper() != null) {
			worker = new NetworkWorker();
		}
		if (worker == null) {
			notifyResult(parser, -1, null);
		} else {
			worker.setOnResponseListener(new NetworkWorker.ResponseListener() {
				@Override
				public void onReceived(int rId, int response) {
					// Events for any other id are ignored, because requestId holds only the latest
					// request.
					if (rId == requestId)
						onDataReceived(rId);
				}
			});

			worker.setOnFailListener(new NetworkWorker.FailListener() {
				@Override
				public void onFailed(int rId, int failCode) {
					if (failCode != 0) {
						if (rId == requestId) {
							notifyResult(parser, -2, null);
						}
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
	
	/** 更新 SessionConfig */
	private void updateSettings() {
		SessionConfig.needCheckPayPassword = parser.getValue("NeedCheckPayPassword");
	}

	private void onDataReceived(int id) {
		ResponseHolder holder = responseHolders.get(id);
		// Cancels the id with RequestManager and drops its map entry before parsing. The local
		// holder reference keeps the data readable.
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
				updateSettings();
				break;
			// Code 2 marks the session as logged out by clearing loggedIn and sessionId, and 2 is
			// still reported to the caller.
			case 2:
				Logger.error(TAG, "this error code is " + retCode, context);
				/** 标志用户未登录 */
				SessionConfig.loggedIn = false;
				SessionConfig.sessionId = null;
				break;
			default:
				Logger.error(TAG, "this error code is " + retCode, context);
				break;
			}
			// Every valid response reaches the listener with the server's own code, whichever
			// branch ran.
			notifyResult(parser, retCode, null);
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

	private int sendRequest() {
		ResponseHolder holder = new ResponseHolder();
		// The holder is stored only after send returns the id, and responses are later looked up
		// under that id.
		requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(101,
				RequestType.SERVER_PAY), buildRequestBody(), holder, null, worker,
				context);
		responseHolders.put(requestId, holder);
		return requestId;
	}

	/**
	 * 封装请求体
	 */
	private byte[] buildRequestBody() {
		return new RequestPacket((byte) 2,
				(short) 101, context).buildWithParams(buildParams());
	}
	/**
	 * 设置参数
	 */
	private HashMap<String, String> buildParams() {
		Logger.info("TAG", "Set request parameters!", context);

		ParamMap paramMap = new ParamMap<>();
		paramMap.putParam("PayPassword", password);
		
		return paramMap;
	}
	/**
	 * 校验支付密码
	 * 
	 * @param password 支付密码
	 * @param context
	 * @param l
	 * @return 请求编号
	 */
	public int checkPayPassword(String password, Context context,
			NdCallbackListener l) {
		
		this.password = password;
		this.context = context;
		this.listener = l;
		setupListeners();
		Logger.info(TAG, "begin request data!", this.context);
		// If setupListeners already reported -1, RequestManager sends nothing and answers -1.
		return sendRequest();
	}
}
