/*
 * Lets the user pick an area and then a department of the current trader. initData requests the
 * area list with screenId. Reply 12059 fills the area list and requests the departments of the
 * area at regionId, and reply 12057 fills the department list with 1-based numbers. regionId is
 * saved in the activity's preferences on pause and restored on resume.
 */
package com.melnero.gpad.trade;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.util.UiUtils;

public class PadTradeDepartmentPicker extends TradeBaseActivity
{
  String selectedDepartment;
  private ImageButton exitButton;
  private TextView titleView;
  ListView areaList;
  /**
   * An index into areas. It is clamped to the last area whenever areas arrive.
   */
  int regionId = 0;
  private ListView departmentList;
  String[][] departments;
  /**
   * In area rows, column 0 is the label shown and column 1 is the value sent to request that
   * area's departments.
   */
  String[][] areas;
  String selectedArea;

  /**
   * Numbers the entries in place from 1, so ["A", "B"] becomes ["1.A", "2.B"]; a null array is
   * left alone.
   */
  private static void prefixIndexes(String[] paramArrayOfString)
  {
    if (paramArrayOfString != null)
    {
      int i = 0;
      while (i < paramArrayOfString.length)
      {
        String str = new StringBuilder(String.valueOf(i + 1)).append(".").toString();
        paramArrayOfString[i] = new StringBuilder(String.valueOf(str)).append(paramArrayOfString[i]).toString();
        ++i;
      }
    }
  }

  @Override
  public final void initData()
  {
    super.initData();
    requestWindowFeature(1);
    setContentView(R.layout.department_picker);
    getWindow().setFlags(1024, 1024);
    this.exitButton = ((ImageButton)findViewById(R.id.btn_of_exit));
    this.exitButton.setOnClickListener(new PadTradeDepartmentPickerCloseListener(this));
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.titleView.setText(TradeSession.getTradeName());
    this.areaList = ((ListView)findViewById(R.id.area_list_content));
    this.areaList.setOnItemClickListener(new PadTradeDepartmentPickerItemListener(this));
    this.departmentList = ((ListView)findViewById(R.id.department_list_content));
    this.departmentList.setOnItemClickListener(new PadTradeDepartmentPickerItemListener(this));
    // Only areas are requested here. Departments follow once reply 12059 arrives.
    getQuoteService().sendPhoneRequest(this.screenId);
    UiUtils.setDialogWidth(this);
  }

  @Override
  public final void onDataRefresh()
  {
  }

  @Override
  protected final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 12059)
    {
      this.areas = ((String[][])paramMessage.obj);
      if (this.areas != null)
      {
        String[] arrayOfString = new String[this.areas.length];
        int i = 0;
        while (i < this.areas.length)
        {
          arrayOfString[i] = this.areas[i][0];
          ++i;
        }
        ArrayAdapter localArrayAdapter = new ArrayAdapter(this, R.layout.textview_area_item, arrayOfString);
        this.areaList.setAdapter(localArrayAdapter);
        // With no areas, the empty list is shown and no departments are requested.
        if (this.areas.length == 0)
          return;
        // A saved index past the end is clamped, so regionId 5 with 3 areas becomes 2.
        this.regionId = Math.min(this.areas.length - 1, this.regionId);
        getQuoteService().requestSendSms(this.areas[this.regionId][1], this.screenId);
        return;
      }
    }
    else if (paramMessage.what == 12057)
    {
      this.departments = ((String[][])paramMessage.obj);
      if (this.departments != null)
      {
        String[] arrayOfString = new String[this.departments.length];
        int i = 0;
        while (i < this.departments.length)
        {
          arrayOfString[i] = this.departments[i][0];
          ++i;
        }
        prefixIndexes(arrayOfString);
        this.departmentList.setAdapter(new ArrayAdapter(this, R.layout.textview_department_item, arrayOfString));
        return;
      }
    }
    else
    {
      super.handleMessage(paramMessage);
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // The back key returns to the trader list, and every key is consumed.
    if (paramInt == 4)
    {
      openScreenNoExtras(PadNewAccount.class);
      finish();
    }
    return true;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Mode 0 is MODE_PRIVATE, and commit writes the value before returning.
    SharedPreferences.Editor localEditor = getPreferences(0).edit();
    localEditor.putInt("regionId", this.regionId);
    localEditor.commit();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    int i = getPreferences(0).getInt("regionId", -1);
    // -1 means nothing was saved, so regionId keeps its current value.
    if (i != -1)
      this.regionId = i;
  }
}
