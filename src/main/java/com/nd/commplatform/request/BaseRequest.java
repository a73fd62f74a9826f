package com.nd.commplatform.request;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;

/** Base of the platform requests: the caller's context and callback. */
public abstract class BaseRequest {
    /**
     * TAG is the concrete subclass's simple name, used in log lines.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected NdCallbackListener listener;

    /** Hands the code and the result to the caller's callback. */
    @SuppressWarnings("unchecked")
    protected void notifyResult(ResponseParser parser, int code, Object result) {
        // The parser argument is not used. listener must be set before this is called.
        listener.callback(code, result);
    }
}
