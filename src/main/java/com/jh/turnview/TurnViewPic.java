/*
 * Singleton that builds one carousel pager per part, keeps each part's item list, mixes ad entries
 * into it and publishes the result. initTurnView records the part and creates a fresh pager,
 * stored in turnviewMap under the part id. setHots stores a new list after carrying over ad
 * entries from the previous one. queryADsTask loads ads in the background and then
 * notifyTurnNewsAdapter merges, persists, converts and posts the list as a CarouselFigureRepEvent
 * while refreshing the pager. hotsMap and turnviewMap are shared by all of these, and the hots
 * field is reassigned as parts are processed.
 */
package com.jh.turnview;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.hardware.HardwareInfo;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnview.adapter.TurnViewPagerAdapter;
import com.jh.turnview.controler.ADsArrangementManager;
import com.jh.turnview.db.TurnNewsDBHelper;
import com.jh.turnview.task.LoadADsTask;
import com.jh.turnview.util.SharedPrefreshUtil;
import com.jh.turnview.view.TurnViewPager;
import com.jh.turnview.view.ViewPagerScroller;
import com.jh.turnviewinterface.ITurnViewPic;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.task.ICallBack;
import com.jh.util.DensityUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TurnViewPic implements ITurnViewPic{

	public static final int TURNVIEW = 0x1001;
	private static TurnViewPic instance;
	private ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor
			.getInstance();
	private TurnViewPagerAdapter adapter;
	private Timer scheduledExecutorService;
	private TurnViewPager turnview;
	private int hotCounts;
	private int hotImageWidth;
	private int hotImageHeight;
	private static final int viewCount = 7;
	private int posType;
	private String posBizId;
	private int partNum;
	private String partId;
	private List<TurnViewNewsDTO> hots;
	private ArrayList<View> mDotsView;
	private boolean firstLoadAD = true;
	private int delay = 5 * 1000;
	private int startTime = 5 * 1000;
	private boolean isRefresh;
	private ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<CarouselFigureDto>();
	private Context context;
	
	public void setFirstLoadAD(boolean firstLoadAD) {
		this.firstLoadAD = firstLoadAD;
	}
	
	public boolean getFirstLoadAD(){
		return this.firstLoadAD;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static TurnViewPic getInstance(){
		if(instance == null){
			instance = new TurnViewPic();
		}
		return instance;
	}
	
	/**
	 * Each call replaces the context, the current part fields and that part's pager, so the last
	 * caller's settings apply to later lookups.
	 */
	public synchronized void initTurnView(Context context, int type, String bizId, int num, boolean isRefresh) {
		this.context = context;
		posType = type;
		posBizId = bizId;
		partNum = num;
		this.isRefresh = isRefresh;
		// Every posType 0 request maps to the same fixed id literal, so all such parts share one
		// pager and one list.
		partId = (posType == 0 ? "00000000-0000-0000-0000-000000000000"
				: posBizId);
		initView();
		// Runs after initView because initView assigns the turnview it calls.
		turnview.initData(type, bizId, num, isRefresh);
	}
	
	@Override
	public TurnViewPager getTurnView(String partId){
		return turnviewMap.get(partId);
	}
	
	private TurnViewPager initView(){
		// Width is the screen width; height is 180dp converted to pixels for the current density.
		hotImageWidth = new HardwareInfo(context).getScreenWidth();
		hotImageHeight = DensityUtil.dip2px(context, 180);
		turnview = turnviewMap.get(partId);
		// A new pager is always built; the lookup above is overwritten and the map entry for the
		// part is replaced at the end.
		turnview = new TurnViewPager(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		turnview.setLayoutParams(params);
		// The adapter starts empty; notifyTurnNewsAdapter fills it later through setParts.
		ArrayList<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>();

		adapter = new TurnViewPagerAdapter(hots, context); // 初始化轮播图adapter
		ViewPagerScroller viewPagerScroller = new ViewPagerScroller(context);
		viewPagerScroller.initViewPagerScroll(turnview); // 设置播放的时间
		adapter.setLoadInfo(turnview);
		adapter.setViewId(R.layout.turn_view_pager);
		mDotsView = new ArrayList<View>();
		turnview.setAdapter(adapter); // 绑定view
		turnviewMap.put(partId, turnview);
		return turnview;
	}
	
	protected void queryADsTask(final String partId,final int partNum) {
		// Requests twice the part count of ads; for example, num 3 asks for 6.
		LoadADsTask loadAdsTask = new LoadADsTask(partNum * 2, 1,
				 new ICallBack<List<AdvertiseResponseDTO>>(){

					@Override
					public void success(List<AdvertiseResponseDTO> obj) {
						// Success and failure both refresh the same way, so news items still show
						// when the ad request fails.
						notifyTurnNewsAdapter(partId);

					}

					@Override
					public void fail(List<AdvertiseResponseDTO> obj) {
						notifyTurnNewsAdapter(partId);// 如果请求广告数失败了，那么也同时把热点新闻安排显示了
					}
					 
				 }
				);
		concurrenceExcutor
				.appendTask(loadAdsTask);
	}

	private void notifyTurnNewsAdapter(String partId) {
		List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance()
				.getPartTurnADs();
		if (hots != null) {
			// Ads are merged only when the part is not flagged in preferences and its stored list
			// holds no ad entry, which keeps repeated refreshes from inserting ads twice.
			if ((!SharedPrefreshUtil.getInstance().getPartHasTurnADs(partId))) {
				if (!hasADs(partId)) {
					ADsArrangementManager.getInstance().setHotNews(ads, hots,
							partId); // 增加广告
					TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots,
							partId);
					hotsMap.put(partId, hots);
				}
			}
			// This call also reassigns hots to the part's stored list, or the database copy, so
			// hots below is the list for partId.
			carouselFigure = changeCarouseFigureDto(partId);
			CarouselFigureRepEvent event = new CarouselFigureRepEvent("",0);
			event.setCarouselFigureDto(carouselFigure);
			EventControler.getDefault().post(event);
			hotCounts = hots.size();
			// The pager must have been registered by initTurnView for this part id.
			TurnViewPager turnview = turnviewMap.get(partId);
			TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) turnview.getAdapter();
			if (hots != null && hotCounts != 0) {
				turnview.setVisibility(View.VISIBLE);
				adapter.setParts(hots);
				adapter.notifyDataSetChanged();
				// Starts at a multiple of the count, for example 400 for 4 items, so with
				// positions wrapped by the count it shows the first item and leaves room to swipe
				// backwards.
				turnview.setCurrentItem(hotCounts * 100); // 一开始停留在第1个热点上
				turnview.resumeTimer();
			} else {
				turnview.setVisibility(View.GONE);
			}
			// The callback, when set, receives the final list after the pager is updated.
			if (callback != null) {
				callback.success(hots);
			}
		}
	}
	
	/**
	 * An ad entry is one whose ADId is non-null and differs, ignoring case, from the fixed id
	 * literal. A part with no stored list returns false.
	 */
	private boolean hasADs(String partId) {
		List<TurnViewNewsDTO> hots = hotsMap.get(partId);
		if (hots != null) {
			for (TurnViewNewsDTO hotSpotNewsDTO : hots) {
				String adId = hotSpotNewsDTO.getADId();
				if (adId != null
						&& !("00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(adId))) {
					return true;
				}

			}
		}
		return false;
	}
	
	/**
	 * Prefers the in-memory list and falls back to the database, then copies each item into a
	 * CarouselFigureDto. ADPhoto becomes the image url, and each copy is tagged with partId so a
	 * click can find its pager.
	 */
	private ArrayList<CarouselFigureDto> changeCarouseFigureDto(String partId){
		CarouselFigureDto cf = null;
		// This uses the part passed in by the caller.
		hots = hotsMap.get(partId);
		if(hots == null)
			hots = TurnNewsDBHelper.getInstance().getPartHotSpotNewsDTO(partId);
		ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<CarouselFigureDto>();
		for(TurnViewNewsDTO dto : hots){
			cf = new CarouselFigureDto();
			cf.setNewsId(dto.getNewsId());
			cf.setADId(dto.getADId());
			cf.setTitle(dto.getNewsTitle());
			cf.setHotSpotPhoto(dto.getHotSpotPhoto());
			cf.setImageUrl(dto.getADPhoto());
			cf.setContent(dto.getContent());
			cf.setPartId(partId);
			carouselFigure.add(cf);
		}
		return carouselFigure;
	}

	/**
	 * 
	 * 重排热点顺序
	 * 
	 */
	public void rearrangeHotsInfo(String partId, List<TurnViewNewsDTO> newHots) {
		
		// Carries ad entries over from the old list. Entries at index 1 and the last index whose
		// NewsId equals the fixed id literal are re-inserted into newHots at the same spots,
		// changing newHots in place. For example, old [n1, ad1, n2, ad2] with new [m1, m2, m3]
		// gives [m1, ad1, m2, m3, ad2]. An empty new list clears the part's ad flag instead.
		List<TurnViewNewsDTO> oldHots = hotsMap.get(partId);
		
		if(newHots ==null || newHots.size() == 0){
			SharedPrefreshUtil.getInstance().setPartHasTurnADs(partId, false);
			return ;
		}
		
		int size = newHots.size();
		if (oldHots == null || oldHots.size() == 0) {
			return;
		}
		List<TurnViewNewsDTO> ads = new ArrayList<TurnViewNewsDTO>();
		
		TurnViewNewsDTO hot1 = null;
		TurnViewNewsDTO hot2 = null;
		// With two items the last index is 1, so only one candidate exists.
		if (oldHots.size() == 2) {
			hot1 = oldHots.get(1);
		} else if (oldHots.size() > 2) {
			hot1 = oldHots.get(1);
			hot2 = oldHots.get(oldHots.size() - 1);
		}
		
		if (hot1 != null
				&& ("00000000-0000-0000-0000-000000000000"
						.equalsIgnoreCase(hot1.getNewsId()))) {
			ads.add(hot1);// 广告id
		}
		if (hot2 != null
				&& ("00000000-0000-0000-0000-000000000000"
						.equalsIgnoreCase(hot2.getNewsId()))) {
			ads.add(hot2);// 广告id
		}
		// A single new item cannot hold an inner slot, so ads are appended; [m1] becomes [m1, ad1,
		// ad2].
		if (size == 1 && ads.size() > 0) {
			newHots.addAll(ads);
			return;
		} else if (size > 1) {
			if (ads.size() == 1) {
				newHots.add(1, ads.get(0));
			} else if (ads.size() == 2) {
				newHots.add(1, ads.get(0));
				newHots.add(ads.get(1));
			}
		}

	}
	
	@Override
	public void clear(){
		SharedPrefreshUtil.getInstance().resetTurnAD(); // 重置轮播图广告
		ADsArrangementManager.getInstance().setAdOrderIndex(0); // 重置获取到的广告索引
		setFirstLoadAD(true);
	}
	
	@Override
	public void setHots(List<TurnViewNewsDTO> hots, String partId){
		this.hots = hots;
		// Rearranging must come before storing, since it reads the old list from hotsMap; storing
		// first would compare the new list with itself.
		getInstance().rearrangeHotsInfo(partId, hots);
			hotsMap.put(partId, hots);
			TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
	}
	
	/**
	 * Part id to item list; getHotsMap returns this live map, so callers' changes affect later
	 * merges.
	 */
	private Map<String, List<TurnViewNewsDTO>> hotsMap = new HashMap<String, List<TurnViewNewsDTO>>();

	public Map<String, List<TurnViewNewsDTO>> getHotsMap(){
		return hotsMap;
	}
	
	/**
	 * Reads the CarouselFigureDto tagged on the clicked view, finds that part's pager and forwards
	 * the item to the pager's listener when one is set.
	 */
	public class TurnImageOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CarouselFigureDto carouselFigureDto = (CarouselFigureDto) v.getTag(R.id.scrollgridview_default_news);
			turnImageOnClickListener = turnviewMap.get(carouselFigureDto.getPartId()).getTurnImageOnClickListener();
			if(turnImageOnClickListener != null)
				turnImageOnClickListener.clickTurnView(carouselFigureDto);
		}
	}
	
	private TurnImageOnClick turnImageOnClick = new TurnImageOnClick();
	/**
	 * One pager per part key, written by initView and read by the lookups, the refresh and the
	 * click handling.
	 */
	private HashMap<String, TurnViewPager> turnviewMap = new HashMap<String, TurnViewPager>();
	private ICallBack<Object> callback;
	private TurnImageOnClickListener turnImageOnClickListener;
	
	private int currentItem = 0;

}
