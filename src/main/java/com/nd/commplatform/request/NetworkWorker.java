package com.nd.commplatform.request;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the answers of the requests sent through it, on the thread that made it (one with a Looper),
 * and passes each to its listeners with the request id; a failure comes with a non-zero code.
 */
public class NetworkWorker extends Handler {
    /**
     * These are the what codes RequestManager sends. arg1 is the request id and arg2 the HTTP
     * status, or -1 with an exception.
     */
    static final int RECEIVED = 0;
    static final int FAILED = 1;
    static final int EXCEPTION = 2;

    public interface ResponseListener {
        void onReceived(int requestId, int cmd);
    }

    public interface FailListener {
        void onFailed(int requestId, int code);
    }

    public interface ExceptionListener {
        void onException(int requestId, int code, Exception e);
    }

    private ResponseListener responseListener;
    private FailListener failListener;
    private ExceptionListener exceptionListener;

    public void setOnResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    public void setOnFailListener(FailListener listener) {
        failListener = listener;
    }

    public void setOnExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The answer to a request cancelled meanwhile is dropped.
        if (!RequestManager.getInstance().finish(msg.arg1)) {
            return;
        }
        // finish has already removed the id, so each request reaches a listener at most once.
        if (msg.what == RECEIVED) {
            // The matching listener must be set beforehand; nothing here checks it for null.
            responseListener.onReceived(msg.arg1, msg.arg2);
        } else if (msg.what == FAILED) {
            failListener.onFailed(msg.arg1, msg.arg2);
        } else {
            // Any what besides RECEIVED and FAILED is taken as an exception, with the Exception in
            // obj.
            exceptionListener.onException(msg.arg1, msg.arg2, (Exception) msg.obj);
        }
    }
}
