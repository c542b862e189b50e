/*
 * Home screen activity that builds a title bar container, a web view and a chart strip, and turns
 * account replies into the two text columns of the account info panel. initData wires the title
 * buttons, sizes the web area to the space below the status bar and toolbar, loads the page and
 * sends a startup request. requestUserLevel sends request 2910, and onPacket decodes the reply.
 * onPacket first offers each reply to any popup that exists and whose state is not -1. It then
 * rebuilds the label and value text from the reply and from GlobalState (user, rights mask and
 * expiry table), and finally hands the packet to the application settings. The two popups are
 * created on first use by showNoticePanel and showQuotePanel and reused after that.
 */
package com.melnero.gpad.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.DeviceUtil;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.ChartView;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.MainTitleBar;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

/**
 * 首页
 *
 */
public class HomePageScreen extends WindowActivity implements PacketListener {

  // 控件
  WebView webView;
  ChartView chartView;
  PopupDialog infoPanel;
  FooterView footerView;

  /**
   * Account panel captions, filled in initData from R.array.browserscreen_labels; onPacket reads
   * indexes 0 to 20, so the array needs at least 21 entries.
   */
  private String[] labels;
  String url = "";

  /**
   * Null until showNoticePanel first runs; once set, onPacket passes it every reply while its
   * result state is not -1.
   */
  private RegisterPopup registerPopup;
  /**
   * Created by showQuotePanel; receives every reply in onPacket while getState() is not -1.
   */
  private TellFriendPopup tellFriendPopup;
  private RelativeLayout webContainer;
  private LinearLayout contentLayout;

  // 请求用户积分与等级
  static void requestUserLevel(HomePageScreen screen) {
    // Code 2910 is the same tag onPacket reads with getBytes(2910), so the reply is decoded there;
    // the screen's screenId is passed along with the request.
    RequestPacket requestPacket = new RequestPacket(2910);
    PendingRequest request = new PendingRequest(requestPacket, screen.screenId);
    ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
    // Release comes only after sendRequest has been handed the packet.
    requestPacket.release();
  }

  @Override
  public final void onPreCreate() {
  }

  @Override
  public final void onReturn() {
    // Coming back to this screen always resets the tab to 0 and redraws the login state from
    // GlobalState.loggedIn.
    quotePanel.selectMenu(0);

    // 设置登录状态
   if(GlobalState.loggedIn){
     ((MainTitleBar) getQuotePanel().getTitleBar()).setLoginState(1);
   }else{
     ((MainTitleBar) getQuotePanel().getTitleBar()).setLoginState(0);
   }
  }

  @Override
  public final void initData() {
    labels = getResources().getStringArray(R.array.browserscreen_labels);
    // screenId has to be set before MainContainer is built, since the constructor takes it and the
    // startup request below reuses it.
    screenId = 1000;
    quotePanel = new MainContainer(this, screenId);
    
    // 绑定标题栏按钮
    quotePanel.bindTitleButton(0, new HomeRefreshClickListener(this));
    quotePanel.bindTitleButton(1, new HomeRegisterClickListener(this));

    quotePanel.bindTitleAction(0, new SymbolSearchClickListener2(this));
    quotePanel.bindTitleAction(1, new HomeReloadClickListener(this));

    ((MainTitleBar) quotePanel.getTitleBar()).getLoginNameButton().setOnClickListener(new AccountInfoClickListener2(this));
    ((MainTitleBar) quotePanel.getTitleBar()).getLogoutButton().setOnClickListener(new LogoutClickListener2(this));
    
    contentLayout = quotePanel.getContent();

    // The chart strip starts at the top-left of its own area, spans the full screen width and is
    // as tall as R.dimen.progress_ctrl_height in pixels.
    int x = 0;
    int y = 0;
    int width = GlobalState.screenWidth;
    int height = UiUtils.getDimensionPx(this, R.dimen.progress_ctrl_height);

    HitRect rect = new HitRect(x, y, width, height);
    chartView = new ChartView(this, rect);
    
    url = "http://news.provider.example/staticize/index_gpad.html";
    
    // h5内容
    webContainer = (RelativeLayout)ViewUtils.inflateView(R.layout.webview_normal_layout, this);
    // Web area height is screen height minus status bar and toolbar, e.g. 1280 - 50 - 100 = 1130
    // px, leaving room for the chart that follows it in contentLayout.
    webContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        GlobalState.screenHeight - GlobalState.statusBar.getHeight()
            - quotePanel.getToolbarHeight()));
    webView = (WebView) webContainer.findViewById(R.id.my_webView);
    UiUtils.setZoomDensity(webView);
    webView.loadUrl(url); 
    webView.setBackgroundColor(0xff000000);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // Cache and history are cleared and JavaScript turned on only when DeviceUtil.isSamsung() is
    // false; otherwise the WebView keeps its default settings.
    if(!DeviceUtil.isSamsung()){
      webView.clearCache(true);
      webView.clearHistory();
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
    }
    webView.setWebViewClient(new HomeWebViewClient(this));
    webView.setWebChromeClient(new HomeWebChromeClient(this));

    // The order of addView sets the order in the layout: web content first, chart second.
    contentLayout.addView(webContainer);
    contentLayout.addView(chartView);

    ((PadApplication) this.getApplication()).getSettings();

    // This startup request is fetched by URL rather than built from a RequestPacket, and carries
    // code 950 and this screen's id.
    PendingRequest mr = new PendingRequest("http://news.provider.example/wap/data/bkinfo.json"
                                            , 950
                                            , screenId);
    ActivityMonitor.getInstance().getScreenManager().sendRequest(mr, true);
  }

  @Override
  public final void onDataRefresh() {
    // chartView is null until initData runs; postInvalidate may be called off the UI thread and
    // only schedules a redraw.
    if (chartView != null) {
      chartView.postInvalidate();
    }
  }

  @Override
  public final void onPacket(ResponsePacket packet) {
    // Any exception in the steps below is printed and swallowed, and every step after the failing
    // one is skipped for this packet.
    try {
      // Each popup whose state is not -1 is offered every reply; the account and rank steps still
      // run afterwards.
      if (registerPopup != null
          && registerPopup.getResultState() != -1) {
        registerPopup.handleResponse(packet);
      }

      if (tellFriendPopup != null
          && tellFriendPopup.getState() != -1) {
        tellFriendPopup.handleResponse(packet);
      }

      {
        // When getBytes(2910) yields null, the whole panel rebuild is skipped and only the popup
        // and rank steps act.
        final byte[] accountData = packet.getBytes(2910);
        if (accountData != null) {
          PacketReader reader = new PacketReader(accountData);
          // The reply body starts with two ints, read in order: point, then grade.
          int point = reader.readInt();
          int grade = reader.readInt();
          String pointStr = "积分 = " + point;
          TextBuffer.reset();
          String gradeStatus = "等级 = " + grade;
          TextBuffer.reset();
          // sb holds captions and sb2 the matching values; every branch below appends exactly one
          // line to each, so line n of one pairs with line n of the other.
          StringBuffer sb = new StringBuffer();
          StringBuffer sb2 = new StringBuffer();
          // Grade is listed first in the panel although it was read second.
          sb.append(labels[0] + "\n");
          sb2.append(grade + "\n");
          sb.append(labels[1] + "\n");
          sb2.append(point + "\n");
          // An empty user name shows labels[3] in its place; an empty user id further down shows a
          // blank value line.
          if (GlobalState.userName.length() > 0) {
            sb.append(labels[2] + "\n");
            sb2.append(GlobalState.userName + "\n");
          } else {
            sb.append(labels[2] + "\n");
            sb2.append(labels[3] + "\n");
          }
          if (GlobalState.userId.length() > 0) {
            sb.append(labels[4] + "\n");
            sb2.append(GlobalState.userId + "\n");
          } else {
            sb.append(labels[4] + "\n");
            sb2.append("\n");
          }
          // Rights rows appear only when the expiry table is non-null and non-empty; otherwise the
          // panel ends at the user id.
          if (GlobalState.rightsExpiry != null && GlobalState.rightsExpiry.length != 0) {
            // Bits 7 to 13 carry a packed date: bits 16–22 of the decoded int plus 2000 give the
            // year, bits 23–26 the month and bits 27–31 the day, printed as year/month/day; an
            // unset bit shows labels[6]. A 0 from decodeDate prints year 2000 with month and day
            // 0.
            if ((int) ((GlobalState.rightsMask >>> 7) & 1) == 1) {
              int day = decodeDate(7);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[5] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[5] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 8) & 1) == 1) {
              int day = decodeDate(8);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[7] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[7] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 9) & 1) == 1) {
              int day = decodeDate(9);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[8] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[8] + "\n");
              sb2.append(labels[6] + "\n");
            }
            // Rows follow label order, not bit order: bit 12 is shown before bits 10 and 11.
            if ((int) ((GlobalState.rightsMask >>> 12) & 1) == 1) {
              int day = decodeDate(12);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[9] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[9] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 10) & 1) == 1) {
              int day = decodeDate(10);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[10] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[10] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 11) & 1) == 1) {
              int day = decodeDate(11);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[11] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[11] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 13) & 1) == 1) {
              int day = decodeDate(13);
              int year = ((day >>> 16) & 127) + 2000;
              int month = (day >>> 23) & 15;
              int mday = day >>> 27 & 31;
              StringBuffer nd = new StringBuffer();
              sb.append(labels[12] + "\n");
              nd.append(year + "/" + month + "/" + mday);
              sb2.append(nd + "\n");
            } else {
              sb.append(labels[12] + "\n");
              sb2.append(labels[6] + "\n");
            }
            // Bits 0 to 6 are plain flags with no date: a set bit shows labels[14] and an unset
            // one labels[6]; bit 6 is listed before bit 5.
            if ((int) ((GlobalState.rightsMask >>> 0) & 1) == 1) {
              sb.append(labels[13] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[13] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 1) & 1) == 1) {
              sb.append(labels[15] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[15] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 2) & 1) == 1) {
              sb.append(labels[16] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[16] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 3) & 1) == 1) {
              sb.append(labels[17] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[17] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 4) & 1) == 1) {
              sb.append(labels[18] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[18] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 6) & 1) == 1) {
              sb.append(labels[19] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[19] + "\n");
              sb2.append(labels[6] + "\n");
            }
            if ((int) ((GlobalState.rightsMask >>> 5) & 1) == 1) {
              sb.append(labels[20] + "\n");
              sb2.append(labels[14] + "\n");
            } else {
              sb.append(labels[20] + "\n");
              sb2.append(labels[6] + "\n");
            }
          }
          // Both columns are stored in GlobalState even when no panel is showing; infoPanel is
          // refreshed only if it exists and is showing.
          GlobalState.accountInfoLabels = sb.toString();
          GlobalState.accountInfoValues = sb2.toString();
          if (infoPanel != null && infoPanel.isShowing()) {
            infoPanel.setContentText(GlobalState.accountInfoLabels);
            infoPanel.setSecondaryText(GlobalState.accountInfoValues);
          }
        }
      }
      ((PadApplication) this.getApplication()).getSettings().handleRankListPacket(packet);

    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onCleanup() {
  }

  /**
   * 返回指定权限位对应的日期值，没有对应项时返回 0。
   *
   * @param bit 权限位
   * @return 压缩存储的日期
   */
  public static int decodeDate(int bit) {
    int value = 0;
    int index = 0;
    // Expiry entries are indexed by the count of set bits below bit; e.g. with bits 0, 2 and 7
    // set, decodeDate(7) counts 2 and returns rightsExpiry[2], or 0 if the table has only 2
    // entries.
    for (int i = 0; i < bit; ++i) {
      if (((GlobalState.rightsMask >>> i) & 1) == 1) {
        ++index;
      }
    }
    // rightsExpiry must not be null here; onPacket only calls this after checking that it is
    // non-null and non-empty.
    if (index >= GlobalState.rightsExpiry.length) {
      value = 0;
    } else {
      value = GlobalState.rightsExpiry[index];
    }
    return value;
  }

  public final void showNoticePanel() {
    // The popup is built once and reused; initPopup runs again on every call before the popup is
    // anchored to the container.
    if (registerPopup == null) {
      registerPopup = new RegisterPopup(HomePageScreen.this);
    }
    registerPopup.initPopup();
    registerPopup.showAtAnchor(getQuotePanel().getContainer());
  }

  public final void showQuotePanel() {
    // TellFriendPopup is likewise built once and reused, but is shown without a separate init
    // call.
    if (tellFriendPopup == null) {
      tellFriendPopup = new TellFriendPopup(HomePageScreen.this);
    }
    tellFriendPopup.show(getQuotePanel().getContainer());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always opens dialog 0 and returns true without calling super, so the default back
    // handling does not run here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showDialog(0);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }
}
