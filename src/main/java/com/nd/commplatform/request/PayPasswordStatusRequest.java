/*
 * Queries the pay-password status with command 40 on the default URL, using a packet with no
 * parameters. fetchStatus stores the context and listener, then setupListeners binds a
 * NetworkWorker's response, fail and exception events to the current requestId. sendRequest keeps
 * a ResponseHolder under the id it returns. onDataReceived releases the request and reports -3 for
 * empty or unparseable data; otherwise it reports the server's code with a null result, clearing
 * the SessionConfig login state on code 2.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class PayPasswordStatusRequest extends BaseRequest {
	/**
	 * Maps a request id to its holder; each entry lives from sendRequest until releaseRequest.
	 */
	private HashMap<Integer, ResponseHolder> responseHolders = new HashMap<Integer, ResponseHolder>();

	private int requestId;
	private ResponseParser parser;
	private NetworkWorker worker;
	private final short requestCode = 40;

	/** 创建网络工作器并注册回调 */
	private void setupListeners() {
		// Without a Looper on this thread no worker is made here, and a null worker yields -1.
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
		// Fetched before releaseRequest drops the entry from the map.
		ResponseHolder holder = responseHolders.get(id);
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
				// Success stores nothing here; the response values travel on only inside the
				// parser.
				Logger.info(TAG, "success request data!", context);

				break;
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
			notifyResult(parser, retCode, null);
		}
	}

	/**
	 * RequestManager's id also becomes requestId, which filters every later worker event.
	 */
	private int sendRequest() {
		ResponseHolder holder = new ResponseHolder();
		requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT),
				buildRequestBody(), holder, null, worker, context);
		responseHolders.put(requestId, holder);
		return requestId;
	}

	/*
	 * 封装请求体
	 */
	private byte[] buildRequestBody() {
		RequestPacket rp = new RequestPacket((byte) 0,
				requestCode, context);
		/** 无消息内容 */
		return rp.build();
	}

	/**
	 * 请求
	 * 
	 * @param context
	 * @param l
	 * @return 请求编号
	 */
	public int fetchStatus(Context context, NdCallbackListener l) {

		this.context = context;
		this.listener = l;
		this.setupListeners();
		Logger.info(TAG, "begin request data!", this.context);
		return sendRequest();
	}

}
