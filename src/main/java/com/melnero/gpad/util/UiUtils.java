package com.melnero.gpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melnero.gpad.DeviceUtil;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.view.StockChartScreen;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * UI, formatting and parsing helpers.
 * 
 */
public final class UiUtils {

  /**
   * Initializes a window activity's view size (portrait, landscape) based on
   * the window manager's default display width and height. 
   * Stores the result in GlobalState.x and GlobalState.y 
   * 
   * @param activity
   *            the window activity
   * @return 1 if the window's height is greater than its width, otherwise 0
   */
  public static int initScreenSize(Activity activity) {
    GlobalState.x = activity.getWindowManager().getDefaultDisplay().getWidth();
    GlobalState.y = activity.getWindowManager().getDefaultDisplay().getHeight();
    TextBuffer.clear();
    TextBuffer.clear();
    return GlobalState.x < GlobalState.y ? 1 : 0;
  }

  /**
   * Converts an Android system resource representing a dimension into an
   * <code>int</code> primitive data type
   * 
   * @param act
   *            an Activity instance
   * @param resourceId
   *            the dimension resource Id
   * @return the final value as an int
   */
  public static int getDimensionPx(Activity act, int resourceId) {
    Resources res = act.getResources();
    return (int) res.getDimension(resourceId);
  }

  public static float getDimensionF(Activity act, int resourceId) {
    Resources res = act.getResources();
    return res.getDimension(resourceId);
  }
  
  public static int parseIntSafe(String str) {
    try {
      return Integer.parseInt(str);
    } catch (Exception localException) {
    }
    return 0;
  }

  public static float parseFloatSafe(String str) {
    try {
      return Float.parseFloat(str);
    } catch (Exception localException) {
    }
    return 0.0F;
  }

  public static double parseDoubleSafe(String str) {
    try {
      return Double.parseDouble(str);
    } catch (Exception localException) {
    }
    return 0.0D;
  }
  
  /**
   * The dialogs vary depending on different android versions: from Honeycomb on
   * the holographic dialog theme is used, below it the default form.
   * A button whose text is null is left out.
   * 
   * @see Build.VERSION
   * @see Build.VERSION_CODES
   * @see AlertDialog
   * @see DialogInterface.OnClickListener
   * @param activity
   * @param title
   * @param message
   * @param positive
   * @param negative
   * @param positiveListener
   * @param negativeListener
   * @return the created AlertDialog object
   */
  public static AlertDialog createDialog(Activity activity, String title,
      String message, String positive, String negative,
      DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnClickListener negativeListener) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (positive == null) {
        return new AlertDialog.Builder(activity, R.style.Theme_dialog_holo)
            .setTitle(title).setMessage(message).setNegativeButton(negative, negativeListener)
            .create();
      }
      if (negative == null) {
        return new AlertDialog.Builder(activity, R.style.Theme_dialog_holo).setTitle(title)
            .setMessage(message).setPositiveButton(positive, positiveListener).create();
      }
      return new AlertDialog.Builder(activity, R.style.Theme_dialog_holo)
          .setTitle(title).setMessage(message)
          .setPositiveButton(positive, positiveListener)
          .setNegativeButton(negative, negativeListener).create();
    }
    if (positive == null) {
      return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
          .setNegativeButton(negative, negativeListener).create();
    }
    if (negative == null) {
      return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
          .setPositiveButton(positive, positiveListener).create();
    }
    return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        .setPositiveButton(positive, positiveListener)
        .setNegativeButton(negative, negativeListener).create();
  }

  /**
   * Converts a bitmap resource to a bitmap with the same width and height
   * 
   * @param res
   *            a Resources instance
   * @param resourceId
   *            the bitmap resource Id
   * @return a bitmap with the same width and height
   */
  public static Bitmap decodeBitmap(Resources res, int resourceId) {
    Bitmap localBitmap1 = BitmapFactory.decodeResource(res, resourceId);
    Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(),
        new Matrix(), true);
    return localBitmap2;
  }

  /**
   * Converts a bitmap resource to a bitmap with scaled width and height
   * 
   * @see Resources
   * @param res
   *            a Resources instance
   * @param resourceId
   *            a bitmap resource Id
   * @param scaleX
   *            the scaling factor of the X axis
   * @param scaleY
   *            the scaling factor of the Y axis
   * @return a bitmap with scaled width and height
   */
  public static Bitmap decodeScaledBitmap(Resources res, int resourceId, float scaleX, float scaleY) {
    Bitmap localBitmap1 = BitmapFactory.decodeResource(res, resourceId);
    Matrix localMatrix = new Matrix();
    localMatrix.postScale(1.0F * scaleX, 1.0F * scaleY);
    Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(),
        localMatrix, true);
    return localBitmap2;
  }

  /**
   * Returns the given number as a human readable string based on the given
   * pattern string
   * 
   * @param number
   *            the number to format
   * @param pattern
   *            the pattern from the rules
   * @return the number as a string, based on the provided pattern
   */
  public static String formatNumber(double number, String pattern) {
    DecimalFormat decimalformat = new DecimalFormat(pattern);
    return decimalformat.format(number);
  }
  
  /**
   * Returns the given number as a human readable string based on the given
   * pattern string
   * 
   * @param str
   *            the number to format
   * @param pattern
   *            the pattern from the rules
   * @return the number as a string, based on the provided pattern
   */
  public static String formatNumberString(String str, String pattern) {
    DecimalFormat decimalformat = new DecimalFormat(pattern);
    return decimalformat.format(parseDoubleSafe(str));
  }

  /**
   * Builds the URL of the current stock's web page.
   * 
   * @param index
   *            the stock type; 7, 8 and 17 use the spsc page
   * @return a String object representing the stock's webpage URL
   */
  public static String getStockUrl(int index) {
    String stockCode = GlobalState.currentStockCode.toUpperCase();
    if (DeviceUtil.isHoneycombOrLater()) {
      return "http://quotes.example/market/ipadf10/stkcd/paramone/pf/3/".replace("paramone", 
          stockCode);
    }
    if (index == 7 || index == 8 || index == 17) {
      return "http://news.example/wap/html/1/spsc/" + stockCode + "/1.html";
    }
    return "http://news.example/wap/html/1/stock/"
        + GlobalState.currentStockCode.substring(0, 2)
        + "/"
        + GlobalState.currentStockCode.substring(2,
            GlobalState.currentStockCode.length()) + "/index.html";
  }

  /**
   * Generates a random string Id
   * <p>
   * The channel Id comes first, followed by random digits up to a length
   * of 19 characters. The final Id has an appended character "R".
   * </p>
   * @param paramContext
   * @return the newly generated Id string
   */
  public static String generateRandomId(ContextWrapper paramContext) {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = GlobalState.getChannelId(paramContext);
    localStringBuffer.append(str);
    Random localRandom = new Random();
    for (int i = 0; i < 19 - str.length(); i++) {
      localStringBuffer.append(Math.abs(localRandom.nextInt()) % 10);
    }
    localStringBuffer.append("R");
    return localStringBuffer.toString();
  }

  /**
   * Separates the String object into tokens based on a given String-delimiter
   * 
   * @param str
   *            the String object to be tokenized
   * @param separateCharacters
   *            the delimiter to use for tokenizing
   * @return a list object containing the tokens
   */
  public static ArrayList splitString(String str, String separateCharacters) {
    if (str == null) {
      throw new NullPointerException();
    }
    /* if separateCharacters is not set, or it's invalid, do not proceed and throw an exception */
    if ((separateCharacters == null) || (separateCharacters.length() <= 0)) {
      throw new IllegalArgumentException();
    }
    ArrayList element = new ArrayList();
    int offset = 0;
    int strLength = str.length();
    int pos = 0;
    int separatorlen = separateCharacters.length();
    for (;;) {
      pos = str.indexOf(separateCharacters, offset);
      if (pos < 0) {
        pos = strLength;
      }
      element.add(str.substring(offset, pos).trim());
      if (pos == strLength) {
        break;
      }
      offset = pos + separatorlen;
      if (offset == strLength) {
        element.add("");
        break;
      }
    }
    return element;
  }


  /**
   * Scrolls view to bottom, if required
   * 
   * @param scroller
   *            the scrollview
   * @param scroll_view
   *            the view needed to scroll to bottom
   */
  public static void scrollToBottom(View scroller, View scroll_view) {
    Runnable r = new ScrollToBottomTask(scroller, scroll_view);
    new Handler().post(r);
  }

  /**
   * Set zoom density on a WebView instance
   * 
   * @see WebView
   * @see WebSettings.ZoomDensity
   * @param webView
   *            a WebView instance
   */
  public static void setZoomDensity(WebView webView) {
    WebSettings.ZoomDensity zoom_density;
    switch (GlobalState.densityDpi) {
    case 120:
      zoom_density = WebSettings.ZoomDensity.CLOSE;
      break;
    case 160:
      zoom_density = WebSettings.ZoomDensity.MEDIUM;
      break;
    case 240:
      zoom_density = WebSettings.ZoomDensity.FAR;
      break;
    default:
      zoom_density = WebSettings.ZoomDensity.MEDIUM;
    }
    webView.getSettings().setDefaultZoom(zoom_density);
  }

  /**
   * Stores the selected stock and the list's codes and names in GlobalState,
   * then opens the stock chart screen.
   */
  public static void openStockChart(TableListView view, int position, int mode,
      WindowActivity activity, Bundle bundle) {
    if (mode == 1 || mode == 0) {
      Vector codes = view.getColumnData(0);
      Vector names = view.getColumnData(1);
      if (codes != null) {
        int size = codes.size();
        if (position >= 0 && position < size) {
          GlobalState.currentStockCode = (String) codes.elementAt(position);
          GlobalState.currentStockName = names.size() > position ? (String) names.elementAt(position) : null;
          GlobalState.stockIndex = position;
          GlobalState.stockList = new String[2][size];
          for (int i = 0; i < codes.size(); i++) {
            GlobalState.stockList[0][i] = (String) codes.elementAt(i);
            if (names.size() > i) {
              GlobalState.stockList[1][i] = (String) names.elementAt(i);
            }
          }
          activity.openScreen(StockChartScreen.class, bundle);
          return;
        }
      }
    }
  }

  public static boolean isPortrait(WindowActivity act) {
    int layout = act.getLayoutType();
    if (layout == 0) {
      return true;
    }
    return false;
  }

  public static void setDialogWidth(Activity activity) {
    if (Build.VERSION.SDK_INT < 11) {
      Display display = activity.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams p = activity.getWindow().getAttributes();
      if (isPortrait((WindowActivity) activity)) {
        p.width = (int) (display.getWidth() * 0.6); // 设置dialog宽度为屏幕的0.6
      } else {
        p.width = (int) (display.getWidth() * 0.8); // 设置dialog宽度为屏幕的0.8
      }
      activity.getWindow().setAttributes(p);
      activity.getWindow().setGravity(Gravity.CENTER);
    }
  }

  public static void applyLayoutParams(Class paramClass, View paramView,
      HitRect rect) {
    if (paramClass.equals(LinearLayout.class)) {
      paramView.setLayoutParams(new LinearLayout.LayoutParams(rect.getDx(),
          rect.getDy()));
    } else if (paramClass.equals(RelativeLayout.class)) {
      paramView.setLayoutParams(new RelativeLayout.LayoutParams(rect.getDx(),
          rect.getDy()));
    } else if (paramClass.equals(FrameLayout.class)) {
      paramView.setLayoutParams(new FrameLayout.LayoutParams(rect.getDx(),
          rect.getDy()));
    } else if (paramClass.equals(ScrollView.class)) {
      paramView.setLayoutParams(new FrameLayout.LayoutParams(rect.getDx(),
          rect.getDy()));
    }
  }

  /**
   * 快速排序
   * 
   * @param al
   * @param sortIndex
   * @param leftIndex
   * @param rightIndex
   * @param sortType
   *            0：降序 1：升序
   */
  public static void quickSort(ArrayList al, int sortIndex, int leftIndex,
      int rightIndex, int sortType) {
    int l;
    int r;

    float mid;
    do {

      String[] mid_array;
      if (sortType == 1) {
        mid = parseFloatSafe(((String[]) al.get(leftIndex))[sortIndex]);

        mid_array = (String[]) al.get(leftIndex);
        r = rightIndex;
        l = leftIndex;
        for (;;) {
          l++;
          if ((l < rightIndex - 1)
              && (parseFloatSafe(((String[]) al.get(l))[sortIndex]) < mid)) {
            continue;
          }
          do {
            r--;
          } while ((r > leftIndex)
              && (parseFloatSafe(((String[]) al.get(r))[sortIndex]) > mid));
          if (l >= r) {
            break;
          }
          String[] v = (String[]) al.get(l);
          al.set(l, (String[]) al.get(r));
          al.set(r, v);
        }

        al.set(leftIndex, (String[]) al.get(r));
        al.set(r, mid_array);
        if (leftIndex < r) {
          quickSort(al, sortIndex, leftIndex, r, 1);
        }
        if (rightIndex > l) {
          leftIndex = l;
          sortType = 1;
        } else {
          return;
        }
      } else {

        mid = parseFloatSafe(((String[]) al.get(leftIndex))[sortIndex]);

        mid_array = (String[]) al.get(leftIndex);
        r = rightIndex;
        l = leftIndex;
        for (;;) {
          l++;
          if ((l < rightIndex - 1)
              && (parseFloatSafe(((String[]) al.get(l))[sortIndex]) > mid)) {
            continue;
          }
          do {
            r--;
          } while ((r > leftIndex)
              && (parseFloatSafe(((String[]) al.get(r))[sortIndex]) < mid));
          if (l >= r) {
            break;
          }
          String[] v = (String[]) al.get(l);
          al.set(l, (String[]) al.get(r));
          al.set(r, v);
        }

        al.set(leftIndex, (String[]) al.get(r));
        al.set(r, mid_array);
        if (leftIndex < r) {
          quickSort(al, sortIndex, leftIndex, r, 0);
        }
        if (rightIndex > l) {
          leftIndex = l;
          sortType = 0;
        } else {
          return;
        }
      }

    } while (true);

  }

  /**
   * Makes the window fully transparent
   * 
   * @param act
   */
  public static void setTransparent(Activity act) {
    WindowManager.LayoutParams localLayoutParams = act.getWindow()
        .getAttributes();
    localLayoutParams.alpha = 0.0F;
    act.getWindow().setAttributes(localLayoutParams);
  }
  
}
