/*
 * Jobs, each a request with an optional id, run in enqueue order on one worker thread. enqueue
 * starts the worker lazily, and the worker ends itself when the queue empties, so a later enqueue
 * starts a fresh thread. Each of the three lists has its own lock, and queue also guards thread;
 * callers on other threads poll replies and errors without blocking. stop drops pending jobs and
 * detaches the worker, but a fetch already running still finishes and its result is still queued.
 * fetch can also be called directly as a blocking request.
 */
package com.melnero.gpad.network.http;

import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.network.ResponsePacket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedList;

/**
 * RequestManager's HTTP channel: one request at a time on a worker thread, replies and errors
 * queued for polling. Kind 3 is a GET of its URL; every other kind POSTs its bytes to
 * http://lastQuote:mode/&lt;port&gt; (port: 0 for quote frames, else the trade channel 1904, 20000,
 * 21000). 301/302 come back as getCommand() with the Location in getHost(). The carrier proxy
 * (RequestManager.currentHost:retryCount) is used when set. A request enqueued with an id (the
 * trade channels) gets that id back as the reply's pipe index and request type (its sub type).
 */
public final class RequestWorker implements Runnable {

    /**
     * Each entry is {PendingRequest, Integer id or null}.
     */
    private final LinkedList<Object[]> queue = new LinkedList<Object[]>();
    private final LinkedList<ResponsePacket> messages = new LinkedList<ResponsePacket>();
    private final LinkedList<Exception> errors = new LinkedList<Exception>();
    /**
     * The live worker, or null when none is running; only the thread equal to this field may take
     * jobs.
     */
    private Thread thread;

    public void enqueue(PendingRequest request) {
        enqueue(request, null);
    }

    public void enqueue(PendingRequest request, int id) {
        enqueue(request, Integer.valueOf(id));
    }

    private void enqueue(PendingRequest request, Integer id) {
        synchronized (queue) {
            queue.add(new Object[] { request, id });
            // A running worker picks up the new job itself, so a second thread is not started.
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    public ResponsePacket pollMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.removeFirst();
        }
    }

    public Exception pollError() {
        synchronized (errors) {
            return errors.isEmpty() ? null : errors.removeFirst();
        }
    }

    public void stop() {
        synchronized (queue) {
            queue.clear();
            thread = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            Object[] job;
            synchronized (queue) {
                // A worker that stop has displaced, or that finds no work, exits. It clears the
                // field only if it is still the live worker, so it never erases a newer thread
                // started after stop.
                if (thread != Thread.currentThread() || queue.isEmpty()) {
                    if (thread == Thread.currentThread()) {
                        thread = null;
                    }
                    return;
                }
                job = queue.removeFirst();
            }
            PendingRequest request = (PendingRequest) job[0];
            try {
                ResponsePacket packet = fetch(request);
                // An id overrides both pipe index and request type; without one, the request's
                // pipe index is used and fetch's request type stays.
                if (job[1] != null) {
                    packet.setPipeIndex((Integer) job[1]);
                    packet.setRequestType((Integer) job[1]);
                } else {
                    packet.setPipeIndex(request.getPipeIndex());
                }
                synchronized (messages) {
                    messages.add(packet);
                }
            } catch (Exception e) {
                synchronized (errors) {
                    errors.add(e);
                }
            }
        }
    }

    public static ResponsePacket fetch(PendingRequest request) throws Exception {
        // For kind 3, getHost holds the whole URL.
        URL url = new URL(request.getKind() == 3 ? request.getHost()
                : "http://" + RequestManager.lastQuote + ":" + RequestManager.mode + "/" + request.getPort());
        HttpURLConnection connection = (HttpURLConnection) (RequestManager.currentHost == null ? url.openConnection()
                : url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(RequestManager.currentHost, RequestManager.retryCount))));
        // Not following redirects lets the 301/302 status and its Location reach the caller.
        connection.setInstanceFollowRedirects(false);
        try {
            // GET is HttpURLConnection's default, so kind 3 needs no method call.
            if (request.getKind() != 3) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getData());
                } finally {
                    out.close();
                }
            }
            ResponsePacket packet = new ResponsePacket();
            // getResponseCode sends the request and waits for the status line.
            packet.setCommand(connection.getResponseCode());
            packet.setHost(connection.getHeaderField("Location"));
            packet.setPort(request.getPort());
            packet.setRequestType(request.getRequestType());
            packet.setSent(request.isSent());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Redirect bodies are skipped, leaving the data empty. For 4xx and 5xx, getInputStream
            // throws IOException, so those statuses arrive as errors.
            if (packet.getCommand() != 0x12D && packet.getCommand() != 0x12E) {
                InputStream in = connection.getInputStream();
                try {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0;) {
                        body.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // setData splits quote frames unless the port is a trade channel; an empty body is
            // stored without parsing.
            packet.setData(body.toByteArray());
            return packet;
        } finally {
            // Runs on failure too, so the connection is always released.
            connection.disconnect();
        }
    }
}
