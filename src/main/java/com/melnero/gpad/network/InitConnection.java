/*
 * Runs one request on its own thread. Connection types 1 and 4 use a raw socket to lastQuote:mode;
 * any other type goes through RequestWorker.fetch. The reply or the error reaches the screen only
 * if cancel has not been called. cancel closes the socket to unblock a pending connect or read,
 * and the exception this causes is then dropped by the cancelled check.
 */
package com.melnero.gpad.network;

import com.melnero.gpad.network.http.RequestWorker;
import com.melnero.gpad.view.InitScreen;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends InitScreen's 1000 handshake to the entry server (TCP, or HTTP when RequestManager would
 * use HTTP) and hands the reply, or the error, to the screen on its UI thread.
 */
public final class InitConnection extends Thread {

    private final InitScreen screen;
    private final PendingRequest request;
    /**
     * volatile because cancel and run are called on different threads.
     */
    private volatile boolean cancelled;
    private volatile Socket socket;

    public InitConnection(InitScreen screen, PendingRequest request) {
        this.screen = screen;
        this.request = request;
    }

    public void connect() {
        // A thread starts only once, so a second connect throws IllegalThreadStateException.
        start();
    }

    public void cancel() {
        cancelled = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        try {
            final ResponsePacket packet;
            if (RequestManager.connectionType == 1 || RequestManager.connectionType == 4) {
                socket = new Socket();
                try {
                    // Connect times out after 5100 ms; no read timeout is set, so readFrame blocks
                    // until the frame is complete or the socket closes.
                    socket.connect(new InetSocketAddress(RequestManager.lastQuote, RequestManager.mode), 5100);
                    socket.getOutputStream().write(request.getData());
                    packet = new ResponsePacket();
                    packet.setData(FrameReader.readFrame(socket.getInputStream()));
                    // The HTTP path sets the request type inside fetch; here it is copied so the
                    // screen can match the reply.
                    packet.setRequestType(request.getRequestType());
                } finally {
                    // Closes the socket on success and on failure alike.
                    socket.close();
                }
            } else {
                packet = RequestWorker.fetch(request);
            }
            if (!cancelled) {
                screen.runOnUiThread(() -> screen.onPacket(packet));
            }
        } catch (final Exception e) {
            if (!cancelled) {
                screen.runOnUiThread(() -> screen.handleError(e));
            }
        }
    }
}
