package com.nd.commplatform;

/** The caller's callback for a platform request: the server's code (or -1, -2, -3) and the result. */
public interface NdCallbackListener<T> {
    /**
     * For the verify code and register requests T is ConnectResult, which holds nothing, so only
     * code matters.
     */
    void callback(int code, T result);
}
