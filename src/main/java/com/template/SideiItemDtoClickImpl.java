/*
 * Handles a tap on a side column item. It first checks the item's authority groups, then picks one
 * way to open the item from its link URL and part name. executeClickEvent runs the permission
 * gate, which may wait for an asynchronous group fetch, and reaches openItem only when access is
 * granted. openItem tries, in order: the chat-redirect link, C6 workflow or diary module links,
 * mall links, the marketing part, links carrying jhparams, and finally a plain activity for the
 * event's class. The context field is set on each click and is read later by the callbacks and by
 * dealOrgAuthManage.
 */
package com.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.BrateBex.NormalWebComponentReflection;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.download.UriEncoder;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.company.bean.CompanyRes;
import com.jh.news.company.bean.ReqCompanyDTO;
import com.jh.news.company.task.CompanyTask;
import com.jh.news.company.task.ITaskCallBack;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.news.limit.util.OrgAuthPreferencesManger;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.jh.utils.UrlResolution;
import com.jhc6.diarycomponentinterface.constants.DiaryModuleType;
import com.jhc6.diarycomponentinterface.interfaces.IStartDiaryComponentActivity;
import com.jhc6.publicinterface.constants.AuthListener;
import com.jhc6.publicinterface.interfaces.IC6InfoManager;
import com.jhc6.workflowcomponetinterface.constants.C6WorkFlowConstants;
import com.jhc6.workflowcomponetinterface.constants.WFModuleType;
import com.jhc6.workflowcomponetinterface.interfaces.IStartWorkFlowActivity;
import com.norvinor.PlatformPlug_in;

import java.util.List;
import java.util.Map;

public class SideiItemDtoClickImpl {
	private Activity context;
	public static final int C6GETINFOFAILD = 0x1002;
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * The Handler is bound to the looper of the thread that creates this object. The C6 account
	 * failure callback posts C6GETINFOFAILD here, so the no-access toast is shown through this
	 * handler instead of inside the callback.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == C6GETINFOFAILD){
				showToast("非本公司OA用户,无法使用");
			}
		};
	};
	
	/**
	 * The three component implementations are looked up once, when the object is built, and may be
	 * null. Every use checks for null, and a null ic6InfoManager makes openItem skip the C6 module
	 * branch.
	 */
	private IStartWorkFlowActivity iStartWorkFlowActivity = (IStartWorkFlowActivity) ImplerControl.getInstance().getImpl(C6WorkFlowConstants.C6WorkFlow, "IStartWorkFlowActivity", null);
	private IStartDiaryComponentActivity iStartDiaryComponentActivity = (IStartDiaryComponentActivity) ImplerControl.getInstance().getImpl("diarycomponent", "IStartDiaryComponentActivity", null);
	private IC6InfoManager ic6InfoManager = (IC6InfoManager) ImplerControl.getInstance().getImpl("c6publiccomponent", "IC6InfoManager", null);
	
	public void executeClickEvent(final ClickEvent event) {
		// Kept in a field because the anonymous callbacks and dealOrgAuthManage read it after this
		// method returns. The cast requires the event's context to be an Activity.
		context = (Activity) event.getContext();
		// The executor is made on the first click and reused for later group fetches.
		if(null == concurrenceExcutor){
			concurrenceExcutor = new ConcurrenceExcutor(5);
		}
		SideiItemDto itemDto = (SideiItemDto)event.getObject();
		DataCollectManager.collectDataByCurrentServiceType("0x0006",itemDto == null?null:itemDto.getPartId());
		//权限验证
		String authGroup = itemDto.getAuthorityGroup();
		if(!TextUtils.isEmpty(authGroup)){
			if(!ILoginService.getIntance().isUserLogin()){
				showToast("您无权限查看此栏目");
				return;
			}
			final List<JurisdictionLimitGroupItem> list = GsonUtil.parseList(authGroup, JurisdictionLimitGroupItem.class);
			if(list != null && list.size() > 0){
				// When org authority has already been obtained, the stored data decides at once.
				// Otherwise it is fetched first, if the network is up.
				if(OrgAuthPreferencesManger.getInstances().isOrgAuthObtain(context)){
					if(!dealOrgAuthManage(list)){
						return;
					}
				}else{
					//网络请求
					if(NetworkUtils.isNetworkAvailable(context)){
						((BaseActivity)context).showLoading("组织权限获取中...");
						GetUserGroupDataTask taskGroup = new GetUserGroupDataTask();
						// Success and failure are handled the same way. The loading view is
						// hidden, and dealOrgAuthManage decides from the org authority now stored
						// before openItem runs.
						taskGroup.setCallback(new IGetUserGroupDataCallback() {
							
							@Override
							public void onSucess(List<ReturnAppGroupDTO> groupIds) {
								((BaseActivity)context).hideLoading();
								if(!dealOrgAuthManage(list)){
									return;
								}
								openItem(event, itemDto);
							}
							
							@Override
							public void onFail() {
								((BaseActivity)context).hideLoading();
								if(!dealOrgAuthManage(list)){
									return;
								}
								openItem(event, itemDto);
							}
						});
						concurrenceExcutor.addTask(taskGroup);
						// Returns at once; on this path openItem is reached only from the callback
						// above, after the task finishes.
						return;
					}else{
						// When offline, the decision is made from whatever org authority is
						// already stored.
						if(!dealOrgAuthManage(list)){
							return;
						}
					}
				}
			}else{
				showToast("您无权限查看此栏目");
				return;
			}
		}
		openItem(event, itemDto);
	}

	private void openItem(final ClickEvent event, SideiItemDto itemDto) {
		String partName = itemDto.getPartName();
		// Chat-redirect links are recognised by their exact ending and take priority over every
		// other branch.
		boolean isKeFuArea = false;
		if(!TextUtils.isEmpty(itemDto.getLinkUrl()) && itemDto.getLinkUrl()
				.endsWith("state=STATE#JHChat_redirect")){
			isKeFuArea = true;
		}
		String moduleType = getLinkUrlParam(itemDto.getLinkUrl());//拿到对应的模块标识符
		// Branches are tested in order and the first match wins. For example, a link with both
		// linkmall=1 and jhparams takes the mall branch.
		if(isKeFuArea){
			if(!ILoginService.getIntance().isUserLogin()){
				LoginActivity.startLogin(context);
			}else{
				loadCompanyNumber(context,itemDto.getLinkUrl(), itemDto.getPartName());
			}
		}else if(moduleType != null && ic6InfoManager != null &&
				(WFModuleType.moduleTypeExist(moduleType) || 
			DiaryModuleType.moduleTypeExist(moduleType))){//拦截c6的活动，流程，日志
			// An empty account id means the C6 account is not loaded yet. It is fetched over the
			// network and the module opens only on success. A logged-out user is sent to login
			// instead.
			if(TextUtils.isEmpty(ic6InfoManager.getAccountId())){
				if(ILoginService.getIntance().isUserLogin()){
					// The loading view is shown only when the context is a BaseRootActivity; the
					// same test guards hiding it in both callbacks.
					if(context instanceof BaseRootActivity){
						((BaseRootActivity)context).showLoading("OA帐号信息验证中...");
					}
					ic6InfoManager.getC6AccountInfoFromNet(context, new AuthListener() {
						
						@Override
						public void onSuccess() {
							if(context instanceof BaseRootActivity){
								((BaseRootActivity)context).hideLoading();
							}
							// Trimmed because doActionSwitch compares it with equals against the
							// model ids.
							doActionSwitch(context, moduleType.trim());
						}
						
						@Override
						public void onFailure() {
							if(context instanceof BaseRootActivity){
								((BaseRootActivity)context).hideLoading();
							}
							mHandler.sendEmptyMessage(C6GETINFOFAILD);
						}
					});
				}else{
					LoginActivity.startLogin(context);
				}
			}else{
				doActionSwitch(context, moduleType.trim());
			}
		} 
		
		else if(itemDto.getLinkUrl()!=null&&(itemDto.getLinkUrl().contains("linkmall=1"))){
			// The link already holds a query (it contains linkmall=1), so the extra parameters
			// start with &. A logged-out user gets an empty user value, giving
			// ...&type=tuwen&user=&SrcType=35&SrcTagId=<appId>.
			CusTomTable cusTomTable = new CusTomTable();
			String url = itemDto.getLinkUrl();
			if (ILoginService.getIntance().isUserLogin()) {
				url = url + "&type=tuwen&user=" + ContextDTO.getUserId()
						+ "&SrcType=35" + "&SrcTagId="
						+ AppSystem.getInstance().getAppId();
			} else {
				url = url + "&type=tuwen&user=" + "&SrcType=35"
						+ "&SrcTagId=" + AppSystem.getInstance().getAppId();
			}
			cusTomTable.setHrefUrl(url);
			cusTomTable.setName("");
			NormalWebComponentReflection.executeStartHtmlActivity(context,cusTomTable);
		}else if(itemDto.getPartName().equalsIgnoreCase("产品营销")){
			CusTomTable cusTomTable = new CusTomTable();
			String url = itemDto.getLinkUrl();
			if (ILoginService.getIntance().isUserLogin()) {
				url = url + "&type=tuwen&user=" + ContextDTO.getUserId()
						+ "&SrcType=35" + "&SrcTagId="
						+ AppSystem.getInstance().getAppId();
			} else {
				url = url + "&type=tuwen&user=" + "&SrcType=35"
						+ "&SrcTagId=" + AppSystem.getInstance().getAppId();
			}
			cusTomTable.setHrefUrl(url);
			cusTomTable.setName("产品营销");
			NormalWebComponentReflection.executeStartHtmlActivity(context,cusTomTable);
		} else if(itemDto.getLinkUrl()!=null&&(itemDto.getLinkUrl().contains("jhparams"))){
			CusTomTable cusTomTable = new CusTomTable();
			String url = itemDto.getLinkUrl();
			// Parses the query into a map. The jhparams value lists what the page needs, and each
			// need is tested by substring.
			Map<String, String> params = UrlResolution.URLRequest(url);
			String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
			String requestParam = params.get("jhparams");
			// Only needLogin triggers injection; without it nothing is added and jhparams stays in
			// the URL. Example: jhparams=needLogin,userId,appId for a logged-in user adds userId
			// and appId, then drops jhparams.
			if(requestParam!=null&&requestParam.contains("needLogin")){//判断是否需要登陆
				if(!ILoginService.getIntance().isUserLogin()){
					LoginActivity.startLogin(context);
					return;
				}else{
					if(requestParam.contains("userId")){//需要userid
						params.put("userId",ILoginService.getIntance().getLoginUserId());
					}
					if(requestParam.contains("appId")){//需要appid
						params.put("appId",AppSystem.getInstance().getAppId());
					}
					if(requestParam.contains("hasContext")){//需要需要token
						
						//当前token已经存在，无需重新set
					}
					// changeOrg carries the orgId read from appId.xml in the assets.
					if(requestParam.contains("changeOrg")){//切换用户的主组织要把当前的主组织orgid带入
						params.put("changeOrg",orgId);
						
					}
					if(requestParam.contains("sessionId")){//需要sessionid
						params.put("sessionId",ContextDTO.getCurrentSessionId());
					}
					params.remove("jhparams");
				}
			}
			// The map, now holding the injected values, is written back onto the link by
			// appendParams.
			url = UriEncoder.appendParams(params, url);
			cusTomTable.setHrefUrl(url);
			cusTomTable.setName(itemDto.getPartName());
			NormalWebComponentReflection.executeStartHtmlActivity(context,cusTomTable);
		} else {
			// Any other item opens the activity class carried by the event, with the whole item
			// passed as the fragment extra.
			Intent homeIntent = new Intent(AppSystem.getInstance().getContext(), event.getClas());
			homeIntent.putExtra("fragment",itemDto);
			context.startActivity(homeIntent);
		}
	}

	/**
	 * Maps a trimmed module id to the matching workflow or diary screen. When the component
	 * implementation is missing, the matching branch does nothing. An id that matches none shows a
	 * not-open toast.
	 */
	private void doActionSwitch(Activity context, String moduleDesc) {
		if(WFModuleType.WF_TODO.getModelId().equals(moduleDesc)){
			if(iStartWorkFlowActivity != null){
				iStartWorkFlowActivity.startWorkFlowToDoActivity(context);
			}
		}else if(WFModuleType.WF_COMPLETED.getModelId().equals(moduleDesc)){
			if(iStartWorkFlowActivity != null){
				iStartWorkFlowActivity.startWorkFlowDealtActivity(context);
			}
		}else if(WFModuleType.WF_START.getModelId().equals(moduleDesc)){
			if(iStartWorkFlowActivity != null){
				iStartWorkFlowActivity.startWorkFlowStartActivity(context);
			}
		}else if(DiaryModuleType.DIARY_WRITE.getModelId().equals(moduleDesc)){
			if(iStartDiaryComponentActivity != null){
				iStartDiaryComponentActivity.startDiaryWriteActivity(context);
			}
		}else if(DiaryModuleType.DIARY_MANAGE.getModelId().equals(moduleDesc)){
			if(iStartDiaryComponentActivity != null){
				iStartDiaryComponentActivity.startMyDiaryListActivity(context);
			}
		}else if(WFModuleType.IHRM_ATTENDANCEEVECTION.getModelId().equals(moduleDesc)
				|| WFModuleType.IHRM_ATTENDANCELEAVE.getModelId().equals(moduleDesc)
				|| WFModuleType.IHRM_ATTENDANCEOUT.getModelId().equals(moduleDesc)){
			if(iStartWorkFlowActivity != null){
				iStartWorkFlowActivity.startIHRMWorkFlowActivity(context, WFModuleType.getModuleTypeByParam(moduleDesc));
			}
		}else{
			Toast.makeText(context, "对不起，该模块未开放...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fetches the company record for the registered app id on the shared executor, not the
	 * per-click one. On a CompanyRes result it stores the logo name and URL, keyed by the returned
	 * app id, before opening the chat link with the current theme.
	 */
	private void loadCompanyNumber(final Context mContext,final String link,final String btnname) {
		// 获取公司号码
		ReqCompanyDTO companyDTO =new ReqCompanyDTO();
		companyDTO.setAppid(PlatformPlug_in.getInstance().getRegisterAppId());
		ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor.getInstance();
		// The shared executor is started here on every call, before the task is queued.
		concurrenceExcutor.start();
		concurrenceExcutor.addTask(new CompanyTask(companyDTO, new ITaskCallBack() {
			@Override
			public void success(Object obj) {
				if(null != obj &&  obj instanceof CompanyRes){
					CompanyRes res = (CompanyRes) obj;
					if(null != res ){
						LimitInfoSpUtil.getInstance(mContext.getApplicationContext()).setLogoName(mContext.getApplicationContext(), res.getAppId(), res.getName());
						LimitInfoSpUtil.getInstance(mContext.getApplicationContext()).setLogoUrl(mContext.getApplicationContext(), res.getAppId(), res.getLogourl());
						PlatformPlug_in.getInstance().internalOffice(mContext,link,btnname, CommonUtils.getThemeIndex(mContext));
					}
				}
			}
			
			@Override
			public void fail(Object obj) { }
		}));
	}
	
	private void showToast(String message){
		BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort(message);
	}

	public String getLinkUrlParam(String linkUrl){
		/**
		 * http://?moduleType=xxxx
		 */
		if(!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http://?moduleType=")){
			String[] splits = linkUrl.split("=");
			if(splits != null && splits.length == 2){
				return splits[1];
			}
		}
		return null;
	}

	/**
	 * Owners always pass. Others pass only if checkOrgAuth holds and at least one group id in the
	 * list is authorised; the loop stops at the first match. For a non-owner, an empty list or a
	 * failed check shows the no-access toast and returns false.
	 */
	private boolean dealOrgAuthManage(List<JurisdictionLimitGroupItem> list) {
		boolean authPass = false;
		if(NewsApplication.isOwner){
			authPass = true;
		}else{
			if(OrgAuthPreferencesManger.getInstances().checkOrgAuth(context)){
				for(JurisdictionLimitGroupItem groupItem : list){
					if(OrgAuthPreferencesManger.getInstances().checkOrgAuthById(context,groupItem.getGroupId())){
						authPass = true;
						break;
					}
				}
			}
			if(!authPass){
				showToast("您无权限查看此栏目");
			}
		}
		return authPass;
	}
}
