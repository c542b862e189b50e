/*
 * Bottom toolbar holding the main menu control and four blocks of quote text. It inflates its
 * layout and makes itself as tall as a background bitmap that is decoded once and shared by every
 * instance through a static field. It selects a menu entry from the page's menu code. Menu clicks
 * reach a MenuItemDispatcher built with this toolbar. On a StockChartScreen it also owns a
 * ChartMenuHelper, which updateMenuLayout shows only while mode is 1.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.view.StockChartScreen;

public final class MainMenuToolbar {
	private LinearLayout toolbarView;
	private MainMenuCtrl menuCtrl = null;
	/**
	 * Created only when the activity is a StockChartScreen and null otherwise; every chart call
	 * checks for null first.
	 */
	private ChartMenuHelper chartHelper = null;
	private LayoutInflater inflater;

	/**
	 * While 0, updateMenuLayout and dismissChartMenu do no chart work. Only 1 lets the helper
	 * adjust.
	 */
	int mode = 0;
	/**
	 * Background bitmap height in pixels, set in the constructor and returned by getToolbarHeight.
	 */
	private int height = 0;
	private TextView indexName = null;
	private TextView currentValue = null;
	private TextView changeValue = null;
	private TextView range = null;
	private TextView turnover = null;
	private TextView indexNameTwo = null;
	private TextView currentValueTwo = null;
	private TextView changeValueTwo = null;
	private TextView rangeTwo = null;
	private TextView turnoverTwo = null;
	private TextView indexNameThree = null;
	private TextView currentValueThree = null;
	private TextView changeValueThree = null;
	private TextView rangeThree = null;
	private TextView turnoverThree = null;
	private TextView indexNameFour = null;
	private TextView currentValueFour = null;
	private TextView changeValueFour = null;
	private TextView rangeFour = null;
	/**
	 * Field initializers run before the constructor body, so this listener exists when
	 * setMenuSelectListener is called.
	 */
	private MenuSelectListener menuListener = new MenuItemDispatcher(this);

	WindowActivity activity;
	/**
	 * Shared by all toolbars; the first constructor decodes it and the rest reuse it.
	 */
	private static Bitmap background;

	private int menuCode;

	public MainMenuToolbar(WindowActivity activity, int menuCode) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		
		// Decoded only while the static field is still null, so later toolbars skip the decode.
		if (MainMenuToolbar.background == null) {
			MainMenuToolbar.background = UiUtils.decodeScaledBitmap(this.activity.getResources(), R.drawable.bottom_menu_bg, 1.0F, 1.0F);
		}
		
		toolbarView = (LinearLayout) inflater.inflate(R.layout.main_menu_toolbar_layout, null);
		
		menuCtrl = (MainMenuCtrl) toolbarView.findViewById(R.id.mainMenuToolbarCtrl);
		menuCtrl.setMenuSelectListener(menuListener);
		indexName = (TextView) toolbarView.findViewById(R.id.indexName);
		currentValue = (TextView) toolbarView.findViewById(R.id.currentValue);
		changeValue = (TextView) toolbarView.findViewById(R.id.changeValue);
		range = (TextView) toolbarView.findViewById(R.id.range);
		turnover = (TextView) toolbarView.findViewById(R.id.turnover);
		indexNameTwo = (TextView) toolbarView.findViewById(R.id.indexNameTwo);
		currentValueTwo = (TextView) toolbarView.findViewById(R.id.currentValueTwo);
		changeValueTwo = (TextView) toolbarView.findViewById(R.id.changeValueTwo);
		rangeTwo = (TextView) toolbarView.findViewById(R.id.rangeTwo);
		turnoverTwo = (TextView) toolbarView.findViewById(R.id.turnoverTwo);
		indexNameThree = (TextView) toolbarView.findViewById(R.id.indexNameThree);
		currentValueThree = (TextView) toolbarView.findViewById(R.id.currentValueThree);
		changeValueThree = (TextView) toolbarView.findViewById(R.id.changeValueThree);
		rangeThree = (TextView) toolbarView.findViewById(R.id.rangeThree);
		turnoverThree = (TextView) toolbarView.findViewById(R.id.turnoverThree);
		indexNameFour = (TextView) toolbarView.findViewById(R.id.indexNameFour);
		currentValueFour = (TextView) toolbarView.findViewById(R.id.currentValueFour);
		changeValueFour = (TextView) toolbarView.findViewById(R.id.changeValueFour);
		rangeFour = (TextView) toolbarView.findViewById(R.id.rangeFour);
		
		// Selects the menu entry that belongs to the starting page.
		setMenuCode(menuCode);

		if (this.activity instanceof StockChartScreen) {
			chartHelper = new StockChartHelper(this.activity);
		}

		// The toolbar height is taken from the background bitmap, so the bar and its image are the
		// same height.
		int height = MainMenuToolbar.background.getHeight();
		ViewGroup.LayoutParams layoutParams = toolbarView.getLayoutParams();
		// A view inflated with a null parent gets no layout params from its XML, so in that case
		// params are created here.
		if (layoutParams != null) {
			layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			layoutParams.height = height;
		}else {
			toolbarView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, height));
		}
		
		this.height = height;
		
		toolbarView.setBackgroundDrawable(new BitmapDrawable(MainMenuToolbar.background));
		
		
		this.updateMenuLayout(true);
	}

	public View getView() {
		return toolbarView;
	}

	
	/**
	 * Maps a menu code to a menu index: 1000 and 6000 give 0, 1100 gives 1, 1110 gives 2, 4001 and
	 * 2611 give 3, 3050 gives 4, 6001 gives 5. 1900 and 6003 re-apply the index from the static
	 * MainMenuCtrl.getSelectedIndex(). Any other code leaves the selection as it is.
	 */
	public void setMenuCode(int menuCode){
		this.menuCode = menuCode;
		
		if (this.menuCode == 1000 || this.menuCode == 6000) {
			menuCtrl.setSelectedIndex(0);
		}
		else if (this.menuCode == 4001 || this.menuCode == 2611) {
			menuCtrl.setSelectedIndex(3);
		}
		else if (this.menuCode == 1900 || this.menuCode == 6003) {
			menuCtrl.setSelectedIndex(MainMenuCtrl.getSelectedIndex());
		}
		else if (this.menuCode == 1100) {
			menuCtrl.setSelectedIndex(1);
		}
		else if (this.menuCode == 1110) {
			menuCtrl.setSelectedIndex(2);
		}
		else if (this.menuCode == 3050) {
			menuCtrl.setSelectedIndex(4);
		}
		else if (this.menuCode == 6001) {
			menuCtrl.setSelectedIndex(5);
		}
	}
	
	
	/**
	 * An index from 0 to 3 picks one of the four quote blocks; any other index changes nothing. A
	 * null argument makes its field INVISIBLE, keeping its space in the layout, and a non-null one
	 * sets the text. The fourth block has no turnover field, so volume is ignored for index 3.
	 */
	public void setInfo(int index, Spanned name, Spanned price, Spanned diff,
			Spanned pecent, Spanned volume) {
		if (index == 0) {
			if (name == null) {
				indexName.setVisibility(View.INVISIBLE);
			} else {
				// Visibility is restored only from INVISIBLE, so a field hidden with GONE
				// elsewhere stays hidden even though its text is still updated.
				if (indexName.getVisibility() == View.INVISIBLE) {
					indexName.setVisibility(View.VISIBLE);
				}
				indexName.setText(name);
			}

			if (price == null) {
				currentValue.setVisibility(View.INVISIBLE);
			} else {
				if (currentValue.getVisibility() == View.INVISIBLE) {
					currentValue.setVisibility(View.VISIBLE);
				}
				currentValue.setText(price);
			}

			if (diff == null) {
				changeValue.setVisibility(View.INVISIBLE);
			} else {
				if (changeValue.getVisibility() == View.INVISIBLE) {
					changeValue.setVisibility(View.VISIBLE);
				}
				changeValue.setText(diff);
			}

			if (pecent == null) {
				range.setVisibility(View.INVISIBLE);
			} else {
				if (range.getVisibility() == View.INVISIBLE) {
					range.setVisibility(View.VISIBLE);
				}
				range.setText(pecent);
			}

			if (volume == null) {
				turnover.setVisibility(View.INVISIBLE);
			} else {
				if (turnover.getVisibility() == View.INVISIBLE) {
					turnover.setVisibility(View.VISIBLE);
				}
				turnover.setText(volume);
			}
		}
		else if (index == 1) {
			if (name == null) {
				indexNameTwo.setVisibility(View.INVISIBLE);
			} else {
				if (indexNameTwo.getVisibility() == View.INVISIBLE) {
					indexNameTwo.setVisibility(View.VISIBLE);
				}
				indexNameTwo.setText(name);
			}

			if (price == null) {
				currentValueTwo.setVisibility(View.INVISIBLE);
			} else {
				if (currentValueTwo.getVisibility() == View.INVISIBLE) {
					currentValueTwo.setVisibility(View.VISIBLE);
				}
				currentValueTwo.setText(price);
			}

			if (diff == null) {
				changeValueTwo.setVisibility(View.INVISIBLE);
			} else {
				if (changeValueTwo.getVisibility() == View.INVISIBLE) {
					changeValueTwo.setVisibility(View.VISIBLE);
				}
				changeValueTwo.setText(diff);
			}

			if (pecent == null) {
				rangeTwo.setVisibility(View.INVISIBLE);
			} else {
				if (rangeTwo.getVisibility() == View.INVISIBLE) {
					rangeTwo.setVisibility(View.VISIBLE);
				}
				rangeTwo.setText(pecent);
			}

			if (volume == null) {
				turnoverTwo.setVisibility(View.INVISIBLE);
			} else {
				if (turnoverTwo.getVisibility() == View.INVISIBLE) {
					turnoverTwo.setVisibility(View.VISIBLE);
				}
				turnoverTwo.setText(volume);
			}
		}
		else if (index == 2) {
			if (name == null) {
				indexNameThree.setVisibility(View.INVISIBLE);
			} else {
				if (indexNameThree.getVisibility() == View.INVISIBLE) {
					indexNameThree.setVisibility(View.VISIBLE);
				}
				indexNameThree.setText(name);
			}

			if (price == null) {
				currentValueThree.setVisibility(View.INVISIBLE);
			} else {
				if (currentValueThree.getVisibility() == View.INVISIBLE) {
					currentValueThree.setVisibility(View.VISIBLE);
				}
				currentValueThree.setText(price);
			}

			if (diff == null) {
				changeValueThree.setVisibility(View.INVISIBLE);
			} else {
				if (changeValueThree.getVisibility() == View.INVISIBLE) {
					changeValueThree.setVisibility(View.VISIBLE);
				}
				changeValueThree.setText(diff);
			}

			if (pecent == null) {
				rangeThree.setVisibility(View.INVISIBLE);
			} else {
				if (rangeThree.getVisibility() == View.INVISIBLE) {
					rangeThree.setVisibility(View.VISIBLE);
				}
				rangeThree.setText(pecent);
			}

			if (volume == null) {
				turnoverThree.setVisibility(View.INVISIBLE);
			} else {
				if (turnoverThree.getVisibility() == View.INVISIBLE) {
					turnoverThree.setVisibility(View.VISIBLE);
				}
				turnoverThree.setText(volume);
			}
		}
		else if (index == 3) {
			if (name == null) {
				indexNameFour.setVisibility(View.INVISIBLE);
			} else {
				if (indexNameFour.getVisibility() == View.INVISIBLE) {
					indexNameFour.setVisibility(View.VISIBLE);
				}
				indexNameFour.setText(name);
			}

			if (price == null) {
				currentValueFour.setVisibility(View.INVISIBLE);
			} else {
				if (currentValueFour.getVisibility() == View.INVISIBLE) {
					currentValueFour.setVisibility(View.VISIBLE);
				}
				currentValueFour.setText(price);
			}

			if (diff == null) {
				changeValueFour.setVisibility(View.INVISIBLE);
			} else {
				if (changeValueFour.getVisibility() == View.INVISIBLE) {
					changeValueFour.setVisibility(View.VISIBLE);
				}
				changeValueFour.setText(diff);
			}

			if (pecent == null) {
				rangeFour.setVisibility(View.INVISIBLE);
			} else {
				if (rangeFour.getVisibility() == View.INVISIBLE) {
					rangeFour.setVisibility(View.VISIBLE);
				}
				rangeFour.setText(pecent);
			}
		}
	}

	public void updateMenuLayout(boolean forceUpdate) {
		// The panel is only used when mode is not 0, so while mode is 0 this method does nothing
		// else.
		MainContainer mainContainer = this.activity.getQuotePanel();

		if (mode != 0) {
			if (chartHelper != null) {
				// A forced update returns early when the chart menu isn't showing, and otherwise
				// dismisses it before showing it again. An unforced update skips both and goes
				// straight to show.
				if (forceUpdate) {
					if (!chartHelper.isShowing()) {
						return;
					}
				}
				if (forceUpdate) {
					chartHelper.dismiss();
				}
			}

			// Integer division truncates at each step: with screenWidth 1280, 1280 / 7 = 182,
			// times 2 = 364, / 3 = 121, so the chart menu height is getMenuSize(activity) minus
			// 121.
			int height = MainMenuCtrl.getMenuSize(activity) - (GlobalState.screenWidth / 7 * 2) / 3
					;

			// top is the toolbar height plus one; a 60-pixel toolbar gives 61.
			int top = mainContainer.getToolbarHeight() + 0 + 1;


			if (mode != 0) {
				// Only mode 1 shows the chart menu; another non-zero mode can dismiss it above but
				// never shows it.
				if (mode == 1) {
					if (chartHelper != null) {
						chartHelper.show(height, top);
					}
				}
			}
		}
	}
	
	public void resetMenu(){
		menuCtrl.restorePreviousSelection();
	}

	public void selectMenu(int index){
		menuCtrl.setSelectedIndex(index);
	}
	
	/**
	 * Only sets mode; nothing is shown until the next updateMenuLayout call.
	 */
	public void showTradePanel() {
		mode = 1;
	}

	public int getToolbarHeight() {
		return height;
	}

	public void dismissChartMenu() {
		// Nothing is dismissed while mode is 0 or when the activity is not a StockChartScreen.
		if (this.mode != 0 && chartHelper != null) {
			chartHelper.dismiss();
		}

	}


}
