/*
 * A centered spinner and label that fetch the user's balance and cash rate for a given type.
 * initNetData shows the view and runs a BaseTask through the hosting BaseActivity. On success the
 * view hides itself and passes the result to LoadingNetResult. On failure it stays visible and
 * calls fail.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.service.GoldService;

/**
 * 加载余额和提现税率时显示的视图，加载成功后隐藏自己并回调
 */
public class LoadingNetGoldView extends LinearLayout {

	public interface LoadingNetResult {
		public void fail();

		public void success(BalanceAndRate andRate);
	}

	public LoadingNetGoldView(Context context) {
		super(context);
		init(context);
	}

	public LoadingNetGoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The view is built in code, and both constructors share this setup.
	 */
	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(R.string.loading);
		addView(tv);
	}

	/**
	 * 加载余额和税率
	 * @param result 结果回调
	 * @param type 查询的类型
	 */
	public void initNetData(final LoadingNetResult result, final int type) {
		// Shown again on every call, so a reload after an earlier success brings the spinner back.
		setVisibility(VISIBLE);
		BaseTask task = new BaseTask() {
			private BalanceAndRate andRate;

			@Override
			public void doTask() throws JHException {
				BalanceAndRateDto dto = new BalanceAndRateDto();
				dto.setOwnerId(ContextDTO.getUserId());
				dto.setType(type);
				andRate = new GoldService().GetBalanceAndRate(dto);
				// A null result counts as failure, so success never receives null.
				if (andRate == null) {
					throw new JHException("no balance");
				}
			}

			@Override
			public void fail(String errorMessage) {
				// The view is not hidden on failure, so the caller decides what replaces it.
				if (result != null) {
					result.fail();
				}
			}

			@Override
			public void success() {
				setVisibility(GONE);
				if (result != null) {
					result.success(andRate);
				}
			}
		};
		((BaseActivity) getContext()).excuteTask(task);
	}
}
