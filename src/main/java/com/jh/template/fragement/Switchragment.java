/*
 * Callbacks the slide menu invokes on its host: show an entry in the right pane and set the unread
 * dot.
 */
package com.jh.template.fragement;

import com.jh.templateinterface.model.SideiItemDto;

public interface Switchragment {

	 public void switchRightFragment(SideiItemDto sideiItemDto);

	  /**
     * 设置菜单未读点
     * @param indexItem
     */

   public  void setMenuIconDot(int indexItem);
}
