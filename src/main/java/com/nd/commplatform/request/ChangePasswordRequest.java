/*
 * Sends a password change for a user name to the server as command 62 and reports the outcome to
 * the stored callback. changePassword stores the inputs and calls setupListeners, which attaches
 * listeners to a NetworkWorker made on the calling thread. sendRequest then builds the packet from
 * buildParams and files the reply holder under the id that RequestManager returns. When the worker
 * reports that id, onResponse cancels the request and parses the bytes; on server code 0,
 * handleResult passes the inner ResultCode and Result text on. Transport failures give -2, and
 * empty or unparsable replies give -3.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;

import java.util.HashMap;

public class ChangePasswordRequest extends BaseRequest {
    /**
     * Id returned by RequestManager.send; each listener compares incoming ids with it, so events
     * for any other request are ignored.
     */
    private int requestId;
    /**
     * Stays null until onResponse parses a reply, so results for a missing Looper, a failure or an
     * empty body are reported with a null response.
     */
    private ResponseParser response;
    private NetworkWorker requestHandler = null;
    private String userName = null;
    private String newPassword = null;
    /**
     * Request id to the holder that receives the reply bytes; sendRequest adds the entry and
     * cancelRequest removes it.
     */
    private HashMap<Integer, ResponseHolder> pendingRequests = new HashMap<>();
    /**
     * Command code used both to look up the URL in RequestConfig and in the packet header.
     */
    private final short requestCode = 62;

    private void setupListeners() {
        // A worker is created only when the current thread has a Looper; with none the field stays
        // null and the callback gets -1.
        if (Looper.myLooper() != null) {
            this.requestHandler = new NetworkWorker();
        }
        if (this.requestHandler == null) {
            notifyResult(this.response, -1, null);
        } else {
            this.requestHandler.setOnResponseListener(new NetworkWorker.ResponseListener() {
                @Override
                public void onReceived(int reqId, int cmdId) {
                    if (reqId == ChangePasswordRequest.this.requestId) {
                        ChangePasswordRequest.this.onResponse(reqId);
                    }
                }
            });
            this.requestHandler.setOnFailListener(new NetworkWorker.FailListener() {
                @Override
                public void onFailed(int requestId, int cmdId) {
                    // A failure counts only when cmdId is nonzero and the id is this request's,
                    // and it is reported as -2 with no payload.
                    if (cmdId != 0 && requestId == ChangePasswordRequest.this.requestId) {
                        ChangePasswordRequest.this.notifyResult(ChangePasswordRequest.this.response, -2, null);
                    }
                }
            });
            this.requestHandler.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
                @Override
                public void onException(int reqId, int cmdId, Exception e) {
                    if (reqId == ChangePasswordRequest.this.requestId && cmdId != 0) {
                        ChangePasswordRequest.this.notifyResult(ChangePasswordRequest.this.response, -2, null);
                    }
                }
            });
        }
    }

    private void handleResult() {
        String resultStr;
        // After a server code of 0, the reply's own ResultCode becomes the result: a missing or
        // blank value defaults to "0", so such a reply reads as success, and Integer.parseInt
        // turns the string into the reported int.
        String resultCode = this.response.getValue("ResultCode");
        if (resultCode == null || resultCode.trim().equals("")) {
            resultCode = "0";
        }
        String strResult = this.response.getValue("Result");
        // Blank or missing Result text is passed on as null, not as an empty string.
        if (strResult == null || strResult.trim().equals("")) {
            resultStr = null;
        } else {
            resultStr = strResult;
        }
        notifyResult(this.response, Integer.parseInt(resultCode), resultStr);
    }

    private void onResponse(int reqId) {
        // The holder must be read before cancelRequest, because cancelRequest removes it from
        // pendingRequests.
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
        // Code 0 hands off to handleResult. Code 2 also clears the shared logged-in flag and
        // session id before reporting. Any other code is reported unchanged with no payload.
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
            // Drops the request from RequestManager and removes its holder; an exception is
            // printed and swallowed, so onResponse still goes on to report a result.
            RequestManager.getInstance().cancel(this.requestId, this.requestHandler);
            this.pendingRequests.remove(this.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int sendRequest() {
        ResponseHolder data = new ResponseHolder();
        // The URL is chosen by command code, and the holder passed here is the one later read back
        // by id in onResponse.
        this.requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT), buildRequestBody(), data, null, this.requestHandler, this.context);
        this.pendingRequests.put(this.requestId, data);
        return this.requestId;
    }

    private byte[] buildRequestBody() {
        // Packs UserName and NewPassword into a RequestPacket with header byte 2 and command 62.
        return new RequestPacket((byte) 2, requestCode, this.context).buildWithParams(buildParams());
    }

    private HashMap<String, String> buildParams() {
        Logger.info("TAG", "Set request parameters!", this.context);
        ParamMap params = new ParamMap<>();
        params.putParam("UserName", this.userName);
        params.putParam("NewPassword", this.newPassword);
        return params;
    }

    /**
     * listener and context must be set before setupListeners, since it may call notifyResult at
     * once when there is no Looper. The returned id is known right away; the outcome arrives later
     * through the callback.
     */
    public int changePassword(String userName, String newPassword, Context context, NdCallbackListener<String> callback) {
        this.userName = userName;
        this.newPassword = newPassword;
        this.context = context;
        this.listener = callback;
        setupListeners();
        Logger.info(this.TAG, "begin request data!", context);
        return sendRequest();
    }
}
