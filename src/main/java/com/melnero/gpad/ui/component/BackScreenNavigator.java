/*
 * Title bar whose right side holds an edit button and whose left side switches between a
 * login/register group and a user-name/logout group. The constructor looks up all seven buttons in
 * the inflated title view and registers three of them with the base class. It then chooses the
 * visible group from GlobalState.loggedIn. setLoginState can be called again later to switch
 * groups, and the user-name and logout buttons are exposed through getters.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

public final class BackScreenNavigator extends TitleBar
{
  // 自选编辑按钮
  private Button zixuanEditButton;
  // 登录按钮
  private Button loginButton;
  // 注册按钮
  private Button registerButton;
  // 登录与注册之间的分隔线
  private Button loginDivider;
  // 登录成功后显示“登录用户名”的按钮
  private Button loginNameButton;
  // 注销按钮
  private Button logoutButton;
  // 用户名与注销之间的分隔线
  private Button logoutDivider;
  
  public BackScreenNavigator(com.melnero.gpad.WindowActivity context)
  {
    // titleView is read right after super(), so the TitleBar constructor must already have set it.
    super(context);
    zixuanEditButton = ((Button)titleView.findViewById(R.id.zixuan_bianji_button));
    addRightButton(zixuanEditButton);
    loginButton = ((Button)titleView.findViewById(R.id.denglu_button));
    registerButton = ((Button)titleView.findViewById(R.id.zhuce_button));
    loginDivider = ((Button)titleView.findViewById(R.id.fengge_img_view_denglu_zhuce));
    loginNameButton = ((Button)titleView.findViewById(R.id.loginname_button));
    logoutButton = ((Button)titleView.findViewById(R.id.zhuxiao_button));
    logoutDivider = ((Button)titleView.findViewById(R.id.fengge_img_view_loginname_zhuxiao));
    // Only login and register join the left group; the divider, user-name and logout buttons are
    // switched by visibility alone.
    addLeftButton(loginButton);
    addLeftButton(registerButton);
    if (GlobalState.loggedIn) {
      setLoginState(1);
    } else {
      setLoginState(0);
    }
  }
  
  /**
   * 1 hides the login group and shows the user name, which is read from GlobalState.userName on
   * each call. 0 does the reverse, and any other value changes nothing. Visibility 8 is View.GONE
   * and 0 is View.VISIBLE.
   */
  public final void setLoginState(int is_login)
  {
    if (is_login == 1)
    {
      loginButton.setVisibility(8);
      registerButton.setVisibility(8);
      loginDivider.setVisibility(8);
      loginNameButton.setText(GlobalState.userName);
      loginNameButton.setVisibility(0);
      logoutButton.setVisibility(0);
      logoutDivider.setVisibility(0);
    }
    else if (is_login == 0)
    {
      loginButton.setVisibility(0);
      registerButton.setVisibility(0);
      loginDivider.setVisibility(0);
      loginNameButton.setVisibility(8);
      logoutButton.setVisibility(8);
      logoutDivider.setVisibility(8);
    }
  }
  
  protected final View createTitleView()
  {
    return inflater.inflate(R.layout.stock_mine_list_screen_title_layout, null);
  }
  
  public final Button getLoginNameButton()
  {
    return loginNameButton;
  }
  
  public final Button getLogoutButton()
  {
    return logoutButton;
  }
}
