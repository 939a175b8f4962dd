/*
 * Decides whether a clicked menu or side item is blocked by authority groups. Blocked items show a
 * toast and return true. The item's group JSON is trimmed and parsed into group ids. A logged-out
 * user or an empty list blocks at once. Otherwise dealOrgAuthManage matches the ids against the
 * cached org authority. If nothing is cached and the network is up, a GetUserGroupDataTask fetches
 * groups in the background and the check returns false at once. The callbacks later re-run the
 * match only to show a denial toast.
 */
package com.jh.news.limit.impl;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.login.ILoginService;
import com.jh.dialog.IDialog;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.limit.util.OrgAuthPreferencesManger;
import com.jh.newsinterface.interfaces.IGetAuthority;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * Lazily created singleton. The context and executor fields are shared by every check. Context is
 * overwritten on each call and read again by the async callbacks.
 */
public class GetAuthority implements IGetAuthority {

	private ConcurrenceExcutor concurrenceExcutor;
	private Context context;
	private static GetAuthority inst;

	public static GetAuthority getInstance() {
		if (inst == null) {
			inst = new GetAuthority();
		}
		return inst;
	}

	/**
	 * Dispatches on runtime type. Any other object, including null, fails both instanceof tests
	 * and returns false.
	 */
	@Override
	public boolean getAuthority(Object dto) {
		if (dto instanceof JHMenuItem) {
			return getJHMenuItem(dto);
		} else if (dto instanceof SideiItemDto) {
			return getSideiItemDto(dto);
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the item is blocked and a toast has been shown. Returns false when the
	 * item has no groups, when the user passes, or when the check goes async. Every toast here
	 * uses the default message, because null is passed as the note.
	 */
	private boolean getSideiItemDto(Object dtoO) {
		boolean value = true;
		final SideiItemDto jhMenuItem = (SideiItemDto) dtoO;
		context = AppSystem.getInstance().getContext();
		// Created on first use and reused by later checks.
		if (concurrenceExcutor == null) {
			concurrenceExcutor = new ConcurrenceExcutor(5);
		}
		// 获取菜单权限组，并反序列化
		String authGroup = jhMenuItem.getAuthorityGroup();
		if (TextUtils.isEmpty(authGroup)) {
			return false;
		} else {
			// Trimming before the second check makes a whitespace-only group string count as
			// unrestricted.
			authGroup = authGroup.trim();
			if (TextUtils.isEmpty(authGroup)) {
				return false;
			} else {
				boolean isUserLogin = ILoginService.getIntance().isUserLogin();
				if (!isUserLogin) {// 判断用户登录
					showToast("您无权限查看此栏目");
					return value;
				} else {
					final List<JurisdictionLimitGroupItem> list = GsonUtil
							.parseList(authGroup, JurisdictionLimitGroupItem.class);
					// A parse giving null or no entries, as "[]" does, blocks the item rather than
					// opening it.
					if (list == null || list.size() <= 0) {// 判断是否存在权限组id，没有则直接跳走
						showToast("您无权限查看此栏目");
						return value;
					} else {
						// Authority is already cached, so the decision is made synchronously.
						if (OrgAuthPreferencesManger.getInstances()
								.isOrgAuthObtain(context)) {
							if (!dealOrgAuthManage(list, null)) { // 组织权限是否存在
								
								return value;
							}
						} else {

							// The casts require the application context to be a PublicApplication
							// and the current activity an IDialog; otherwise they throw
							// ClassCastException.
							if (NetworkUtils.isNetworkAvailable(context)) {// 有网络，但是没有获取过权限
								((IDialog) ((PublicApplication) context).getCurrentActivity())
										.showLoading("组织权限获取中...");
								GetUserGroupDataTask taskGroup = new GetUserGroupDataTask();
								taskGroup
										.setCallback(new IGetUserGroupDataCallback() {

											// The fetched list is ignored. Both callbacks hide
											// loading and re-check against the cache, which can
											// toast a denial but cannot change the value already
											// returned.
											@Override
											public void onSucess(
													List<ReturnAppGroupDTO> groupIds) {
												((IDialog) ((PublicApplication) context).getCurrentActivity())
														.hideLoading();
												if (!dealOrgAuthManage(list,
														null)) { // 组织权限是否存在
												
												};

											}

											@Override
											public void onFail() {
												((IDialog) ((PublicApplication) context).getCurrentActivity())
														.hideLoading();
												if (!dealOrgAuthManage(list,
														null)) { // 组织权限是否存在
												
												};
											}
										});
								// The method does not wait for the task: it falls through to
								// return false while the fetch runs.
								concurrenceExcutor.addTask(taskGroup);
							} else {
								// Offline with nothing cached, the check runs against the cache as
								// it stands, without a fetch.
								if (!dealOrgAuthManage(list, null)) { // 组织权限是否存在
									
									return value;
								}
							}
						}

					}

				}
			}

		}
		// Reached for items that pass and for the async branch.
		return false;
	}

	// 点击跳转
	private boolean getJHMenuItem(Object dtoO) {
		boolean value = true;
		final JHMenuItem jhMenuItem = (JHMenuItem) dtoO;
		context = AppSystem.getInstance().getContext();
		if (concurrenceExcutor == null) {
			concurrenceExcutor = new ConcurrenceExcutor(5);
		}
		// 获取菜单权限组，并反序列化
		String authGroup = jhMenuItem.getAuthority();
		if (TextUtils.isEmpty(authGroup)) {
			return false;
		} else {
			authGroup = authGroup.trim();
			if (TextUtils.isEmpty(authGroup)) {
				return false;
			} else {
				boolean isUserLogin = ILoginService.getIntance().isUserLogin();
				if (!isUserLogin) {// 判断用户登录
					String lastToastMessage = jhMenuItem.getNavigateNote();
					// A null or blank note falls back to the default message.
					if (TextUtils.isEmpty(lastToastMessage) || TextUtils.isEmpty(lastToastMessage.trim())) {
						lastToastMessage = "您无权限查看此栏目";
					} else {
						lastToastMessage = lastToastMessage.trim();
					}
					showToast(lastToastMessage);
					return true;
				} else {
					final List<JurisdictionLimitGroupItem> list = GsonUtil
							.parseList(authGroup, JurisdictionLimitGroupItem.class);
					if (list == null || list.size() <= 0) {// 判断是否存在权限组id，没有则直接跳走
						String lastToastMessage = jhMenuItem.getNavigateNote();
						if (TextUtils.isEmpty(lastToastMessage) || TextUtils.isEmpty(lastToastMessage.trim())) {
							lastToastMessage = "您无权限查看此栏目";
						} else {
							lastToastMessage = lastToastMessage.trim();
						}
						showToast(lastToastMessage);
						return true;
					} else {
						if (OrgAuthPreferencesManger.getInstances()
								.isOrgAuthObtain(context)) {
							if (!dealOrgAuthManage(list,
									jhMenuItem.getNavigateNote())) { // 组织权限是否存在
								
								return true;
							}
						} else {

							if (NetworkUtils.isNetworkAvailable(context)) {// 有网络，但是没有获取过权限
								((IDialog) ((PublicApplication) context).getCurrentActivity())
										.showLoading("组织权限获取中...");
								GetUserGroupDataTask taskGroup = new GetUserGroupDataTask();
								taskGroup
										.setCallback(new IGetUserGroupDataCallback() {

											@Override
											public void onSucess(
													List<ReturnAppGroupDTO> groupIds) {
												((IDialog) ((PublicApplication) context).getCurrentActivity())
														.hideLoading();
												if (!dealOrgAuthManage(list,jhMenuItem.getNavigateNote())) { // 组织权限是否存在
												
												};

											}

											@Override
											public void onFail() {
												((IDialog) ((PublicApplication) context).getCurrentActivity())
														.hideLoading();
												if (!dealOrgAuthManage(list,jhMenuItem.getNavigateNote())) { // 组织权限是否存在
												
												};

											}
										});
								concurrenceExcutor.addTask(taskGroup);
							} else {
								if (!dealOrgAuthManage(list,
										jhMenuItem.getNavigateNote())) { 
									
									return true;
								}
							}
						}

					}

				}
			}

		}
		return false;
	}

	// 组织权限id是否存在
	private boolean dealOrgAuthManage(List<JurisdictionLimitGroupItem> list, String navigateNote) {
		boolean value = false;
		if (NewsApplication.isOwner) {
			value = true;
		} else {
			if (OrgAuthPreferencesManger.getInstances().checkOrgAuth(context)) {// 没登录已经判断了。
				for (JurisdictionLimitGroupItem groupItem : list) {
					if (OrgAuthPreferencesManger.getInstances()
							.checkOrgAuthById(context, groupItem.getGroupId())) {
						value = true;
						break;
					}

				}
			}
			if (!value) {// 判断用户是否为拥有某个权限组的权限
				String lastToastMessage = navigateNote;
				if (TextUtils.isEmpty(lastToastMessage) || TextUtils.isEmpty(lastToastMessage.trim())) {
					lastToastMessage = "您无权限查看此栏目";
				} else {
					lastToastMessage = lastToastMessage.trim();
				}
				showToast(lastToastMessage);
			}
		}
		return value;
	}

	/**
	 * Takes the context from AppSystem rather than the context field.
	 */
	private void showToast(String message) {
		BaseToastV.getInstance(AppSystem.getInstance().getContext())
				.showToastShort(message);
	}
}
