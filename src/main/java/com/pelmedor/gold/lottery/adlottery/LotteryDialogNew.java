/*
 * Translucent, untitled activity that shows a lottery image scaled to two-thirds of the screen and
 * its name, started through showLotteryDialog with the lottery data, local image path and ad entry
 * as intent extras. Tapping the join text, its container or the image opens BaseWebContentActivity
 * with the answer URL for a logged-in user, or starts the login screen otherwise. The return
 * button stores the lottery id through SPUtil and closes the activity, and onDestroy recycles the
 * decoded bitmap.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.norradex.goldappInterface.bean.GoldLotteryDTO;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.util.SPUtil;

public class LotteryDialogNew extends BaseCollectActivity implements
		View.OnClickListener {
	private String TAG = "LotteryDialog";

	private ImageView lottery_bg_iv;
	private LinearLayout lottery_join_ll;
	private TextView adlottery_name;
	private TextView lottery_join_tv;
	private ImageView lottery_return_tv;
	private GoldLotteryDTO mData;
	private Bitmap mBmp;
	private String lotteryId;

	/**
	 * Extra keys shared by showLotteryDialog and initData; the "adLottery" key is also written as
	 * a literal in both places and must match.
	 */
	private final static String LOTTERY = "lottery_data";
	private final static String LOCALPATH = "local_path";
	private String mPath;
	ADLotteryDTO adlottery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent);
		// requestWindowFeature has to come before setContentView, as Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.lottery_layout_newlayout);
		initView();
		initData();
	}

	private void initView() {
		lottery_bg_iv = (ImageView) findViewById(R.id.lottery_bg_iv);
		lottery_join_ll = (LinearLayout) findViewById(R.id.lottery_join_ll);
		lottery_join_tv = (TextView) findViewById(R.id.lottery_join_tv);
		lottery_return_tv = (ImageView) findViewById(R.id.lottery_return_iv);
		adlottery_name = (TextView) findViewById(R.id.adlottery_name);
	}

	private void initData() {
		Intent intent = getIntent();
		// When the lottery extra is missing, notifyView is skipped and no click listener is set,
		// so the screen ignores taps.
		if (intent != null) {
			GoldLotteryDTO data = (GoldLotteryDTO) intent
					.getSerializableExtra(LOTTERY);
			 adlottery = (ADLotteryDTO) intent.getSerializableExtra("adLottery");
			String path = intent.getStringExtra(LOCALPATH);
			// mPath has to be set before notifyView, which decodes the bitmap from it.
			mPath = path;
			if (data != null) {
				mData = data;
				notifyView(data);
			}
		}
	}

	private void notifyView(GoldLotteryDTO data) {
		String activityId = data.getM_Item1();
		lotteryId = activityId;
		// Passes two-thirds of the screen height and width; a 1920 by 1080 screen gives 1280 and
		// 720.
		mBmp = ImageFactory
				.getFileBitmap(
						mPath,
						ImageLoader.getInstance(getApplicationContext())
								.getScreenHeight() * 2 / 3,
						ImageLoader.getInstance(getApplicationContext())
								.getScreenWidth() * 2 / 3,
						getApplicationContext());

		try {
			lottery_bg_iv.setImageBitmap(mBmp);
		} catch (Exception e) {
			// On any exception while setting the bitmap, the gospel_2 drawable is shown as the
			// background.
			lottery_bg_iv.setBackgroundResource(R.drawable.gospel_2);
			e.printStackTrace();
		}
		adlottery_name.setText(data.getM_Item2());
		lottery_join_ll.setOnClickListener(this);
		lottery_join_tv.setOnClickListener(this);
		lottery_bg_iv.setOnClickListener(this);
		lottery_return_tv.setOnClickListener(this);
		lottery_join_tv.setText("立即参加");
	}

	/**
	 * Starts nothing when path is null or empty, so every dialog has a local image path.
	 */
	public static void showLotteryDialog(Context context, GoldLotteryDTO data,
			String path, ADLotteryDTO adlottery) {
		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent(context, LotteryDialogNew.class);
			intent.putExtra("adLottery", adlottery);
			intent.putExtra(LOTTERY, data);
			intent.putExtra(LOCALPATH, path);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lottery_join_tv
				|| v.getId() == R.id.lottery_join_ll) {
			// 立即参加，登录和未登录要区分
			gotoWebContent();
		} else if (v.getId() == R.id.lottery_bg_iv) {
			// 跳转到详情页
			gotoWebContent();

		}else if(v.getId() == R.id.lottery_return_iv){
			isClicked();
			finish();
		}

	}


	/**
	 * Nothing happens when mData is null; a guest gets the login screen and this activity stays
	 * open.
	 */
	private void gotoWebContent() {

		if (mData != null) {
			if (ILoginService.getIntance().isUserLogin()) {
				gotoBaseApp();
			} else {
				LoginActivity.startLogin(this);
			}
		}

	}

	/**
	 * The URL is built at click time from the ad entry passed in the intent and the current
	 * session id; finish closes this screen after the web page starts.
	 */
	private void gotoBaseApp() {
		Intent intent = new Intent(this,BaseWebContentActivity.class);
		String url = getAnswerUrl(adlottery);
		intent.putExtra("url", url);
		intent.putExtra("from", "fromLottery");
		intent.putExtra("name", mData.getM_Item2());
		intent.putExtra("code", mData.getM_Item4());
		intent.putExtra("notify", true);
		startActivity(intent);
		finish();
	}
	
	private String getAnswerUrl(ADLotteryDTO dto ) {
		String userId = ILoginService.getIntance().getLoginUserId();
		String appId = AppSystem.getInstance().getAppId();
		String adId = dto.getADId();
		String sid = ContextDTO.getCurrentSessionId();
		final String url = AddressConfig.getInstance().getAddress(
				"Advertisement")
				+ "catechism/index?userId="
				+ userId
				+ "&sessionId="
				+ sid
				+ "&appId="
				+ appId
				+ "&ADId="
				+ adId
				+ "&changeOrg=00000000-0000-0000-0000-000000000000&deviceId="
				+ ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
		// 加服务器地址 后台地址
		return url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mBmp) {
			mBmp.recycle();
		}
	}
	
	/**
	 * Persists M_Item1 as the lottery id, and only the return button reaches this call.
	 */
	private void isClicked(){
		SPUtil.getInstance(LotteryDialogNew.this).setLotteryId(lotteryId);
	}
	
}
