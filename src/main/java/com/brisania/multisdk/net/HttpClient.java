/*
 * Makes blocking HTTP calls with HttpURLConnection. send writes an optional body, rejects any
 * status other than 200 and reads the reply as UTF-8 text. post runs send on a new thread with a
 * URL-encoded form and reports the outcome back through a Handler message.
 */
package com.brisania.multisdk.net;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a form on a background thread; the handler gets what=1 with the body, or what=-1 with the
 * error text.
 */
public class HttpClient {

    /**
     * Returns at once, and the handler's own thread receives the message. Only IOException is
     * caught, so a runtime exception ends the thread and no message is sent.
     */
    public static void post(final String url, final RequestParams params, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The body is the RequestParams form as UTF-8 bytes, and the message's obj is
                    // the reply text.
                    handler.obtainMessage(1, send(url, "application/x-www-form-urlencoded; charset=UTF-8",
                            params.toString().getBytes("UTF-8"))).sendToTarget();
                } catch (IOException e) {
                    // String.valueOf gives the exception's class and message, for example
                    // "java.io.IOException: HTTP 404".
                    handler.obtainMessage(-1, String.valueOf(e)).sendToTarget();
                }
            }
        }.start();
    }

    /** Sends the body (a GET when it is null) and answers the reply's body; an HTTP error throws. */
    public static String send(String url, String type, byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // With null data no method is set, so HttpURLConnection sends its default GET with no
            // body.
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", type);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            // Any code other than 200 counts as a failure, including other 2xx codes such as 204.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs both on return and on every exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
