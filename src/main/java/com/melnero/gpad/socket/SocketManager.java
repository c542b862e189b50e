/*
 * Runs one socket session: start3 creates a SocketConnection and a ConnectThread, which on success
 * runs this object's run() on a new thread. run() starts a ReceiveThread and, every 20 ms, moves
 * the oldest request from sendQueue to sentQueue and sends it, so the receiver can pair replies
 * with requests in send order. Callers feed it through enqueue and drain it through pollMessage
 * and pollError, and each queue is guarded by synchronizing on itself. stop() closes the
 * connection under stateLock and clears connected, which ends both loops.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.util.TextBuffer;

import java.util.LinkedList;

public final class SocketManager implements Runnable {
    SocketConnection connection = null;
    ConnectThread connectThread = null;
    
    LinkedList receivedQueue = new LinkedList();
    private LinkedList sendQueue = new LinkedList();

    LinkedList sentQueue = new LinkedList();
    private LinkedList errorQueue = new LinkedList();
    
    Object stateLock = new Object();
    volatile boolean running = false;
    volatile boolean connected = false;
    
    /**
     * -2 means idle or failed, -1 connecting and 0 connected; a send adds 4 and a blocked receive
     * adds 2 while they run, so 6 means both are in progress.
     */
    int socketState = -2;
	

    /**
     * Only the label is queued, as a new Exception; the message of the original exception is not
     * kept.
     */
    void recordError(Exception e, String error) {
	e.toString();
	TextBuffer.flush();
	synchronized (this.errorQueue) {
	    this.errorQueue.add(new Exception(error));
	}
    }

    /**
     * On failure socketState is set to -2, and the finally block skips the -4 undo so the -2
     * remains. On a false result run() takes the request back out of sentQueue.
     */
    private boolean sendBytes(byte[] data, int len) {
		try {
	        socketState +=4;
	            this.connection.send(data, len);
	             String s = "Socket sent data " + len + " bytes.";
	                TextBuffer.reset();
	            return true;
	        } catch (Exception e) {
	            this.socketState = -2;
	            recordError(e, "SOCKET_ABNORMITY");
	            TextBuffer.reset();
	            e.printStackTrace();
	            return false;
	        } finally {
	            if (this.socketState > -2) {
	                this.socketState -= 4;
	            }
	        }        
    }
    
    
    public final void enqueue(PendingRequest pr) {
		if (pr != null) {
		    synchronized (this.sendQueue) {	        	
				// keep at most 30 pending requests, dropping the oldest
				if (this.sendQueue.size() >= 30) {
		            // With 30 queued, a 31st request first removes the entry at index 0, so the
		            // size stays 30.
		            this.sendQueue.remove(0);
		        }

		        this.sendQueue.add(pr);
		    }
		}
    }
    
    public final boolean isConnected() {
	return this.connected;
    }

    public final boolean isRunning() {
	return this.running;
    }

    public final ResponsePacket pollMessage() {
	ResponsePacket packet = null;
	synchronized (this.receivedQueue) {
	    if (this.receivedQueue.size() > 0) {
		packet = (ResponsePacket) this.receivedQueue.remove(0);
	    }
	}

	return packet;
    }

    public final Exception pollError() {
	Exception err = null;
	synchronized (this.errorQueue) {
	    if (this.errorQueue.size() > 0) {
		err = (Exception) this.errorQueue.remove(0);
	    }
	}

	return err;
    }

    public final void start3() {
    	this.running = true;
    	this.connection = new SocketConnection();
    	this.connection.requestReconnect();

        // -1 is the only state ConnectThread turns into 0, so it must be set before the thread
        // starts.
        this.socketState = -1;
        this.connectThread = new ConnectThread(this, this);
        this.connectThread.start();	
    }

    public final void stop() {

		synchronized (this.stateLock) {
		    TextBuffer.reset();
		    this.running = false;
		    if (null != this.connection) {
		    this.connection.disconnect();
		    this.connection = null;
		    }
		    this.connected = false;
		    this.socketState = -2;
		}	
    }

    @Override
    public final void run() {
    	new ReceiveThread(this).start();
		while (this.connected) {
		    try {
		        PendingRequest pr = null;
		        synchronized (this.sendQueue) {
		            if (this.sendQueue.size() > 0) {
		                pr = (PendingRequest) this.sendQueue.remove(0);
		            }
		        }
		        if (pr != null && pr.getData() != null) {
		            // Adding to sentQueue before sending lets a quick reply find its request; a
		            // failed send removes it again.
		            synchronized (this.sentQueue) {
		                this.sentQueue.add(pr);
		            }
	                if (!sendBytes(pr.getData(), pr.getData().length)) {
	                    synchronized (this.sentQueue) {
	                        this.sentQueue.remove(pr);
	                    }
	                }
		        }
		    } catch (Exception e) {
		    	recordError(e, "SOCKET_ABNORMITY");
		    	continue;
		    }

		    try {
		        Thread.sleep(20L);
		    } catch (Exception localException1) {
		    }
		}
    }
}
