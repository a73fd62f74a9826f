/*
 * Queries a prize for the current session as command 63, with no parameters, and reports a
 * PrizeInfo on success. start stores the context and callback, setupListeners wires a
 * NetworkWorker on the current Looper, and sendRequest files the reply holder under the returned
 * id. onResponse parses the reply. On server code 0, handleResult fills PrizeInfo from the Prize
 * and Result values and reports the inner ResultCode. Other codes are reported without a payload,
 * and -1, -2 and -3 mark a missing Looper, a transport failure and an empty or invalid reply.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class PrizeRequest extends BaseRequest {
    /**
     * Id from RequestManager.send; listener events for other ids are ignored.
     */
    private int requestId;
    private ResponseParser response;
    private NetworkWorker requestHandler = null;
    /**
     * Reply holders keyed by request id, between sendRequest and cancelRequest.
     */
    private HashMap<Integer, ResponseHolder> pendingRequests = new HashMap<>();
    private final short requestCode = 63;

    private void setupListeners() {
        // Without a Looper on this thread there is no worker and -1 is reported.
        if (Looper.myLooper() != null) {
            this.requestHandler = new NetworkWorker();
        }
        if (this.requestHandler == null) {
            notifyResult(this.response, -1, null);
        } else {
            this.requestHandler.setOnResponseListener(new NetworkWorker.ResponseListener() {
                @Override
                public void onReceived(int reqId, int cmdId) {
                    if (reqId == PrizeRequest.this.requestId) {
                        PrizeRequest.this.onResponse(reqId);
                    }
                }
            });
            this.requestHandler.setOnFailListener(new NetworkWorker.FailListener() {
                @Override
                public void onFailed(int requestId, int cmdId) {
                    // A failure is reported only when cmdId is nonzero and the id matches.
                    if (cmdId != 0 && requestId == PrizeRequest.this.requestId) {
                        PrizeRequest.this.notifyResult(PrizeRequest.this.response, -2, null);
                    }
                }
            });
            this.requestHandler.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
                @Override
                public void onException(int reqId, int cmdId, Exception e) {
                    if (reqId == PrizeRequest.this.requestId && cmdId != 0) {
                        PrizeRequest.this.notifyResult(PrizeRequest.this.response, -2, null);
                    }
                }
            });
        }
    }

    private void handleResult() {
        PrizeInfo prizeInfo = new PrizeInfo();
        // A missing or blank ResultCode defaults to "0", so a reply lacking it is reported as code
        // 0 with the prize info.
        String resultCode = this.response.getValue("ResultCode");
        if (resultCode == null || resultCode.trim().equals("")) {
            resultCode = "0";
        }
        // Unlike Prize, Result is not checked for blank; its raw value, possibly null, goes into
        // PrizeInfo.
        String strResult = this.response.getValue("Result");
        prizeInfo.setPrize(this.response.getValue("Prize"));
        prizeInfo.setResult(strResult);
        notifyResult(this.response, Integer.parseInt(resultCode), prizeInfo);
    }

    private void onResponse(int reqId) {
        // Read before cancelRequest, because cancelRequest removes the holder.
        ResponseHolder data = this.pendingRequests.get(reqId);
        cancelRequest();
        if (data.getData() == null || data.getData().length == 0) {
            notifyResult(this.response, -3, null);
            return;
        }
        this.response = new ResponseParser(data.getData());
        if (!this.response.isValid()) {
            Logger.error(this.TAG, "Invalid data!", this.context);
            notifyResult(this.response, -3, null);
            return;
        }
        int errorCode = this.response.getErrorCode();
        // Only code 0 builds a PrizeInfo. Code 2 also clears the shared logged-in flag and session
        // id. Every nonzero code is reported with a null payload.
        switch (errorCode) {
            case 0:
                Logger.info(this.TAG, "success request data!", this.context);
                handleResult();
                return;
            default:
                Logger.error(this.TAG, "this error code is " + errorCode, this.context);
                notifyResult(this.response, errorCode, null);
                return;
            case 2:
                Logger.error(this.TAG, "this error code is " + errorCode, this.context);
                SessionConfig.loggedIn = false;
                SessionConfig.sessionId = null;
                notifyResult(this.response, errorCode, null);
                return;
        }
    }

    private void cancelRequest() {
        try {
            // Exceptions from cancelling are printed and swallowed so processing continues.
            RequestManager.getInstance().cancel(this.requestId, this.requestHandler);
            this.pendingRequests.remove(this.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int sendRequest() {
        ResponseHolder data = new ResponseHolder();
        // The holder passed to send receives the bytes that onResponse reads back by id.
        this.requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT), buildRequestBody(), data, null, this.requestHandler, this.context);
        this.pendingRequests.put(this.requestId, data);
        return this.requestId;
    }

    private byte[] buildRequestBody() {
        // Header byte 0 and command 63, built without a parameter map.
        return new RequestPacket((byte) 0, requestCode, this.context).build();
    }

    /**
     * The callback must be set before setupListeners, which may report -1 at once; the returned
     * int is the request id.
     */
    public int start(Context context, NdCallbackListener<PrizeInfo> callback) {
        this.context = context;
        this.listener = callback;
        setupListeners();
        Logger.info(this.TAG, "begin request data!", context);
        return sendRequest();
    }
}
