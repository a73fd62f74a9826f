/*
 * Fetches an application's icon as command 14, sending the app id and the checksum the caller
 * already holds. getIcon stores these and calls setupListeners, which wires a NetworkWorker on the
 * current Looper. sendRequest files the reply holder under the returned id. For every parsed
 * reply, onResponse calls handleIcon, which builds an NdIcon with the requested id, and the image
 * and checksum are filled in only on code 0. Empty or invalid replies give -3 with a null payload,
 * and transport failures give -2.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;

import java.util.HashMap;

public class GetIconRequest extends BaseRequest {
    /**
     * Kept after the request is sent so handleIcon can stamp it on the resulting icon.
     */
    private String appId;
    /**
     * Checksum sent to the server; handleIcon stores the reply's checksum, not this one.
     */
    private String checkSum;
    /**
     * Id from RequestManager.send; listener events for other ids are ignored.
     */
    private int requestId;
    private ResponseParser response;
    private NetworkWorker requestHandler = null;
    private HashMap<Integer, ResponseHolder> pendingRequests = new HashMap<>();
    private final short requestCode = 14;

    private void setupListeners() {
        // No Looper on this thread means no worker, and -1 is reported with no icon.
        if (Looper.myLooper() != null) {
            this.requestHandler = new NetworkWorker();
        }
        if (this.requestHandler == null) {
            notifyResult(this.response, -1, null);
        } else {
            this.requestHandler.setOnResponseListener(new NetworkWorker.ResponseListener() {
                @Override
                public void onReceived(int reqId, int cmdId) {
                    if (reqId == GetIconRequest.this.requestId) {
                        GetIconRequest.this.onResponse(reqId);
                    }
                }
            });
            this.requestHandler.setOnFailListener(new NetworkWorker.FailListener() {
                @Override
                public void onFailed(int requestId, int cmdId) {
                    // Failures with cmdId 0 or another id are not reported.
                    if (cmdId != 0 && requestId == GetIconRequest.this.requestId) {
                        GetIconRequest.this.notifyResult(GetIconRequest.this.response, -2, null);
                    }
                }
            });
            this.requestHandler.setOnExceptionListener(new NetworkWorker.ExceptionListener() {
                @Override
                public void onException(int reqId, int cmdId, Exception e) {
                    if (reqId == GetIconRequest.this.requestId && cmdId != 0) {
                        GetIconRequest.this.notifyResult(GetIconRequest.this.response, -2, null);
                    }
                }
            });
        }
    }

    private void cancelRequest() {
        try {
            // An exception here is printed and swallowed, so handling goes on.
            RequestManager.getInstance().cancel(this.requestId, this.requestHandler);
            this.pendingRequests.remove(this.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onResponse(int reqId) {
        // Must precede cancelRequest, which removes this holder from pendingRequests.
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
        // Code 2 also clears the shared logged-in flag and session id before the icon is built.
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
        // Error codes are routed through handleIcon too, so the callback gets an icon object
        // rather than null for any parsed reply.
        handleIcon(errorCode);
    }

    private int sendRequest() {
        ResponseHolder data = new ResponseHolder();
        this.requestId = RequestManager.getInstance().send(RequestConfig.getInstance().getUrl(requestCode, RequestType.DEFAULT), buildRequestBody(), data, null, this.requestHandler, this.context);
        this.pendingRequests.put(this.requestId, data);
        return this.requestId;
    }

    private void handleIcon(int errorCode) {
        // The image starts as null and stays null unless a decodable icon arrives.
        NdIcon icon = new NdIcon();
        icon.setImg(null);
        if (errorCode == 0) {
            String strIconData = this.response.getValue("IconData");
            String strCheckSum = this.response.getValue("CheckSum");
            // The image is decoded only when CheckSum is present and not the string of 32 'f'
            // characters, and IconData is nonblank; otherwise img stays null.
            if (strCheckSum != null && !strCheckSum.equals("ffffffffffffffffffffffffffffffff") && strIconData != null && !strIconData.trim().equals("")) {
                byte[] iconBytes = StringCodec.decode(strIconData);
                icon.setImg(AppUtil.bytesToBitmap(iconBytes));
            }
            // The reply's checksum is kept even when no image was decoded, and it may be null.
            icon.setCheckSum(strCheckSum);
        }
        // Dimension and id are set on every path, so an error code still delivers an icon with the
        // requested app id and a null image.
        icon.setDimension(1);
        icon.setId(this.appId);
        notifyResult(this.response, errorCode, icon);
    }

    private byte[] buildRequestBody() {
        // Header byte 0 with CheckSum and AppId parameters.
        return new RequestPacket((byte) 0, requestCode, this.context).buildWithParams(buildParams());
    }

    private HashMap<String, String> buildParams() {
        Logger.info("TAG", "Set request parameters!", this.context);
        ParamMap params = new ParamMap<>();
        params.putParam("CheckSum", this.checkSum);
        params.putParam("AppId", this.appId);
        return params;
    }

    /**
     * The callback is stored before setupListeners, which may report -1 at once; the returned int
     * is the request id.
     */
    public int getIcon(String appId, String checkSum, Context context, NdCallbackListener callback) {
        this.appId = appId;
        this.checkSum = checkSum;
        this.context = context;
        this.listener = callback;
        setupListeners();
        Logger.info(this.TAG, "begin request data!", context);
        return sendRequest();
    }
}
