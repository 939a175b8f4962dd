/*
 * Binds menu items to views. setClickListener stores an item as a view tag and attaches one shared
 * listener. On click, that listener tells RedPointNotifier about the press by item id and then
 * passes the item to the current click handler. The handler defaults to DefaultMenuClickHandler
 * and can be replaced through setHandler.
 */
package com.jh.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.menu.view.linear.RedPointNotifier;
import com.pelmedor.commonlib.R;

public class MenuBinder {

  /**
   * Singleton keeps the latest context it receives from getInstance. The public
   * constructor still allows separate instances.
   */
  private static MenuBinder binder;

  private IMenuClickHandler handler = new DefaultMenuClickHandler();

  private Context mContext;

  public MenuBinder(Context context) {
    mContext = context;
  }

  /**
   * 获取实例
   * @param context
   * @return
   */
  public synchronized static MenuBinder getInstance(Context context) {
    if (binder == null) {
      binder = new MenuBinder(context);
    } else {
      // Each getInstance call swaps in the given context, so clicks on any bound view use the
      // context from the most recent caller.
      binder.mContext = context;
    }
    return binder;
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      JHMenuItem menuItem = (JHMenuItem) v.getTag(R.id.menu_tag);
      if (menuItem != null && !TextUtils.isEmpty(menuItem.getId())) {
        RedPointNotifier.getInstance().notifyPress(menuItem.getId());
      }
      if (menuItem != null) {
        handler.click(mContext, menuItem);
      }
    }
  };

  /**
   * 
   * 可设置自己的点击事件处理
   * 
   * @param handler
   */
  public void setHandler(IMenuClickHandler handler) {
    this.handler = handler;
  }

  /**
   * 
   * 设置菜单的监听事件
   */
  public void setClickListener(View view, JHMenuItem menu) {
    view.setTag(R.id.menu_tag, menu);
    view.setOnClickListener(clickListener);
  }

}
