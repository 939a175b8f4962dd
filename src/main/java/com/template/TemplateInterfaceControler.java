/*
 * Receives template events and hands each one to the matching helper. Network requests go to
 * NetTaskImpler, and clicks go to one of three click handlers chosen by the type of the clicked
 * object. Lifecycle events trigger refresh, ad and download work. The helpers are built once in
 * the constructor and reused, so any state they hold, such as SideiItemDtoClickImpl's executor,
 * lives as long as this controller.
 */
package com.template;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.eventControler.EventControler;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.newui.CustomShared;
import com.jh.templateinterface.event.CarouselFigureReqEvent;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.event.GetQRcodeUrlEvent;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.event.ListViewIOEvent;
import com.jh.templateinterface.event.OnCreateEvent;
import com.jh.templateinterface.event.OnDestroyEvent;
import com.jh.templateinterface.event.OnLayoutAndMenuEvent;
import com.jh.templateinterface.event.OnLayoutAndMenuIOEvent;
import com.jh.templateinterface.event.OnResumeEvent;
import com.jh.templateinterface.event.RedPointEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.templateinterface.model.SideiItemDto;

import java.io.File;

public class TemplateInterfaceControler {
	private NetTaskImpler netTaskImpler =null;
	private TurnViewClickImpler turnViewClickImpler =null;
	private SideiItemDtoClickImpl sideiItemDtoClickImpl =null;
	private JHMenuItemClickImpl jhMenuItemClickImpl = null;
	public TemplateInterfaceControler(){
		netTaskImpler = new NetTaskImpler();
		turnViewClickImpler = new TurnViewClickImpler();
		sideiItemDtoClickImpl = new SideiItemDtoClickImpl();
		jhMenuItemClickImpl  = new JHMenuItemClickImpl();
	}
	
	public void onEventAsync(CarouselFigureReqEvent event) {
		netTaskImpler.executeCarouselFigureReqEvent(event);
	}
	
	public void onEventAsync(LevelOneReqEvent event) {
		netTaskImpler.executeLevelOneReqEvent(event);
	}
	
	/**
	 * 点击轮播图、栏目、菜单
	 * @param event
	 */
	public void onEventMainThread(ClickEvent event) {
		  // The first instanceof that matches wins, and an object of any other type is ignored.
		  // Carousel clicks also receive netTaskImpler.
		  if(event.getObject() instanceof CarouselFigureDto){
			  turnViewClickImpler.executeClickEvent(event,netTaskImpler);
		  }else if(event.getObject() instanceof SideiItemDto){
			    sideiItemDtoClickImpl.executeClickEvent(event);
		  }else if(event.getObject() instanceof JHMenuItem){
			    jhMenuItemClickImpl.executeClickEvent(event);
		  }
	}
	
	/**
	 * On resume the column list is re-posted, pushed news is bound to the resumed screen's
	 * context, and a red-point event for the more entry is sent.
	 */
	public void onEventAsync(OnResumeEvent event){
		SocketMessageControler.hasNews();
		ToastUtil toastUtil = new ToastUtil();
		toastUtil.setNewsDialogImpl(event.getContext());
		RedPointEvent redEvent = new RedPointEvent("",0);  
		redEvent.setId("more");
		boolean showRedPoint = false;
		// The flag is read per user, from the key recommentsreddot plus the user id. A logged-out
		// user always gets false.
		if(ILoginService.getIntance().isUserLogin()){
			showRedPoint = CustomShared.getIntance(AppSystem.getInstance().getContext()).getBoolean(
					"recommentsreddot" + ContextDTO.getCurrentUserId());
		}
		redEvent.setRedpoint(showRedPoint);
		EventControler.getDefault().post(redEvent);
	}
	
	public void onEventAsync(OnDestroyEvent event){
		
	}
	
	public void onEventAsync(OnCreateEvent event){
		InfoStreamAd infoStreamAd = new InfoStreamAd();
		infoStreamAd.obtain();
		
	}
	
	public void onEventAsync(OnLayoutAndMenuIOEvent event){
		HttpRequestUtil.getAppLayoutMenuInfo();
	}
	
	// 布局和菜单文件都已下载：下次启动时读取
	public void onEventAsync(OnLayoutAndMenuEvent event){
		// Swaps in the downloaded files by renaming the _old copies to the live names. A missing
		// _old copy leaves its live file as it is.
		File dir = AppSystem.getInstance().getContext().getFilesDir();
		new File(dir, "menuUrl_old.xml").renameTo(new File(dir, "menuUrl.xml"));
		new File(dir, "layoutUrl_old.xml").renameTo(new File(dir, "layoutUrl.xml"));
	}
	
	public void onEventAsync(ListViewIOEvent event){
		HttpRequestUtil.getActiveList(event);
	}
	
	public void onEventAsync(GetQRcodeUrlEvent event){
		HttpRequestUtil.getQRcodeUrl(event);
	}
}
