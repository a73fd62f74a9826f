package com.nd.commplatform.request;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Sends the request packets: each is POSTed on its own thread and its answer handed to the worker. */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A synchronized set, because the handler thread removes ids while send adds them.
     */
    private final Set<Integer> pending = Collections.synchronizedSet(new HashSet<Integer>());
    private int lastId;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * POSTs the body to the url; the answer's bytes go into the holder and the worker is told with
     * the HTTP status, or told of the failure. Returns the request id; without a worker nothing is
     * sent and the answer is -1.
     */
    public synchronized int send(final String url, final byte[] body, final ResponseHolder holder, Object tag,
            final NetworkWorker worker, Context context) {
        // Ids start at 1, so -1 never names a real request.
        final int id = ++lastId;
        if (worker == null) {
            return -1;
        }
        // The id is added before the thread starts, so finish never meets an answer whose id is
        // not yet pending.
        pending.add(id);
        new Thread() {
            @Override
            public void run() {
                Message msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        // holder.data is filled before the message is posted, so the worker reads
                        // the complete bytes.
                        holder.data = read(conn.getInputStream());
                        msg = worker.obtainMessage(NetworkWorker.RECEIVED, id, status);
                    } else {
                        // On a non-200 reply the holder stays unchanged and arg2 carries the
                        // status, e.g. 404.
                        msg = worker.obtainMessage(NetworkWorker.FAILED, id, status);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Here arg2 is -1 and obj is the exception.
                    msg = worker.obtainMessage(NetworkWorker.EXCEPTION, id, -1, e);
                }
                msg.sendToTarget();
            }
        }.start();
        return id;
    }

    /** Drops a request: its answer, if it comes later, is ignored. */
    public void cancel(int requestId, NetworkWorker worker) {
        // The worker argument is unused. A message already queued is still delivered, but
        // handleMessage drops it because finish answers false.
        pending.remove(requestId);
    }

    /** Whether the request was still waiting for its answer; from now on it is not. */
    boolean finish(int requestId) {
        // Set.remove answers true only for the first call with an id.
        return pending.remove(requestId);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        in.close();
        return data.toByteArray();
    }
}
