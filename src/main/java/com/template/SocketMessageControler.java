/*
 * Rebuilds the first-level column list from the local database, with unread red-point state for
 * each item. It posts the list as a successful LevelOneRepEvent under the news component name, so
 * listeners can refresh. Each item's state is set by setingRedPoint before the event is sent.
 */
package com.template;

import com.jh.eventControler.EventControler;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.newsinterface.constants.NewsConstants;
import com.jh.templateinterface.event.LevelOneRepEvent;
import com.jh.templateinterface.model.SideiItemDto;
import com.norvinor.CommerciaPlug_in;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocketMessageControler {
	public static void hasNews(){
		List<SideiItemDto> listData = new ArrayList<SideiItemDto>();
		// The empty list made above is replaced by the query result.
		listData = OneLevelColumnHelper.getInstance().select();
		
		for (SideiItemDto mDto:listData) {
			 //设置红点
			setingRedPoint(mDto);
			mDto.setComponentName(NewsConstants.NEWS_COMPONENT_NAME);
		}
		
		LevelOneRepEvent event = new LevelOneRepEvent("",0);
		event.setSuccess(true);
		event.setList(listData);
		event.setName(NewsConstants.NEWS_COMPONENT_NAME);
		EventControler.getDefault().post(event);
		
	}
	
	/**
	 * Items with order status 7 take their unread count from CommerciaPlug_in, and a zero count
	 * also clears their stored red-point state. Other items use RedPointManagement's level-one
	 * map. When that map is empty, the item's flags are left as loaded from the database.
	 */
	private static void setingRedPoint(SideiItemDto sideiItemDto) {
		if (sideiItemDto.getOrderStatus()==7) {
			int count = CommerciaPlug_in.getInstance().getNoReadByLevelOne(sideiItemDto.getPartId());
			if (count==0) {
				RedPointManagement.getInstance().removeStateByOne(sideiItemDto.getPartId());
				sideiItemDto.setUpToDate(false);
			}else{
				sideiItemDto.setUpToDate(true);
				sideiItemDto.setNoReadCount(count);
			}
		}else{
			RedPointManagement m=  RedPointManagement.getInstance();
			HashMap<String ,Integer> map =m.getLevelOneState();
			if (!map.isEmpty()) {
				if(map.containsKey(sideiItemDto.getPartId())){
					sideiItemDto.setUpToDate(true);
					int count =  m.getNoReadByLevelOne(sideiItemDto.getPartId());
					sideiItemDto.setNoReadCount(count);
				}else{
					sideiItemDto.setUpToDate(false);
				}
			}
		}
	}
}
