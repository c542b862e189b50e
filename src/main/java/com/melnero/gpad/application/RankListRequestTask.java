/*
 * When run, builds one request from the account, branch, token, channel and extra values and hands
 * it to the owning TradeManager through sendQuietly. Interruption is checked before building and
 * again just before sending. An interrupted task therefore sends nothing; it prints the trace and
 * returns.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.trade.data.Packet;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.TextBuffer;

public final class RankListRequestTask implements Runnable {
	String accountNo;
	String branchId;
	String sessionToken;
	String channelId;
	String extraParam;
	final TradeManager owner;

	public RankListRequestTask(TradeManager owner, String accountNo,
			String branch, String token, String channel, String extraParam) {

		this.owner = owner;
		this.accountNo = accountNo;
		this.branchId = branch;
		this.sessionToken = token;
		this.channelId = channel;
		this.extraParam = extraParam;
	}

	@Override
	public final void run() {
		try {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			} else {
				// A null channel goes out as "0", and the keys "1078" and "1247" are always "0".
				// The other values are put in exactly as the constructor received them.
				RequestBuilder localRequestBuilder = TradeHelper
						.createSession("11110")
						.put("1021", this.accountNo)
						.put("1019", this.branchId)
						.put("1003", this.channelId == null ? "0" : this.channelId)
						.put("1036", this.sessionToken)
						.put("1041", this.extraParam).put("1078", "0")
						.put("1247", "0");

				Packet[] localObject2 = new Packet[1];
				localObject2[0] = new Packet(localRequestBuilder.build());
				PendingRequest localPendingRequest = new PendingRequest(
						localObject2, 21000, 0);
				// Thread.interrupted clears the interrupt flag as it reads it, so the thread
				// leaves this task no longer marked as interrupted.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				TradeManager.sendQuietly(this.owner,
						localPendingRequest);
				TextBuffer.flush();
				return;
			}
		} catch (InterruptedException localInterruptedException) {
			TextBuffer.flush();
			localInterruptedException.printStackTrace();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
