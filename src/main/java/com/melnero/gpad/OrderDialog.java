/*
 * Builds and at once shows a trade confirmation dialog whose title, button text and message
 * template are chosen by a numeric type, then fills the template with String.format. The confirm
 * button goes through ConfirmOrderListener back to confirm, which calls onConfirmed on the owning
 * TradeBaseActivity. The context must be a TradeBaseActivity or the constructor throws
 * ClassCastException. Only type 1 gives its cancel button no listener; every other type attaches
 * DismissClickListener.
 */
package com.melnero.gpad;

import android.content.Context;

import com.melnero.gpad.util.UiUtils;

// 交易相关对话框
public final class OrderDialog {

	private TradeBaseActivity activity;
	private String title;
	private String message;
	private String confirmText = "确认";
	/**
	 * Only type 1 clears this flag, and it decides whether the cancel button gets a listener.
	 */
	private boolean cancelable = true;
	private int type;

	// 构造函数
	public OrderDialog(Context context, int type, Object... args) {
		this.activity = (TradeBaseActivity) context;
		this.type = type;
		switch (this.type) {
		case 1: // 提示信息
			title = activity.getString(R.string.info_tips);
			confirmText = activity.getString(R.string.confirm);
			cancelable = false;
			message = activity.getString(R.string.simple_msg_fmt);
			break;
		case 2: // 撤单确认
			title = activity.getString(R.string.cancel_trade);
			confirmText = activity.getString(R.string.chedan);
			message = activity.getString(R.string.canceltable_confirm);
			break;
		case 275: // 资金分配确认
			title = activity.getString(R.string.capital_allocation);
			confirmText = activity.getString(R.string.confirm);
			message = activity.getString(R.string.capital_alloc_confirm);
			break;
		case 274: // 资金合并确认
			title = activity.getString(R.string.capital_meger);
			confirmText = activity.getString(R.string.confirm);
			message = activity.getString(R.string.capital_merge_confirm);
			break;
		case 273: // 删除账户确认
			title = activity.getString(R.string.del_account);
			message = activity.getString(R.string.remove_account_confirm);
			break;
		case 263:// 银证转账对话框
		// Types 263 and 264 share the same hard-coded title, button text and message.
		case 264:
			title = "银证转账";
			confirmText = "转账";
			message = activity.getString(R.string.transfer_confirm);
			break;
		case 3:// 成交确认
			title = activity.getString(R.string.trade_transaction);
			confirmText = activity.getString(R.string.confirm);
			message = activity.getString(R.string.trade_bargain);
			break;
		// An unknown type leaves title and message null, so no formatting happens and the dialog
		// keeps the default confirm text.
		default:
			break;
		}
		// For example, a template with two %s and args {code, price} yields the filled text. Too
		// few args for the template throws MissingFormatArgumentException.
		if (args != null && message != null) {
			message = String.format(message, args);
		}
		if (!cancelable) {
			UiUtils.createDialog(activity, title, message, confirmText, //
					activity.getString(R.string.cancel), //
					new ConfirmOrderListener(this), null).show();
		} else {
			UiUtils.createDialog(activity, title, message, confirmText, //
					activity.getString(R.string.cancel), //
					new ConfirmOrderListener(this), //
					new DismissClickListener(this)).show();
		}
	}

	// 回调交易界面
	protected final void confirm() {
		// Runs the owner's confirmed action.
		activity.onConfirmed();
	}
}
