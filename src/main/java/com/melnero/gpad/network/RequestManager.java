/*
 * Routes outgoing PendingRequest objects to several connections and turns their responses into UI
 * updates for the current WindowActivity. Kind 0 frames go to a socket connection when
 * connectionType is 1 or 4, otherwise to a RequestWorker; timed trade requests use a separate
 * RequestWorker. Requests sent with a loading indicator get a 40-second deadline and are tracked
 * in pendingList by pipe index or in sendQueue by port. checkTimeouts and retryOrResend poll the
 * connections for errors and messages; handleResponse parses known data blocks before passing
 * responses on. requestCache keeps one request per type for resendOnResume.
 */
package com.melnero.gpad.network;

import android.view.View;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.PagerState;
import com.melnero.gpad.ScreenReceiver;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.http.RequestWorker;
import com.melnero.gpad.socket.SocketManager;
import com.melnero.gpad.data.QuoteTable;
import com.melnero.gpad.trade.data.Packet;
import com.melnero.gpad.trade.data.TradeBuffer;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.view.BrowserScreen;
import com.melnero.gpad.view.RollingIndexHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class RequestManager implements ErrorListener
{    
    public static int mode = 0;
    
	/**
	 * Static, so shared by every manager; entries are appended in send order, each with a fresh
	 * 40-second deadline, so the head is the oldest entry.
	 */
	private static ArrayList pendingList = new ArrayList();
	public static String lastInfoText = "";
	public static String lastTradeText = "";
	private WindowActivity activity;
	public static int connectionType = 0; //为1或4时，通用请求走secondaryConnection
	public static long lastTimestamp = 0;
	public static int pendingCount = 0;
	public static int retryCount = 0;
	public static String currentHost = null;
	public static String lastQuote = "";
	public static String lastNotice = "";
	

	/**
	 * Keyed by the request type as a string; resendOnResume looks up the current screen id, so
	 * only requests whose type equals a screen id can be resent.
	 */
	private Hashtable requestCache = new Hashtable();
	private RequestWorker primaryConnection = null;
	private SocketManager secondaryConnection = null;
	private RequestWorker tertiaryConnection = null;
	private SocketManager quaternaryConnection = null;
	private static ArrayList sendQueue = new ArrayList();
	private byte sequenceCounter = 0;									//请求包的序号，循环利用
	
	public final void setActivity(WindowActivity activity) {
		this.activity = activity;
		String s = "now screen = " + activity.toString();
		TextBuffer.flush();
	}

	/**
	 * Returns null when no activity has been set; the calls in this class use it only after
	 * checking that the activity is a TradeBaseActivity.
	 */
	private PadApplication getApp() {
		if (activity != null) {
			return (PadApplication) activity.getApplication();
		} else {
			return null;
		}
	}

	/**
	 * Replaces any earlier entry with the same request type, so at most one request per type is
	 * kept.
	 */
	public final void cacheRequest(PendingRequest request)
	{
		if (request != null)
		{
			request.getRequestType();

			//requestCache 保存manager还没有回包的，前一个请求（包括特征码、级别等）
			TextBuffer.clear();
			requestCache.put(request.getRequestType() + "", request);
		}
	}

	/**
	 * The id goes to the tertiary worker with the request; when showLoading is set the request is
	 * also queued in sendQueue with a fresh deadline so checkTimeouts and removeSentByIndex can
	 * track it by its port.
	 */
	public final void sendTimedRequest(PendingRequest request, int id, boolean showLoading)
	{
		if (showLoading) 
		{
			activity.showLoading();
			request.resetDeadline();
			synchronized (sendQueue)
			{
				request.getPort();
				TextBuffer.clear();
				sendQueue.add(request);
				if (sendQueue.size() == 1) 
				{
					activity.showLoading();
				}
			}
		}
		// Created lazily and reused; checkTimeouts stops it on error but keeps the reference.
		if (tertiaryConnection == null) 
		{
			tertiaryConnection = new RequestWorker();
		}
		tertiaryConnection.enqueue(request, id);
	}
		
	public final void sendRequest(PendingRequest request, boolean showLoading) {
		if ((connectionType == 1 || connectionType == 4) && request.getKind() == 0) 
		{
			//secondaryConnection 未连接且未运行时重新建立
			if (secondaryConnection == null || (!secondaryConnection.isConnected() && !secondaryConnection.isRunning()))
			{
				TextBuffer.flush();
				secondaryConnection = new SocketManager();
				secondaryConnection.start3();
			}

			TextBuffer.flush();
			secondaryConnection.enqueue(request);
		} 
		else 
		{
			if (primaryConnection == null) 
			{
				primaryConnection = new RequestWorker();
			}
			TextBuffer.flush();
			primaryConnection.enqueue(request);
		}

		// Pipe index encoding: -1 takes a fresh sequence; any other value is treated as a prefix,
		// multiplied by 1000, with the sequence added, or subtracted for negative prefixes. A
		// prefix of 5 with sequence 7 gives 5007, a prefix of -5 gives -5007, and resendOnResume
		// divides by 1000 to recover the prefix.
		if (request.getPipeIndex() == -1) 
		{
			request.setPipeIndex(nextSequence());
		} 
		else if (request.getPipeIndex() < 0) 
		{
			request.setPipeIndex(request.getPipeIndex() * 1000 - nextSequence());
		} 
		else 
		{
			request.setPipeIndex(request.getPipeIndex() * 1000	+ nextSequence());
		}

		request.getPipeIndex();
		TextBuffer.clear();
		// Only requests sent with showLoading are tracked for timeout; others get no deadline and
		// are never removed from a list.
		if (showLoading) 
		{
			activity.showLoading();
			request.resetDeadline();
			synchronized (pendingList) 
			{
				request.getPipeIndex();
				TextBuffer.clear();
				pendingList.add(request);
			}
		}
	}

    /**
     * The byte counter wraps from 127 to -128 and is reset to 0, so sequences run 1 to 127, then
     * 0, 1 and so on, always under 1000 as the pipe index encoding requires.
     */
    private byte nextSequence()
    {
        sequenceCounter++;
        if (sequenceCounter < 0)
        {
            sequenceCounter = 0;
        }
        return sequenceCounter;
    }

	/**
	 * Uses request type and id 111111, which notifyTradeResponse and retryOrResend skip, so its
	 * reply never reaches the trade configuration; the Packet constructor stores 0x5208 as the
	 * request's port.
	 */
	public final void sendLoginRequest()
	{
		Packet packet = new Packet(TradeBuffer.encodeText(""));
		PendingRequest pendingRequest = new PendingRequest(new Packet[] { packet }, 0x5208, 111111);
        sendTimedRequest(pendingRequest, 111111, false);
	}

	/**
	 * Blocks 2912 and 2907 are each handled alone; only when neither is present are the two
	 * redirect commands, quote block 2207 and warning block 2946 checked. A parse exception skips
	 * the rest of this chain, but the activity listener, trade notification and real-time info
	 * handling below still run.
	 */
	private void handleResponse(ResponsePacket response)
	{
        try
        {
            RollingIndexHelper.handleRollingIndexResponse(response);
            
            byte[] bytes = response.getBytes(2912); //0xB60
            if (bytes != null)
            {
                PacketReader reader = new PacketReader(bytes);
                final int errorCode = reader.readByte();
                // Status 0 takes the mode-dependent path: mode 0 replaces the free-stock list,
                // mode 2 merges into it and switches the title bar to mode 3, other modes only
                // show a prompt; any other status shows prompt 29.
                if (errorCode == 0)
                {
                    final int connectType = activity.getTitleBar().getSelectedMode();
                    if (connectType == 0)
                    {
                        String[] stocks = reader.readStringArray();
                        GlobalState.freeStocks = new Vector<>();
                        for (int i = 0; i < stocks.length; i++)
                        {
                            GlobalState.freeStocks.add(stocks[i]);
                        }
                        GlobalState.saveFreeStocks(activity);
                        activity.showPrompt(31, null);
                    }
                    else if (connectType == 1)
                    {
                        activity.showPrompt(30, null);
                    }
                    else if (connectType == 2)
                    {
                        String[] stocks = reader.readStringArray();
                        for (int i = 0; i < stocks.length; i++)
                        {
                            GlobalState.addFreeStock(stocks[i]);
                        }
                        GlobalState.saveFreeStocks(activity);
                        activity.getTitleBar().applyMode(3);
                    }
                    else if (connectType == 3)
                    {
                        activity.showPrompt(28, null);
                    }
                    else
                    {
                        activity.showPrompt(29, null);
                    }
                }
                else
                {
                    activity.showPrompt(29, null);
                }
            }
            else
            {
                bytes = response.getBytes(2907);
                if (bytes != null)
                {
                    PacketReader reader = new PacketReader(bytes);
                    final int errorCode = reader.readByte();
                    if (errorCode == 1)
                    {
                        activity.showPrompt(10, null);
                    }
                    else if (errorCode == 2)
                    {
                        activity.showPrompt(11, null);
                    }
                }
                else
                {
                    // These two commands make the manager send a host-and-port request built from
                    // the response, typed with the current screen id and shown with the loading
                    // indicator.
                    if (response.getCommand() == 0x12E || response.getCommand() == 0x12D)
                    {
                        sendRequest(new PendingRequest(response.getHost(), response.getPort(), activity.getScreenId()), true);
                    }

                    byte[] dataBlock = response.getBytes(2207);
                    if (dataBlock != null)
                    {
                        PacketReader reader = new PacketReader(dataBlock);
                        // Rows are a short count followed, per row, by a string code, a market
                        // byte and three ints; the table is resized first so update can write row
                        // i.
                        int stockCount = reader.readShort();

                        QuoteTable.getInstance().setRowCount(stockCount);
                        
                        for (int i = 0; i < stockCount; i++)
                        {
                            String code = reader.readString();
                            int market = reader.readByte();
                            int price1 = reader.readInt();
                            int adjust = reader.readInt();
                            int vol = reader.readInt();
                            
                            TextBuffer.reset();
                            QuoteTable.getInstance().update(code, market, price1, adjust, vol, i);
                        }
                    }
                    
                    dataBlock = response.getBytes(2946);
                    // The new warning id is stored under WARNING_ID before the message is shown,
                    // and later requests of type 1000 or more send it back through PendingRequest.
                    if (dataBlock != null && dataBlock.length > 0) {
                        PacketReader packet = new PacketReader(dataBlock);
                        AppState.warningId = packet.readInt();
                        SettingsDatabase openHelper = SettingsDatabase.getInstance(activity.getApplication());
                        openHelper.putInt("WARNING_ID", AppState.warningId);
                        openHelper.close();
                        String content = packet.readString();
                        if (content == null) {
                            content = "";
                        }
                        activity.showPrompt(100, content);
                    }
                }
            }
		} 
		catch (Exception e) {}
		
		if (activity instanceof PacketListener) {
			((PacketListener) activity).onPacket(response);
		}
		notifyTradeResponse(response);
		handleRealTimeInfo(response);
	}

	/**
	 * Accepts block 2600 only while the activity is not paused. With the popup hidden, a message
	 * is taken only if it lies beyond the known page count, so with pageCount 3 index 3 raises it
	 * to 4 while index 2 is dropped; with the popup showing, only the message for the current page
	 * is taken.
	 */
	private void handleRealTimeInfo(ResponsePacket response)
	{
		byte[] dataBlock = response.getBytes(2600);//0xa28
		if (dataBlock != null && dataBlock.length > 0 && !activity.isPaused())
		{
			PacketReader reader = new PacketReader(dataBlock);
			int index = reader.readInt();
			String s_info = TextUtil.formatText(reader.readString());
			
			if (!activity.isPopupShowing())
			{
				if (index + 1 > PagerState.pageCount)
				{
					PagerState.pageCount = index + 1;
				}
				else
				{
					return;
				}
			}
			else
			{
				if (PagerState.currentPage != index + 1)
				{
					System.out.println("RealTimeInfo.sNowInfoIndex!=i+1");
					return;
				}
			}	
			// A current page of 0 means nothing was shown yet, so the page count is reset to this
			// message.
			if (PagerState.currentPage == 0)
			{
				PagerState.pageCount = index + 1;
			}
			PagerState.currentPage = index + 1;
			PagerState.welcomeText = s_info;

			// Hides the right arrow on the last page and the left arrow on page 1.
			if (activity.isPopupShowing())
			{
				if (PagerState.currentPage == PagerState.pageCount)
				{
					activity.getPopupWindow().getRightButton().setVisibility(View.GONE);
				}
				else
				{
					activity.getPopupWindow().getRightButton().setVisibility(View.VISIBLE);
				}
				if (PagerState.currentPage == 1)
				{
					activity.getPopupWindow().getLeftButton().setVisibility(View.GONE);
				}
				else
				{
					activity.getPopupWindow().getLeftButton().setVisibility(View.VISIBLE);
				}
				activity.getPopupWindow().setContentText(PagerState.welcomeText);
			}
			else
			{
				// With infoAutoShow 0 the popup opens at once except on trade screens; otherwise
				// only the new-message flag and icon are updated.
				if (GlobalState.infoAutoShow == 0)
				{
					if (activity instanceof TradeBaseActivity)
					{
					}
					else
					{
						activity.showPopup();
					}
				}
				else
				{
			        AppState.hasNewMessage = true;
			        if (activity.getQuotePanel() != null && activity.getQuotePanel().getTitleBar() != null){
			          activity.getQuotePanel().getTitleBar().updateMessageIcon();
			        }
				}
			}
			
		}
	}
		
	/**
	 * The PendingRequest constructor has already written the packet into its own byte array, so
	 * the packet can be released right after.
	 */
	public final void sendHeartbeat() {
		RequestPacket request = new RequestPacket(2600);	//0xA28
		request.writeString("");
		request.writeByte(0);
		request.writeInt(0);
		
		sendRequest(new PendingRequest(request, activity.getScreenId()), false);
		request.release();
	}
	
	/**
	 * Sends an empty 2207 request, whose reply handleResponse loads into QuoteTable, then asks for
	 * the rolling index.
	 */
	public final void sendQuoteQuery() //0x89F
	{
		TextBuffer.reset();
		RequestPacket request = new RequestPacket(2207);
		sendRequest(new PendingRequest(request, activity.getScreenId()), false);
		request.release();
		RollingIndexHelper.requestRollingIndex(activity);
	}
	
	/**
	 * Same 2600 frame as the heartbeat but with the given command as the final int.
	 */
	public final void sendSimpleRequest(int command)
	{
		RequestPacket request = new RequestPacket(2600);	//0xA28
		
		request.writeString("");
		request.writeByte(0);
		request.writeInt(command);
		
		sendRequest(new PendingRequest(request, activity.getScreenId()), false);
		request.release();
	}

	/**
	 * An error from the socket connection closes it and drops the reference so the next
	 * sendRequest builds a new one; worker errors only stop the worker. Each error is forwarded to
	 * handleError.
	 */
	public final void checkTimeouts()
	{
		Exception e;
        if (secondaryConnection != null)
        {
            e = secondaryConnection.pollError();
            if (e != null)
            {
            	closeRequestConnection();                
                handleError(e);
            }
        }
        if (primaryConnection != null)
        {
            e = primaryConnection.pollError();
            if (e != null)
            {
				primaryConnection.stop();
                handleError(e);
            }
        }
        synchronized (pendingList)
		{
			// Checking only the head is enough because it is the oldest tracked request; on expiry
			// every tracked request is dropped, connections are stopped and a timeout error is
			// reported.
			if (!pendingList.isEmpty() && ((PendingRequest) pendingList.get(0)).isTimedOut()) 
			{
				PendingRequest viewTimeout = (PendingRequest) pendingList.get(0);
				activity.dismissLoading();
				synchronized (pendingList)
				{
					pendingList.clear();
				}

				toString();
				TextBuffer.flush();
				String info = viewTimeout.getPort() +"PipeIndex:" + viewTimeout.getPipeIndex();
				TextBuffer.flush();
				closeRequestConnection();
				if (primaryConnection != null) 
				{
					primaryConnection.stop();
				}
				handleError(new Exception("Network Block TimeOut"));
			}
        }

        if (quaternaryConnection != null)
        {
            Exception e1 = quaternaryConnection.pollError();
            if (e1 != null)
            {
				quaternaryConnection.stop();
                handleError(e1);
            }
        }
        if (tertiaryConnection != null)
        {
            Exception e1 = tertiaryConnection.pollError();
            if (e1 != null)
            {
				tertiaryConnection.stop();
                handleError(e1);
            }
        }
        // Same head-only timeout rule for sendQueue, which stops the trade-side connections
        // instead.
        synchronized (sendQueue)
        {
            if (!sendQueue.isEmpty()
                    && ((PendingRequest) sendQueue.get(0)).isTimedOut())
            {
                final PendingRequest viewTimeout = (PendingRequest) sendQueue.get(0);
                activity.dismissLoading();
                sendQueue.clear();

                toString();
                TextBuffer.flush();
                String info = ""
                        + viewTimeout.getPort()
                        ;
                TextBuffer.clear();
				if (quaternaryConnection != null) {
					quaternaryConnection.stop();
				}
				if (tertiaryConnection != null) {
					tertiaryConnection.stop();
				}
                handleError(new java.lang.Exception("Network Block TimeOut"));
            }
        }
	}
	
	/**
	 * Each call takes at most one message per connection. Socket and primary messages go through
	 * handleResponse and are matched in pendingList by index; trade-side messages only reach the
	 * trade configuration and are matched in sendQueue by port.
	 */
	public final void retryOrResend() {
		if (secondaryConnection != null) {
			ResponsePacket packet = secondaryConnection.pollMessage();
			if (packet != null) {

				handleResponse(packet);
				removePendingByIndex(packet.getIndex());
			}
		}

		if (primaryConnection != null) {
			ResponsePacket packet = primaryConnection.pollMessage();
			if (packet != null) {
				
				handleResponse(packet);
				removePendingByIndex(packet.getIndex());
			}
		}

		if(quaternaryConnection != null)
        {
            ResponsePacket packet = quaternaryConnection
                    .pollMessage();
            if (packet != null)
            {
                
            	notifyTradeResponse(packet);
            	removeSentByIndex(packet.getPort());
            }
        }

        if (tertiaryConnection != null)
        {
            ResponsePacket packet = tertiaryConnection.pollMessage();
            // Replies to sendLoginRequest carry index 111111 and are ignored here.
            if (packet != null && packet.getIndex() != 111111)
            {
                notifyTradeResponse(packet);
            	removeSentByIndex(packet.getPort());
            }
        }
	}

	/**
	 * Removes only the first request with that pipe index and hides the loading indicator once
	 * nothing is tracked; an unknown index changes nothing.
	 */
	private void removePendingByIndex(int pipeIndex) 
	{
		TextBuffer.clear();
		synchronized (pendingList) 
		{
			if (pendingList.isEmpty())
			{
				return;
			}
			boolean found = false;
			int foundIndex = 0;
			for (int i = 0; i < pendingList.size(); i++)
			{
				if (((PendingRequest) pendingList.get(i)).getPipeIndex() == pipeIndex) 
				{
					found = true;
					foundIndex = i;
					break;
				}
			}
			if (found) 		//如果存在相同的处理对象，则移除
			{
				TextBuffer.clear();
				pendingList.remove(foundIndex);
				if (pendingList.isEmpty()) 
				{
					activity.dismissLoading();
				}
				return;
			}
			return;
		}
	}

	/**
	 * Compares only the head of sendQueue, so a response matching a later entry removes nothing.
	 */
	private void removeSentByIndex(int pipeIndex) {
		TextBuffer.clear();
		synchronized (sendQueue) 
		{
			if (sendQueue.isEmpty())
			{
				return;
			}
			PendingRequest outstanding = (PendingRequest) sendQueue.get(0);
			if (outstanding.getPort() == pipeIndex) 
			{
				TextBuffer.clear();
				sendQueue.remove(0);
				if (sendQueue.isEmpty()) 
				{
					activity.dismissLoading();
				}
			}
		}
	}

	/**
	 * Responses reach the trade configuration only while the activity is a TradeBaseActivity,
	 * which also keeps getApp from returning null here.
	 */
	private void notifyTradeResponse(ResponsePacket packet)
	{
		if (packet.getIndex() == 111111)
		{
			return;
		}

		if (activity instanceof TradeBaseActivity)
		{
			getApp().getConfig().onResponse(packet);
		}
	}

	public static void clearPending() {
		synchronized (pendingList) {
			pendingList.clear();
		}
	}

	private void closeRequestConnection() {
		if (secondaryConnection != null) {
			secondaryConnection.stop();
			secondaryConnection = null;
		}
	}

	/**
	 * Runs only when the screen is on and the activity is not paused.
	 */
	public final void resendOnResume() {
		if (ScreenReceiver.screenOn
				&& !activity.isPaused()) {
			TextBuffer.flush();

			// 取出当前屏幕此前保存的最后一个请求并重新发送
			PendingRequest pr = null;
			try {

				pr = (PendingRequest) requestCache.get(activity.getScreenId()
						+ "");
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			if (pr != null) {
				pr.getRequestType();
				TextBuffer.clear();
				// Strips the sequence before resending: an index below 1000 in magnitude had no
				// prefix and goes back to -1, while 5007 becomes 5 and -5007 becomes -5 because
				// integer division truncates toward zero; sendRequest then adds a new sequence.
				if (Math.abs(pr.getPipeIndex()) < 1000) {
					pr.setPipeIndex(-1);
				} else {
					pr.setPipeIndex(pr.getPipeIndex() / 1000);
				}
				pr.markSent();
				sendRequest(pr, false);
				
			}

			activity.onScreenOn();
		}
	}

	/**
	 * Hides the loading indicator, shows prompt 1 for message-less errors on a BrowserScreen, then
	 * notifies the trade configuration or, failing that, an activity that is itself an
	 * ErrorListener. Exceptions thrown while reporting are printed and not rethrown.
	 */
	@Override
	public final void handleError(Exception exception)
	{
		exception.toString();
		TextBuffer.flush();

		try 
		{
			activity.dismissLoading();
			toString();
			TextBuffer.flush();
			toString();
			TextBuffer.flush();
			if (exception.getMessage() == null && activity instanceof BrowserScreen) 
			{
				activity.showPrompt(1, null);
			}
			
			if (activity instanceof TradeBaseActivity)
			{
				getApp().getConfig().notifyCommException();
			}
			else if (activity instanceof ErrorListener) {
				ErrorListener listener = (ErrorListener) activity;
				listener.handleError(exception);
			}
			
		} 
		catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}

	/**
	 * Both references are cleared, so the next sendRequest creates fresh connections; the
	 * trade-side connections are left as they are.
	 */
	public final void cancelAll() {
		TextBuffer.flush();
		closeRequestConnection();
        if (primaryConnection != null)
        {
            primaryConnection.stop();
            primaryConnection = null;
        }
	}

	/**
	 * Removes by the request's type, the same key cacheRequest uses.
	 */
	public final void removeCacheEntry(PendingRequest request)
	{
		if (request != null)
		{
			requestCache.remove(request.getRequestType() + "");
		}
	}
	
	/**
	 * The id is a request type or screen id, matching the cache's string keys.
	 */
	public final void removeCachedRequest(int id)
	{
		requestCache.remove(id+"");
	}
}
