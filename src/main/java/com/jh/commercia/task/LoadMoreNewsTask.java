/*
 * Loads one page of news for a single column, either refreshing the newest items or paging older
 * ones, and merges the reply into that column and the column list. prepareTask caches
 * getNetData(). doTask builds a QueryPart, adds location and distance, and calls orgData. orgData
 * fetches from the server, stores the modify time, applies column edits to tempParts through
 * syncPartInfo, marks read status, and builds tempList with syncNewData. success then moves pinned
 * items to the front, drops duplicate ids, replaces the column's news, refills parts from
 * tempParts and hands off to doTaskSuccess; fail reports with an empty previous list. tempPartMaps
 * indexes tempParts by partId and must be rebuilt after any removal or reordering.
 */
package com.jh.commercia.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.EditPartInfo;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.QueryPart;
import com.jh.commercia.bean.QueryPartReturnDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.SyncNewsDTO;
import com.jh.commercia.db.NewsPraiseStepDBHelper;
import com.jh.commercia.db.PartListDBHelper;
import com.jh.commercia.db.RedPointManagement;
import com.jh.commercia.utils.HomeSharedPrefreshUtil;
import com.jh.commercia.utils.HttpRequestUtil;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 获取更多和刷新列表的任务
 */
public class LoadMoreNewsTask extends BaseTask {
	/** 获取最新数据 */
	public final static int GETNEW = 0;
	/** 获取往期数据 */
	public final static int GETOLD = 1;
	/** 一次获取多少条数据 */
	public static final int LOADCOUNT = 20;

	/**
	 * Written only by nextTimeIsServer: false after more than 10 local records, true after 1 to
	 * 10, left as is at 0.
	 */
	protected boolean server_loadMore = true;
	/**
	 * Message code that success and fail post 100 ms later so that finish() ends the
	 * pull-to-refresh states.
	 */
	private static final int MAKE = 100;
	/**
	 * Value of getNetData() captured in prepareTask; when false, doTask does nothing.
	 */
	private boolean getNetData;
	/**
	 * Set true at the start of doTask; orgData clears it when the reply carries column edits or
	 * news.
	 */
	protected boolean isEmptyData;
	/**
	 * Column edits from the last server reply. Null or empty makes hasChangePart return true, so
	 * the needPartBrodcast argument passed to doTaskSuccess is true only when edits arrived.
	 */
	List<EditPartInfo> editParts; // 编辑的栏目

	ProgressDialog progressDialog = null;

	/**
	 * Bound to the main looper so finish() touches the refresh view on the UI thread, whichever
	 * thread posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (MAKE == msg.what) {
				finish();
			}
		};
	};
	/**
	 * Null until orgData runs past syncPartInfo; success and fail pass tempList == null as the
	 * isEmptyData argument.
	 */
	protected List<ReturnNewsDTO> tempList;

	/**
	 * Copy of the server's news list, taken in syncNewData before that list is changed by merging;
	 * success hands it to doTaskSuccess.
	 */
	List<ReturnNewsDTO> editNewsList = new ArrayList<ReturnNewsDTO>();

	protected int position;
	protected int partType;
	protected int orderType;
	protected Context context;
	protected List<PartDTO> parts;
	protected PartDTO part;
	protected View view;
	protected String paperName;
	protected String paperId;
	protected String parentId;
	protected PullToRefreshView view2;
	/**
	 * partId to index in tempParts; it goes stale after removals or sorting until initTempPartMaps
	 * runs again.
	 */
	protected HashMap<String, Integer> tempPartMaps;
	/**
	 * Working copy of the column list: syncPartInfo edits it, and success copies it back into
	 * parts.
	 */
	protected List<PartDTO> tempParts;


	/**
	 * Copies dataList2 into tempParts, picks the column at position, reads the app id and default
	 * paper name, then takes that column's order status and type and also pushes the type to the
	 * application. part is dereferenced straight away, so dataList2 needs an element at position.
	 */
	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> dataList2, View view, PullToRefreshView view2, String parentId) {
		super();
		this.position = position;
		this.parts = dataList2;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempPartMaps = new HashMap<String, Integer>();
		tempParts  = new ArrayList<PartDTO>();
		tempParts.addAll(dataList2);
		if (tempParts.size() > 0) {
			this.part = dataList2.get(position);
			
		}
		paperId = AppSystem.getInstance().getAppId();
		paperName = CommerciaApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		partType = part.getOrderStatus();
		orderType = part.getOrderType();
		CommerciaApplication.getInstance(context).setOrderType(part.getOrderType());
		initTempPartMaps();
	}


	/**
	 * Builds exactly the same state as the other constructor.
	 */
	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> dataList2, View view, PullToRefreshView view2, String parentId, int type) {
		super();
		this.position = position;
		this.parts = dataList2;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempPartMaps = new HashMap<String, Integer>();
		tempParts  = new ArrayList<PartDTO>();
		tempParts.addAll(dataList2);
		if (tempParts.size() > 0) {
			this.part = dataList2.get(position);
		}
		paperId = AppSystem.getInstance().getAppId();
		paperName = CommerciaApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		partType = part.getOrderStatus();
		orderType = part.getOrderType();
		CommerciaApplication.getInstance(context).setOrderType(part.getOrderType());
		initTempPartMaps();
	}
	/**
	 * Rebuilds the index from scratch; if two columns share a partId, the later index wins because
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
	 * 构造查询条件
	 */
	protected QueryPart getQueryPart() {

		// The cursor time stays null, and the partId is sent as null, when the column has no news.
		Date time = null;
		// 该栏目下存在时才继续
		QueryPart queryPart;
		// Example: news [A, B, C] with C of ad type 22 gives B's created date; a single item of
		// type 22 is still used itself, because stepping back needs at least two items.
		if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
			ReturnNewsDTO newsDto = part.getDefaultNews().get(
					part.getDefaultNews().size() - 1);
			// News of type 22 or 23 at the tail do not give the cursor time, so the item before it
			// is used when there is one.
			if ((newsDto.getNewsAdType() == 23 || newsDto.getNewsAdType() == 22)
					&& part.getDefaultNews().size() > 1) {
				newsDto = part.getDefaultNews().get(
						part.getDefaultNews().size() - 2);
			}
			time = newsDto.getCreatedDate();
			System.out
					.println("--LoadMoreNewsTask.java 130 init 查询条件 修饰时间："
							+ HomeSharedPrefreshUtil.getInstance()
									.getLastModifyTime(parentId) + "栏目（"
							+ part.getPartName() + ")" + part.getPartId());
			// Requests LOADCOUNT (20) items; the modify time is read from HomeSharedPrefreshUtil
			// under parentId, the same key orgData writes after each reply.
			queryPart = new QueryPart(part.getPartId(), LOADCOUNT, time, 1,
					new Date(HomeSharedPrefreshUtil.getInstance()
							.getLastModifyTime(parentId)), paperId,
					parentId, partType, orderType);
		} else {
			queryPart = new QueryPart(null, LOADCOUNT, time, 1, new Date(
					HomeSharedPrefreshUtil.getInstance().getLastModifyTime(
							parentId)), paperId, parentId, partType, orderType);
		}
		return queryPart;

	};
	/**
	 * Hook read once in prepareTask; this class always returns true, so a request is made unless a
	 * subclass returns false.
	 */
	protected boolean getNetData() {
        return true;
    }
	@Override
	public void doTask() throws JHException {
		if (getNetData) {
			isEmptyData = true;
			// 1-构建查询条件
			final QueryPart queryPart = getQueryPart();
			try {
				double lat = CommerciaApplication.getInstance(context).getLatitude();
				double lon = CommerciaApplication.getInstance(context).getLongitude();
				double lastM = 0;
				// Unlike the cursor time, the distance always comes from the very last item, ad
				// types included; it stays 0 when there is no news.
				if(part.getDefaultNews()!=null&&part.getDefaultNews().size()>0) {
					lastM = part.getDefaultNews().get(part.getDefaultNews().size()-1).getMeters();
				} 
				queryPart.setLat(lat);
				queryPart.setLon(lon);
				queryPart.setLastMeters(lastM);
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
        // Captured here so that doTask uses the value decided before the task body runs.
        getNetData=getNetData();
	}
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		handler.sendEmptyMessageDelayed(MAKE, 100);
			if(part != null){
				List<PartDTO> preParts=new ArrayList<PartDTO>();
				view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
				view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
				doTaskSuccess(preParts, parts, position, tempList == null, hasChangePart(editParts) ? false : true, null);
			}
			return;
	}
	/**
	 * Closes both the header and footer refresh states; view2 may be null, in which case nothing
	 * happens.
	 */
	void finish(){
		if (view2 != null) {
			view2.onHeaderRefreshComplete();
			view2.onFooterRefreshComplete();
		}
	}
	@Override
	public void success() {
		super.success();
		if (editParts != null && editParts.size() > 0) {
		}
		// Snapshot of parts before they are replaced, handed to doTaskSuccess as preParts.
		List<PartDTO> preParts=new ArrayList<PartDTO>();
		preParts.addAll(parts);
		HashSet<String> newsId = new HashSet<String>();
		// tempList is non-null once orgData got past syncPartInfo, even if the column was deleted
		// and the list stayed empty.
		if (tempList != null) {
			// 刷新时，取前3条最新的作为置顶数
			List<ReturnNewsDTO> onTopList = new ArrayList<ReturnNewsDTO>();
			// Pinned items are pulled out and the index stepped back; scanning stops once i
			// reaches 3, so only the first four positions count. Example: [N,N,N,N,P] leaves P in
			// place, while [P,N,N] moves P.
			for (int i = 0; i < tempList.size(); i++) {
				ReturnNewsDTO news = tempList.get(i);
				if (news.getOnTop() == 1) {
					// 置顶处理
					onTopList.add(tempList.remove(i));
					i--;
				}
				if (i >= 3) {
					break;
				}
			}
			// 按时间顺序排序
			reOrderList(onTopList);
			// 较新的放最前
			tempList.addAll(0, onTopList);
			onTopList.clear();

			// 去除重复的新闻
			for (int i = 0; i < tempList.size(); i++) {
				ReturnNewsDTO news = tempList.get(i);
				// Pinned items were put in front first, so when an id appears twice, the front
				// copy is the one kept.
				if (newsId.contains(news.getNewsId())) {
					tempList.remove(i);
					i--;
				} else {
					newsId.add(news.getNewsId());
				}
			}
			// The column's list is cleared and refilled in place rather than replaced; a column
			// swapped in by syncPartInfo shares that same list object, so it sees the new news
			// too.
			parts.clear();
			if (part.getDefaultNews() == null) {
				part.setDefaultNews(new ArrayList<ReturnNewsDTO>());
			}
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(tempList);
			parts.addAll(tempParts);
		}
		// parts may have shrunk after column deletions; an empty list gives -1, which the next
		// check turns into 0.
		if (position >= parts.size()) {
			position = parts.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		handler.sendEmptyMessageDelayed(MAKE, 100);
		// 显示数据
		view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
		view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
		doTaskSuccess(preParts, parts, position, tempList == null, hasChangePart(editParts) ? false : true, editNewsList);
	}
	/**
     * 请求结束后 业务处理
     */
	protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean isEmptyData, boolean needPartBrodcast, List<ReturnNewsDTO> editNewsList) {
		
    }


	/**
	 * 没有编辑的栏目（栏目未增加或减少）时返回 true
	 */
	public boolean hasChangePart(List<EditPartInfo> editParts) {
		// Returns true when there are no edits; callers negate it to get needPartBrodcast.
		if (editParts == null || editParts.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据partId 获取其在list中的位置,若无则为-1
	 */
	public static int getPartIndex(String partId, List<PartDTO> parts) {

		// Linear, case-insensitive search over the given list, unlike the private overload, which
		// uses the cached map and exact keys.
		int result = -1;
		for (int i = 0; i < parts.size(); i++) {
			PartDTO partItem = parts.get(i);
			if (partItem.getPartId().equalsIgnoreCase(partId)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Exact-key lookup in tempPartMaps; correct only since the last initTempPartMaps.
	 */
	private int getPartIndex(String partId) {
		int result = -1;
		if (tempPartMaps.containsKey(partId)) {
			result = tempPartMaps.get(partId);
		}
		return result;
	}

	private int getNewsIndex(List<ReturnNewsDTO> news, String newsId) {
		// First case-insensitive id match; -1 for a null or empty list.
		int result = -1;
		if (news == null || news.size() == 0) {
			return result;
		}
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i).getNewsId().equalsIgnoreCase(newsId)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 排序 从小到大
	 */
	private void reOrderPartList(List<PartDTO> partList) {
		// Ascending by getOrder; Collections.sort is stable, so columns with equal order keep
		// their relative positions.
		Collections.sort(partList, new Comparator<PartDTO>() {
			@Override
			public int compare(PartDTO lhs,
					PartDTO rhs) {
				return lhs.getOrder() - rhs.getOrder();
			}
		});
	}

	/**
	 * 从服务器获取栏目数据，并同步栏目和新闻
	 */
	public void orgData(PartDTO part, String paperName, String paperId,
			QueryPart query) throws ContextDTO.UnInitiateException {
		// Refresh and paging take the same path: both need a network and fetch from the server.
		// Without a network, "no_net" is thrown before any task state changes.
		QueryPartReturnDTO queryPartDTO;
		// 1-分类查询
		if (isRefresh(query)) {
			// 1-3-考虑网络状态
			if (NetStatus.hasNet(context)) {

				// 1-4-从服务器获取
				queryPartDTO = getDataFromServer(part, query);
			} else {
				throw new JHException("no_net");
			}
		} else {
			// 2-2-考虑网络状态
			if (NetStatus.hasNet(context)) {
				// 2-5-获取下一页
				queryPartDTO = getDataFromServer(part, query);

			} else {
				throw new JHException("no_net");
			}
		}
		// 3-更新Modifydate修饰时间 并保存
		Date modifytime = queryPartDTO.getModifytime();
		// doTask passes parentId as the paperId argument, so this writes the key that getQueryPart
		// reads for the next request.
		if (modifytime != null) {
			HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId,
					modifytime.getTime());
		}

		// 5-编辑栏目
		editParts = queryPartDTO.getEditParts();
		if (editParts != null && !editParts.isEmpty()) {
			isEmptyData = false;
		}

		// 6-栏目新闻
		if (queryPartDTO.getNewsInfoDTOs() != null
				&& !queryPartDTO.getNewsInfoDTOs().isEmpty()) {
			isEmptyData = false;
		}

		// 修改 或删除一些栏目
		syncPartInfo(paperName, paperId, editParts);
		// 将 QueryPartReturnDTO 与 part 作同步
		tempList = new ArrayList<ReturnNewsDTO>();
		// 该栏目存在
		if (getPartIndex(part.getPartId()) != -1) {
			if (queryPartDTO.getNewsInfoDTOs() == null) {
				queryPartDTO.setNewsInfoDTOs(new ArrayList<ReturnNewsDTO>());
			}
			List<ReturnNewsDTO> newsInfoDTOs = queryPartDTO.getNewsInfoDTOs();
			// 查看看是否阅读过
			for (ReturnNewsDTO news : newsInfoDTOs) {
				try {
					String newsId = news.getNewsId();
					boolean isExist = PartListDBHelper.getInstance().isExist(
							news);
					boolean isRead = NewsPraiseStepDBHelper.getInstance()
							.isRead(newsId);
					if (isExist && isRead) {
						news.setStatus(4); // 已阅读
					}
					if(!isExist) {
						NewsPraiseStepDBHelper.getInstance().updateNewsUnRead(newsId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			// 刷新时用返回的新闻替换本地栏目新闻
			if(isRefresh(query)){
				if (newsInfoDTOs != null&& newsInfoDTOs.size()>0) {
					part.getDefaultNews().clear();
					PartListDBHelper.getInstance().insertNewsIntoPart(
							newsInfoDTOs, part.getPartId());
				}else if(newsInfoDTOs == null|| newsInfoDTOs.size()==0){
					part.getDefaultNews().clear();
					PartListDBHelper.getInstance().deleteNewsInPart(part.getPartId());
				}
			}
			// Becomes tempList itself when the column has a news list, or the raw server list when
			// its news list is null.
			tempList = syncNewData(part, queryPartDTO, query.getNewold());

		}
	}

	private boolean isRefresh(QueryPart query) {
		// Any value other than GETOLD (1), such as GETNEW (0), counts as a refresh.
		return query.getNewold() != GETOLD;
	}

	/**
	 * 获取服务器数据
	 */
	private QueryPartReturnDTO getDataFromServer(PartDTO part, QueryPart query)
			throws ContextDTO.UnInitiateException {
		// Delegates to HttpRequestUtil.getPartDTO; orgData reads the result without a null check.
		QueryPartReturnDTO queryPartDTO;
		queryPartDTO = HttpRequestUtil.getPartDTO(query, part);
		Exception e = new Exception("this is a log");
		e.printStackTrace();
		return queryPartDTO;
	}

	/**
	 * 从本地数据库获取新闻 返回数据为queryPartDTO 若为空 则新建一个
	 */
	private QueryPartReturnDTO getMoreFromLocal(QueryPartReturnDTO queryPartDTO, String partid,
			Date lastDate) throws ContextDTO.UnInitiateException {
		// Stored news for partid from lastDate replaces the news list of the given reply object,
		// or of a new one when the reply is null.
		List<ReturnNewsDTO> partReturnNewsDTO = PartListDBHelper.getInstance()
				.getPartReturnNewsDTO(partid, lastDate);
		if (queryPartDTO == null) {
			queryPartDTO = new QueryPartReturnDTO();
		}
		queryPartDTO.setNewsInfoDTOs(partReturnNewsDTO);
		return queryPartDTO;
	}

	/**
	 * 分页查询时 判断是否在本地
	 */
	private boolean nextTimeIsServer(int dataBaseCount) {
		// Returns true only for a count of 0.
		boolean result = false;
		if (dataBaseCount > 10) {
			server_loadMore = false;
		} else if (dataBaseCount == 0) {
			result = true;
		} else {
			server_loadMore = true;
		}
		return result;
	}

	/**
	 * 删除已编辑的非置顶新闻
	 */
	private boolean deleteOldEditNews(PartDTO part2) throws ContextDTO.UnInitiateException {
		// Fetches edited news for part2. Each returned, non-pinned id that is found in the
		// column's list is removed from memory and from the database. Returns whether anything was
		// removed; a null local list finds nothing.
		boolean edited = false;
		SyncNewsDTO returnNewsListDTO = HttpRequestUtil.syncNewsListInfo(part2);
		List<ReturnNewsDTO> oldNewsList = part2.getDefaultNews();
		// 编辑了新闻
		if (returnNewsListDTO != null && returnNewsListDTO.getData() != null
				&& returnNewsListDTO.getData().size() > 0) {
			List<ReturnNewsDTO> newList = returnNewsListDTO.getData();
			for (ReturnNewsDTO returnNewsDTO : newList) {
				String newsId = returnNewsDTO.getNewsId();
				// 置顶不动
				if (returnNewsDTO.getOnTop() == 1) {
					continue;
				}
				int oldIndex = getNewsIndex(oldNewsList, newsId);
				if (oldIndex != -1) {
					edited = true;
					// 删除
					oldNewsList.remove(oldIndex);
					PartListDBHelper.getInstance().deleteNewsById(newsId);
				}
			}
		}
		return edited;
	}

	/**
	 * 比较新闻时间排序 新的在前
	 */
	protected void reOrderList(List<ReturnNewsDTO> newsSource) {
		// Sorts newest first; Long.compare(date2, date1) avoids subtraction overflow. Example:
		// dates 5 and 9 give a positive result for lhs 5, so 9 comes first.
		Collections.sort(newsSource,
				new Comparator<ReturnNewsDTO>() {

					@Override
					public int compare(ReturnNewsDTO lhs,
							ReturnNewsDTO rhs) {
						long date1 = lhs.getCreatedDate().getTime();
						long date2 = rhs.getCreatedDate().getTime();
						return Long.compare(date2, date1);
					}

				});
	}

	/**
	 * 同步新闻
	 */
	protected List<ReturnNewsDTO> syncNewData(PartDTO part,
			QueryPartReturnDTO queryPartDTO, int getOld_New) {
		String partId = part.getPartId();
		// orgData calls this only when the id is in tempPartMaps, so the index is valid; the
		// status and name come from the possibly edited column entry.
		int partPosition = getPartIndex(part.getPartId());
		part.setOrderStatus(tempParts.get(partPosition).getOrderStatus());
		part.setPartName(tempParts.get(partPosition).getPartName());
		List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();
		if (part.getDefaultNews() != null) {
            // Copied before newsList.remove(0) below changes the server list.
            editNewsList.clear();
            editNewsList.addAll(newsList);
            // Merging starts from the column's current local news.
            tempList.clear();
            tempList.addAll(part.getDefaultNews());
            if (!tempList.isEmpty()) {
                QueryPart queryPart = getQueryPart();
                if (isRefresh(queryPart)) {
                    ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
                    // 若原数据有一个置顶
                    if (newsSourceFirstDto.getOnTop() == 1) {
                        if (!newsList.isEmpty()) {
                            ReturnNewsDTO newsListFirstDto = newsList.get(0);
                            // 返回的集合也有一个置顶
                            if (newsListFirstDto.getOnTop() == 1) {
                                // 本地置顶状态结束
                                PartListDBHelper.getInstance()
                                        .updateNewsOnTopStatus(tempList, 0);
                                PartListDBHelper.getInstance().updateNews(
                                        newsList, partId);
                                // 1刷新接口置顶 与本地置顶不相等，取刷新接口的
                                if (!newsListFirstDto.getNewsId().equals(newsSourceFirstDto.getNewsId())) {
                                    // Clears the pinned flag on leading entries and stops at the
                                    // first unpinned entry at index 3 or beyond.
                                    for (int i = 0; i < tempList.size(); i++) {
                                        if (tempList.get(i).getOnTop() == 1) {
                                            tempList.get(i).setOnTop(0);
                                        } else if (i >= 3) {
                                            break;
                                        }
                                    }
                                    // After sorting by date, any local copy of the new pinned id
                                    // is removed so it appears once, at the front.
                                    reOrderList(tempList);
                                    Iterator <ReturnNewsDTO > iterator = tempList.iterator();
                                    // 将tempList中与刷新接口置顶新闻重复的新闻除去
                                    while (iterator.hasNext()) {
                                        ReturnNewsDTO returnNewsDTO = iterator
                                                .next();
                                        if(newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())){
                                            iterator.remove();
                                        }
                                    }
                                    doubleTopWithUnSameId(newsList);
                                }
                                // 2  2个置顶，id相同,只取刷新接口置顶即可
                                else {
                                    // Same id: the local pinned copy at index 0 is dropped, and
                                    // the server copy takes its place.
                                    tempList.remove(0);
                                    doubleTopWithSameId(newsList);

                                }
                             // 3返回的集合是普通新闻，且本地不为空
                            } else {
                                // The server sent no pinned item, so the local one is unpinned in
                                // memory and in the database and falls back to its date position;
                                // the server items are appended.
                                newsSourceFirstDto.setOnTop(0);
                                PartListDBHelper.getInstance()
                                        .updateNewsOnTopStatus(tempList, 0);

                                reOrderList(tempList);
                                addNewData(newsList);

                            }
                        // 4刷新接口集合空，本地置顶置为非置顶
                        } else {
                            newsSourceFirstDto.setOnTop(0);
                            PartListDBHelper.getInstance().updateNewsOnTopStatus(tempList, 0);
                            reOrderList(tempList);
                        }

                        // 本地，第一条不是置顶
                    } else {
                        // 接口都不为空 (5)
                        if (!newsList.isEmpty()) {
                            ReturnNewsDTO newsListFirstDto = newsList.get(0);
                            // 接口返回的是置顶
                            if (newsListFirstDto.getOnTop() == 1) {
                                // 本地直接插入数据
                                PartListDBHelper.getInstance().updateNews(
                                        newsList, partId);
                                Iterator <ReturnNewsDTO > iterator = tempList.iterator();
                                // 将tempList中与刷新接口置顶新闻重复的新闻除去
                                while (iterator.hasNext()) {
                                    ReturnNewsDTO returnNewsDTO = iterator
                                            .next();
                                    if(newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())){
                                        iterator.remove();
                                    }
                                }
                                // The server's pinned item moves from newsList to the front of
                                // tempList; the remaining items are appended.
                                tempList.add(0, newsList.remove(0));
                            } 
                            addNewData(newsList);
                        } 
                    }
                    // 往期
                } else {
                    // Older pages are appended without a duplicate check; success later drops
                    // repeated ids.
                    tempList.addAll(newsList);

                }
                // 若本地为空 (7)
            } else {
                // 本地数据为空 且 刷新接口为空 直接退出 (8)
                if (!newsList.isEmpty()) {
                    // 本地直接插入数据
                    addNewData(newsList);
                }
            }
            // The merged list is returned; when the column had no news list, the raw server list
            // is returned unchanged.
            newsList = tempList;
        }
		return newsList;
	}

	protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
		// Moves the first server item to the front; newsList must be non-empty.
		tempList.add(0, newsList.remove(0));
	}

	protected void addNewData(List<ReturnNewsDTO> newsList){
		for (ReturnNewsDTO returnNewsDTO : newsList) {
			// 这里做了判断，不让重复的新闻更新到集合中
			if(!tempList.contains(returnNewsDTO)){
				tempList.add(returnNewsDTO);
			}
		}
	}
	
	protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList){
		// Puts the server's pinned item first, then appends the rest; newsList must be non-empty.
		tempList.add(0, newsList.remove(0));
		addNewData(newsList);
	}
	
	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList){
		// Both pinned-conflict cases share one behaviour here; subclasses can override either.
		doubleTopWithSameId(newsList);
	}
	
	/**
	 * 栏目编辑
	 */
	private void syncPartInfo(String paperName, String paperId,
			List<EditPartInfo> editParts) {
		// Status 1 updates or inserts a column, status 2 deletes one, and other statuses are
		// ignored. Each edit is turned into a new PartDTO.
		boolean changePartOrder = false;
		if (editParts != null && editParts.size() > 0) {
			List<PartDTO> updateDtos = new ArrayList<PartDTO>();
			List<PartDTO> insertDtos = new ArrayList<PartDTO>();
			List<String> deleteDtos = new ArrayList<String>();
			for (EditPartInfo editPartInfo : editParts) {
				int status = editPartInfo.getStatus();
				String ePartId = editPartInfo.getPartId();
				String ePartName = editPartInfo.getPartName();
				int eOrderStatus = editPartInfo.getOrderStatus();
				int OrderType = editPartInfo.getOrderType();
				int eOrder = editPartInfo.getOrder();
				PartDTO ePart = new PartDTO();
				ePart.setOrderStatus(eOrderStatus);
				ePart.setOrder(eOrder);
				ePart.setPartId(ePartId);
				ePart.setPartName(ePartName);
				ePart.setOrderType(OrderType);
				if (status == 1) {
					changePartOrder = true;
					// Inserts only append, which keeps existing indices valid; a removal shifts
					// later indices, so the map is rebuilt right after it.
					int index = getPartIndex(ePartId);
					// 1-2-更新栏目
					if (index != -1) {
						updateDtos.add(ePart);// 加入更新数据库
						// 更新
						keepAttr(ePart, index);
						tempParts.remove(index);
						tempParts.add(index, ePart);
					} else {
						insertDtos.add(ePart);// 加入插入数据库
						// 加入新栏目
						tempParts.add(ePart);
					}
				} else if (status == 2) {
					changePartOrder = true;
					// 1-3-删除栏目
					int dIndex = getPartIndex(ePartId);
					// The id is queued for database deletion, and its turn-ads flag is cleared,
					// even when the column is not in tempParts.
					deleteDtos.add(ePartId);
					HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
							ePartId, false);
					if (dIndex != -1) {
						tempParts.remove(dIndex);
						initTempPartMaps();
					}
				}
			}
			// 2-1-1-批量更新
			if (updateDtos.size() > 0) {
				PartListDBHelper.getInstance().updateParts(updateDtos);
			}
			// 2-1-2-批量插入
			if (insertDtos.size() > 0) {
				PartListDBHelper.getInstance().insertParts(insertDtos, paperId,
						paperName);
			}
			// 2-1-3-批量删除
			if (deleteDtos.size() > 0) {
				PartListDBHelper.getInstance().deleteParts(deleteDtos);
				// 2-1-4-删除栏目更新小红点缓存状态
				RedPointManagement.getInstance().removeStates(deleteDtos);
			}
			// 2-2-将栏目List表-排序（显示用）
			reOrderPartList(tempParts);
			// Any edit with status 1 or 2 writes every column back after the sort.
			if (changePartOrder) {
				// 需要更新栏目
				for (PartDTO dto : tempParts) {
					PartListDBHelper.getInstance().updatePart(dto);
				}
			}
			// Indices changed with the sort, so the map is rebuilt.
			initTempPartMaps();
		}
	}

	private void keepAttr(PartDTO ePart, int index) {
		// The replacement column gets the old column's news list object itself, so later changes
		// through either column are seen by both.
		ePart.setDefaultNews(tempParts.get(index).getDefaultNews());
	}

	public static boolean partHasNews(PartDTO part) {
        // True only when the news list is non-null and non-empty.
        return part.getDefaultNews() != null && part.getDefaultNews().size() != 0;
    }
}
