/*
 * Shows the trader accounts from TradeSession as a sorted list and lets the user narrow it by
 * typing and jump to it by section letter. Each account name becomes a TradeListItem that carries
 * its pinyin initial combinations. The items are kept in two lists: allTraders holds every item
 * and filteredTraders holds the shown subset, which the adapter reads. Each rebuild of the shown
 * list also recomputes the first index of each section letter. If the accounts are not available
 * at start, a heartbeat is requested and the list is built when message 101 arrives. Picking a
 * trader makes it current and opens the login screen that its attributes select.
 */
package com.melnero.gpad.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.TextListAdapter;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.trade.data.model.TradeListItem;
import com.melnero.gpad.ui.component.MyLetterListView;
import com.melnero.gpad.util.PinyinInitials;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PadNewAccount extends TradeBaseActivity
{
  private ImageButton exitButton;
  TextView overlayText;
  private AutoCompleteTextView queryInput;
  /**
   * Maps each section letter to the index of the first item in filteredTraders that has it; it is
   * created in loadTraders and refilled by filterTraders.
   */
  HashMap letterPositions;
  /**
   * Parallel to filteredTraders. An entry is set only where a new section starts, and every other
   * entry stays null.
   */
  String[] letters;
  Handler handler2;
  PadNewAccountTipHider overlayHandler;
  private MyLetterListView letterList;
  private TextView noTraderTips;
  ListView traderList;
  private TextListAdapter adapter;
  private final int invalidIndex = -2;
  private final int defaultIndex = -1;
  /**
   * This flag is static, so it outlives this activity. Once message 101 sets it, initData calls
   * loadTraders directly, even if the accounts are still null, in which case loadTraders shows the
   * error toast.
   */
  private static boolean accountsLoaded = false;

  /**
   * Both lists hold the same TradeListItem objects. filteredTraders is the exact list the adapter
   * was given, so it is changed in place and never replaced.
   */
  List allTraders = new ArrayList();

  List filteredTraders = new ArrayList();

  private void loadTraders()
  {
    // A null vector means there are no accounts yet, and the method falls through to the error
    // toast at the end.
    Vector localVector = TradeSession.getAccounts();
    if (localVector != null)
    {
      String[] arrayOfString = new String[localVector.size()];
      Object localObject2 = localVector.iterator();
      int i = 0;
      while (((Iterator)localObject2).hasNext())
        arrayOfString[(i++)] = ((AccountInfo)((Iterator)localObject2).next()).name;
      int j = 0;
      while (j < arrayOfString.length)
      {
        // Items are appended to both lists here; nothing is cleared first.
        localObject2 = new TradeListItem(arrayOfString[j], PinyinInitials.initialsCombinations(arrayOfString[j]));
        this.allTraders.add(localObject2);
        this.filteredTraders.add(localObject2);
        ++j;
      }
      // The sort uses the natural ordering of TradeListItem, which keeps items with the same
      // section next to each other so that each letter has one start index.
      Collections.sort(this.allTraders);
      Collections.sort(this.filteredTraders);
      this.letterPositions = new HashMap();
      this.letters = new String[this.filteredTraders.size()];
      i = 0;
      while (i < this.filteredTraders.size())
      {
        String str2 = sectionOf(((TradeListItem)this.filteredTraders.get(i)).getInitials());
        // The first item is compared with " ", which sectionOf never returns, so index 0 always
        // starts a section. For example, sections A, A, B give letterPositions {A=0, B=2} and
        // letters [A, null, B].
        String str1 = i - 1 >= 0 ? sectionOf(((TradeListItem)this.filteredTraders.get(i - 1)).getInitials()) : " ";
        // Remember where each new section letter starts
        if (!str1.equals(str2))
        {
          this.letterPositions.put(str2, Integer.valueOf(i));
          this.letters[i] = str2;
        }
        ++i;
      }
      // The adapter is created only on this path, and filterTraders treats a null adapter as
      // meaning that nothing has been loaded yet.
      this.adapter = new TextListAdapter(this, this.filteredTraders);
      this.traderList = ((ListView)findViewById(R.id.trader_table));
      this.traderList.setAdapter(this.adapter);
      this.letterList = ((MyLetterListView)findViewById(R.id.letter));
      this.letterList.setLetterListener(new PadNewAccountSuggestionCallback(this, (byte)0));
      this.traderList.setOnItemClickListener(new PadNewAccountSelectListener(this));
      return;
    }
    String str3 = getString(R.string.get_account_error);
    TextBuffer.flush();
    ViewUtils.showToast(str3, this);
  }

  // Opens the login screen that matches the login mode (key "4") of the chosen trader.
  static void selectTrader(PadNewAccount account, String traderName)
  {
    // The current trader must be set first, because getAccountInfo reads the info of the current
    // trader.
    TradeSession.setCurrentTrader(traderName);
    AccountInfo localAccountInfo = TradeSession.getAccountInfo();
    if (localAccountInfo != null)
    {
      // A missing key, or any value other than "2", "3" or "4", opens the default login screen
      // with no extras. The value "4" opens the same screen with "chuancai_mode" set to true.
      // Every path that opens a screen also finishes this activity.
      if (localAccountInfo.attributes.containsKey("4"))
      {
        if (((String)localAccountInfo.attributes.get("4")).equals("2"))
        {
          account.openScreenNoExtras(PadMobileLoginGuotaiMode.class);
          account.finish();
        }
        else if (((String)localAccountInfo.attributes.get("4")).equals("3"))
        {
          account.openScreenNoExtras(PadMobileLoginDonghaiMode.class);
          account.finish();
        }
        else if (((String)localAccountInfo.attributes.get("4")).equals("4"))
        {
          Bundle localBundle = new Bundle();
          localBundle.putBoolean("chuancai_mode", true);
          account.openScreen(PadMobileLogin.class, localBundle);
          account.finish();
        }
        else
        {
          account.openScreenNoExtras(PadMobileLogin.class);
          account.finish();
        }
      }
      else
      {
        account.openScreenNoExtras(PadMobileLogin.class);
        account.finish();
      }
    }
    else
    {
      // With no account info, the activity stays open and shows the trader name followed by a tip.
      ViewUtils.showToast(new StringBuilder(String.valueOf(traderName)).append(account.getString(R.string.get_account_tip)).toString(), account);
    }
  }

  // Section letter for the index bar: the upper-cased first letter, or "#".
  private static String sectionOf(String paramString)
  {
    // Null or blank input falls into "#". Otherwise only the first character after trimming
    // counts: " zhang" gives "Z", and "3abc" gives "#".
    if (paramString == null)
      return "#";
    if (paramString.trim().length() == 0)
      return "#";
    char firstChar = paramString.trim().substring(0, 1).charAt(0);
    Matcher localMatcher = Pattern.compile("^[A-Za-z]+$").matcher(new StringBuilder(String.valueOf(firstChar)).toString());
    if (localMatcher.matches())
      return new StringBuilder(String.valueOf(firstChar)).toString().toUpperCase();
    return "#";
  }

  @Override
  public final void initData()
  {
    super.initData();
    setContentView(R.layout.transaction_trader_list);
    this.queryInput = ((AutoCompleteTextView)findViewById(R.id.query_trader));
    // The AllCaps filter upper-cases typed text, so it lines up with the upper-cased comparison in
    // filterTraders.
    this.queryInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    this.queryInput.setOnItemClickListener(new PadNewAccountItemClickListener(this));
    this.queryInput.addTextChangedListener(new PadNewAccountTextWatcher(this));
    this.noTraderTips = ((TextView)findViewById(R.id.tv_no_trader_tips));
    // 8 is View.GONE; the tip appears only when a filter leaves no items.
    this.noTraderTips.setVisibility(8);
    this.exitButton = ((ImageButton)findViewById(R.id.btn_of_exit));
    this.exitButton.setOnClickListener(new PadNewAccountCloseListener(this));
    this.handler2 = new Handler();
    this.overlayHandler = new PadNewAccountTipHider(this, (byte)0);
    this.overlayText = ((TextView)findViewById(R.id.overlay_tv));
    this.overlayText.setVisibility(4);
    // Without accounts, this path returns before loadTraders, so the adapter stays null and typing
    // is ignored until message 101 builds the list.
    if ((!accountsLoaded) && (TradeSession.getAccounts() == null))
    {
      getQuoteService().requestHeartbeat();
      UiUtils.setDialogWidth(this);
      return;
    }
    loadTraders();
    UiUtils.setDialogWidth(this);
  }

  protected final void filterTraders(String paramString)
  {
    // This guard also protects letterPositions, which is created in the same loadTraders call that
    // creates the adapter.
    if (this.adapter == null)
      return;
    if ((paramString == null) || (paramString.length() == 0))
      paramString = "";
    else
      paramString = paramString.toString().toUpperCase();
    this.filteredTraders.clear();
    int i = this.allTraders.size();
    int j = 0;
    while (j < i)
    {
      TradeListItem localTradeListItem = (TradeListItem)this.allTraders.get(j);
      String str = localTradeListItem.getName().toUpperCase();
      // An empty query copies every item back in the already sorted order of allTraders.
      if (paramString.equals(""))
        this.filteredTraders.add(localTradeListItem);
      else if ((str.startsWith(paramString)) || (localTradeListItem.matches(paramString)))
      {
        this.filteredTraders.add(localTradeListItem);
        Collections.sort(this.filteredTraders);
      }
      ++j;
    }
    this.letterPositions.clear();
    this.letters = new String[this.filteredTraders.size()];
    i = 0;
    while (i < this.filteredTraders.size())
    {
      String str1 = sectionOf(((TradeListItem)this.filteredTraders.get(i)).getInitials());
      String str2 = i - 1 >= 0 ? sectionOf(((TradeListItem)this.filteredTraders.get(i - 1)).getInitials()) : " ";
      if (!str2.equals(str1))
      {
        this.letterPositions.put(str1, Integer.valueOf(i));
        this.letters[i] = str1;
      }
      ++i;
    }
    // The adapter reads the same list object that was just refilled, so it has to be notified to
    // redraw.
    this.adapter.notifyDataSetChanged();
    if (this.filteredTraders.size() == 0)
    {
      // 0 is View.VISIBLE. An empty result swaps the list for the no-trader tip.
      this.noTraderTips.setVisibility(0);
      this.traderList.setVisibility(8);
      return;
    }
    this.noTraderTips.setVisibility(8);
    this.traderList.setVisibility(0);
  }

  @Override
  protected final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      super.handleMessage(paramMessage);
      return;
    case 101:
    }
    // The object of message 101 is a String that is shown as a toast before the list is built.
    ViewUtils.showToast((String)paramMessage.obj, this);
    loadTraders();
    accountsLoaded = true;
  }

  @Override
  public final void onDataRefresh()
  {
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK, which returns to the login center. The method returns true for
    // every key, so no key reaches the default handling.
    if (paramInt == 4)
    {
      openScreenNoExtras(PadTradeLoginCenter.class);
      finish();
    }
    return true;
  }
}
