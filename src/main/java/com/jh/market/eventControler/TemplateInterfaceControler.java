/*
 * Handles two events, chosen by parameter type. A ClickEvent on a menu item whose business is
 * "contact" has the item's extended string parsed as a GroupModel and passed to a GroupService. An
 * OnCreateEvent asks a RemindService to send the red-point reminder. Each service is made on first
 * use and then reused.
 */
package com.jh.market.eventControler;

import com.jh.market.eventControler.menuGroup.GroupModel;
import com.jh.market.eventControler.menuGroup.GroupService;
import com.jh.market.eventControler.remind.RemindService;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.event.OnCreateEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.util.GsonUtil;

public class TemplateInterfaceControler {
    private GroupService groupService;
    private RemindService remindService;

    public void onEventMainThread(ClickEvent event){
        if(event.getObject() instanceof JHMenuItem){
            JHMenuItem item = (JHMenuItem) event.getObject();
            if(item.getBusiness().equals("contact")){//点击事件的模板业务在消息模块
                // The same GroupService serves every later click, and its start method overwrites
                // the stored context and model each time.
                if(groupService == null){
                    groupService = new GroupService();
                }
                String des = item.getExtended();//这是点击事件绑定的扩展参数
                GroupModel model = GsonUtil.parseMessage(des,GroupModel.class);
                groupService.start(model,event.getContext());
            }
        }
    }

    public void onEventMainThread(OnCreateEvent event){
        if(remindService == null){
            remindService = new RemindService();
        }
        remindService.sentRedPoint();
    }
}
