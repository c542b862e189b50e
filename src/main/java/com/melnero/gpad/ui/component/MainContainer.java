/*
 * Builds an activity's whole screen frame. It installs the container layout as the content view,
 * puts a title bar chosen by page type through TitleBarFactory into the title slot and a
 * MainMenuToolbar into the menu slot, and leaves the content area to the screen. Later calls go to
 * whichever title bar is current. switchPage replaces the title bar, so listeners bound to the old
 * bar's buttons are lost and must be bound again.
 */
package com.melnero.gpad.ui.component;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.GlobalState;

public final class MainContainer {
	private WindowActivity activity = null;

	private MainMenuToolbar toolbar = null;

	private RelativeLayout container;
	private LinearLayout titleLayout;
	private TitleBar titleBar;
	private LinearLayout content;
	private LinearLayout menuLayout;
	private int pageType;

	public MainContainer(WindowActivity activity,int pageType) {
		this.activity = activity;
		this.pageType = pageType;
		// setContentView must run first: every findViewById below searches the layout it installs.
		this.activity.setContentView(R.layout.main_container_layout);

		container = (RelativeLayout) activity
				.findViewById(R.id.main_container_view);

		content = (LinearLayout) activity.findViewById(R.id.main_container_content);

		titleLayout = (LinearLayout) activity
				.findViewById(R.id.main_container_title);

		titleBar = TitleBarFactory.create(activity, pageType);
		// The title bar's root view is placed in the title slot; the bar itself stays referenced
		// in titleBar for later calls.
		titleLayout.addView(titleBar.getRootView());

		menuLayout = (LinearLayout) activity
				.findViewById(R.id.main_container_menu);

		toolbar = new MainMenuToolbar(this.activity,pageType);
		menuLayout.addView(toolbar.getView());
		// The screens size their content as the screen height less these two bars' heights.
		GlobalState.statusBar.layout(0, 0, GlobalState.screenWidth, titleBar.getTitleHeight());
		GlobalState.bottomBar.layout(0, 0, GlobalState.screenWidth, toolbar.getToolbarHeight());

		ViewGroup.LayoutParams containerlps = container.getLayoutParams();
		containerlps.width = ViewGroup.LayoutParams.FILL_PARENT;
		// The container spans the full width and the full screen height stored in GlobalState.
		containerlps.height = GlobalState.screenHeight;

		if (toolbar != null) {
			toolbar.updateMenuLayout(true);
		}
	}

	public RelativeLayout getContainer() {
		return container;
	}

	/**
	 * 页面切换
	 * @param pageType
	 */
	public void switchPage(int pageType) {
		this.pageType = pageType;
		// The old title view is removed before the new bar is added, so the slot holds only one
		// bar.
		titleLayout.removeAllViews();
		titleBar = TitleBarFactory.create(activity, this.pageType);
		titleLayout.addView(titleBar.getRootView());
		// The page type is also the toolbar's menu code; codes setMenuCode doesn't know leave the
		// menu selection unchanged.
		toolbar.setMenuCode(pageType);
	}

	/**
	 * 设置价格信息
	 * @param index
	 * @param name
	 * @param price
	 * @param diff
	 * @param pecent
	 * @param volume
	 */
	public void setPriceInfo(int index, Spanned name, Spanned price, Spanned diff,
			Spanned pecent, Spanned volume) {
		toolbar.setInfo(index, name, price, diff, pecent, volume);
	}

	/**
	 * Binds to a left button of the current title bar; bindTitleSlot and bindTitleAction below go
	 * to its right buttons.
	 */
	public void bindTitleButton(int viewId, View.OnClickListener listener) {
		this.titleBar.setLeftButtonClickListener(viewId, listener);
	}

	/**
	 * 设置标题
	 * @param text
	 */
	public void setTitle(String text) {
		titleBar.setTitle(text);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 选中菜单
	 * @param index
	 */
	public void selectMenu(int index) {
		toolbar.selectMenu(index);
	}

	public void bindTitleSlot(int viewId, View.OnClickListener listener) {
		titleBar.setRightButtonClickListener(viewId, listener);
	}


	/**
	 * 收起图表菜单
	 *
	 */

	public void dismissChartMenu() {
		this.toolbar.dismissChartMenu();
	}

	public void bindTitleAction(int viewId, View.OnClickListener listener) {
		titleBar.setRightButtonClickListenerFromEnd(viewId, listener);
	}

	public LinearLayout getContent() {
		return content;
	}

	/**
	 * Returns the title bar's height in pixels, not a state value.
	 */
	public int getTitleBarState() {
		return titleBar.getTitleHeight();
	}

	public int getToolbarHeight() {
		return toolbar.getToolbarHeight();
	}

	public boolean hasTitleBar() {
		return titleBar != null;
	}

	/**
	 * 恢复选择
	 */
	public void resetMenu() {
		toolbar.resetMenu();
	}

	/**
	 * Writes the toolbar's mode field directly; only mode 1 lets updateMenuLayout show the chart
	 * menu.
	 */
	public void setMode(int mode) {
		toolbar.mode = mode;
	}
}
