/*
 * Builds one outgoing request and holds the state a sender needs to track it. Packet-based
 * constructors serialize their packets at once into one byte array framed by braces, optionally
 * wrapping the caller's packets with a leading session-token packet (command 2925) and a trailing
 * packet (command 2946) carrying AppState.warningId. Other constructors take already encoded bytes
 * or only a host and port, and record a kind value from 0 to 3 that RequestManager uses to pick a
 * connection. After construction the sender assigns a pipe index, marks the request sent, and
 * polls a 40-second deadline through resetDeadline and isTimedOut.
 */
package com.melnero.gpad.network;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.trade.data.Packet;
import com.melnero.gpad.trade.data.RequestItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PendingRequest
{
	/**
	 * Minus one means no sequence yet; RequestManager replaces it with a sequence number, or
	 * combines an existing value with one, when it sends.
	 */
	private int pipeIndex = -1;
	/**
	 * Absolute time in milliseconds; it stays 0 until resetDeadline, so isTimedOut reports true on
	 * its first call if the deadline was never set.
	 */
	private long deadline;
	/**
	 * Latch that lets isTimedOut report a given expiry only once.
	 */
	private boolean timedOut;
	private boolean sent = false;
	private byte data[] = null;
	/**
	 * Not always a network port: the encrypted-packet constructor stores the command here, and
	 * RequestManager matches queued requests against responses by this value.
	 */
	private int port;
	/**
	 * 0 for packet frames built with a request type, 1 for the plain packet and RequestItem forms,
	 * 2 for encrypted Packet data, 3 for host-and-port requests that carry no data.
	 */
	private int kind;
	private int requestType = 0;
	/**
	 * Sentinel value kept until a caller sets a real code.
	 */
	private int errorCode = -1369;
	private String host;

	/**
	 * Sends the packet as kind 1 with request type 0, prepending a session-token packet when
	 * GlobalState.sessionToken is non-zero.
	 */
	public PendingRequest(RequestPacket requestPacket)
	{
		RequestPacket packets[];
		if (GlobalState.sessionToken != 0L)
		{
			packets = new RequestPacket[2];
			packets[0] = new RequestPacket(2925);//0xB6D
			packets[0].writeLong(GlobalState.sessionToken);
			packets[1] = requestPacket;
		}
		else
		{
			packets = (new RequestPacket[] { requestPacket });
		}
		kind = 1;
		requestType = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
            // Frame layout per packet: command as two little-endian bytes, a flag byte chosen from
            // the command, a zero byte, payload length as two little-endian bytes, then the
            // payload; packets are separated by ':' and the whole is wrapped in '{' and '}'. For
            // command 2925 (0x0B6D) the first two bytes are 0x6D then 0x0B.
            bos.write('{');
            for (int i = 0; i < packets.length; i++)
            {
                bos.write(packets[i].getCommand() & 0xff);
                bos.write((packets[i].getCommand() >>> 8) & 0xff);
                
                if (packets[i].getCommand() == 2942 ||
                		packets[i].getCommand() == 2944 ||
                		packets[i].getCommand() == 2933 ||
        				packets[i].getCommand() == 2951)
                {
                    // Flag 2 for these four commands, 4 for 2956 and 0 for every other command.
                    bos.write((byte) 2);
                }
                else if(packets[i].getCommand() == 2956)
				{
					bos.write((byte) 4);
				}
                else
                {
                    bos.write((byte) 0);
                }
                
				bos.write(0);
                // Only the low 16 bits of the payload length fit here; a 300-byte payload is
                // written as 0x2C, then 0x01.
                bos.write(packets[i].getPayload().length & 0xff);
                bos.write((packets[i].getPayload().length >>> 8) & 0xff);
				
                bos.write(packets[i].getPayload());
                // The separator goes only between packets, so a single packet yields '{', its
                // fields, and '}' with no colon.
                if (i < packets.length - 1)
                {
                    bos.write(':');
                }
            }
            bos.write('}');
		}
		catch (Exception e)
		{
		}
		// Taken after the try block, so the array holds whatever was written before any exception.
		data = bos.toByteArray();
        try
        {
            bos.close();
        }
        catch (IOException e)
        {
        }
	}

	/**
	 * Wraps data already encoded by RequestItem.encode as kind 1 with port 1904; no session-token
	 * or warning packet is added.
	 */
	public PendingRequest(final RequestItem[] phoneData)
	{
		kind = 1;
		port = 1904;
		requestType = 0;
		data = RequestItem.encode(phoneData);
	}

	/**
	 * Request type 100 sends the packet alone; otherwise a non-zero session token adds a leading
	 * 2925 packet and a type of 1000 or more adds a trailing 2946 packet, so a logged-in request
	 * of type 1000 becomes three framed packets.
	 */
	public PendingRequest(RequestPacket packet, int requestType)
	{
		RequestPacket packets[];
		if (requestType == 100)
		{
			packets = new RequestPacket[] { packet };
		}
		else
		{
			if (GlobalState.sessionToken != 0L)
			{
				if (requestType >= 1000)
				{					
					packets = new RequestPacket[3];
					packets[0] = new RequestPacket(2925);	//0xB6D
					packets[0].writeLong(GlobalState.sessionToken);
					packets[1] = packet;
					packets[2] = new RequestPacket(2946);	//0xB82
					packets[2].writeInt(AppState.warningId);
				}
				else
				{					
					packets = new RequestPacket[2];
					packets[0] = new RequestPacket(2925);	//0xB6D
					packets[0].writeLong(GlobalState.sessionToken);
					packets[1] = packet;
				}
			}
			else
			{
				if (requestType >= 1000)
				{					
					packets = new RequestPacket[2];
					packets[0] = packet;
					packets[1] = new RequestPacket(2946);	//0xB82
					packets[1].writeInt(AppState.warningId);
				}
				else
				{
					packets = new RequestPacket[] { packet };
				}
			}
		}
		kind = 0;
		this.requestType = requestType;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
            bos.write('{');
            for (int i = 0; i < packets.length; i++)
            {
                bos.write(packets[i].getCommand() & 0xff);
                bos.write((packets[i].getCommand() >>> 8) & 0xff);
                
                if (packets[i].getCommand() == 2942 ||
                		packets[i].getCommand() == 2944 ||
                		packets[i].getCommand() == 2933 ||
        				packets[i].getCommand() == 2951)
                {
                    bos.write((byte) 2);
                }
                else if(packets[i].getCommand() == 2956)
				{
					bos.write((byte) 4);
				}
                else
                {
                    bos.write((byte) 0);
                }
                
				bos.write(0);
                
                bos.write(packets[i].getPayload().length & 0xff);
                bos.write((packets[i].getPayload().length >>> 8) & 0xff);
                
                bos.write(packets[i].getPayload());
                if (i < packets.length - 1)
                {
                    bos.write(':');
                }
            }
            bos.write('}');
		}
		catch (Exception e)
		{
		}
		data = bos.toByteArray();
        try
        {
            bos.close();
        }
        catch (IOException e)
        {
        }
	}

	/**
	 * Same wrapping as the single-packet form but for several caller packets, kept in order
	 * between the optional session-token and warning packets; type 100 gets no special treatment
	 * here.
	 */
	public PendingRequest(RequestPacket requestPacket[], int requestType)
	{
		RequestPacket packets[];
		if (GlobalState.sessionToken != 0L)
		{
			if (requestType >= 1000)
			{					
				packets = new RequestPacket[requestPacket.length + 2];
				packets[0] = new RequestPacket(2925);	//0xB6D
				packets[0].writeLong(GlobalState.sessionToken);
	            for (int i = 0; i < requestPacket.length; i++)
	            {
	                packets[i + 1] = requestPacket[i];
	            }
				packets[packets.length - 1] = new RequestPacket(2946);	//0xB82
				packets[packets.length - 1].writeInt(AppState.warningId);
			}
			else
			{					
				packets = new RequestPacket[requestPacket.length + 1];
				packets[0] = new RequestPacket(2925);	//0xB6D
				packets[0].writeLong(GlobalState.sessionToken);
	            for (int i = 0; i < requestPacket.length; i++)
	            {
	                packets[i + 1] = requestPacket[i];
	            }
			}
		}
		else
		{
			if (requestType >= 1000)
			{					
				packets = new RequestPacket[requestPacket.length + 1];
	            for (int i = 0; i < requestPacket.length; i++)
	            {
	                packets[i] = requestPacket[i];
	            }
				packets[packets.length - 1] = new RequestPacket(2946);
				packets[packets.length - 1].writeInt(AppState.warningId);
			}
			else
			{
				packets = new RequestPacket[requestPacket.length];
				 for (int i = 0; i < requestPacket.length; i++)
	                {
	                    packets[i] = requestPacket[i];
	                }
			}
		}
		kind = 0;
		this.requestType = requestType;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
            bos.write('{');
            for (int i = 0; i < packets.length; i++)
            {
                bos.write(packets[i].getCommand() & 0xff);
                bos.write((packets[i].getCommand() >>> 8) & 0xff);
                
                if (packets[i].getCommand() == 2942 ||
                		packets[i].getCommand() == 2944 ||
                		packets[i].getCommand() == 2933 ||
        				packets[i].getCommand() == 2951)
                {
                    bos.write((byte) 2);
                }
                else if(packets[i].getCommand() == 2956)
				{
					bos.write((byte) 4);
				}
                else
                {
                    bos.write((byte) 0);
                }
                
				bos.write(0);
                bos.write(packets[i].getPayload().length & 0xff);
                bos.write((packets[i].getPayload().length >>> 8) & 0xff);
				
                bos.write(packets[i].getPayload());
                if (i < packets.length - 1)
                {
                    bos.write(':');
                }
            }
            bos.write('}');
		}
		catch (Exception e)
		{
		}
		data = bos.toByteArray();
        try
        {
            bos.close();
        }
        catch (IOException e)
        {
        }
	}

	/**
	 * Kind 3 carries no data; the sender uses the host and port directly.
	 */
	public PendingRequest(String host, int port, int requestType)
	{
		kind = 3;
		this.host = host;
		this.port = port;
		this.requestType = requestType;
	}


	/**
	 * The command is kept in port, which is how RequestManager later matches the response to this
	 * request.
	 */
	public PendingRequest(Packet[] EncryptPackets, int command, int requestType)
	{
		kind = 2;
		port = command;
		this.requestType = requestType;
		data = Packet.encodePackets(EncryptPackets);
	}

	public final void setErrorCode(int errcode)
	{
		errorCode = errcode;
	}

	public final void markSent()
	{
		sent = true;
	}


	public final void setPipeIndex(int index)
	{
		pipeIndex = index;
	}

	public final boolean isSent()
	{
		return sent;
	}

	public final int getPipeIndex()
	{
		return pipeIndex;
	}

	public final int getErrorCode()
	{
		return errorCode;
	}

	public final int getRequestType()
	{
		return requestType;
	}

	public final int getPort()
	{
		return port;
	}

	public final String getHost()
	{
		return host;
	}

	public final int getKind()
	{
		return kind;
	}

	public final byte[] getData()
	{
		return data;
	}

	/**
	 * Must be called before a request is tracked for timeouts; it also re-arms isTimedOut.
	 */
	public final void resetDeadline()
	{
		deadline = System.currentTimeMillis() + 40000L;
		timedOut = false;
	}

	// 只在第一次检测到超时时返回true
	public final boolean isTimedOut()
	{
		if (timedOut)
			return false;
		// Example: with the deadline set to T plus 40000, a call at T plus 40001 sets and returns
		// true, and later calls return false until resetDeadline.
		timedOut = deadline < System.currentTimeMillis();
		return timedOut;
	}
}
