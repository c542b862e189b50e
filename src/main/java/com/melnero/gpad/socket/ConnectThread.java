/*
 * Connects a SocketManager on its own thread while holding the manager's stateLock, so stop()
 * waits until the attempt ends. On success it moves socketState from -1 to 0, sets connected and
 * starts runner on a new thread. On failure it sets socketState to -2, records the error and
 * returns before the cleanup at the end.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.util.TextBuffer;

final class ConnectThread extends Thread {

    final SocketManager owner;
    SocketManager runner = null;

    public ConnectThread(final SocketManager owner, final SocketManager runner) {
        this.owner = owner;
        this.runner = runner;
    }

    @Override
    public final void run() {
	synchronized (this.owner.stateLock) {
	    if (this.owner.running) {
	        try {
	            this.owner.connection.connect();
	            TextBuffer.reset();
	           
	            if (this.owner.socketState == -1) {
	                TextBuffer.reset();
	                this.owner.socketState = 0;
	            }
	        } catch (Exception e) {
	            this.owner.socketState = -2;
	            this.owner.recordError(e, "SOCKET_ABNORMITY");
	            TextBuffer.reset();
	            return;
	        }
	        String sa = "socketState = "+owner.socketState;
	        TextBuffer.reset();
	        // The runner starts only from state 0; it sends requests only while connected is true.
	        if (this.owner.socketState == 0) {
	            this.owner.connected = true;
	            new Thread(this.runner).start();
	        }
	        TextBuffer.reset();
	        this.owner.connectThread = null;
	        this.owner.running = false;
	    }
	}
    }
}
