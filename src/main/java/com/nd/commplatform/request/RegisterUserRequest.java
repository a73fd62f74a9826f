/*
 * Registers a user name against a phone number as command 58 and reports the server's code to the
 * callback. registerUser stores the name, number and callback, setupListeners wires a
 * NetworkWorker on the current Looper, and sendRequest files the reply holder under the returned
 * id. onResponse reads the holder, cancels the request and passes the parsed error code on. The
 * callback's type names ConnectResult, but every result here is sent with a null payload. -1, -2
 * and -3 mark a missing Looper, a transport failure and an empty or invalid reply.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class RegisterUserRequest extends BaseRequest {
    /**
     * Id returned by send; listener events for other ids are skipped.
     */
    private int requestId;
    private ResponseParser response;
    private NetworkWorker requestHandler = null;
    private String phoneNo = null;
    private String userName = null;
    /**
     * Reply holder per request id, stored by sendRequest and dropped by cancelRequest.
     */
    private HashMap<Integer, ResponseHolder> pendingRequests = new HashMap<>();
    private final short requestCode = 58;

    private void setupListeners() {
        // No Looper on this thread means no worker, and the callback gets -1.
        if (Looper.myLooper() != null) {
            this.requestHandler = new NetworkWorker();
        }
        if (this.requestHandler == null) {
            notifyResult(this.response, -1, null);
        } else {
            this.requestHandler.setOnResponseListener(new NetworkWorker.ResponseListener() {
                @Override
                public void onReceived(int reqId, int cmdId) {
                    if (reqId == RegisterUserRequest.this.requestId) {
                        RegisterUserRequest.this.onResponse(reqId);
                    }
                }
            });
            this.requestHandler.setOnFailListener(new NetworkWorker.FailListener() {
                @Override
                public void onFailed(int requestId, int cmdId) {
                    // Failures with a zero cmdId or another id are ignored.
                    if (cmdId != 0 && requestId == RegisterUserRequest.this.requestId) {
                        RegisterUserRequest.this.notifyResult(RegisterUserRequest.this.response, -2, null);
                    }
                }
            });
            this.requestHandler.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
                @Override
                public void onException(int reqId, int cmdId, Exception e) {
                    if (reqId == RegisterUserRequest.this.requestId && cmdId != 0) {
                        RegisterUserRequest.this.notifyResult(RegisterUserRequest.this.response, -2, null);
                    }
                }
            });
        }
    }

    private void cancelRequest() {
        try {
            // Exceptions are printed and swallowed, so the reply is still processed.
            RequestManager.getInstance().cancel(this.requestId, this.requestHandler);
            this.pendingRequests.remove(this.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onResponse(int reqId) {
        // Must come before cancelRequest, which removes the entry being read.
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
        // Code 2 also clears the shared logged-in flag and session id; every code is then reported
        // unchanged, with 0 for success.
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
        // The reply bytes arrive in this holder, which is looked up by id in onResponse.
        this.requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT), buildRequestBody(), data, null, this.requestHandler, this.context);
        this.pendingRequests.put(this.requestId, data);
        return this.requestId;
    }

    private byte[] buildRequestBody() {
        // Header byte 2 and command 58 with PhoneNo and UserName parameters.
        return new RequestPacket((byte) 2, requestCode, this.context).buildWithParams(buildParams());
    }

    private HashMap<String, String> buildParams() {
        Logger.info("TAG", "Set request parameters!", this.context);
        ParamMap params = new ParamMap<>();
        params.putParam("PhoneNo", this.phoneNo);
        params.putParam("UserName", this.userName);
        return params;
    }

    /**
     * Takes userName before phoneNo, while buildParams adds them in the opposite order. The
     * callback is set before setupListeners so an immediate -1 reaches it, and the return value is
     * the request id.
     */
    public int registerUser(String userName, String phoneNo, Context context, NdCallbackListener<ConnectResult> callback) {
        this.userName = userName;
        this.phoneNo = phoneNo;
        this.context = context;
        this.listener = callback;
        setupListeners();
        Logger.info(this.TAG, "begin request data!", context);
        return sendRequest();
    }
}
