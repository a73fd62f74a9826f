/*
 * Asks the server to issue a verification code for a phone number as command 57 and reports a
 * numeric code to the callback. requestVerifyCode stores the number and callback, setupListeners
 * wires a NetworkWorker on the current Looper, and sendRequest files the reply holder under the
 * returned id. onResponse reads the holder, cancels the request and passes the parsed error code
 * on. The callback's type names ConnectResult, but every notifyResult call here passes null as the
 * payload. A missing Looper gives -1, transport failures -2, and empty or invalid data -3.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class GetVerifyCodeRequest extends BaseRequest {
    /**
     * Id from RequestManager.send; only events carrying it are handled.
     */
    private int requestId;
    private ResponseParser response;
    private NetworkWorker requestHandler = null;
    private String phoneNo = null;
    /**
     * Reply holders by request id, added in sendRequest and removed in cancelRequest.
     */
    private HashMap<Integer, ResponseHolder> pendingRequests = new HashMap<>();
    private final short requestCode = 57;

    private void setupListeners() {
        // A worker is made only when this thread has a Looper; otherwise -1 is reported.
        if (Looper.myLooper() != null) {
            this.requestHandler = new NetworkWorker();
        }
        if (this.requestHandler == null) {
            notifyResult(this.response, -1, null);
        } else {
            this.requestHandler.setOnResponseListener(new NetworkWorker.ResponseListener() {
                @Override
                public void onReceived(int reqId, int cmdId) {
                    if (reqId == GetVerifyCodeRequest.this.requestId) {
                        GetVerifyCodeRequest.this.onResponse(reqId);
                    }
                }
            });
            this.requestHandler.setOnFailListener(new NetworkWorker.FailListener() {
                @Override
                public void onFailed(int requestId, int cmdId) {
                    // Only a nonzero cmdId for this request is reported as -2.
                    if (cmdId != 0 && requestId == GetVerifyCodeRequest.this.requestId) {
                        GetVerifyCodeRequest.this.notifyResult(GetVerifyCodeRequest.this.response, -2, null);
                    }
                }
            });
            this.requestHandler.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
                @Override
                public void onException(int reqId, int cmdId, Exception e) {
                    if (reqId == GetVerifyCodeRequest.this.requestId && cmdId != 0) {
                        GetVerifyCodeRequest.this.notifyResult(GetVerifyCodeRequest.this.response, -2, null);
                    }
                }
            });
        }
    }

    private void cancelRequest() {
        try {
            // Exceptions from cancelling are printed, not rethrown, so onResponse still reports.
            RequestManager.getInstance().cancel(this.requestId, this.requestHandler);
            this.pendingRequests.remove(this.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onResponse(int reqId) {
        // The holder is looked up first because cancelRequest deletes the entry.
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
        // Code 2 clears the shared logged-in flag and session id; the code is then reported
        // unchanged, with 0 meaning success.
        switch (errorCode) {
            case 0:
                Logger.info(this.TAG, "success request data!", this.context);
                break;
            default:
                Logger.error(this.TAG, "this error code is " + errorCode, this.context);
                break;
            case 2:
                Logger.error(this.TAG, "this error code is " + errorCode, this.context);
                SessionConfig.loggedIn = false;
                SessionConfig.sessionId = null;
                break;
        }
        notifyResult(this.response, errorCode, null);
    }

    private int sendRequest() {
        ResponseHolder data = new ResponseHolder();
        // The reply bytes land in this holder, which onResponse later reads back by id.
        this.requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT), buildRequestBody(), data, null, this.requestHandler, this.context);
        this.pendingRequests.put(this.requestId, data);
        return this.requestId;
    }

    private byte[] buildRequestBody() {
        // Header byte 2 and command 57 with a single PhoneNo parameter.
        return new RequestPacket((byte) 2, requestCode, this.context).buildWithParams(buildParams());
    }

    private HashMap<String, String> buildParams() {
        Logger.info("TAG", "Set request parameters!", this.context);
        ParamMap params = new ParamMap<>();
        params.putParam("PhoneNo", this.phoneNo);
        return params;
    }

    /**
     * The callback is set before setupListeners so an immediate -1 reaches it. The return value is
     * the request id, not the outcome.
     */
    public int requestVerifyCode(String phoneNo, Context context, NdCallbackListener<ConnectResult> callback) {
        this.phoneNo = phoneNo;
        this.context = context;
        this.listener = callback;
        setupListeners();
        Logger.info(this.TAG, "begin request data!", context);
        return sendRequest();
    }
}
