/*
 * Owns one TCP socket to the host in RequestManager.lastQuote on the port in RequestManager.mode.
 * requestReconnect must come before connect, because connect only opens a socket while
 * connectPending is set; connect then sets the socket options and takes the streams that send and
 * receive use. send resets the RequestManager counters and the start time, and receive records the
 * frame length and the time since that send, so lastTimestamp holds the reply delay. disconnect
 * clears the flag and closes the socket and both streams.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.network.FrameReader;
import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.util.TextBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class SocketConnection {
  private Socket             socket           = null;

  private OutputStream       outputStream     = null;

  private InputStream        inputStream      = null;

  private int                bufferedLength   = 0;

  /**
   * Volatile because disconnect may clear it from another thread; connect checks it before every
   * attempt.
   */
  private volatile boolean   connectPending   = false;

  private long startTime = 0;

  public final void requestReconnect() {
    connectPending = true;
  }

  public final void send(byte abyte0[], int i) {
    try {
      RequestManager.pendingCount = 0;
      startTime = System.currentTimeMillis();
      RequestManager.lastTimestamp = 0;
      outputStream.write(abyte0, 0, i);
      outputStream.flush();
    } catch (Exception exception) {
      // A checked IOException leaves send unwrapped, so sendBytes in SocketManager catches it as a
      // plain Exception.
      throw SocketConnection.<RuntimeException>rethrowUnchecked(exception);
    }
  }

  public final void connect() throws IOException {
    startTime = System.currentTimeMillis();
    String s = "Now Start connect: " + RequestManager.lastQuote + " PORT: " + RequestManager.mode;
    TextBuffer.reset();
    int j = 0;
    // retry on timeouts, giving up after 7 attempts
    do {
      if (!connectPending) {
        break;
      }
      j++;
      if (j > 7) {
        TextBuffer.reset();
        connectPending = false;
        throw new SocketTimeoutException();
      }
      try {
        socket = new Socket();
        InetSocketAddress socketaddress = new InetSocketAddress(RequestManager.lastQuote, RequestManager.mode);
        // Each attempt waits at most 5100 ms, so seven timeouts take about 35.7 s before the
        // exception; errors other than a timeout, such as a refused connection, leave connect at
        // once.
        socket.connect(socketaddress, 5100);
        connectPending = false;
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
      }
      s = "thisTry=" + j;
      TextBuffer.reset();
    } while (true);
    socket.setSendBufferSize(1024);
    socket.setReceiveBufferSize(10240);
    // Nagle's algorithm is off, so small requests go out without waiting to be combined.
    socket.setTcpNoDelay(true); 
    inputStream = socket.getInputStream();
    outputStream = socket.getOutputStream();
    s = "in len=" + inputStream.available();
    TextBuffer.reset();
    s = "Socket Connect OK. time = " + (System.currentTimeMillis() - startTime);
    TextBuffer.reset();
  }

  public final byte[] receive() {
    byte abyte0[] = FrameReader.readFrame(inputStream);
    if (null != abyte0) {
      RequestManager.pendingCount = abyte0.length;
      String s = "data.length = " + abyte0.length;
      TextBuffer.reset();
      RequestManager.lastTimestamp = System.currentTimeMillis() - startTime;
    }
    return abyte0;
  }

  public final void disconnect() {
    try {
      connectPending = false;
      if(socket!=null){
      socket.close();
      socket = null;
      }
      if(inputStream!=null){
      inputStream.close();
      inputStream = null;
      }
      if(outputStream!=null){
      outputStream.close();
      outputStream = null;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  // rethrows any exception without declaring it as checked
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
