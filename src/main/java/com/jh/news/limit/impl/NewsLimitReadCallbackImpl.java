/*
 * Handles the limited-reading callbacks for a host that is either an Activity or a BaseFragment.
 * The host is held as a plain Object and is checked with instanceof in each method that touches
 * the UI. The caller sets the play and favorite flags and the list-refresh callback before
 * gotoNewsContent runs. Those flags decide whether the tapped item is only marked read, or whether
 * a filtered article list is built and a content screen is started. Most failure callbacks show a
 * short toast through one shared helper, and showloading and dissmissLoadingDialog share a single
 * ProgressDialog field.
 */
package com.jh.news.limit.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.BrateBex.AdvertisementReflection;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.LoginActivity;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class NewsLimitReadCallbackImpl implements INewsLimitReadCallback {

	/**
	 * Host screen. When it is a Context it is cast straight to Activity, so a Context host must be
	 * an Activity; otherwise it is expected to be a BaseFragment, whose getActivity() is used.
	 */
	private Object mObject;
	private ProgressDialog progressDialog;
	private IGotoContentNotifyListCallback callback;
	/**
	 * When true, gotoNewsContent only marks a non-ad item as read and refreshes the list, and no
	 * content screen is opened.
	 */
	private boolean isPlay = false;
	private int index;

	/**
	 * Has the same effect as isPlay in gotoNewsContent, but is checked only when isPlay is false.
	 */
	private boolean isFav_state = false;

	private boolean isFav = false;

	public NewsLimitReadCallbackImpl(Object mObj) {
		mObject = mObj;
	}

	/**
	 * 是否为语音
	 * 
	 * @param isPlay
	 * @param index
	 */
	public void setPlayInfo(boolean isPlay, int index) {
		this.isPlay = isPlay;
		this.index = index;
	}
	/**
	 * 是否为收藏
	 * 
	 * @param isFav_state
	 * @param isFav
	 */
	public void setFavnfo(boolean isFav_state,boolean isFav) {
		this.isFav_state = isFav_state;
		this.isFav = isFav;
	}

	public IGotoContentNotifyListCallback getCallback() {
		return callback;
	}

	public void setCallback(IGotoContentNotifyListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void gotoLogin() {
		// The Context branch comes first, so an Activity host never reaches the BaseFragment
		// branch.
		if (mObject instanceof Context) {
			Intent intent = new Intent((Activity) mObject, LoginActivity.class);
			((Activity) mObject).startActivity(intent);
		} else if (mObject instanceof BaseFragment) {
			Intent intent = new Intent(((BaseFragment)mObject).getActivity(), LoginActivity.class);
			((BaseFragment)mObject).getActivity().startActivity(intent);
		}
	}

	@Override
	public void showloading() {
		try {
			// The first call creates the dialog and sets its message. Later calls dismiss the
			// existing dialog and show it again, so repeated calls reuse one dialog instead of
			// stacking new ones.
			if (progressDialog == null) {
				if (mObject instanceof Context) {
					progressDialog = new ProgressDialog((Activity) mObject, true);
				} else if (mObject instanceof BaseFragment) {
					progressDialog = new ProgressDialog(((BaseFragment) mObject).getActivity(), true);
				}
				progressDialog.setMessage("加载中");
			} else {
				progressDialog.dismiss();
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到媒体内容
	 * 
	 * @param dto
	 * @param part
	 * @param positionOrg
	 */
	@Override
	public void gotoNewsContent(final ReturnNewsDTO dto, PartDTO part, int positionOrg) {
		// Ad types 22 and 23 take the ad click path instead of opening content. These paths cast
		// mObject to an Activity, or use the BaseFragment's activity, depending on the host.
		if(dto.getNewsAdType()==22){
			// adElement answers through the callback. On success it builds an ad response from the
			// news id and URL, reports a data-collection event for that id, and dispatches the
			// click. On failure it toasts the returned message.
			ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {
				
				@Override
				public void success() {
					AdvertiseResponseDTO responseDTO = new AdvertiseResponseDTO();
					responseDTO.setADId(dto.getNewsId());
					responseDTO.setURL(dto.getNewsUrlNew());
					DataCollectManager.collectDataByCurrentServiceType("0x0035", dto.getNewsId());
					AdvertisementReflection.executeClickAdvertise(mObject instanceof Activity ? (Activity) mObject : ((BaseFragment)mObject).getActivity(), responseDTO, 22);
				}
				
				@Override
				public void faild(int elementType,String msg) {
					BaseToastV.getInstance(NewsApplication.getInstance()).showToastShort(msg);
				}
			});
		
		}else if(dto.getNewsAdType()==23){
			
			ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {
				
				@Override
				public void success() {
					AdvertiseResponseDTO responseDTO = new AdvertiseResponseDTO();
					responseDTO.setADId(dto.getNewsId());
					responseDTO.setURL(dto.getNewsUrlNew());
					DataCollectManager.collectDataByCurrentServiceType("0x0035", dto.getNewsId());
					AdvertisementReflection.executeClickAdvertise(mObject instanceof Activity ? (Activity) mObject : ((BaseFragment)mObject).getActivity(), responseDTO, 23);		
				}
				
				@Override
				public void faild(int elementType,String msg) {
					BaseToastV.getInstance(NewsApplication.getInstance()).showToastShort(msg);
				}
			});
			
		}else{
			List<ReturnNewsDTO> orgdynamicNews = new ArrayList<ReturnNewsDTO>();
			orgdynamicNews.add(dto);


			// In play or favorite mode the item gets status 4 and is marked read in the database
			// before the list is told to refresh.
			if(isPlay){
				dto.setStatus(4);
				NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(dto.getNewsId());
				if (callback != null) {
					callback.notifyPagerData();
				}
			}else if(isFav_state){
				dto.setStatus(4);
				NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(dto.getNewsId());
				if (callback != null) {
					callback.notifyPagerData();
				}
			}else{
				// When the part has no name of its own, the parent column's name from the column
				// database is used as the screen title.
				String newsColumnName = part.getPartName();
				if (TextUtils.isEmpty(newsColumnName)) {
					newsColumnName = OneLevelColumnHelper.getInstance().getParentName(part.getParentId());
				}
				
				List<ReturnNewsDTO> dynamicNewsOrg = part.getDefaultNews();
				// The tapped item's index is looked up again in the filtered list. For example,
				// with an original list [A,B,C], a tap at index 2 and B filtered out, the new list
				// is [A,C] and position becomes 1. If positionOrg is out of range, the exception
				// is caught and position stays 0.
				List<ReturnNewsDTO> dynamicNews = explitNews(dynamicNewsOrg,positionOrg,dto);
				int position = 0;
				try {
					position = dynamicNews.indexOf(dynamicNewsOrg.get(positionOrg));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// indexOf returns -1 when the tapped item was filtered out, so the content screen
				// then opens at the first entry.
				if (position < 0) {
					position = 0;
				}
				
				if (mObject instanceof Context) {
					// A publish method of 2 routes to the video content screen; every other value
					// opens the standard content screen.
					if(dto.getPublishMethod() == 2){
						NewsContentActivity_forVideo.startNewsContentActivitywithClass((Activity) mObject, dynamicNews, position, newsColumnName,
								"from_home_list",
								5000,NewsContentActivity_forVideo.class);
					}else{
						NewsContentActivity.startNewsContentActivity((Activity) mObject, dynamicNews, position, newsColumnName,
								"from_home_list",
								5000);
					}
				} else if (mObject instanceof BaseFragment) {
					if(dto.getPublishMethod() == 2){
						NewsContentActivity_forVideo.startNewsContentActivitywithClass((BaseFragment) mObject, dynamicNews, position, newsColumnName,
								"from_home_list",
								5000,NewsContentActivity_forVideo.class);
					}else{
						NewsContentActivity.startNewsContentActivity((BaseFragment) mObject, dynamicNews, position, newsColumnName,
								"from_home_list",
								5000);
					}
				}
				// The list is refreshed after the screen is started, so read-state changes show
				// when the user returns.
				if (callback != null) {
					callback.notifyPagerData();
				}
			}
		}
		
	}

	/**
	 * Builds the list the content screen pages through. A null or empty source yields a one-item
	 * list holding dtoNeed. Otherwise, items already read (newsState 4 or read in the database)
	 * are kept, and unread items are kept only if they have no gold groups and no authority
	 * groups. Ad types 22 and 23 are always dropped.
	 */
	private List<ReturnNewsDTO> explitNews(List<ReturnNewsDTO> dynamicNewsOrg
			, int positionOrg, ReturnNewsDTO dtoNeed) {
		
		List<ReturnNewsDTO> dynamicNewsNew = new ArrayList<ReturnNewsDTO>();
		if(dynamicNewsOrg == null || dynamicNewsOrg.size()==0){
			dynamicNewsNew.add(dtoNeed);
			return dynamicNewsNew;
		}
		dynamicNewsNew.addAll(dynamicNewsOrg);
	
		ReturnNewsDTO dto ;
		try {
			// The item at positionOrg, or the first item if that index is out of range, has its
			// gold and authority-group strings cleared for the whole loop and restored afterward.
			// The limit checks therefore see it with those values blank.
			dto =dynamicNewsNew.get(positionOrg);
		} catch (Exception e) {
			dto =dynamicNewsNew.get(0);
			e.printStackTrace();
		}
		String gold = dto.getGold();
		String authori = dto.getAuthorityGroup();
		dto.setGold("");
		dto.setAuthorityGroup("");
		// The copy made above served only to pick dto safely; the result is rebuilt from the
		// original list.
		dynamicNewsNew = new ArrayList<ReturnNewsDTO>();
		for (ReturnNewsDTO newsDTO : dynamicNewsOrg) {
			if(newsDTO.getNewsState() == 4 ||NewsPraiseStepDBHelper.getInstance().isRead(newsDTO.getNewsId()) ){
				if(newsDTO.getNewsAdType() != 22 && newsDTO.getNewsAdType() != 23){
					dynamicNewsNew.add(newsDTO);
				}
				continue;
			}
			boolean hasGonLimit = newsHasGoldLimit(newsDTO);
			boolean hasAuthorLimit = newsHasJurisdictionLimit(newsDTO);
			if(hasGonLimit && hasAuthorLimit&& newsDTO.getNewsAdType()!= 22&& newsDTO.getNewsAdType()!= 23){
				dynamicNewsNew.add(newsDTO);
			}

		}
		if(dto!=null){
			dto.setAuthorityGroup(authori);
			dto.setGold(gold);
		}
		return dynamicNewsNew;
	}

	/**
	 * Returns true when there is no authority group, meaning the item is unrestricted; a null item
	 * counts as unrestricted too.
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO newsNeedLimit) {
		if(newsNeedLimit == null){
			return true;
		}
		List<?> groupFromJson = newsNeedLimit.getAuthorityGroupFromJson();
		if (groupFromJson == null || groupFromJson.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same rule as newsHasJurisdictionLimit, applied to the gold groups: true means no gold
	 * requirement.
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO newsNeedLimit) {
		if(newsNeedLimit == null){
			return true;
		}
		List<?> groupFromJson = newsNeedLimit.getGoldGroupFromJson();
		if (groupFromJson == null || groupFromJson.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void dissmissLoadingDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes the next showloading build a fresh dialog rather than
				// reuse the dismissed one.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void goldGroupFail() {
		showToast("收费信息获取失败");
	}

	@Override
	public void jurisdictionGroupFail() {
		showToast("权限信息获取失败");
	}

	@Override
	public void userAccountBalanceFail() {
		showToast("用户金币余额获取失败");
	}

	@Override
	public void userLimitGroupFail() {
		showToast("用户分组获取失败");
	}

	@Override
	public void userHasNoLimit() {
		showToast("亲！你没有该文章的查看权限哦");
	}

	@Override
	public void toReBalance() {
		showToast("余额不足");
	}

	@Override
	public void newsHasDelete() {
		showToast("文章已删除");
	}

	@Override
	public void goldPayFail() {
		showToast("扣除失败");
	}

	@Override
	public void userGoldPasswordFail() {
		showToast("检查用户支付密码设置信息失败");

	}

	/**
	 * No action is taken; unlike the other callbacks, this one shows no toast.
	 */
	@Override
	public void gotoSetGoldPayPassword() {

	}

	@Override
	public void goldPayStatusFail() {
		showToast("文章金币支付状态获取失败");

	}

	@Override
	public void setGoldPayPasswordFail() {
		showToast("密码设置失败");
	}

	@Override
	public void queryAppCreatorFail() {
		showToast("收款人信息获取失败");

	}

	@Override
	public void payeeAccountError() {
		showToast("收款人金币账号异常");
	}

	@Override
	public void payorGoldPasswordError() {
		showToast("密码错误");

	}

	@Override
	public void payorAccountError() {
		showToast("您的金币账号异常");

	}

	@Override
	public void newsLimitStatusFail() {
		showToast("文章权限获取失败");
	}

	/**
	 * Toasts use the app-wide context from AppSystem instead of the host, so they need no Activity
	 * or BaseFragment check.
	 */
	private void showToast(String info) {
		BaseToastV.getInstance(AppSystem.getInstance().getContext())
				.showToastShort(info);
	}

	@Override
	public void goldServiceStopted() {
		showToast("金币系统维护中");

	}

}
