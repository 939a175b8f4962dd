package com.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.lbscomponentinterface.interfaces.ILBSInterfaceManager;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.forum.task.GetForumAuthorInfoTask;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.newsinterface.constants.NewsConstants;
import com.jh.templateinterface.event.CarouselFigureReqEvent;
import com.jh.templateinterface.event.LevelOneRepEvent;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.turnviewinterface.domain.CarouselFigureReqEventDto;
import com.norvinor.CommerciaPlug_in;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bridges template events to the news component: loads level-one menu items (from the server, or
 * the local cache on failure) and posts them as a LevelOneRepEvent.
 */
public class NetTaskImpler {

	private int accountType;
	public static final String ENTERPRISE = "enterprise";
	public static List<ReturnAppGroupDTO> groupIds = null;
	private int requestType = 0;
	private ConcurrenceExcutor concurrenceExcutor;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context = null;
	private GetUserGroupDataTask taskGroup;
	/**
	 * Marks "tag" in the "startinitactivity" preferences on every construction and starts the
	 * shared executor, so tasks added later run on it.
	 */
	public NetTaskImpler() {
		concurrenceExcutor = ConcurrenceExcutor.getInstance();
		context = AppSystem.getInstance().getContext();
		// getShared preferences to replace the module of first start

		sp = context.getSharedPreferences("startinitactivity",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean("tag", true);
		editor.commit();
		concurrenceExcutor.start();
	}

	private IGetTurnViewData mGetTurnViewData;

	public ArrayList<HotSpotNewsDTO> getHots() {
		return hots;
	}

	/**
	 * 加载图集
	 * 
	 * @param event
	 */
	public void executeCarouselFigureReqEvent(CarouselFigureReqEvent event) {
		// The turnview component is looked up on each call; when it is not available the request
		// is silently dropped.
		mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance()
				.getImpl("turnview", "IGetTurnViewData", null);
		if (mGetTurnViewData != null) {

			CarouselFigureReqEventDto reqEventDto = (CarouselFigureReqEventDto) event
					.getObject();

			mGetTurnViewData.initTurnView(context, reqEventDto.getPosType(),
					reqEventDto.getPosBizId(), reqEventDto.getPartNum(),
					reqEventDto.isRefresh());
		}
	}

	private ArrayList<HotSpotNewsDTO> hots;

	/**
	 * 一级分类请求，返回一级菜单service
	 * 
	 * @param event
	 */
	public void executeLevelOneReqEvent(LevelOneReqEvent event) {
		getDataFromServer();
	}
	
	/**
	 * Chooses the account type sent with the level-one request. Without network it reports failure
	 * and falls back to the local cache through dealResult(null).
	 */
	public void getDataFromServer(){
		if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
				.getContext())) {
			// When getAuth4PartOne() is "1", a logged-in user is checked for app ownership before
			// groups are fetched. Otherwise a logged-in user is always requested as type 2.
			if (AppSystem.getInstance().getAuth4PartOne().equals("1")) {
				if (ILoginService.getIntance().isUserLogin()) {
					// Starts as 1 and is raised to 2 only if the creator check below matches the
					// login user id.
					requestType = 1;
					//判断当前用户是否为app所有者
					GetOrgAndCreator taskCreator = new GetOrgAndCreator(new GetOrgAndCreatorCallBack() {
						@Override
						public void success(AppIdOwnerIdTypeDTO typeDTO, String creatorId, boolean fromlocal) {
							if (typeDTO != null) {
								int type = typeDTO.getOwnerType();
								if (type == 0) {
									if (ILoginService.getIntance().getLoginUserId().equals(typeDTO.getOwnerId())) {
										requestType = 2;
									}
								} else {
									if (creatorId != null && ILoginService.getIntance().getLoginUserId().equals(creatorId)){
										requestType = 2;
									}
								}
							}
							//拉取用户组数据
							concurrenceExcutor.addTask(taskGroup);
						}
						
						@Override
						public void fail() {
							//拉取用户组数据
							concurrenceExcutor.addTask(taskGroup);
						}
					});
					taskGroup = new GetUserGroupDataTask();
					taskGroup.setCallback(new IGetUserGroupDataCallback() {
						
						@Override
						public void onSucess(List<ReturnAppGroupDTO> groupIds) {
							//自己的作者身份
							if (requestType == 2) {
								// isOwner follows requestType, so it is true only when the creator
								// check set type 2.
								NewsApplication.isOwner = true;
							} else {
								NewsApplication.isOwner = false;
							}
							concurrenceExcutor.addTask(new GetLevelOneTask(requestType, groupIds));
						}
						
						@Override
						public void onFail() {
							if (requestType == 2) {
								NewsApplication.isOwner = true;
							} else {
								NewsApplication.isOwner = false;
							}
							concurrenceExcutor.addTask(new GetLevelOneTask(requestType, null));
						}
					});
					// The creator callback enqueues taskGroup, so it starts only once taskGroup
					// is set up.
					taskCreator.start();
				} else {
					// Users who are not logged in skip the creator and group lookups and request
					// as type 0 with no groups.
					requestType = 0;
					concurrenceExcutor.addTask(new GetLevelOneTask(requestType, null));
				}
			} else {
				if (ILoginService.getIntance().isUserLogin()
						&& NetworkUtils.isNetworkAvailable(AppSystem
								.getInstance().getContext())) {
					//获取用户组
					taskGroup = new GetUserGroupDataTask();
					taskGroup.setCallback(new IGetUserGroupDataCallback() {
						
						@Override
						public void onSucess(List<ReturnAppGroupDTO> groupIds) {
							concurrenceExcutor.addTask(new GetLevelOneTask(2, groupIds));
						}
						
						@Override
						public void onFail() {
							concurrenceExcutor.addTask(new GetLevelOneTask(2, null));
						}
					});
					concurrenceExcutor.addTask(taskGroup);
				} else {
					// Here both paths send type 2. Without a login no group ids are sent.
					requestType = 2;
					concurrenceExcutor.addTask(new GetLevelOneTask(2, null));
				}
			}
		} else {

			showToastString("当前网络连接不可用");

			// Both flags are written before dealResult so readers of these preferences see the
			// load as finished and failed.
			editor.putBoolean("finish_firstParts", true);
			editor.putBoolean("isFirstPartsSuccess", false);
			editor.commit();

			/**
			 * 请求不到数据时候，显示文字
			 */
			showToastString("加载失败");
			dealResult(null);

		}
	}

	/**
	 * 获取一级分类
	 */
	private class GetLevelOneTask extends BaseTask {

		/**
		 * Writes the outer accountType and the static groupIds at construction, so a newer task
		 * replaces the values an earlier queued task will read in doTask.
		 */
		public GetLevelOneTask(int type, List<ReturnAppGroupDTO> groupIds) {
			accountType = type;
			NetTaskImpler.groupIds = groupIds;
		}

		@Override
		public void doTask() throws JHException {
			PaperDto paperDto = new PaperDto();
			paperDto.setPaperId(AppSystem.getInstance().getAppId());
			paperDto.setAccountType(accountType);
			List<String> list = new ArrayList<String>();
			if (groupIds != null) {
				for (int i = 0; i < groupIds.size(); i++) {
					ReturnAppGroupDTO dto = groupIds.get(i);
					list.add(dto.getId());
				}
			}
			// 所属组id
			paperDto.setGroupIds(list);
			List<SideiItemDto> firstPartList = null;
			try {
				firstPartList = HttpRequestUtil.GetOneLevelPartDto(paperDto);
				// A null result is recorded as a finished but failed load, and the cached list is
				// shown instead.
				if (firstPartList == null) {
					editor.putBoolean("finish_firstParts", true);
					editor.putBoolean("isFirstPartsSuccess", false);
					editor.commit();
					dealResult(firstPartList);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception the flags are left unchanged and the cached list is used.
				dealResult(firstPartList);
				return;
			}
			editor.putBoolean("isFirstPartsSuccess", true);
			editor.putBoolean("finish_firstParts", true);
			editor.commit();
			// An empty server list is still stored and passed on as empty, so dealResult clears
			// the cache rather than reading it.
			if (firstPartList != null
					&& firstPartList.size() > 0) {
				SideiItemDto dto = firstPartList.get(0);
				OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper
						.getInstance();
				oneColumnHelper.inserts(firstPartList);
			} else {
				OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper
						.getInstance();
				firstPartList = new ArrayList<SideiItemDto>();
				oneColumnHelper.inserts(firstPartList);
			}

			dealResult(firstPartList);
		}

	}

	/**
	 * null means "no server data": cached items are loaded. An empty list means the server
	 * returned nothing, so the cache is cleared and an empty menu is posted. The event is always
	 * marked successful.
	 */
	private void dealResult(List<SideiItemDto> firstPartList) {

		LevelOneRepEvent event = new LevelOneRepEvent("", 0);
		event.setSuccess(true);
		// 服务器返回空列表时清空本地缓存
		if (firstPartList != null && firstPartList.size() == 0) {
			OneLevelColumnHelper.getInstance().delAll();
		}

		// 没有数据时读取本地缓存的一级菜单
		if (firstPartList == null){
			firstPartList = OneLevelColumnHelper.getInstance().select();
		}

		for (SideiItemDto dto : firstPartList) {
			dto.setComponentName(NewsConstants.NEWS_COMPONENT_NAME);
			//设置红点
			setingRedPoint(dto);
		}

		event.setList(firstPartList);
		event.setName(NewsConstants.NEWS_COMPONENT_NAME);
		// 发送一级菜单事件
		EventControler.getDefault().post(event);
	}
	
	/**
	 * 设置红点数量
	 * @param sideiItemDto
	 */
	private void setingRedPoint(SideiItemDto sideiItemDto) {
		// Order status 7 items take their unread count from CommerciaPlug_in. Other items take it
		// from RedPointManagement's level-one state.
		if (sideiItemDto.getOrderStatus() == 7) {
			int noReadCount = CommerciaPlug_in.getInstance().getNoReadByLevelOne(sideiItemDto.getPartId());
			// A zero count also clears that part's stored red-point state.
			if (noReadCount == 0) {
				RedPointManagement.getInstance().removeStateByOne(sideiItemDto.getPartId());
				sideiItemDto.setUpToDate(false);
			} else {
				sideiItemDto.setUpToDate(true);
				sideiItemDto.setNoReadCount(noReadCount);
			}
			
		} else {

			RedPointManagement redPoint = RedPointManagement.getInstance();

			HashMap<String, Integer> redPointStatuss = redPoint
					.getLevelOneState();

			// 遍历一级菜单的红点接收器，将数据赋值到PartDto中
			if (!redPointStatuss.isEmpty()) {

				// 在一级菜单里面找对，如果存在就设置条目有更新，并设置更新条目数，否则将更新设为false
				if (redPointStatuss.containsKey(sideiItemDto.getPartId())) {
					sideiItemDto.setUpToDate(true);
					int noReadCount = redPoint.getNoReadByLevelOne(sideiItemDto
							.getPartId());
					sideiItemDto.setNoReadCount(noReadCount);
				}
			
				else {
					sideiItemDto.setUpToDate(false);
				}
			}
		}
	}

	private void showToastString(String string) {
		BaseToastV toast = BaseToastV.getInstance(AppSystem.getInstance()
				.getContext());
		toast.showToastShort(string);
	}

	/**
	 * 请求1级分类下的PartListDTO
	 */
	@SuppressWarnings("unused")
	private class BaseTaskLevelTwo extends BaseTask {

		private SideiItemDto sideiItemDto;
		private String parentId;
		private int type;
		private PartListDTO partListDTO;

		public BaseTaskLevelTwo(SideiItemDto sideiItemDto) {
			this.type = sideiItemDto.getOrderStatus();
			this.parentId = sideiItemDto.getPartId();
			this.sideiItemDto = sideiItemDto;
			mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
					.getImpl("lbscomponent", "ILBSInterfaceManager", null);
		}

		private ILBSInterfaceManager mLbsManager;

		@Override
		public void doTask() throws JHException {
			try {

				// An empty city code is sent when the lbs component is not available.
				String cityCode = "";
				if (mLbsManager != null) {

					cityCode = mLbsManager.getLBSManager().getCacheCity()
							.getCode();
				}

				partListDTO = HttpRequestUtil.getPartListDTO(parentId, type,
						cityCode);
				// Sets finish_secondParts without isSecondPartsSuccess so the failure shows in
				// preferences before the exception is thrown.
				if (partListDTO == null) {
					editor.putBoolean("finish_secondParts", true);
					editor.commit();
					throw new JHException("get pageContent error");
				}
				editor.putBoolean("isSecondPartsSuccess", true);
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				// insert data into db
				PartListDBHelper.getInstance().insertPartList(partListDTO);

				if (partListDTO.getPartList() != null
						&& partListDTO.getPartList().size() > 0) {

					PartDTO part = partListDTO.getPartList().get(0);
					// Forum parts (status 5) also queue an author-info fetch for the first part.
					if (type == 5) {
						GetForumAuthorInfoTask forumAuthorTask = new GetForumAuthorInfoTask(
								context, part, part.getDefaultNews());
						concurrenceExcutor.addTask(forumAuthorTask);
					}
					// insert default news into db
					PartListDBHelper.getInstance().insertNewsIntoPart(
							part.getDefaultNews(), part.getPartId(), cityCode);
					// insert hot news into db
					PartListDBHelper.getInstance().insertHotNewsIntoPart(
							part.getHotSpot(), part.getPartId(), cityCode);
				}
				if (partListDTO.getModifyTime() != null) {
					HomeSharedPrefreshUtil.getInstance().setLastModifyTime(
							parentId, partListDTO.getModifyTime().getTime());
				}
			} catch (ContextDTO.UnInitiateException e) {

				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				throw new JHException("get pageContent error");
			}

		}
	}

}
