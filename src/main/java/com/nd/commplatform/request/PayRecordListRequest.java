/*
 * Fetches one page of an app's payment records (command 105 on the server-pay URL), sending AppId,
 * PageNo and PageSize. Once a worker exists, every outcome carries an NdPageList whose pagination
 * repeats the requested page number and size, so failures arrive with a page rather than null. On
 * code 0, parseRecords fills in the total count and the records. Code 2 and other codes report the
 * bare page, and code 2 also clears the SessionConfig login state. The -1 case reports null.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** 支付记录列表 */
public class PayRecordListRequest extends BaseRequest {
	private HashMap<Integer, ResponseHolder> responseHolders = new HashMap<Integer, ResponseHolder>();

	private int requestId;
	private ResponseParser parser;
	private NetworkWorker worker;

	private int appId;
	private int pageNo;
	private int pageSize;

	/** 创建网络工作器并注册回调 */
	private void setupListeners() {
		// A worker is created only on a thread with a Looper; if worker is null, -1 is reported
		// with no page.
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
						// Failures also carry a page built from the stored page number and size.
						notifyResult(parser, -2, createPageList());
					}
				}
			});

			worker.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
				@Override
				public void onException(int rId, int what, Exception e) {
					if (rId == requestId && what != 0) {
						notifyResult(parser, -2, createPageList());
					}
				}
			});
		}
	}

	/**
	 * Builds a new list that has only its pagination set, from the stored pageNo and pageSize; the
	 * records and total count are not set here.
	 */
	private NdPageList createPageList() {
		NdPageList pageList = new NdPageList();
		NdPagination pagination = new NdPagination();
		pagination.setPageIndex(pageNo);
		pagination.setPageSize(pageSize);
		pageList.setPagination(pagination);
		return pageList;
	}

	private void onDataReceived(int id) {
		ResponseHolder holder = responseHolders.get(id);
		releaseRequest();// 释放当前请求使用的资源
		if (holder.getData() == null || holder.getData().length == 0) {
			notifyResult(parser, -3, createPageList());
			return;
		}

		parser = new ResponseParser(holder.getData());
		if (!parser.isValid()) {
			Logger.error(TAG, "Invalid data!", context);
			notifyResult(parser, -3, createPageList());
		} else {
			final int retCode = parser.getErrorCode();
			switch (retCode) {
			case 0:
				Logger.info(TAG, "success request data!", context);
				// Only the success branch reports through parseRecords; the other branches call
				// notifyResult themselves, so each path reports once.
				parseRecords(retCode);
				break;
			case 2:
				Logger.error(TAG, "this error code is " + retCode, context);
				/** 标志用户未登录 */
				SessionConfig.loggedIn = false;
				SessionConfig.sessionId = null;
				notifyResult(parser, retCode, createPageList());
				break;
			default:
				Logger.error(TAG, "this error code is " + retCode, context);
				notifyResult(parser, retCode, createPageList());
				break;
			}
			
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

	/** 解析data协议数据为记录列表 */
	private void parseRecords(int resCode) {
		NdPageList pageList = createPageList();
		String temp = parser.getValue("TotalCount");
		int totalCount = temp == null ? 0 : Integer.valueOf(temp); // 数据总长
		pageList.setTotalCount(totalCount);
		String data = parser.getValue("Data");
		ArrayList list = new ArrayList();
		if (data != null && !data.trim().equals("")) {
			//$日志流水号$，$AppName$，$购买时间$，$商品名称$，$购买数量$，$购买金额$；
			String[] array = data.split(";");
			for(String s : array) {
				String[] detail = s.split(",");
				if(detail != null) {
					NdPayRecord record = new NdPayRecord();
					record.setSerial(detail[0]);
					record.setProductName(detail[3]);
					record.setTime(detail[2]);
					// A non-numeric count or amount makes parseInt or parseDouble throw
					// NumberFormatException.
					record.setCount(Integer.parseInt(detail[4]));
					record.setPay91Bean(Double.parseDouble(detail[5]));
					record.setAppName(detail[1]);
					list.add(record);
				}
			}
		}
		pageList.setList(list);
		// resCode is 0 here, because only the success branch calls this method.
		notifyResult(parser, resCode, pageList);
	}

	private int sendRequest() {
		ResponseHolder holder = new ResponseHolder();
		requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(105,
				RequestType.SERVER_PAY), buildRequestBody(), holder, null, worker, context);
		responseHolders.put(requestId, holder);
		return requestId;
	}

	/*
	 * 封装请求体
	 */
	private byte[] buildRequestBody() {
		// Header byte 0 with command 105, the same number used for the URL lookup.
		return new RequestPacket((byte) 0,
				(short) 105, context).buildWithParams(buildParams());
	}

	private HashMap<String, String> buildParams() {
		Logger.info("TAG", "Set request parameters!", context);
		ParamMap paramMap = new ParamMap<>();
		paramMap.putParam("AppId", String.valueOf(appId));
		paramMap.putParam("PageNo", String.valueOf(pageNo));
		paramMap.putParam("PageSize", String.valueOf(pageSize));
		return paramMap;
	}

	/**
	 * 分页查询支付记录
	 * 
	 * @param appId 应用编号
	 * @param pageNo 分页页码
	 * @param pageSize 分页大小
	 * @param context
	 * @param l
	 * @return 请求编号
	 */
	public int queryPayRecords(int appId, int pageNo, int pageSize, Context context, NdCallbackListener l) {
		this.appId = appId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.context = context;
		this.listener = l;
		this.setupListeners();
		Logger.info(TAG, "begin request data!", this.context);
		return sendRequest();
	}

}
