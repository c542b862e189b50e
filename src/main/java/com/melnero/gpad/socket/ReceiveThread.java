/*
 * Reads frames from the manager's connection while connected is true and wraps each one in a
 * ResponsePacket. It copies the pipe index, sent flag and request type from the oldest entry of
 * sentQueue, then appends the packet to receivedQueue for pollMessage. Any exception ends the loop
 * and is recorded as SOCKET_ABNORMITY.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.ResponsePacket;

final class ReceiveThread extends Thread {

    final SocketManager manager;

    ReceiveThread(final SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
	try {
	    while (this.manager.connected) {
	        byte[] data = null;
	         // socketState rises by 2 while blocked in receive, for example from 0 to 2; if
	         // receive throws, the drop back is skipped.
	         this.manager.socketState +=2;
	         data = this.manager.connection.receive();
	         this.manager.socketState -=2;
	            if (data != null) {
	                ResponsePacket packet = new ResponsePacket();
	                packet.setData(data);
	                // responses arrive in the order the requests were sent
	                synchronized (this.manager.sentQueue) {
	                    PendingRequest pr = (PendingRequest) this.manager.sentQueue.poll();
	                    if (pr != null) {
	                        packet.setPipeIndex(pr.getPipeIndex());
	                        packet.setSent(pr.isSent());
	                        packet.setRequestType(pr.getRequestType());
	                    }
	                }

	                synchronized (this.manager.receivedQueue) {
	                    this.manager.receivedQueue.add(packet);
	                }
	            }
	        

	        try {
	            Thread.sleep(20L);
	        } catch (Exception localException) {
	        }
	    }
	} catch (Exception e) {
	    this.manager.recordError(e, "SOCKET_ABNORMITY");
	}
    }
}
