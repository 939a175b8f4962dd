/*
 * Fetches one news column's list from the server in the background, merges it with what the column
 * already holds, and hands the result to an overridable callback. prepareTask decides whether to
 * fetch. doTask builds a query from the last cached item and runs orgData, which applies column
 * edits from the response through syncPartInfo, updates the local database and the carousel, and
 * produces tempList through syncNewData. success or fail then dedupes, publishes tempList into the
 * chosen PartDTO, refills the caller's part list from tempParts, closes the pull-to-refresh after
 * 100 ms and calls doTaskSuccess. tempParts and tempPartMaps are the shared working copy of the
 * columns and must be kept in step.
 */
package com.jh.news.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.templateinterface.event.CarouselFigureReqEvent;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.turnviewinterface.domain.CarouselFigureReqEventDto;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LoadMoreNewsTask extends BaseTask {

	/**
	 * Compared with the query's getNewold value: syncNewData replaces hot spots only for GETNEW,
	 * and isRefresh treats any value other than GETOLD as a refresh.
	 */
	public static final int GETNEW = 0;
	public static final int GETOLD = 1;
	/**
	 * Page size sent with every query that getQueryPart builds.
	 */
	public static final int LOADCOUNT = 20;

	/**
	 * Merged news list for the current column, created in orgData; it stays null if orgData never
	 * reaches that point, and success and fail then report no new data.
	 */
	protected List<ReturnNewsDTO> tempList;

	protected boolean server_loadMore = true;
	ProgressDialog progressDialog = null;

	protected Context context;
	protected int orderType;

	/**
	 * Message code that makes the handler call finish; the handler is bound to the main looper, so
	 * the refresh views are touched on the UI thread.
	 */
	private static final int MAKE = 100;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (MAKE == msg.what) {
				finish();
			}
		}

	};

	protected PartDTO part;

	protected List<PartDTO> parts;
	protected View view;
	protected PullToRefreshView view2;
	protected int position;
	protected String paperId;
	private List<EditPartInfo> editParts;
	/**
	 * The server's news page from the latest response, copied in syncNewData and passed to
	 * doTaskSuccess by success.
	 */
	private List<ReturnNewsDTO> editNewsList = new ArrayList<ReturnNewsDTO>();
	/**
	 * Maps each part id to its index in tempParts; every removal or reorder of tempParts must be
	 * followed by initTempPartMaps, or lookups return stale indexes.
	 */
	protected HashMap<String, Integer> tempPartMaps;

	// 栏目的父类Id division=板块ID postcolumn=专栏ID
	protected String parentId;
	protected String paperName;
	protected List<PartDTO> tempParts;
	protected int partType;
	protected boolean isEmptyData;
	/**
	 * Snapshot of getNetData() taken in prepareTask; when it is false, doTask does nothing.
	 */
	private boolean getNetData;
	private IGetTurnViewData mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance()
			.getImpl("turnview", "IGetTurnViewData", null);
	protected String lbsCode;

	/**
	 * 获取数据
	 * 
	 * @param context
	 * @param position
	 *            当前刷新的位置
	 * @param parts
	 *            所有需要刷新的栏目列表
	 * @param view
	 *            更新显示的ITEM
	 * @param parentId
	 * @param type
	 */
	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> parts, View view, PullToRefreshView view2,
			String parentId, int type,String lbsCode) {
		// Copies parts into tempParts so column edits can reorder a working copy; the caller's
		// list is only rewritten in success. The chosen part must exist, because its order status
		// and type are read right away.
		this.lbsCode=lbsCode;
		this.position = position;
		this.parts = parts;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempPartMaps = new HashMap<String, Integer>();
		tempParts = new ArrayList<PartDTO>();
		tempParts.addAll(parts);

		if (tempParts.size() > 0) {
			this.part = parts.get(position);
		}
		paperId = AppSystem.getInstance().getAppId();
		paperName = NewsApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		partType = part.getOrderStatus();
		orderType = part.getOrderType();
		initTempPartMaps();
	}

	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> parts, View view, PullToRefreshView view2,
			String parentId,String lbsCode) {
		this.lbsCode=lbsCode;
		this.position = position;
		this.parts = parts;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempPartMaps = new HashMap<String, Integer>();
		tempParts = new ArrayList<PartDTO>();
		tempParts.addAll(parts);

		if (tempParts.size() > 0) {
			this.part = parts.get(position);
		}
		paperId = AppSystem.getInstance().getAppId();
		paperName = NewsApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		partType = part.getOrderStatus();
		orderType = part.getOrderType();
		initTempPartMaps();
	}

	/**
	 * Rebuilds the id-to-index map from scratch; with duplicate ids the later index wins, because
	 * put overwrites.
	 */
	private void initTempPartMaps() {
		tempPartMaps.clear();
		if (tempParts != null && tempParts.size() > 0) {
			for (int i = 0; i < tempParts.size(); i++) {
				tempPartMaps.put(tempParts.get(i).getPartId(), i);
			}
		}
	}

	/**
	 * Uses the creation date of the column's last cached news item as the query time and sends the
	 * saved modify time for parentId alongside it. With no cached news, both the part id and the
	 * time are null.
	 */
	protected QueryPart getQueryPart() {
		Date time = null;
		QueryPart queryPart = null;
		if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
			ReturnNewsDTO returnNewsDTO = part.getDefaultNews().get(
					part.getDefaultNews().size() - 1);
			// skip a trailing ad entry (types 23 and 22)
			if(returnNewsDTO.getNewsAdType()==23||returnNewsDTO.getNewsAdType()==22){
				// Needs at least two entries when the last one is an ad; the entry before it then
				// supplies the date.
				returnNewsDTO=part.getDefaultNews().get(part.getDefaultNews().size()-2);
			}

			time = returnNewsDTO.getCreatedDate();

			queryPart = new QueryPart(part.getPartId(), LOADCOUNT, time, 1,
					new Date(HomeSharedPrefreshUtil.getInstance()
							.getLastModifyTime(parentId)), paperId, parentId,
					partType, orderType,lbsCode);
		} else {
			queryPart = new QueryPart(null, LOADCOUNT, time, 1, new Date(
					HomeSharedPrefreshUtil.getInstance().getLastModifyTime(
							parentId)), paperId, parentId, partType, orderType,lbsCode);
		}
		return queryPart;
	}

	protected boolean getNetData() {
		return true;
	}
	
	@Override
	public void doTask() throws JHException {
		
		// isEmptyData starts true, and orgData clears it once the response carries edits, hot
		// spots or news. Any exception, including a missing network, is rethrown as JHException
		// with the same message.
		if (getNetData) {
			isEmptyData = true;
			QueryPart queryPart = getQueryPart();
			
			try {
				queryPart.setType(partType);
				orgData(part, paperName, parentId, queryPart);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException(e.getMessage());
			}
		}
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		// Evaluated before doTask, so subclasses can skip the fetch by overriding getNetData.
		getNetData = getNetData();
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// The refresh header and footer are closed after 100 ms even when the part is null.
		handler.sendEmptyMessageDelayed(MAKE, 100);

		if (part != null) {
			List<PartDTO> preParts = new ArrayList<PartDTO>();
			// preParts holds the full list only when the part has nothing cached, and is empty
			// otherwise, so doTaskSuccess receives the full list only in that case.
			if (!partHasNews(part)) {
				preParts.addAll(parts);
			}
			if (view.findViewById(R.id.vpItemLoading) != null) {
				view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
				view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
			}
			// The last flag is true exactly when the server returned a non-empty edit list; no
			// news list is passed on failure.
			doTaskSuccess(preParts, parts, position, tempList == null,
					hasChangePart(editParts) ? false : true, null);

		}
	}

	void finish() {
		
		if( view2!=null)
		{
			view2.onHeaderRefreshComplete();

			view2.onFooterRefreshComplete();
		}
	}

	@Override
	public void success() {
		super.success();

		// preParts snapshots the caller's list before it is replaced below.
		List<PartDTO> preParts = new ArrayList<PartDTO>();
		preParts.addAll(parts);
		// Removes repeated news ids and keeps the first occurrence, stepping i back after each
		// removal; for example A, B, A, C becomes A, B, C.
		HashSet<String> newsId = new HashSet<String>();
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				ReturnNewsDTO news = tempList.get(i);
				if (newsId.contains(news.getNewsId())) {
					tempList.remove(i);
					i--;
				} else {
					newsId.add(news.getNewsId());
				}
			}

			// parts is the caller's own list object, so clearing it and refilling it from
			// tempParts makes column edits visible to the caller.
			parts.clear();
			if (part.getDefaultNews() == null) {
				part.setDefaultNews(new ArrayList<ReturnNewsDTO>());
			}
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(tempList);

			parts.addAll(tempParts);
		}

		// Keeps position inside the list after edits; with 5 parts left, 7 becomes 4, and with no
		// parts, -1 becomes 0.
		if (position >= parts.size()) {
			position = parts.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		handler.sendEmptyMessageDelayed(MAKE, 100);
		// Wrapped so that missing loading views are logged instead of aborting the callback.
		try {
			view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
			view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		doTaskSuccess(preParts, parts, position, tempList == null,
				hasChangePart(editParts) ? false : true, editNewsList);
	}

	/**
	 * Hook for subclasses: it receives the parts before and after, the clamped position, whether
	 * tempList was never built, whether the columns changed, and the server's raw news list.
	 */
	protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
			int position, boolean noNewDta, boolean isEmptyData,List<ReturnNewsDTO> editNew) {
		// nothing to do
	}
	   /**
	    * Returns true when there are no edits, so callers negate it to get "columns changed".
	    */
	   private boolean hasChangePart(List<EditPartInfo> editParts) {
			if (editParts == null || editParts.size() == 0) {
				return true;
			} else {
				return false;
			}

		}

	/**
	 * Case-insensitive linear scan of the given list that returns -1 when the id is absent; unlike
	 * the private overload, it does not use tempPartMaps.
	 */
	public static int getPartIndex(String partId, List<PartDTO> parts) {

		int index = -1;
		for (int i = 0; i < parts.size(); i++) {
			PartDTO partInfo = parts.get(i);
			if (partInfo.getPartId().equalsIgnoreCase(
					partId)

			) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Exact-match lookup through tempPartMaps, valid only while the map matches tempParts.
	 */
	private int getPartIndex(String partId) {
		int index = -1;
		if (tempPartMaps.containsKey(partId)) {
			index = tempPartMaps.get(partId);
		}
		return index;
	}

	/**
	 * Sorts ascending by each part's order value.
	 */
	private void reOrderPartList(List<PartDTO> partList) {
		Collections.sort(partList, new Comparator<PartDTO>() {

			@Override
			public int compare(PartDTO lhs, PartDTO rhs) {
				return lhs.getOrder() - rhs.getOrder();
			}

		});
	}

	/**
	 * 保存的Part
	 * 
	 * @param part
	 * @param paperName
	 * @param paperId
	 * @param queryPart
	 */
	private void orgData(PartDTO part, String paperName, String paperId,
			QueryPart queryPart) throws ContextDTO.UnInitiateException {

		// The paperId parameter receives parentId from doTask, so the modify time is stored under
		// the key that getQueryPart reads. Both branches need a network and throw "no_net"
		// otherwise; only the non-refresh branch copies the response's hot spots onto the part,
		// and only when the query had no date.
		QueryPartReturnDTO queryPartDTO = null;
		if (isRefresh(queryPart)) {
	
			if (NetStatus.hasNet(context)) {
				queryPartDTO = getDataFromServer(part, queryPart);
			} else {
				throw new JHException("no_net");
			}
		} else {
			if (NetStatus.hasNet(context)) {
				queryPartDTO = getDataFromServer(part, queryPart);
				if (queryPart.getDatetime() == null) {
					part.setHotSpot(queryPartDTO.getHotSpot());
				}
			} else {
				throw new JHException("no_net");
			}
		 
		}
		Date modifyTime = queryPartDTO.getModifytime();
		if (modifyTime != null) {
			HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId,
					modifyTime.getTime());
		}
		editParts = queryPartDTO.getEditParts();
		if (editParts != null && !editParts.isEmpty()) {
			isEmptyData = false;
		}
		if (queryPartDTO.getHotSpot() != null
				&& !queryPartDTO.getHotSpot().isEmpty()) {
			isEmptyData = false;
		}
		if (queryPartDTO.getNewsInfoDTOs() != null
				&& !queryPartDTO.getNewsInfoDTOs().isEmpty()) {
			isEmptyData = false;
		}
		// Applied before the news are merged, so syncNewData reads the updated name and order
		// status from tempParts.
		syncPartInfo(paperName, paperId, editParts);

		// Pushes the converted hot spots to the carousel for this column, then posts a carousel
		// request.
		if(mGetTurnViewData!=null){
			mGetTurnViewData.getTurnViewPic().setHots(
					hotSpotNewsDTOs2TurnviewNewsDTO(queryPartDTO.getHotSpot()),
					part.getPartId());
			initTurnView(part);
		}
	
		tempList = new ArrayList<ReturnNewsDTO>();

		/** 保存新闻数据 **/
		if (getPartIndex(part.getPartId()) == -1) {
			return;
		} else {
			List<ReturnNewsDTO> newsInfoDTOs = queryPartDTO.getNewsInfoDTOs();
			if (newsInfoDTOs == null) {
				newsInfoDTOs = new ArrayList<ReturnNewsDTO>();
			}

			// Marks news that are both cached and already read with status 4; news not yet stored
			// are marked unread. A failure on one item is logged, and the loop continues with the
			// rest.
			for (ReturnNewsDTO returnNewsDTO : newsInfoDTOs) {
				try {
					String newsId = returnNewsDTO.getNewsId();
					boolean exist = PartListDBHelper.getInstance().isExist(
							returnNewsDTO);
					boolean read = NewsPraiseStepDBHelper.getInstance()
							.isRead(newsId);
					if (exist) {
						if (read) {
							returnNewsDTO
									.setStatus(4);
						}
					}
					if (!exist) {
						NewsPraiseStepDBHelper.getInstance().updateNewsUnRead(
								newsId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On refresh, the cached list is emptied and the fresh page and hot spots are stored;
			// an empty refresh clears the column's news and hot spots in memory and its news in
			// the database.
			if (isRefresh(queryPart) && newsInfoDTOs != null
					&& newsInfoDTOs.size() > 0) {
				part.getDefaultNews().clear();
				PartListDBHelper.getInstance().insertNewsIntoPart(
						newsInfoDTOs, part.getPartId(),lbsCode);
				// 保存焦点图数据
				PartListDBHelper.getInstance().insertHotNewsIntoPart(
						queryPartDTO.getHotSpot(), part.getPartId(),lbsCode);

			} else if (isRefresh(queryPart)
					&& (newsInfoDTOs == null || newsInfoDTOs.size() == 0)) {
				part.getDefaultNews().clear();
				part.getHotSpot().clear();
				PartListDBHelper.getInstance().deleteNewsInPart(
						part.getPartId());
			}
			tempList = syncNewData(part, queryPartDTO, queryPart.getNewold());
		}
	}

	private boolean isRefresh(QueryPart queryPart) {
		return queryPart.getNewold() != 1;
	}

	/**
	 * Field-by-field copy into the carousel type; a null input yields an empty list.
	 */
	public  static List<TurnViewNewsDTO> hotSpotNewsDTOs2TurnviewNewsDTO(
			List<HotSpotNewsDTO> hots) {

		ArrayList<TurnViewNewsDTO> turnDtos = new ArrayList<TurnViewNewsDTO>();
		if (hots == null) {
			return turnDtos;
		}
		for (HotSpotNewsDTO hot : hots) {
			TurnViewNewsDTO turnDto = new TurnViewNewsDTO();
			turnDto.setADId(hot.getADId());
			turnDto.setAuthorityGroup(hot.getAuthorityGroup());
			turnDto.setContent(hot.getContent());
			turnDto.setContributorId(hot.getContributorId());
			turnDto.setDetailUrl(hot.getDetailUrl());
			turnDto.setGold(hot.getGold());
			turnDto.setHotSpotPhoto(hot.getHotSpotPhoto());
			turnDto.setImageUrl(hot.getImageUrl());
			turnDto.setIsPublicAd(hot.isIsPublicAd());
			turnDto.setNewsId(hot.getNewsId());
			turnDto.setNewsState(hot.getStatus());
			turnDto.setNewsTitle(hot.getNewsTitle());
			turnDto.setNewsUrl(hot.getNewsUrl());
			turnDto.setPublishMethod(hot.getPublishMethod());
			turnDto.setPublishTime(hot.getPublishTime());
			turnDto.setShareUrl(hot.getShareUrl());
			turnDto.setURL(hot.getURL());
			turnDtos.add(turnDto);
		}

		return turnDtos;

	}

	/**
	 * Posts a carousel request for this column on the event bus, giving the total column count and
	 * with refresh set to false.
	 */
	public void initTurnView(PartDTO part) {

		CarouselFigureReqEventDto reqEventDto = new CarouselFigureReqEventDto();
		reqEventDto.setPartNum(tempParts.size());
		reqEventDto.setRefresh(false);
		reqEventDto.setPosType(1);
		reqEventDto.setPosBizId(part.getPartId());

		CarouselFigureReqEvent carouselFigureReqEvent = new CarouselFigureReqEvent(
				"", 0);
		carouselFigureReqEvent.setObject(reqEventDto);
		EventControler.getDefault().post(carouselFigureReqEvent);
		


	}

	/**
	 * 从服务器获得数据
	 * 
	 * @param part
	 * @param queryPart
	 * @return
	 * @throws ContextDTO.UnInitiateException
	 */
	private QueryPartReturnDTO getDataFromServer(PartDTO part,
			QueryPart queryPart) throws ContextDTO.UnInitiateException {
		QueryPartReturnDTO queryPartDTO = HttpRequestUtil.getPartDTO(
				queryPart, part);
		return queryPartDTO;
	}

	/**
	 * Sorts newest first by creation date.
	 */
	private void reOrderList(List<ReturnNewsDTO> newsSource) {
		Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {

			@Override
			public int compare(ReturnNewsDTO lhs, ReturnNewsDTO rhs) {

				return Long.compare(rhs.getCreatedDate().getTime(), lhs
						.getCreatedDate().getTime());
			}
		});
	}

	/**
	 * True if any hot spot has a non-null id that differs, ignoring case, from the fixed id it is
	 * compared against.
	 */
	public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
		boolean result = false;
		if (hots != null) {
			for (int i = 0; i < hots.size(); i++) {
				HotSpotNewsDTO hot = hots.get(i);
				if (hot.getNewsId() != null
						&& !hot.getNewsId().equalsIgnoreCase(
								"00000000-0000-0000-0000-000000000000")) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Hook for subclasses to rearrange hot spots before they are stored; it does nothing here.
	 */
	protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
	}

	/**
	 * 应该更新LIST
	 * 
	 * @param part
	 * @param queryPartDTO
	 * @param getOldNew
	 * @return
	 */
	private List<ReturnNewsDTO> syncNewData(PartDTO part,
			QueryPartReturnDTO queryPartDTO, int getOldNew) {
		List<HotSpotNewsDTO> hots = queryPartDTO.getHotSpot();
		// Only a GETNEW query replaces hot spots: they are kept and stored when hasTurnNews is
		// true, and cleared in memory and in the database otherwise. The try also absorbs an
		// exception thrown by isEmpty on a null list or by an overriding rearrangeHotsNews.
		if (getOldNew == GETNEW) {
			boolean result = hasTurnNews(hots);
			try {
				if (!hots.isEmpty()) {
					rearrangeHotsNews(part, hots);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result) {
				part.setHotSpot(hots);
				PartListDBHelper.getInstance().insertHotNewsIntoPart(hots,
						part.getPartId(),lbsCode);
			} else {
				part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
				PartListDBHelper.getInstance().deleteHotNewsByPartId(
						part.getPartId(),lbsCode);
			}
		}
		String partId = part.getPartId();
		// Refreshes the part's name and order status from tempParts, where syncPartInfo may have
		// replaced the entry.
		int index = getPartIndex(part.getPartId());
		part.setOrderStatus(tempParts.get(index).getOrderStatus());
		part.setPartName(tempParts.get(index).getPartName());
		List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();
		if (newsList == null) {
			newsList = new ArrayList<ReturnNewsDTO>();
		}
		// With no cached list, the server's page is returned as it is.
		if (part.getDefaultNews() == null) {
			return newsList;
		}
		editNewsList.clear();
		editNewsList.addAll(newsList);

		// tempList is rebuilt from the cached news and then merged with the server page.
		tempList.clear();
		tempList.addAll(part.getDefaultNews());
		if (tempList.isEmpty()) {
			if (!newsList.isEmpty()) {
				addNewData(newsList);
			}
		} else {
			QueryPart queryPart = getQueryPart();
			boolean resfresh = isRefresh(queryPart);
			// Refresh with a cached top item at the head: an empty page un-tops it and re-sorts. A
			// page led by a top item clears top flags in the database and either swaps in a
			// different top item or replaces the same one. A page without a top item un-tops the
			// cached head, re-sorts and appends.
			if (resfresh) {
				ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
				if (newsSourceFirstDto.getOnTop() == 1) { // top
					if (newsList.isEmpty()) {
						newsSourceFirstDto.setOnTop(0);
						PartListDBHelper.getInstance().updateNewsOnTopStatus(
								tempList, 0);
						reOrderList(tempList);
					} else {
						ReturnNewsDTO newsListFirstDto = newsList.get(0);
						if (newsListFirstDto.getOnTop() == 1) { // 新数据a_top
							PartListDBHelper.getInstance()
							.updateNewsOnTopStatus(tempList, 0);
							PartListDBHelper.getInstance().updateNews(
									newsList, partId);
							if (!newsListFirstDto.getNewsId().equals(
									newsSourceFirstDto.getNewsId())) { // newsSourceTopList&newsListTopList
								// Clears top flags from the head of the list, stopping at the
								// first non-top item at index 3 or later. For example, with top
								// items at 0, 1 and 4 and non-top items at 2 and 3, indexes 0 and
								// 1 are cleared, the loop stops at 3, and index 4 stays top.
								for (int i = 0; i < tempList.size(); i++) {
									if (tempList.get(i).getOnTop() == 1) {
										tempList.get(i).setOnTop(0);
									} else if(i >= 3){ // 不可能超过
										break;
									}
								}
								reOrderList(tempList);
								// Drops any cached copy of the new top item so it appears only at
								// the front.
								for (Iterator<ReturnNewsDTO> iterator = tempList.iterator(); iterator.hasNext();) {
									ReturnNewsDTO returnNewsDTO = iterator.next();
									if(newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())){
										iterator.remove();
									}
								}
								doubleTopWithUnSameId(newsList);
							} else{
								// Same top item: the cached copy is dropped and the fresh one
								// takes its place.
								tempList.remove(0);
								doubleTopWithSameId(newsList);
							}
						} else { // 新数据a_not_top

							newsSourceFirstDto.setOnTop(0);
							PartListDBHelper.getInstance()
							.updateNewsOnTopStatus(tempList, 0);
							reOrderList(tempList);
							addNewData(newsList);
						}
					}
				} else { // not_top
					// Cached head is not top: a top item from the server is moved to the front,
					// replacing any cached copy, and the rest are appended.
					if (newsList.isEmpty()) {
					} else {
						ReturnNewsDTO newsListFirstDto = newsList.get(0);
						if (newsListFirstDto.getOnTop() == 1) { // 新数据
							PartListDBHelper.getInstance().updateNews(
									newsList, partId);
							for (Iterator<ReturnNewsDTO> iterator = tempList.iterator(); iterator.hasNext();) {
								ReturnNewsDTO returnNewsDTO = iterator.next();
								if(newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())){
									iterator.remove();
								}
							}
							tempList.add(0, newsList.remove(0));
						}
						addNewData(newsList);
					}
				}
			} else {
				// Loading older items: the page is appended without dedupe here; success later
				// removes repeated ids.
				tempList.addAll(newsList);
			}
		}
		newsList = tempList;
		return newsList;
	}

	protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
		tempList.add(0, newsList.remove(0));
	}

	/**
	 * Skips items already present according to ReturnNewsDTO.equals.
	 */
	protected void addNewData(List<ReturnNewsDTO> newsList) {
		for (ReturnNewsDTO returnNewsDTO : newsList) {
			if (!tempList.contains(returnNewsDTO)) {
				tempList.add(returnNewsDTO);
			}
		}
	}

	/**
	 * Puts the server's first item at the front and appends the rest.
	 */
	protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
		tempList.add(0, newsList.remove(0));
		addNewData(newsList);
	}

	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
		doubleTopWithSameId(newsList);
	}


	/**
	 * 保存Part信息
	 * 
	 * @param paperName
	 * @param paperId
	 * @param editParts
	 */
	private synchronized void syncPartInfo(String paperName, String paperId,
			List<EditPartInfo> editParts) {

		// Applies column edits from the response. Status 1 updates an existing column, keeping its
		// cached news and hot spots through keepAttr, or appends a new one; status 2 deletes the
		// column and clears its red points and carousel-ad flag; any other status only marks it
		// started. Database writes are batched after the loop; then tempParts is sorted by order,
		// fully rewritten if any status 1 or 2 was seen, and the map is rebuilt because sorting
		// moved the indexes.
		boolean pand = false;
		if (editParts != null && editParts.size() > 0) {

			List<PartDTO> updateDtos = new ArrayList<PartDTO>();
			List<PartDTO> insertDtos = new ArrayList<PartDTO>();
			List<String> deleteDtos = new ArrayList<String>();
			for (EditPartInfo editPartInfo : editParts) {
				int status = editPartInfo.getStatus();

				String ePartId = editPartInfo.getPartId();

				String ePartName = editPartInfo.getPartName();
				int eOrderStatus = editPartInfo.getOrderStatus();
				int eOrderType = editPartInfo.getOrderType();

				int eOrder = editPartInfo.getOrder();
				boolean isContributor = editPartInfo.isContributor();

				PartDTO ePart = new PartDTO();
				ePart.setOrderStatus(eOrderStatus);
				ePart.setOrder(eOrder);
				ePart.setPartId(ePartId);
				ePart.setPartName(ePartName);
				ePart.setOrderType(eOrderType);
				ePart.setContributor(isContributor);


				if (status == 1) { // 启用
					// update
					pand = true;
					int index = getPartIndex(ePartId);
					if (index != -1) {
						updateDtos.add(ePart);
						keepAttr(ePart, index);
						// 保持内存结构同步
						tempParts.remove(index);
						// Removing and adding at the same index keeps every map index valid.
						tempParts.add(index, ePart);
					} else {
						insertDtos.add(ePart);
						// 保持内存数组同步
						tempParts.add(ePart);
					}
					RedPointManagement.getInstance().updateStart(ePartId);
				} else if (status == 2) { // 停用
					// delete
					pand = true;
					int dIndex = getPartIndex(ePartId);
					deleteDtos.add(ePartId);
					RedPointManagement.getInstance()
							.clearRedPointByLevelTwoPartId(ePartId);
					RedPointManagement.getInstance().updateStop(ePartId);
					HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
							ePartId, false);

					if (dIndex != -1) {
						// 保持内存同步
						tempParts.remove(dIndex);
						// Removal shifts later indexes, so the map is rebuilt before the next edit
						// looks one up.
						initTempPartMaps();
					}

				} else {
					RedPointManagement.getInstance().updateStart(ePartId);
				}

			}
			if (updateDtos.size() > 0) {
				PartListDBHelper.getInstance().updateParts(updateDtos);
			}
			if (insertDtos.size() > 0) {
				PartListDBHelper.getInstance().insertParts(insertDtos, paperId,
						paperName);
			}

			if (deleteDtos.size() > 0) {
				PartListDBHelper.getInstance().deleteParts(deleteDtos);
			}
			reOrderPartList(tempParts);
			if (pand) {
				PartListDBHelper.getInstance().updateParts(tempParts);
			}
			initTempPartMaps();

		}
	}

	/**
	 * Carries over the existing entry's hot spot and news lists by reference, so cached content
	 * survives the replacement.
	 */
	private void keepAttr(PartDTO ePart, int index) {
		ePart.setHotSpot(tempParts.get(index).getHotSpot());
		ePart.setDefaultNews(tempParts.get(index).getDefaultNews());
	}

	/**
	 * True when either the hot spot list or the news list is non-null and non-empty.
	 */
	public static boolean partHasNews(PartDTO part) {
		return (part.getHotSpot() != null && part.getHotSpot().size() != 0)
				|| (part.getDefaultNews() != null && part.getDefaultNews()
						.size() != 0);
	}
}
