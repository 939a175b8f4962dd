/*
 * Compound view for the login screen that shows a grid of third-party provider icons above a
 * tappable agreement notice. Construction inflates the layout, styles and wires up the notice,
 * looks up an optional login manager, and then builds the grid from the login provider list. A tap
 * on an icon either starts the manager's own login flow or opens the provider's web login page.
 * Both routes finish the hosting screen, so the Context passed in must be an Activity.
 */
package com.jh.common.login.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.component.getImpl.ImplerControl;
import com.pelmedor.commonlib.R;
import com.pelmedor.thirdlogininterface.callback.QQLoginListener;
import com.pelmedor.thirdlogininterface.constant.ThirdLoginConstants;
import com.pelmedor.thirdlogininterface.interfaces.IQQLoginManager;

import java.util.ArrayList;

/**
 * <p>
 * Title: ThirdLoginView.java
 * </p>
 * <p>
 * Description: 第三方登录控件
 * </p>
 */
public class ThirdLoginView extends LinearLayout {

	private Context context;
	private GridView gridView;
	private LayoutInflater inflater;
	private View layoutView;

	private ThirdLoginViewAdapter adapter;

	private TextView tvprotocol;

	private SpannableString sp;

	/**
	 * This stays null when no implementation is registered under the requested name; every use
	 * below checks for that first.
	 */
	private IQQLoginManager loginManager;

	/**
	 * 第三方应用列表dto
	 */
	private ArrayList<ThirdAppInfoDTO> thirdAppInfoDTOs = null;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goToAccountRegg();
		}
	};

	@SuppressLint("NewApi")
	public ThirdLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ThirdLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ThirdLoginView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutView = inflater.inflate(R.layout.thirdloginview, this, true);
		layoutView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gridView = (GridView) layoutView.findViewById(R.id.thirdicons);
		tvprotocol = (TextView) layoutView.findViewById(R.id.tvprotocol);

		sp = new SpannableString(context.getString(R.string.login_ifdologinagreeprotocol));

		UnderlineSpan span = new UnderlineSpan();

		// Offsets 15 to 20 are character positions in the agreement string, so that resource must
		// be at least 20 characters long or setSpan throws; the same range receives both the
		// colour and the underline.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 15, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(span, 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvprotocol.setText(sp);

		tvprotocol.setOnClickListener(onClickListener);

			// The implementation is resolved by name at run time; when present, it is initialised
			// with this context before the grid is built.
			loginManager=(IQQLoginManager) ImplerControl.getInstance().getImpl(ThirdLoginConstants.ThirdLogin, "IQQLoginManager", null);
			if(loginManager!=null){
				loginManager.initQQInfo(context);
			}	
		initDataAndListener();
	}

	private void goToAccountRegg() {

		// Reapplies the blue colour to the same 15 to 20 range before opening the licence
		// agreement screen.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 15, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvprotocol.setText(sp);
		
		Intent iLicense = new Intent();
		iLicense.setClass(context, UserLicenseAgreementActivity.class);
		context.startActivity(iLicense);
	}

		private void initDataAndListener() {
			thirdAppInfoDTOs = getThirdAppInfoDTOs();
			adapter = new ThirdLoginViewAdapter(context, thirdAppInfoDTOs);
			gridView.setAdapter(adapter);
			adapter.setButtonClick(new ThirdLoginViewAdapter.ImageButtonClick() {

				@Override
				public void click(int position) {
					// 点击第三方登录界面 那个第三方图标时的操作
					
					ThirdAppInfoDTO dto = thirdAppInfoDTOs.get(position);
					// Source code 3 uses the manager's login only if a manager exists and reports
					// that its key is present; any other entry, including code 3 without a key,
					// takes the web page route.
					if(dto.getAccountSrc() == 3 && loginManager!=null && loginManager.checkKeyExist()){
						//QQ登录
						loginManager.setQQLoginListener(new QQLoginListener() {
							
							// Success, error and cancel all finish the hosting Activity; the first
							// two also show a toast.
							@Override
							public void onSucess() {
								BaseToast.getInstance(context, "登录成功").show();
								((Activity) context).finish();
							}
							
							@Override
							public void onError(String error) {
								BaseToast.getInstance(context, "登录失败").show();
								((Activity) context).finish();
							}
							
							@Override
							public void onCancel() {
								((Activity) context).finish();
							}
						});
						loginManager.loginByQQ((Activity) context);
						
					} else {
						// Opens the provider's web login page for the selected entry, then closes
						// the current screen straight away.
						ThirdPartyCustomWebVeiwActivity.startHtmlActivityThirdLogin((Activity) context, dto);
					((Activity) context).finish();
					}

				}
			});
		
	}

	/**
	 * 获取第三方应用列表DTO
	 */
	private ArrayList<ThirdAppInfoDTO> getThirdAppInfoDTOs() {
		// A fresh ThirdAppInfoDTO is created only to reach the login list getter.
		return new ThirdAppInfoDTO().getThirdAppInfoDTOsLogin(context);
	}
}
