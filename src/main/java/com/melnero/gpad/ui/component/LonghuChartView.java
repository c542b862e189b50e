/*
 * Draws one of four stock-trading panels on a custom Android View, picked by mode: 1 is a split
 * pie chart with buy and sell tables, 2 is the buy and sell queue panels, 3 is a scrollable list
 * of financial names and values, and 4 is an order summary above a scrollable list of trade
 * records. Callers push data in through the setters and the public tradeRecords list, then choose
 * a panel with setMode. onMeasure works out the text size, spacing, margin, line height and pie
 * bounds from the measured size and the mode, and onDraw sends drawing to the matching routine.
 * Touch drags change scrollY (mode 3) or selectedIndex (mode 4) and ask for a redraw. Call
 * setTotal before setPieData, because setPieData computes the amounts from the total as it stands
 * at that moment.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;

public final class LonghuChartView extends View {
	private RectF pieBounds;
	private Paint paint;
	private float viewWidth;
	private float viewHeight;
	/**
	 * buyColors and sellColors each hold four slice colors, matched by index to the ratios and
	 * amounts. buyAmounts and sellAmounts are the per-level amounts that setPieData derives.
	 */
	private int[] buyColors, sellColors, buyCounts, sellCounts, buyAmounts, sellAmounts;
	/**
	 * Percentages from 0 to 100 for each of the four levels, filled by setPieData. While they are
	 * null, mode 1 skips the pie slices and the value columns.
	 */
	private float[] buyRatios, sellRatios;
	private Context context;
	private String[] detailValues;
	private String[] buyQueue;// 买入队列
	private String[] sellQueue;// 卖出队列
	private String[] buyQueuePrices;
	private String[] sellQueuePrices;
	private String[] financialNames;
	private String summaryTemplate;
	private String buyLabel, sellLabel, statisticsTitle;
	/**
	 * selectedIndex is how many records the mode 4 list skips back from the newest one.
	 * dragStartIndex keeps that value from the last finger lift, so the next drag starts from it.
	 */
	private int totalBuyCount, totalSellCount, buyQueueTotal, sellQueueTotal, selectedIndex, dragStartIndex, dragOffset;
	private int mode, textSize, spacing, margin,total,defaultColor;
	private float lineHeight, digitWidth,contentHeight;
	private final int levelCount = 4, columnCount = 5;
	/**
	 * Vertical offset of the mode 3 list, kept at or below zero by onTouchEvent. savedScrollY
	 * holds it between drags so a new drag continues where the last one ended.
	 */
	private float scrollY = 0;
    private float savedScrollY = 0;
	private float touchStartY = 0;
	/**
	 * Indices 0–2 and 3–5 are the buy and sell count rows of mode 4, drawn from index 2 down to 0
	 * and from 5 down to 3. Indices 8 and 9 are counts shown with a unit suffix, or "--" when they
	 * are zero.
	 */
	private int[] orderCounts = new int[10];
	/**
	 * Each entry is a String[] where [0] is the left text, [1] is a numeric type code from 0 to 3,
	 * and [2] is the right text. The newest record is at the end of the list.
	 */
	public ArrayList tradeRecords = new ArrayList();
	private String[] tableNames;
	
	/**
	 * Loads the four buy and four sell colors, the label strings and the name arrays from
	 * resources, then sizes the amount arrays through initData. onMeasure later replaces the
	 * textSize read here.
	 */
	public LonghuChartView(Context circumstance) {
		super(circumstance);
		this.context = circumstance;
		buyColors=new int[]{
				 context.getResources().getColor(R.color.buy_bing_color1),
				context.getResources().getColor(R.color.buy_bing_color2),
				context.getResources().getColor(R.color.buy_bing_color3),
				context.getResources().getColor(R.color.buy_bing_color4)
				};
		sellColors=new int[]{
				   context.getResources().getColor(R.color.sell_bing_color1),
				   context.getResources().getColor(R.color.sell_bing_color2),
				   context.getResources().getColor(R.color.sell_bing_color3),
				   context.getResources().getColor(R.color.sell_bing_color4)
				};
		statisticsTitle = context.getString(R.string.longhu_tongji);
		buyLabel = context.getString(R.string.trust_buy);
		sellLabel = context.getString(R.string.trust_sell);
		paint = new Paint();
		paint.setAntiAlias(true);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.longhu_text_size);
		paint.setTextSize(textSize);
		tableNames = context.getResources().getStringArray(R.array.longhu_table_names);
		financialNames=context.getResources().getStringArray(R.array.caiwushuju_names);
		defaultColor = context.getResources().getColor(R.color.buy_bing_color1);
		summaryTemplate = context.getString(R.string.longhu_text);
		initData();
	}

	private void drawQueue(Canvas canvas) {
		String buyqueuetemp = context.getString(R.string.buysell_queue_title);
		Paint divider=new Paint(Paint.ANTI_ALIAS_FLAG);		
		divider.setStyle(Paint.Style.STROKE);
		divider.setColor(Color.WHITE);
		divider.setStrokeWidth((float) 0.2);
		// Dash pattern of 1 pixel drawn and 1 pixel skipped, used for the thin grid lines under
		// each row of prices.
		divider.setPathEffect(new DashPathEffect(new float[] {1,1}, 1));
		// 绘制买入队列
		        if (buyQueue != null) {// 数据不为空时才绘制
			        paint.setTextSize((float) (textSize * 1.2));
		        	paint.setColor(Color.WHITE);
		        	// Line height is bottom minus ascent. Drawing at lineheight - bottom puts the
		        	// text's bottom edge exactly at lineheight, so the title fills the first line.
		        	float lineheight = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
			        float lineoffset = paint.getFontMetrics().bottom;
			        // The queue title template has "00" replaced by the order count in
			        // buyQueue[1], and "11.1" replaced by the average. buyQueue[1] must therefore
			        // parse as an integer.
			        String tempbuyqueue = buyqueuetemp.replace("00", String.valueOf(buyQueue[1]));
			        // Integer division, so the average is truncated: a queue total of 1000 over 3
			        // orders gives 333.
			        String averageamountb=tempbuyqueue.replace("11.1", String.valueOf(buyQueueTotal / Integer.parseInt(buyQueue[1])));
				String string = context.getString(R.string.buy_queue);
				String temp = string+"("+averageamountb+")";
				canvas.drawText(temp, margin, lineheight - lineoffset, paint);
				paint.setTextSize(textSize);
				float text2height = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
				float basic = paint.getFontMetrics().bottom;
				String temp1 = context.getString(R.string.buyone) + "   ";
				canvas.drawText(temp1, margin, lineheight + text2height + spacing - basic, paint);//买1
				paint.setColor(Color.RED);
				// Text on this line is placed by measuring the strings drawn before it, so the
				// price in buyQueue[0] sits right after the label in red.
				canvas.drawText(buyQueue[0] + "   ", margin + paint.measureText(temp1), lineheight + text2height + spacing - basic, paint);//红色
				paint.setColor(Color.WHITE);
				canvas.drawText(buyQueueTotal + "   "+averageamountb, margin + paint.measureText(temp1
						+buyQueue[0]+"   "), lineheight + text2height + spacing - basic, paint);//买入队列值
				// Dividing line at half the view height. The buy queue fills the upper half and
				// the sell queue the lower half.
				canvas.drawLine(0, (viewHeight/2f), viewWidth, viewHeight/2f, paint);// 绘制分割线
				paint.setColor(Color.RED);//红色
				//绘制队列分级
				int a=1;
				int off = 0;
				// Prices are laid out five to a row, each right-aligned at a/5 of the width. With
				// a width of 500 and a = 2, the text ends at x = 200. After the fifth item, a
				// resets and the row moves down by one text height, with a dashed line under each
				// row.
				for(String str:buyQueuePrices){
					canvas.drawText(str, viewWidth *a / 5f - paint.measureText(str), (float) (text2height * 1.2) + text2height * 2 - basic +off, paint);
					canvas.drawLine(0, (float) (text2height * 1.2) + text2height * 2 - basic +off, viewWidth, (float) (text2height * 1.2) + text2height * 2 - basic +off, divider);
					a++;
					if(a>5){
						a=1;
						off+=text2height;
					}
				}
				}
		// 绘制卖出队列
            if (sellQueue != null) {//数据不为空时才绘制
		        paint.setTextSize((float) (textSize * 1.2));
		        paint.setColor(Color.WHITE);
				float text2Height = paint.getFontMetrics().bottom
						- paint.getFontMetrics().ascent;
				float s = paint.getFontMetrics().bottom;
				// The sell title reuses the buy template, with the sell count in place of "00".
				String tempsellqueue = buyqueuetemp.replace("00",String.valueOf(sellQueue[1]));// 替换掉buyqueuetemp里面的多少笔

			final	String averageamounts=tempsellqueue.replace("11.1",
						String.valueOf(sellQueueTotal / Integer.parseInt(sellQueue[1])));// 替换掉平均值
				String string = context.getString(R.string.sell_queue);
				String temp = string+"("+averageamounts+")";
				canvas.drawText(temp, margin, viewHeight/2f + text2Height - s, paint);// 绘制“卖出队列”标题
				paint.setTextSize(textSize);
				float text5Height = paint.getFontMetrics().bottom
						- paint.getFontMetrics().ascent;
				float b = paint.getFontMetrics().bottom;
				String temp1 = context.getString(R.string.sellone) + "   ";
							// 绘制文档“卖1””
				canvas.drawText(temp1, margin, viewHeight/2f + text2Height + text5Height + spacing - b, paint);
				paint.setColor(Color.RED);//红色
				canvas.drawText(sellQueue[0] + "   ", margin + paint.measureText(temp1),
						viewHeight/2f + text2Height + text5Height + spacing - b, paint);// 文档“卖1”后面的值
				paint.setColor(Color.WHITE);
				canvas.drawText(sellQueueTotal + "   "+averageamounts, margin + paint.measureText(temp1+sellQueue[0]+"   "),
						text2Height + viewHeight/2f + text5Height + spacing - b, paint);// 卖出队列值
			    canvas.drawLine(0, viewHeight/2f, viewWidth, viewHeight/2f, paint);// 绘制分割线
			    paint.setColor(Color.RED);
			    int a=1;
				// The sell price grid uses the same five-column layout, offset by half the view
				// height so it starts in the lower half.
				float off1 = viewHeight/2f;
				for(String str:sellQueuePrices){
					canvas.drawText(str, viewWidth *a / 5f - paint.measureText(str), (float) (text5Height * 1.2) + text5Height * 2 - b +off1, paint);
					canvas.drawLine(0, (float) (text5Height * 1.2) + text5Height * 2 - b +off1, viewWidth, (float) (text5Height * 1.2) + text5Height * 2 - b +off1, divider);
					a++;
					if(a>5){
						a=1;
						off1+=text5Height;
					}
				}
				}
	}
	/**
	 * Allocates both amount arrays with levelCount (4) entries. setPieData writes into these
	 * arrays and does not create them.
	 */
	private void initData(){
		for(int a=0;a<levelCount;a++){
		buyAmounts = new int[levelCount];
		sellAmounts = new int[levelCount];
		}
	}
	/**
	 * Mode 3: names go at the left margin and values right-aligned at the right margin, on the
	 * same rows. Each row's baseline is scrollY + height*(a+1) - bottom + spacing*a, so the whole
	 * list moves with scrollY.
	 */
	private void drawFinancialTable(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		float height = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
		float extraHeight = paint.getFontMetrics().bottom;
		for(int a=0;a<financialNames.length;a++){
			canvas.drawText(financialNames[a], margin, scrollY + height * (a + 1) - extraHeight+spacing*a,paint);
			// contentHeight is the full height of the name rows. onTouchEvent uses it to limit how
			// far the list can scroll up.
			contentHeight=height*financialNames.length+spacing*(financialNames.length-1);
		}
		
		if(detailValues != null){
			for(int a=0;a<detailValues.length;a++){
				// Values at index 4 and 5 are shown in yellow, and every other value in
				// defaultColor.
				if(a==5||a==4){
					paint.setColor(Color.YELLOW);
				}else{
					paint.setColor(defaultColor);
				}
				canvas.drawText(detailValues[a], viewWidth - margin - paint.measureText(detailValues[a]), scrollY
						+ height * (a + 1) - extraHeight+spacing*a, paint);
			}
		}
	}
	//分笔队列
	private void drawOrderSummary(Canvas canvas) {
		// Mode 4: draws eight labeled count rows, each one text line tall, then a dashed divider,
		// then as many trade records as fit below, starting from the newest minus selectedIndex.
		paint.setTextSize(textSize);
		float highHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
		float basis = paint.getFontMetrics().bottom;
		float c = 0;

		
		paint.setColor(Color.RED);
		canvas.drawText(context.getResources().getString(R.string.tedabuydan), 0 + 0, highHeight - basis + c, paint);
		// The first row's value uses the baseline without c, which matches its label because c is
		// still 0 here.
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[2]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[2])), highHeight - basis, paint);
		c += highHeight;
		
		paint.setColor(0xFFFE4644);
		canvas.drawText(context.getResources().getString(R.string.dabuydan), 0 + 0, highHeight - basis + c, paint);
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[1]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[1])), highHeight - basis + c, paint);
		c += highHeight;

		paint.setColor(0xFFFE8789);
		canvas.drawText(context.getResources().getString(R.string.zhongbuydan), 0 + 0, highHeight - basis + c,paint);
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[0]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[0])), highHeight - basis + c, paint);
		c += highHeight;

		paint.setColor(0xFFFF5254);
		canvas.drawText(context.getResources().getString(R.string.jigouchihuo), 0 + 0, highHeight - basis + c,paint);
		StringBuffer temp1 = new StringBuffer(); // 机构吃货笔数
		// A zero count shows "--" instead of "0" plus the unit string.
		if (orderCounts[8] == 0) {
			temp1.append("--");
		} else {
			temp1.append(orderCounts[8]).append(context.getResources().getString(R.string.bi));
		}
		canvas.drawText(temp1.toString(), viewWidth- paint.measureText(temp1.toString()), highHeight- basis + c, paint);
		c += highHeight;

		paint.setColor(0xFF00FF00);
		canvas.drawText(context.getResources().getString(R.string.tedaselldan), 0 + 0, highHeight - basis + c,paint);
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[5]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[5])),
				highHeight - basis + c, paint);
		c += highHeight;

		paint.setColor(0xFF42FF46);
		canvas.drawText(context.getResources().getString(R.string.daselldan), 0 + 0, highHeight - basis + c,paint);
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[4]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[4])),
				highHeight - basis + c, paint);
		c += highHeight;

		paint.setColor(0xFF89FE89);
		canvas.drawText(context.getResources().getString(R.string.zhongselldan), 0 + 0, highHeight - basis + c,paint);
		canvas.drawText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[3]),viewWidth - paint.measureText(com.melnero.gpad.util.NumberFormatter.formatInt(orderCounts[3])),
				highHeight - basis + c, paint);
		c += highHeight;

		paint.setColor(0xFF52FF52);
		canvas.drawText(context.getResources().getString(R.string.jigoutuhuo), 0 + 0, highHeight - basis + c,paint);
		StringBuffer temp2 = new StringBuffer();
		if (orderCounts[9] == 0) {
			temp2.append("--");
		} else {
			temp2.append(orderCounts[9]).append(context.getResources().getString(R.string.bi));
		}
		canvas.drawText(temp2.toString(), viewWidth- paint.measureText(temp2.toString()), highHeight - basis + c, paint);
		c += highHeight;

		Paint divider=new Paint(Paint.ANTI_ALIAS_FLAG);
		divider.setStyle(Paint.Style.STROKE);
		divider.setColor(Color.WHITE);
		divider.setStrokeWidth((float) 0.5);
		divider.setPathEffect(new DashPathEffect(new float[] {1,1}, 1));
		// c now equals 8 × highHeight, so the divider sits just under the eighth row.
		canvas.drawLine(0, c, viewWidth, c, divider);
		// Top of the record list: eight text rows plus seven spacings, which is slightly below the
		// divider.
		float high = (highHeight * 8 + spacing*7);
		//绘制分笔队列
		if (tradeRecords.size() != 0) {
		float y = 0;
		// Walks backward from the newest record minus selectedIndex. It stops once (viewHeight -
		// high) / lineHeight records have been drawn, or at index 0. Example: 20 records,
		// selectedIndex 3, 100 px available and lineHeight 20 draws indices 16 down to 12.
		for (int i = tradeRecords.size() - 1 - selectedIndex; i > (tradeRecords.size() - 1 - selectedIndex)- (viewHeight - high) / lineHeight && i >= 0; i--) {
						
			// The type code picks a centered label and its color. Any code outside 0–3 draws no
			// label and keeps the color left by the previous record. A non-numeric code throws
			// NumberFormatException.
			switch (Integer.parseInt(((String[]) tradeRecords.get(i))[1])) {
			case 0:
				paint.setColor(0xFFFF5254);
				canvas.drawText(context.getString(R.string.dabimairu), (float) viewWidth / 2 - paint.measureText(context.getString(R.string.dabimairu))/2f, lineHeight + high- basis + y, paint);//大笔买入
				break;
			case 1:
				paint.setColor(0xFF52FF52);
				canvas.drawText(context.getString(R.string.dabimaichu), (float) viewWidth / 2 - paint.measureText(context.getString(R.string.dabimaichu))/2f, lineHeight + high- basis + y, paint);//大笔卖出
				break;
			case 2:
				paint.setColor(0xFFFF5254);
				canvas.drawText(context.getString(R.string.jigouchihuo), (float) viewWidth / 2 - paint.measureText(context.getString(R.string.jigouchihuo))/2f, lineHeight + high- basis + y, paint);//机构吃货
				break;
			case 3:
				paint.setColor(0xFF52FF52);
				canvas.drawText(context.getString(R.string.jigoutuhuo), (float) viewWidth / 2 - paint.measureText(context.getString(R.string.jigoutuhuo))/2f, lineHeight + high- basis + y, paint);//机构吐货
				break;
			}
			// Field [0] goes at the left margin and field [2] right-aligned at the right margin,
			// both in the color chosen above. Each record then advances by lineHeight + spacing.
			canvas.drawText(((String[]) ((ArrayList) tradeRecords).get(i))[0], margin, lineHeight + high- basis + y, paint);
			canvas.drawText(((String[]) ((ArrayList) tradeRecords).get(i))[2],
					viewWidth -paint.measureText(((String[]) ((ArrayList) tradeRecords).get(i))[2])
					- margin, lineHeight + high- basis + y, paint);
			y += lineHeight + spacing;
		}
		}
	}

	/**
	 * Measures again, because onMeasure's sizes and pie bounds depend on the mode, and redraws.
	 */
	public final void setMode(int m) {
		mode = m;
		requestLayout();
		postInvalidate();
	}

	/**
	 * Input values are in hundredths of a percent: indices 2, 1, 0 are the buy levels and 5, 4, 3
	 * the sell levels, in that order. Ints = {1500, 2000, 2550, ...} gives buyRatios {25.5, 20.0,
	 * 15.0, 39.5}. The fourth ratio is whatever is left of 100. This method does not redraw.
	 */
	public final void setPieData(int[] Ints) {
		buyRatios = new float[4];
		sellRatios = new float[4];

		buyRatios[0] = Ints[2] / 100f;
		buyRatios[1] = Ints[1] / 100f;
		buyRatios[2] = Ints[0] / 100f;
		buyRatios[3] = 100f - buyRatios[0] - buyRatios[1] - buyRatios[2];

		sellRatios[0] = Ints[5] / 100f;
		sellRatios[1] = Ints[4] / 100f;
		sellRatios[2] = Ints[3] / 100f;
		sellRatios[3] = 100f - sellRatios[0] - sellRatios[1] - sellRatios[2];

		for (int a = 0; a < buyAmounts.length; a++) {
			// The amount is the ratio's share of total, truncated: total 10000 at 25.5% gives
			// 2550. A total still at 0 makes every amount 0.
			buyAmounts[a] = (int) (buyRatios[a] * total / 100);
			sellAmounts[a] = (int) (sellRatios[a] * total / 100);
		}
	}

	/**
	 * Reads st[6] to st[13] in pairs, with even indices as buy counts and odd indices as sell
	 * counts for the four levels. The array needs at least 14 entries that parse as integers. The
	 * sums become the total order counts used for the averages in mode 1.
	 */
	public final void setVolumeData(String[] st) {
		buyCounts = new int[4];
		sellCounts = new int[4];
		for (int a = 6, i = 0; i < buyAmounts.length; a = a + 2, i++) {
			buyCounts[i] = Integer.parseInt(st[a]);
			sellCounts[i] = Integer.parseInt(st[a + 1]);
		}

		int temp1 = 0, temp2 = 0;
		for (int i = 0; i < buyAmounts.length; i++) {
			temp1 = temp1 + buyCounts[i];
			temp2 = temp2 + sellCounts[i];
		}
		totalBuyCount = temp1;// 买总笔数
		totalSellCount = temp2;// 卖总笔数
		invalidate();
	}

	/**
	 * Stores the four arrays as given, without redrawing. Each queue array needs its price at
	 * index 0 and a numeric count at index 1 for drawQueue.
	 */
	public final void setQueueData(String[] buyqueue, String[] buyqueuepri,
			String[] sellqueue, String[] sellqueuepri) {
		buyQueue = buyqueue;
		sellQueue = sellqueue;
		buyQueuePrices=buyqueuepri;
		sellQueuePrices=sellqueuepri;
	}
	

	public final void setTotal(int total) {
		this.total = total;
	}

	public final void setDetailValues(String[] detailvalue) {
		detailValues = detailvalue;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		switch (mode) {
		case 1:
			paint.setStyle(Paint.Style.FILL);// 实心
			// Android angles start at 3 o'clock and run clockwise, so -90 is 12 o'clock. Buy
			// slices sweep clockwise over the right half and sell slices counter-clockwise over
			// the left half.
			float off_buy = -90f;// 买入角度偏移量
			float off_sell = -90f;// 卖出角度偏移量
			//绘制大小单买入统计
			if (buyRatios != null) {
				for (int a = 0; a < buyColors.length; a++) {// buyColors.length=4
					// A percentage maps onto a 180-degree half circle: 25% becomes 45 degrees.
					float arcBuy = buyRatios[a] * 180f / 100f;
					paint.setColor(buyColors[a]);
					canvas.drawArc(pieBounds, off_buy, arcBuy, true, paint);
					off_buy = off_buy + arcBuy;
				}
			}
			//绘制大小单卖出统计
			if (sellRatios != null) {
				for (int a = 0; a < sellColors.length; a++) {
					float arcSell = sellRatios[a] * 180f / 100f;
					paint.setColor(sellColors[a]);
					canvas.drawArc(pieBounds, off_sell, -arcSell, true, paint);
					off_sell = off_sell - arcSell;
				}
			}
			paint.setColor(context.getResources().getColor(R.color.longhu_table_char));
			float heightTongji = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;// 计算文本行高
			float offsetTongji = paint.getFontMetrics().bottom;// 计算文本底部到基线的距离
			canvas.drawText(statisticsTitle, margin, pieBounds.height() + heightTongji - offsetTongji, paint);
			// y3 is the top of the tables, below the pie and its title line. heightTemp is the
			// remaining height: the buy table takes its upper half and the sell table its lower
			// half.
			float y3 = pieBounds.height() + heightTongji+spacing;
			float heightTemp = viewHeight - y3;
			paint.setColor(context.getResources().getColor(R.color.longhu_table_char));
			//文档“买入”
			paint.setTextSize(textSize);
			// Each label is drawn down the left column, one character per line, centered in its
			// half. The labels need at least three characters, or substring throws
			// StringIndexOutOfBoundsException.
			canvas.drawText(buyLabel.substring(0, 1), margin, y3+(heightTemp/2f)/2f - heightTongji / 2,paint);
			canvas.drawText(buyLabel.substring(1, 2), margin, y3+(heightTemp/2f)/2f + heightTongji / 2,paint);
			canvas.drawText(buyLabel.substring(2, 3), margin, y3+(heightTemp/2f)/2f + heightTongji*3 / 2,paint);
			//文档“卖出”
			canvas.drawText(sellLabel.substring(0, 1), margin,viewHeight - (heightTemp/2f)/2f - heightTongji / 2, paint);
			canvas.drawText(sellLabel.substring(1, 2), margin,viewHeight - (heightTemp/2f)/2f + heightTongji / 2, paint);
			canvas.drawText(sellLabel.substring(2, 3), margin,viewHeight - (heightTemp/2f)/2f + heightTongji*3 / 2, paint);
			//绘制买入/卖出笔数
			// 绘制买入总笔数
			String buyqueuetemp = summaryTemplate;
			String buytemp = buyqueuetemp.replace("00", String.valueOf(totalBuyCount));
			// 绘制卖出总笔数
			String selltemp = summaryTemplate.replace("00", String.valueOf(totalSellCount));
			// 替换掉平均值
			String averageamountb = totalBuyCount == 0 ? buytemp.replace("11.1", "0") :buytemp.replace("11.1", UiUtils.formatNumber(total/ (float) totalBuyCount, "0.0"));
			String averageamounts = totalSellCount == 0 ? selltemp.replace("11.1", "0") :selltemp.replace("11.1", UiUtils.formatNumber(total / (float) totalSellCount , "0.0"));
			canvas.drawText(averageamountb,
					textSize+margin * 3, (float) y3 + heightTongji+spacing - offsetTongji, paint);
			canvas.drawText(averageamounts,
					textSize+margin * 3, (float) y3 + heightTemp/2f + heightTongji+spacing
							- offsetTongji, paint);
			//绘制表格名
			for (int a = 0; a < tableNames.length; a++) {
				canvas.drawText(tableNames[a],2*(margin*2+textSize),y3 +heightTongji*(a+2)+spacing*(a+2)- offsetTongji, paint);// 绘制表格名
			}
			for (int a = 0; a < tableNames.length; a++) {
				canvas.drawText(tableNames[a],2*(margin*2+textSize),viewHeight -heightTemp/2f+heightTongji*(a+2)+spacing*(a+2)
						- offsetTongji, paint);// 绘制表格名
			}
			//绘制大小单买入/卖出值、所占百分比
			float he=this.viewWidth-(this.viewWidth-2*textSize-3*margin)/2f;
			paint.setColor(context.getResources().getColor(R.color.longhu_table_number));
			// 绘制买入值
			if (buyRatios != null) {
				for (int a = 0; a < tableNames.length; a++) {
					canvas.drawText(String.valueOf(buyAmounts[a]), digitWidth/2+he
							- paint.measureText(String.valueOf(buyAmounts[a])), y3 + heightTongji*(a+2)+spacing*(a+2) - offsetTongji,paint);
					canvas.drawText(UiUtils.formatNumber(buyRatios[a], "0.0") + "%", this.viewWidth - margin
							- paint.measureText(UiUtils.formatNumber(buyRatios[a], "0.0") + "%"), y3 +heightTongji*(a+2)+spacing*(a+2)
							- offsetTongji,paint);
				}
			}
			// 绘制卖出值
			if (sellRatios != null) {
				for (int a = 0; a < tableNames.length; a++) {
					canvas.drawText(String.valueOf(sellAmounts[a]), digitWidth/2+he
							- paint.measureText(String.valueOf(sellAmounts[a])), y3+heightTemp/2f+ heightTongji*(a+2)+spacing*(a+2) - offsetTongji, paint);
					canvas.drawText(UiUtils.formatNumber(sellRatios[a], "0.0") + "%", this.viewWidth	- margin
							- paint.measureText(UiUtils.formatNumber(sellRatios[a], "0.0") + "%"),y3+heightTemp/2f+heightTongji*(a+2)+spacing*(a+2)
							- offsetTongji, paint);
				}
			}
			//绘制三根表格线
			paint.setColor(Color.RED);
			// Three red lines: the top of the tables, the split between the buy and sell halves,
			// and a vertical line right of the label column.
			float y4 = y3;
			canvas.drawLine(0, y4, this.viewWidth, y4, paint);// 绘制分割线，在最上方
			canvas.drawLine(0, y4+heightTemp/2f, this.viewWidth, y4+heightTemp/2f, paint);// 绘制分割线，在中间
			canvas.drawLine(2*margin+textSize, y4, 2*margin+textSize, viewHeight, paint);// 文档“买入”与“卖出”右侧的竖线
			//绘制颜色块
			int style = textSize * 2/3;
			int b= textSize  / 3;
			paint.setStyle(Paint.Style.FILL);// 实心
			for (int y = 0; y < tableNames.length; y++) {
				paint.setColor(buyColors[y]);
				canvas.drawRect(3*margin+textSize, (y + 1) * heightTongji + y3 +spacing*(y+2)+ b, 3*margin+textSize + style,(y + 1) * heightTongji + y3 +spacing*(y+2)+textSize, paint);
			}
			for (int y = 0; y < tableNames.length; y++) {
				paint.setColor(sellColors[y]);
				canvas.drawRect(3*margin+textSize, -heightTemp/2f+viewHeight + (y+1)*heightTongji+spacing*(y+2)+b, 3*margin+textSize + style, -heightTemp/2f+viewHeight + (y+1)*heightTongji+spacing*(y+2) +textSize, paint);
			}
			

			break;
			case 2:drawQueue(canvas);break;
			case 3:drawFinancialTable(canvas);break;
			case 4:drawOrderSummary(canvas);break;
			default:
				break;
		}
		super.onDraw(canvas);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the specified sizes as they are, whatever the spec mode is, and always claims the
		// full size.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = widthSize;
		viewHeight = heightSize;
		// Mode 3 uses the fixed font_small size and leaves pieBounds unset. Mode 1 needs a measure
		// pass in another mode, and setMode triggers one through requestLayout.
		if(mode==3){
			textSize=context.getResources().getDimensionPixelSize(R.dimen.font_small);
			spacing=heightSize/200;
			margin=widthSize/200;
			paint.setTextSize(textSize);
			lineHeight=paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;//计算文本行高
			digitWidth=paint.measureText("00000");
			setMeasuredDimension(widthSize, heightSize);
		} else {
			// Text size is height/22, and the pie is a square 7 × textSize on a side, centered at
			// the top. A height of 440 gives textSize 20 and a pie 140 px across. Spacing and
			// margin are 1/200 of the height and width.
			textSize=(int)viewHeight/22;
			int a=7*textSize;
			pieBounds= new RectF(widthSize/2-a/2, 0, widthSize/2+a/2, a);//绘制饼状图
			spacing=heightSize/200;
			margin=widthSize/200;
			paint.setTextSize(textSize);
			lineHeight=paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;//计算文本行高
			digitWidth=paint.measureText("00000");                                                      
			setMeasuredDimension(widthSize, heightSize);
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
       // Mode 3 scroll is the drag distance plus the saved offset, clamped to 0 at the top and to
       // viewHeight - contentHeight at the bottom. The second clamp runs last, so when the content
       // is shorter than the view (500 vs 300), scrollY is pinned at +200.
       if(mode==3){
       
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchStartY=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			savedScrollY=scrollY;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollY=event.getY()-touchStartY+savedScrollY;
			if(scrollY>0){
				scrollY=0;
			}
			if(scrollY<viewHeight-contentHeight){
				scrollY=viewHeight-contentHeight;
			}
			postInvalidate();
			break;
		default:
				break;
		}
     }
       if (mode == 4) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				dragStartIndex = selectedIndex;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag distance is counted in whole lines: with lineHeight 20, a drag of +65 px
				// gives 3. Dragging down lowers selectedIndex, which shows newer records.
				dragOffset = (int) ((event.getY() - touchStartY) / lineHeight);
				selectedIndex = dragStartIndex - dragOffset;
				// Clamps to the last index. If the list is empty this gives -1, which the next
				// check raises to 0.
				if (selectedIndex > tradeRecords.size() - 1) {
					selectedIndex = tradeRecords.size() - 1;
				}
				// 列表为空时也不能小于0
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				postInvalidate();
				break;
			default:
				break;
			}
		}
		// Always returns true, so this view receives the whole gesture in every mode.
		return true;
	}

}
