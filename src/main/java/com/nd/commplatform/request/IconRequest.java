/*
 * Fetches one icon (command 52 on the default URL), sending Id, IconType, PhotoType and the
 * caller's CheckSum. queryIcon stores these fields, then setupListeners binds a NetworkWorker to
 * the current requestId, and sendRequest records a ResponseHolder under the returned id.
 * onDataReceived releases the request, validates the bytes, clears the session on code 2 and
 * passes every valid code to parseIcon. That method always builds an NdIcon with the requested
 * dimension and id, marked not cached. Failures report -2 and empty or invalid data -3, both with
 * a null result.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;

import java.util.HashMap;

/** 查询图标 */
public class IconRequest extends BaseRequest {
	private HashMap<Integer, ResponseHolder> responseHolders = new HashMap<Integer, ResponseHolder>();

	private int requestId;
	private ResponseParser parser;
	private NetworkWorker worker;
	/**
	 * The same number is used for both the URL lookup and the packet header.
	 */
	private final short requestCode = 52;

	private int photoType;
	private String iconId;
	private String checkSum;
	private int iconType;

	/** 创建网络工作器并注册回调 */
	private void setupListeners() {
		// A NetworkWorker is created only on a thread with a Looper; if worker is null afterwards,
		// -1 is reported.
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
					// A fail event counts only when it has a non-zero code and this request's id;
					// it is then reported as -2.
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
		// Read from the map before releaseRequest removes the entry.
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
			parseIcon(retCode);
		}
	}

	private int sendRequest() {
		ResponseHolder holder = new ResponseHolder();
		requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT),
				buildRequestBody(), holder, null, worker, context);
		responseHolders.put(requestId, holder);
		return requestId;
	}

	/** 解析data协议数据为 图片 */
	private void parseIcon(int resCode) {
		NdIcon image = new NdIcon();
		image.setDimension(photoType);
		image.setCached(false);
		image.setId(iconId);
		// Only code 0 fills in the checksum and image; any other code still returns the bare icon
		// with its id and dimension.
		if (resCode == 0) {
			String data = parser.getValue("IconData");
			String checkSum = parser.getValue("CheckSum");
			// A null checksum, or one equal to the all-f constant, leaves the icon without a
			// checksum or image. Otherwise the new checksum is set, and a non-blank IconData is
			// decoded by StringCodec into a Bitmap.
			if (checkSum != null && !checkSum.equals("ffffffffffffffffffffffffffffffff")) {
				image.setCheckSum(checkSum);
				if (data != null && !data.trim().equals("")) {
					byte[] bytes = StringCodec.decode(data);
					Bitmap bm = AppUtil.bytesToBitmap(bytes);
					image.setImg(bm);
				}
			}
		}
		notifyResult(parser, resCode, image);
	}

	/*
	 * 封装请求体
	 */
	private byte[] buildRequestBody() {
		return new RequestPacket((byte) 0,requestCode, context).buildWithParams(buildParams());
	}

	private HashMap<String, String> buildParams() {
		Logger.info("TAG", "Set request parameters!", context);

		ParamMap paramMap = new ParamMap<>();
		paramMap.putParam("Id", iconId);
		paramMap.putParam("IconType", String.valueOf(iconType));
		paramMap.putParam("PhotoType", String.valueOf(photoType));
		// Sends the caller's local checksum; the CheckSum in the response is the one parseIcon
		// checks.
		paramMap.putParam("CheckSum", checkSum);
		
		return paramMap;
	}

	/**
	 * 查询图标
	 * 
	 * @param iconType 图标类型
	 * @param iconId 图标编号
	 * @param checkSum 本地校验和
	 * @param photoType 图片尺寸类型
	 * @param context
	 * @param l
	 * @return 请求编号
	 */
	public int queryIcon(int iconType, String iconId, String checkSum, int photoType, 
			Context context, NdCallbackListener<NdIcon> l) {
		this.iconId = iconId;
		this.iconType = iconType;
		this.checkSum = checkSum;
		this.photoType = photoType;
		this.context = context;
		this.listener = l;
		this.setupListeners();
		Logger.info(TAG, "begin request data!", this.context);
		return sendRequest();
	}

}
