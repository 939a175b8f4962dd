/*
 * Provides a settings row for sharing the app, inflating the same child layout as the update row
 * plus a progress bar. getOnClickListener returns the listener that opens ShareToFriendActivity
 * with source type 5. The other listener fetches share data on an AsyncTask with the progress bar
 * visible, parses it into GetShareInfoDTO and hands it to ShareToOthers' full setShareContent.
 * Taps within 500 ms of the previous tap are ignored.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.about.activity.ShareToFriendActivity;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.net.NetStatus;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.publicshareinterface.model.GetShareInfoDTO;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

/**
 * 分享自定义控件
 */
@Deprecated
public class ShareToOthersView extends CommonView implements IShareToOthersView {
	private TextView aboutName;
	private ProgressBar progressBar;
	private ImageView rightImageView;
	private Context context;

	public ShareToOthersView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ShareToOthersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ShareToOthersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

/**
 * 初始化view
 */
	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		View view = inflater.inflate(R.layout.common_about_layout_child_items,
				this, true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		aboutName = (TextView) view
				.findViewById(R.id.textview_about_name);
		rightImageView = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);
		// Only the fetch listener's AsyncTask toggles this bar.
		progressBar = (ProgressBar) view.findViewById(R.id.market_progress);
	}

	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			rightImageView.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			aboutName.setText(getTitles());
		}
	}

	@Override
	public void setTextSize(float textsize) {
		aboutName.setTextSize(textsize);
	}

	@Override
	public void setTextColor(int selectColor) {
		aboutName.setTextColor(selectColor);
	}

	@Override
	public void setTitles(String titles) {
		super.setTitles(titles);
	}

	// 从设置页面分享调转页面
	public OnClickListener onClickListenerComeFromSetting = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the stored context and source type 5, the same value the fetch path passes to
			// ShareToOthers.
			ShareToFriendActivity.startActivit(context, 5);
		}
	};

	/**
	 * Returns the settings-page listener, not the fetching onClickListener.
	 */
	@Override
	public OnClickListener getOnClickListener() {
		return onClickListenerComeFromSetting;
	}

	/**
	 * lastTime starts at 1 so the first tap passes, and it is updated on every tap, including
	 * ignored ones. Taps at t, t+300 and t+600 run only the first, because the third is measured
	 * from t+300.
	 */
	public OnClickListener onClickListener = new OnClickListener() {
		// 表示上次处理时刻的时间
		long lastTime = 1;

		@Override
		public void onClick(final View v) {
			if (0 < lastTime
					&& (System.currentTimeMillis() - lastTime) > 500) {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Stays null without a network connection, so onPostExecute shows the
						// failure toast.
						String stringResultData = null;
						if (NetStatus.hasNet(AppSystem.getInstance()
								.getContext())) {
							AboutService si = new AboutService();
							ShareReq req = new ShareReq();
							req.setAppId(AppSystem.getInstance().getAppId());
							stringResultData = si.getShareContent(null,req);
						}
						return stringResultData;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						progressBar.setVisibility(View.GONE);
						if (TextUtils.isEmpty(result)) {
							BaseToastV.getInstance(context).showToastLong(
									"分享失败");
						} else {
							// Field mapping: goto URL becomes shareUrl, topic becomes title, desc
							// becomes the prefix, and mess source becomes the suffix.
							GetShareInfoDTO dto = GsonUtil.parseMessage(
									result, GetShareInfoDTO.class);
							ShareToOthers
									.getInstance()
									.setShareContent(
											getContext(),
											dto.getShareGotoUrl(),
											dto.getShareContent(),
											dto.getShareTopic(),
											null,
											dto.getShareDesc(),
											dto.getShareMessSrc(),
											5);
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Shown on the UI thread before the background work; onPostExecute hides
						// it on both branches.
						progressBar.setVisibility(View.VISIBLE);
					}
				}.execute();
			}
			lastTime = System.currentTimeMillis();
		}
	};
}
