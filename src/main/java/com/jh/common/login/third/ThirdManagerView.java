/*
 * Compound view for managing the user's third-party account bindings in a list. On construction it
 * builds the provider list and attaches the adapter, then asks the server which providers are
 * bound. It merges the reply into the shared thirdAppInfoDTOs entries and refreshes the list
 * through the handler. Tapping an entry in state 1 opens the web binding page, and tapping one in
 * state 2 starts an unbind. A successful unbind either resets that entry or, when it was the
 * logged-in account, logs out and returns to the login screen. The Context must be an Activity,
 * because several paths cast it and finish it.
 */
package com.jh.common.login.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: ThirdManagerView.java
 * </p>
 * <p>
 * Description: 第三方账号管理控件
 * </p>
 */
public class ThirdManagerView extends LinearLayout {

	private Context context;
	private ListView thirdmanagerviewLV;
	private LayoutInflater inflater;
	private View layoutView;

	private ThirdManagerViewLVViewAdapter adapter;

	
	/**
	 * Guards against a second unbind while one is pending: it is set false when a task is
	 * submitted and set back to true in that task's callback.
	 */
	private boolean canClick = true;

	/**
	 * Every message, whatever its code, only refreshes the list; the no-argument Handler binds to
	 * the Looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * 第三方应用列表dto
	 */
	private ArrayList<ThirdAppInfoDTO> thirdAppInfoDTOs = null;
	
	public ThirdManagerView(Context context) {
		super(context);
		initView(context);
	}

	public ThirdManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public ThirdManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutView = inflater.inflate(R.layout.thirdmanagerview, this, true);
		layoutView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		thirdmanagerviewLV = (ListView) layoutView
				.findViewById(R.id.thirdmanagerviewLV);
		thirdmanagerviewLV.setVisibility(View.VISIBLE);
		initDataAndListener();
		getBindInfos();
	}

	public void getBindInfos() {

		GetThirdBindTask task = new GetThirdBindTask(context,
				new GetThirdBindTask.IGetThirdBindTaskBack() {

					@Override
					public void back(List<ThirdUserAccountDTO> userAccountDTOs) {
						// A null list is how the task reports failure, so that case only shows a
						// toast and leaves the entries as they were.
						if (userAccountDTOs != null) {
							int userAccountDTOsSize = userAccountDTOs.size();
							int uiSize = thirdAppInfoDTOs.size();

							// 先全部置为未绑定
							for (int i = 0; i < uiSize; i++) {
								thirdAppInfoDTOs.get(i).setBoundState(1);
							}

							for (int i = 0; i < userAccountDTOsSize; i++) {
								ThirdUserAccountDTO userAccountDTO = userAccountDTOs
										.get(i);

								// Each server account marks the first entry whose AccountSrc
								// equals its AccountType. For example, entries with sources 1 and
								// 3 and a reply holding one type-3 account leave the first entry
								// at state 1 and set the second to state 2 with that key and
								// account.
								for (int j = 0; j < uiSize; j++) {
									if (userAccountDTO.getAccountType() == thirdAppInfoDTOs
											.get(j).getAccountSrc()) {

										thirdAppInfoDTOs.get(j).setBoundState(2);

										thirdAppInfoDTOs.get(j).setThirdKey(
												userAccountDTO.getThirdKey());

										thirdAppInfoDTOs.get(j).setAccount(
												userAccountDTO.getAccount());

										break;
									}

								}

							}

							// Posting the refresh lets the adapter update on the handler's thread.
							handler.sendEmptyMessage(1);

						} else {
							BaseToastV
									.getInstance(context)
									.showToastShort(
											context.getString(R.string.getboundstate_fail));
						}
					}
				});

		// Without a network the task is never started, so the entries keep their initial states.
		if (NetStatus.hasNet(context)) {
			new ConcurrenceExcutor(1).addTaskFirst(task);
		} else {
			BaseToastV.getInstance(context).showToastShort(context.getString(R.string.getboundstate_netweak));
		}
	}

	private void unBindApp(String key,final int position) {

		ThirdAccountDTO thirdAccountDTO = new ThirdAccountDTO();
		thirdAccountDTO.setKey(key);
		thirdAccountDTO.setUserId(ILoginService.getIntance().getLoginUserId());

		ThirdUnBindTask task = new ThirdUnBindTask(context, thirdAccountDTO,
				new ThirdUnBindTask.IThirdUnBindTask() {

					@Override
					public void back(ReturnInfoDTO returnDto, int position) {

						canClick = true;

						if (returnDto != null && returnDto.isIsSuccess()) {
							// Compares the stored login account with the account recorded on this
							// entry; equals is called on the stored value, so that value must not
							// be null.
							if (SharedPreferencesUtil.getInstance().getAccount().equals(thirdAppInfoDTOs.get(position).getAccount())){
								//解绑的账号与登录账号相等，直接退出登录；如果不是，重新设置解绑账号等相关信息
								logout(context, new DoAfterLogout() {
									
									@Override
									public void doAfterLogout() {
									}
								});
								ILoginService.getIntance().setLoginUserName("");
								SharedPreferencesUtil.getInstance().savePassword("");
								SharedPreferencesUtil.getInstance().savePasswordStatus(false);
						
								LoginActivity.startLogin(context);
								((Activity) context).finish();
							} else {
								// Returning to state 1 means the next tap on this entry opens the
								// binding page instead of unbinding again.
								thirdAppInfoDTOs.get(position).setBoundState(1);

								thirdAppInfoDTOs.get(position).setThirdKey(null);

								handler.sendEmptyMessage(1);
							}

							// The success toast is shown in both branches, after the logout or
							// after the entry is reset.
							BaseToastV
									.getInstance(context)
									.showToastShort(
											context.getString(R.string.unbound_success));
						} else {
							BaseToastV
									.getInstance(context)
									.showToastShort(
											context.getString(R.string.unbound_fail));
						}

					}
				}, position);

		if (NetStatus.hasNet(context)) {
			// When a request is already pending, the new task is built but never queued; with no
			// network, the guard is left untouched.
			if (canClick) {
				canClick = false;
				new ConcurrenceExcutor(1)
						.addTaskFirst(task);
			}
		} else {
			BaseToastV.getInstance(context).showToastShort("请检查网络");
		}
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;

	}

	/**
	 * 退出方法
	 * @param cxt
	 * @param afterLogout 退出登录后回调
	 */
	private void logout(final Context cxt, final DoAfterLogout afterLogout) {
		// Clears the saved login tag, session and account, signs back in anonymously with the
		// current user id, then logs the user out of the message socket; the callback runs only
		// from success.
		BaseTask logout = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();
				ILoginService.getIntance().reAnonymousLoginSync(cxt, true,
						ILoginService.getIntance().getLoginUserId());
				SocketApi.getInstance(cxt).logoutUser();
			}
			@Override
			public void success() {
				super.success();
				afterLogout.doAfterLogout();
			}
		};
		new ConcurrenceExcutor(1).addTaskFirst(logout);	
	}
	private void initDataAndListener() {
		thirdAppInfoDTOs = getThirdAppInfoDTOs();
		adapter = new ThirdManagerViewLVViewAdapter(context, thirdAppInfoDTOs);
		thirdmanagerviewLV.setAdapter(adapter);
		adapter.setButtonClick(new ThirdManagerViewLVViewAdapter.ImageButtonClick() {
			@Override
			public void click(int position) {
				// 点击第三方账号列表项时的操作
				ThirdAppInfoDTO dto = thirdAppInfoDTOs.get(position);

				// Any state other than 1 or 2 ignores the tap.
				if (dto.getBoundState() == 1) {

						ThirdPartyCustomWebVeiwActivity.startHtmlActivityThirdManager(
								(Activity) context, dto);

				} else if (dto.getBoundState() == 2) {
					// 解绑
					unBindApp(dto.getThirdKey(), position);

				}

			}
		});


	}

	
	// 获取第三方应用列表dto
	private ArrayList<ThirdAppInfoDTO> getThirdAppInfoDTOs() {
		return new ThirdAppInfoDTO().getThirdAppInfoDTOsManager(context);
	}
}
