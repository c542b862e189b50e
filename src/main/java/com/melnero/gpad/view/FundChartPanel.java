/*
 * Shows fund data for the symbol in GlobalState.currentStockCode: a line chart, a fact text,
 * summary values and a holdings table. Loading is request-driven. Packets 0x906 and 0x907 (sent
 * together), 0x90B and 0x908 go through the screen manager, tagged with the activity's screen id.
 * onPacket then fills the views from whichever response sections are present. The two navigation
 * listeners step GlobalState.stockIndex through GlobalState.stockList and rewrite the shared
 * current code and name. They then clear the views and resend every request, the same sequence
 * refreshViews runs. setFundSummary keeps its arrays so the full-screen listener can pass them to
 * OpenedFundLineScreen.
 */
package com.melnero.gpad.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.FundLineView;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.ViewUtils;

/**
 * Panel for the current fund symbol: fund lines, fact text, summary values and the holdings table.
 * It reloads whenever GlobalState.currentStockCode changes through the previous and next controls or
 * refreshViews.
 */
public final class FundChartPanel implements PacketListener {

	WindowActivity activity;
	private View container;

	FundLineView fundLineView;
	TableListView fundTableListView;

	private TextView currentPriceText = null;
	private TextView zhangfuValueText = null;
	private TextView leiJiValueText = null;
	private TextView jieZhiValueText = null;
	private TextView shangQiValueText = null;
	TextView stockNameText = null;
	TextView stockCodeText = null;
	private TextView fundLineFactText;
	private ImageButton previousButton = null;
	ImageButton minuteInOutArrowButton = null;
	RelativeLayout chartRightLayout;
	/**
	 * Flipped by MinuteToggleListener on each click; true while chartRightLayout is hidden.
	 */
	boolean chartMinimized = false;
	private ImageButton nextButton = null;
	private RelativeLayout previousButtonLayout;
	private RelativeLayout nextButtonLayout;

	/**
	 * Column titles from resources. Their count sets the width of every row built in onPacket,
	 * which writes columns 0 to 6, so the array must hold at least seven entries.
	 */
	private final String[] headers;
	/**
	 * Last arrays given to setFundSummary, possibly null. Only indices 2 to 6 are read here, and
	 * both are forwarded as they are to the full-screen screen.
	 */
	String[] valueStrings;
	int[] valueInts;

	/**
	 * Only inflates the layout, finds the views and wires listeners, with the table locked and
	 * emptied. No request is sent until refreshViews or a navigation click runs.
	 */
	public FundChartPanel(WindowActivity activity) {
		this.activity = activity;
		
		headers = activity.getResources().getStringArray(R.array.fundStocksHeader);
		container = ViewUtils.inflateView(R.layout.fund_chart_container_layout, activity);

		previousButton = (ImageButton) container.findViewById(R.id.Previous_Button);
		previousButtonLayout = (RelativeLayout) container.findViewById(R.id.Previous_Button_layout);
		// Both the button and its surrounding layout get a listener, so a tap on either one
		// triggers the same step.
		previousButton.setOnClickListener(new StockIndexIncrementListener());
		previousButtonLayout.setOnClickListener(new StockIndexIncrementListener());

		nextButtonLayout = (RelativeLayout) container.findViewById(R.id.Next_Button_layout);
		nextButton = (ImageButton) container.findViewById(R.id.Next_Button);
		nextButton.setOnClickListener(new StockIndexDecrementListener());
		nextButtonLayout.setOnClickListener(new StockIndexDecrementListener());

		stockNameText = (TextView) container.findViewById(R.id.StockNameText);
		stockCodeText = (TextView) container.findViewById(R.id.StockCodeText);
		currentPriceText = (TextView) container.findViewById(R.id.CurrentPrice);

		minuteInOutArrowButton = (ImageButton) container.findViewById(R.id.minuteInOutArrowButton);
		minuteInOutArrowButton.setOnClickListener(new MinuteToggleListener());

		chartRightLayout = (RelativeLayout) container.findViewById(R.id.chartRightLayout);

		// init fund line view and table view
		fundLineView = (FundLineView) container.findViewById(R.id.fundLineView);
		fundTableListView = (TableListView) container.findViewById(R.id.fundTableListView);
		fundTableListView.setHeaders(headers);
		fundTableListView.setSelectableColumns(null);
		fundTableListView.setLocked(true);
		fundTableListView.resetScrollY();
		fundTableListView.clearAll();

		fundLineFactText = (TextView) container.findViewById(R.id.fund_line_fact_text);
		
		currentPriceText = (TextView) container.findViewById(R.id.CurrentPrice);
		zhangfuValueText = (TextView) container.findViewById(R.id.fundLineTitleZhangfuValueText);
		leiJiValueText = (TextView) container.findViewById(R.id.fundLineTitleLeiJiValueText);
		jieZhiValueText = (TextView) container.findViewById(R.id.fundLineTitleJieZhiValueText);
		shangQiValueText = (TextView) container.findViewById(R.id.fundLineTitleShangQiValueText);

		// Bold is set on the paint twice, as fake bold and as the bold default typeface.
		TextPaint paint = currentPriceText.getPaint();
		paint.setFakeBoldText(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Each click flips chartMinimized. Hiding the right layout shows the in-arrow background, and
	 * showing it again restores the out-arrow background.
	 */
	final class MinuteToggleListener implements OnClickListener {
		
		@Override
		public final void onClick(View v) {
			chartMinimized = !chartMinimized;
	
			if (chartMinimized) {
				chartRightLayout.setVisibility(View.GONE);
				minuteInOutArrowButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minute_in_arrow_bg));
			} else {
				chartRightLayout.setVisibility(View.VISIBLE);
				minuteInOutArrowButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minute_out_arrow_bg));
			}
		}
	}
	
	
	/**
	 * Sends 0x90B with the current code; its section is read in onPacket as the fact text. The
	 * packet is released only after sendRequest has been called.
	 */
	final void requestStockDetail() {
		RequestPacket pk = new RequestPacket(0x90B);
		pk.writeString(GlobalState.currentStockCode);
		PendingRequest pending = new PendingRequest(pk, activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, false);
		pk.release();
	}

	final void requestFundTable() {
		RequestPacket pk = new RequestPacket(0x908);
		pk.writeString(GlobalState.currentStockCode);
		PendingRequest pending = new PendingRequest(pk, activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, true);
		pk.release();
	}

	/**
	 * Both packets travel in one PendingRequest. onPacket reads the 0x907 chart data only when the
	 * 0x906 section is also present, because the byte passed to setData comes from 0x906.
	 */
	final void requestFundLines() {
		RequestPacket[] array = new RequestPacket[2];
		array[0] = new RequestPacket(0x906);
		array[0].writeString(GlobalState.currentStockCode);
		array[1] = new RequestPacket(0x907);
		array[1].writeString(GlobalState.currentStockCode);
		PendingRequest pending = new PendingRequest(array, activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, true);
		RequestPacket[] objArray = array;
		// Releases each packet after the combined request has been handed to sendRequest.
		for (RequestPacket pk : objArray) {
			pk.release();
		}

	}

	/**
	 * Swaps the previous and next controls for the full-screen arrow, whose listener opens
	 * OpenedFundLineScreen with the current summary arrays.
	 */
	public final void showFullScreenButton() {
		previousButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		((ImageButton) container.findViewById(R.id.minuteFullArrowButton)).setVisibility(View.VISIBLE);
		((ImageButton) container.findViewById(R.id.minuteFullArrowButton)).setOnClickListener(new FullScreenClickListener());
	}

	@Override
	public final void onPacket(ResponsePacket rsp) {
		byte[] data = rsp.getBytes(0x906);
		if (data != null) {
			PacketReader pk = new PacketReader(data);
			String str = pk.readString();
			String str1 = pk.readString();
			
			int alert1 = pk.readByte();
			// The reader is advanced past two strings and one byte, so this second byte is the one
			// handed to fundLineView along with the 0x907 data.
			int alert0 = pk.readByte();
	
			byte[] b = rsp.getBytes(0x907);
			if (b != null) {
				fundLineView.setData(b, (byte) alert0);
			}
		}
		byte[] infoData = rsp.getBytes(0x90B);
		if (infoData != null) {
			PacketReader pk = new PacketReader(infoData);
			fundLineFactText.setText(TextUtil.formatText(pk.readString()));
		}

		data = rsp.getBytes(0x908);
		if (data != null) {
			PacketReader pk = new PacketReader(data);
			// The table section is a short row count, then for each row two strings followed by
			// four ints.
			int count = pk.readShort();
			// code[0] holds each row's code and code[1] its name, appended below as the paired key
			// columns.
			String[][] code = new String[2][count];

			fundTableListView.setTotalCount(count);
			String[][] items = new String[count][headers.length];
			int[][] colors = new int[count][headers.length];
			// i counts down, so Math.abs(i - count + 1) equals count - 1 - i and rows are stored
			// in arrival order. With count 3: i=2 gives row 0, i=1 gives row 1, and i=0 gives row
			// 2.
			for (int i = (count - 1); i >= 0; i--) {
				int market = 0;
				String code2 = pk.readString();
				items[Math.abs(i - count + 1)][market] = code2;
				colors[Math.abs(i - count + 1)][market] = activity.getResources().getColor(R.color.symbol_code_color);
				market = 1;
				items[Math.abs(i - count + 1)][market] = pk.readString();
				colors[Math.abs(i - count + 1)][market] = activity.getResources().getColor(R.color.symbol_stock_name_color);

				code[0][Math.abs(i - count + 1)] = code2;
				code[1][Math.abs(i - count + 1)] = items[Math.abs(i - count + 1)][1];

				// The ints arrive in the order out, in, zhangfu, jiezhi, but they are placed in
				// columns 5, 2, 3 and 4 respectively.
				int outVal = pk.readInt();
				int inVal = pk.readInt();
				int zhangFuVal = pk.readInt();
				int jieZhiVal = pk.readInt();

				market = 2;
				items[Math.abs(i - count + 1)][market] = String.valueOf(inVal);
				colors[Math.abs(i - count + 1)][market] = -1;

				market = 3;
				items[Math.abs(i - count + 1)][market] = FormatUtil.formatFixed(zhangFuVal, 2) + "%";
				colors[Math.abs(i - count + 1)][market] = -1;

				market = 4;
				items[Math.abs(i - count + 1)][market] = FormatUtil.formatFixed(jieZhiVal, 2) + "%";
				colors[Math.abs(i - count + 1)][market] = -1;

				market = 5;
				items[Math.abs(i - count + 1)][market] = String.valueOf(outVal);
				colors[Math.abs(i - count + 1)][market] = -1;

				market = 6;
				// Column 6 holds percentChange(in, out) only when both values are nonzero;
				// otherwise it gets the fixed label text, which also avoids computing a ratio from
				// a zero.
				if (inVal != 0 && outVal != 0) {
					int goneRatioValue = FormatUtil.percentChange(inVal, outVal);
					items[Math.abs(i - count + 1)][market] = FormatUtil.formatFixed(goneRatioValue, 2) + "%";
				} else
					items[Math.abs(i - count + 1)][market] = "新进";
				colors[Math.abs(i - count + 1)][market] = -1;
			}
			fundTableListView.setSendId(0);
			// The flag is 1 when the table has no rows yet and 0 otherwise. The same flag is
			// passed to both setData and appendColumns so the two stay consistent.
			int method = (fundTableListView.getRowCount() <= 0) ? 1 : 0;
			fundTableListView.setData(method, items, colors);
			fundTableListView.appendColumns(method, TableListView.pairKeys, code);
			// Cleared only after rows and key columns are in place.
			fundTableListView.clearLoading();
		}
	}

	/**
	 * Both arrays are stored even when null. Texts change only when valueStrings is non-null and
	 * entry 2 is longer than one character. Colors are applied whenever valueInts is non-null. For
	 * example, a one-character price string such as "-" leaves the old texts but still recolors
	 * them. Each array needs at least seven entries.
	 */
	public final void setFundSummary(String[] fundSummaryStrings, int[] fundSummaryInts) {
		this.valueStrings = fundSummaryStrings;
		this.valueInts = fundSummaryInts;
		if (valueStrings != null && valueStrings[2].length() > 1) {
			currentPriceText.setText(valueStrings[2]);
			zhangfuValueText.setText(valueStrings[3]);
			leiJiValueText.setText(valueStrings[4]);
			jieZhiValueText.setText(valueStrings[5]);
			shangQiValueText.setText(valueStrings[6]);
		}
		if (valueInts != null) {
			currentPriceText.setTextColor(valueInts[2]);
			zhangfuValueText.setTextColor(valueInts[3]);
			leiJiValueText.setTextColor(valueInts[4]);
			jieZhiValueText.setTextColor(valueInts[5]);
			shangQiValueText.setTextColor(valueInts[6]);
		}

	}

	public final View getView() {
		return container;
	}

	/**
	 * Clears the chart, table and scroll positions, then shows the name and the code minus its
	 * first two characters. That substring needs a code of length two or more. It then sends the
	 * line, detail and table requests.
	 */
	public final void refreshViews() {

		fundLineView.reset();
		fundTableListView.resetScrollY();
		fundTableListView.resetScrollX();
		fundTableListView.clearAll();

		stockNameText.setText(GlobalState.currentStockName);
		stockCodeText.setText(GlobalState.currentStockCode.substring(2));

		requestFundLines();

		this.requestStockDetail();
		this.requestFundTable();
	}

	/**
	 * Passes the arrays from setFundSummary under the keys valueStrings and valueInts; either may
	 * be null if no summary was set.
	 */
	final class FullScreenClickListener implements OnClickListener {
		
		@Override
		public final void onClick(View v) {
			Bundle extras = new Bundle();
			extras.putStringArray("valueStrings", valueStrings);
			extras.putIntArray("valueInts", valueInts);
			activity.openScreen(OpenedFundLineScreen.class, extras);
		}
	}

	/**
	 * Runs only when stockList exists and its first row is non-empty. The modulo wraps the last
	 * index back to 0; for example, with 5 codes, index 4 becomes 0. The name comes from
	 * stockList[1] when that row is long enough and the entry is non-null; otherwise it is an
	 * empty string. Afterwards the views are reset and all requests are resent, as in
	 * refreshViews.
	 */
	private final class StockIndexIncrementListener implements OnClickListener {
		
		@Override
		public final void onClick(View v) {
			if (GlobalState.stockList != null && GlobalState.stockList[0].length != 0) {
				GlobalState.stockIndex = (GlobalState.stockIndex + 1) % GlobalState.stockList[0].length;

				GlobalState.currentStockCode = GlobalState.stockList[0][GlobalState.stockIndex];
				if (GlobalState.stockList[1] != null && GlobalState.stockList[1].length > GlobalState.stockIndex && GlobalState.stockList[1][GlobalState.stockIndex] != null) {
					GlobalState.currentStockName = GlobalState.stockList[1][GlobalState.stockIndex];
				} else {
					GlobalState.currentStockName = "";
				}

				stockNameText.setText(GlobalState.currentStockName);
				stockCodeText.setText(GlobalState.currentStockCode.substring(2));

				fundLineView.reset();
				fundTableListView.resetScrollY();
				fundTableListView.resetScrollX();
				fundTableListView.clearAll();

				requestFundLines();

				requestStockDetail();
				requestFundTable();

			}

		}
	}

	private final class StockIndexDecrementListener implements OnClickListener {
		
		@Override
		public final void onClick(View v) {
			if (GlobalState.stockList != null && GlobalState.stockList[0].length != 0) {
				// Adding the length before subtracting 1 keeps the left operand non-negative, so
				// index 0 wraps to the end: with 5 codes, (0 + 5 - 1) % 5 = 4.
				GlobalState.stockIndex = (GlobalState.stockIndex + GlobalState.stockList[0].length - 1) % GlobalState.stockList[0].length;

				GlobalState.currentStockCode = GlobalState.stockList[0][GlobalState.stockIndex];
				if (GlobalState.stockList[1] != null && GlobalState.stockList[1].length > GlobalState.stockIndex && GlobalState.stockList[1][GlobalState.stockIndex] != null) {
					GlobalState.currentStockName = GlobalState.stockList[1][GlobalState.stockIndex];
				} else {
					GlobalState.currentStockName = "";
				}

				stockNameText.setText(GlobalState.currentStockName);
				stockCodeText.setText(GlobalState.currentStockCode.substring(2));

				fundLineView.reset();
				fundTableListView.resetScrollY();
				fundTableListView.resetScrollX();
				fundTableListView.clearAll();

				requestFundLines();

				requestStockDetail();
				requestFundTable();

			}

		}
	}
}
