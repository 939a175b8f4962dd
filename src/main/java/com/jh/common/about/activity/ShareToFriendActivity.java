/*
 * Shows a share screen with a QR code and an embedded grid of share targets. Tapping the small QR
 * code opens an enlarged copy in a dialog. The dialog's save button writes the bundled QR bitmap
 * to the camera folder and registers it with MediaStore on a background task. Picking a share
 * target first checks for a network and for an installed app that can share. It then fetches this
 * app's share settings from AboutService, builds per-target text through ShareAppContentController
 * and gives everything to the ShareViewDefault, which sends it. Page entry and exit, and each
 * share, are reported to DataCollectManager under page code 0x0010.
 */
package com.jh.common.about.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.JHExternalStorage;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.share.Control.ShareAppContentController;
import com.jh.common.share.ShareViewDefault;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.model.GetShareInfoDTO;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 分享到朋友
 * 
 */
public class ShareToFriendActivity extends BaseCollectActivity implements
		View.OnClickListener {

	/**
	 * Made visible in savePhoto's prepareTask and hidden again in both its success and fail
	 * callbacks.
	 */
	private ProgressBar progressBar;

	/**
	 * Text back button; onCreate shows either it or imageBack, never both, when it starts out
	 * visible.
	 */
	private Button back;

	// 保存截屏的地点
	private String saveLocation;

	private String filename;

	// 返回按钮
	private ImageButton imageBack;

	/**
	 * Decoded once from the share_qrcode drawable; savePhoto writes this bitmap, not the contents
	 * of the dialog's ImageView.
	 */
	private Bitmap bitmap;

	/**
	 * Share-target grid from the layout, restyled in onCreate and driven by the two callbacks set
	 * there.
	 */
	private ShareViewDefault shareView;

	/**
	 * Time in milliseconds of the last no-network toast. Starting at 1 means the first check
	 * always passes, since the current time minus 1 is far above 2000.
	 */
	private  long lastTime=1;

	/**
	 * Kept in a field so that clicks on the big image or the save button can dismiss it. Each tap
	 * on the small QR code replaces it with a new Dialog.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend_layout);

		back = (Button) findViewById(R.id.menu_config_back);
		back.setOnClickListener(this);

		ImageView qrcodeIV = (ImageView) findViewById(R.id.qrcode_qrcode);
		qrcodeIV.setOnClickListener(this);

		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_qrcode);

		imageBack = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBack.setOnClickListener(this);

		// Only applies when the layout leaves the text button visible. A button with text stays
		// and the image button is hidden; with empty text, the image button replaces it.
		if (back.getVisibility() == View.VISIBLE) {
			if (back.getText().length() > 0) {
				back.setVisibility(View.VISIBLE);
				imageBack.setVisibility(View.GONE);
			} else {
				imageBack.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
			}
		}
		progressBar = (ProgressBar) findViewById(R.id.shareview_progress);
		shareView = (ShareViewDefault) findViewById(R.id.qrcode_shareview);
		shareView.setBackgroundColor(0);
		shareView.setBackgroundResource(R.drawable.papernormal_white);
		// Strips the share view down to a bare embedded grid: no title, no separator lines, no
		// cancel button, no square sharing and no own-app entry.
		shareView.setShareTitleVisibility(View.GONE);
		shareView.setShareDownLineVisibility(View.GONE);
		shareView.setShareUpLineVisibility(View.GONE);
		shareView.setCancleButtonVisibile(false);
		shareView.setShareToSquare(false);
		shareView.setGridView(3, 10);
		shareView.setShowMyApp(false);
		// Runs when the user picks a target. The network check comes first, then installed-app
		// support, and content is fetched from the server only when both pass.
		shareView.setShareContentEvent(new ShareContentEvent() {
			@Override
			public void getShareContent() {
				if (!NetStatus.hasNet(ShareToFriendActivity.this)) {
					// Limits the toast to one per 2000 ms. For example, after a toast at t=10000,
					// a tap at 11500 gives 1500 and shows nothing; a tap at 12500 gives 2500,
					// shows the toast and resets lastTime.
					if (System.currentTimeMillis()-lastTime >2000) {
						Toast.makeText(ShareToFriendActivity.this, "没有网络，无法分享内容",
								Toast.LENGTH_SHORT).show();
						
						lastTime=System.currentTimeMillis();
					}
					
					// Runs on every no-network pick, even when the toast was held back.
					shareView.hideLoading();
				} else if(!shareView.checkSupportShare()) {
					Toast.makeText(ShareToFriendActivity.this,"您手机上没有安装支持分享的软件",Toast.LENGTH_SHORT).show();
				}else{
					getShareContentFromWeb();
				}
			}
		});

		// Supplies the final text for one target once a short URL is known. It records a share
		// event keyed by the chosen app's package, then builds the text from the short URL, title,
		// content and message.
		shareView.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {

			@Override
			public String getShareShortUrlContent(String shortUrl,
					String imageUrl, String shareTitle, String shareContent,
					String shareMessage, String shareAppName, int shareId) {
				DataCollectManager.collectData("0x0010",DataCollectManager.getShareAppCollectCode(shareView.getShareAppPackName()),null);

				ShareAppContentController shareAppContentController = new ShareAppContentController();
				String shareContentStr = shareAppContentController
						.getShareContentStrByShareIdForNews(shortUrl,
								shareTitle, shareContent, shareMessage,
								shareAppName, shareId);
				return shareContentStr;
			}
		});
	}

	@Override
	public void onClick(View v) {

		// One listener serves both the activity's views and the views inflated into the dialog, so
		// it dispatches on view id.
		if (v.getId() == R.id.menu_config_back
				|| v.getId() == R.id.menu_config_back_imagebutton) {
			finish();
		} else if (v.getId() == R.id.qrcode_qrcode) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.qrcode_big_layout, null);
			ImageView bigQrcodeIV = (ImageView) view
					.findViewById(R.id.bigQrcodeIV);
			bigQrcodeIV.setOnClickListener(this);

			Button savePhotoBT = (Button) view.findViewById(R.id.savephotoBT);
			savePhotoBT.setOnClickListener(this);

			// 获取屏幕分辨率
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = wm.getDefaultDisplay();
			// The big image is a square 80% of the screen width; for example, a 1080-pixel-wide
			// display gives an 864 by 864 image.
			int width = (int) (defaultDisplay.getWidth() * 0.8);

			ViewGroup.LayoutParams para = bigQrcodeIV.getLayoutParams();
			para.height = width;
			para.width = width;
			bigQrcodeIV.setLayoutParams(para);

			// The transparent window background and centring leave only the inflated layout
			// visible. Outside taps do not close the dialog, so only the big image or the save
			// button can.
			dialog = new Dialog(this, R.style.dialog_qrcode);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setContentView(view);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else if (v.getId() == R.id.bigQrcodeIV) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else if (v.getId() == R.id.savephotoBT) {
			// The dialog is dismissed first, so it closes even when the save is refused below.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Saving needs mounted external storage. The 1024 * 1024 passed to
			// JHExternalStorage.isFull is 1,048,576, and when isFull reports true the save is
			// refused with a toast.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 保存图片，先判断内存空间是否够用
				if (JHExternalStorage.isFull(1024 * 1024)) {
					BaseToast.getInstance(this, "SD卡空间不足，保存图片失败").show();
				} else {
					savePhoto();
				}
			} else {
				BaseToast.getInstance(this, "无SD卡，保存图片失败").show();
			}

		}
	}

	/**
	 * Runs addImage inside a BaseTask. prepareTask shows the progress bar, doTask writes the file,
	 * registers it and broadcasts, and success or fail hides the bar and shows a toast.
	 */
	private void savePhoto() {

		BaseTask loadAdvertiseInfosTask = new BaseTask() {

			private Uri uri;

			@Override
			public void prepareTask(Void... ps) {
				super.prepareTask(ps);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void doTask() throws JHException {
				uri = addImage();
				if (uri != null) {
					// On KitKat and later, a media-scan broadcast for the new content Uri is sent;
					// older releases get a media-mounted broadcast instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} else {
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
								uri));
					}

				}
			}

			@Override
			public void fail(String err) {
				progressBar.setVisibility(View.GONE);
				BaseToast.getInstance(ShareToFriendActivity.this, "保存图片失败")
				.show();
			}

			@Override
			public void success() {
				super.success();
				progressBar.setVisibility(View.GONE);
				// addImage returns null without throwing when compression fails or the insert
				// gives nothing, so success has to report that failure itself.
				if (uri == null) {
					BaseToast.getInstance(ShareToFriendActivity.this, "保存图片失败")
							.show();
				} else {
					BaseToast.getInstance(ShareToFriendActivity.this, "保存图片成功")
							.show();
				}

			}
		};
		BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);
		baseExcutor.execute();
	}

	/**
	 * Writes the bitmap as a JPEG to DCIM/Camera/qrcode.jpg on external storage. Only if
	 * compression reports success does it insert a MediaStore row pointing at that path. It
	 * returns the row's Uri, or null.
	 */
	private Uri addImage() {
		Uri uri = null;
		String filename = "qrcode.jpg";
		saveLocation = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/Camera/" + filename;
		File file = new File(saveLocation);
		boolean isSuccess = false;
		FileOutputStream fos = null;
		// Creates any missing parent folders and the empty file. An IOException here is only
		// logged, and the write below is still attempted.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The stream is opened in append mode, so if qrcode.jpg already exists the new JPEG
			// bytes go after the old ones rather than replacing them.
			fos = new FileOutputStream(file, true);
			// Quality 100 is JPEG's maximum. isSuccess stays false if opening the stream throws.
			isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close are guarded separately, so a failed flush still reaches close.
			if (fos != null) {
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (isSuccess) {
			// DATA holds the absolute file path, MIME_TYPE marks it as image/jpeg and DISPLAY_NAME
			// is qrcode.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, new File(saveLocation)
					.getAbsolutePath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode");
			ContentResolver cr = getContentResolver();
			uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		}
		return uri;
	}

	/**
	 * Fetches share settings for the current app id. On success it fills the share view and sends
	 * to the chosen target; any failure shows a toast and clears the view's loading state.
	 */
	protected void getShareContentFromWeb() {

		BaseTask getShareContentTask = new BaseTask() {
			String sharecontent = null;

			@Override
			public void prepareTask(Void... ps) {
				super.prepareTask(ps);
			}

			@Override
			public void doTask() throws JHException {
				AboutService aboutServer = new AboutService();
				ShareReq reqInfo = new ShareReq();
				reqInfo.setAppId(AppSystem.getInstance().getAppId());
				sharecontent = aboutServer.getShareContent(null, reqInfo);
				// A null response is thrown as a JHException so the task takes its failure path.
				if (sharecontent == null) {
					throw new JHException("分享失败");
				}

				// The body is parsed here only to check the server's success flag. A false flag
				// marks the task failed, using the server's message when there is one; success
				// parses the body again for its fields.
				GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent,
						GetShareInfoDTO.class);
				if (!dto.isIsSuccess()) {
					setSuccessFlag(false);
					if (!TextUtils.isEmpty(dto.getMessage())) {
						setErrorMessage(dto.getMessage());
					}
				}
			}

			@Override
			public void fail(String err) {
				super.fail(err);
				if (!TextUtils.isEmpty(err))
					BaseToastV.getInstance(ShareToFriendActivity.this)
							.showToastShort(err);
				else
					BaseToastV.getInstance(ShareToFriendActivity.this)
							.showToastShort("分享失败");

				shareView.hideLoading();
			}

			@Override
			public void success() {
				super.success();
				if (TextUtils.isEmpty(sharecontent)) {
					BaseToastV.getInstance(ShareToFriendActivity.this)
							.showToastShort("分享失败");
				} else {
					GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent,
							GetShareInfoDTO.class);

					String sharContent;
					// Falls back to the topic when the server sends no content; for example, an
					// empty shareContent with topic "X" gives "X" as the text.
					if (TextUtils.isEmpty(dto.getShareContent())) {
						sharContent = dto.getShareTopic();
					} else {
						sharContent = dto.getShareContent();
					}
					ShareAppContentController shareAppContentController = new ShareAppContentController();

					// Builds a map of text per target, keyed by integer and tagged with the source
					// name shareApp. The map, goto URL, topic, icon and message source are set on
					// the view before shareContentToOthers sends.
					HashMap<Integer, String> shareContentMap = shareAppContentController
							.getShareContentForNews(dto.getShareGotoUrl(),
									dto.getShareTopic(), sharContent,
									"shareApp", dto.getShareMessSrc());
					shareView.setShareContentMap(dto.getShareGotoUrl(),
							dto.getShareTopic(), shareContentMap,
							dto.getIcon(), "shareApp", dto.getShareMessSrc(),
							5, 5);
					shareView.shareContentToOthers();

				}

			}
		};

		excuteTask(getShareContentTask);
	}

	/**
	 * 跳转分享到朋友界面
	 * 
	 * @param context
	 */
	public static void startActivit(Context context, int sourceType) {

		// Builds an explicit intent for this activity and passes the caller's sourceType as the
		// sourceType extra.
		Intent intent = new Intent();
		intent.setClass(context, ShareToFriendActivity.class);
		intent.putExtra("sourceType", sourceType);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entry is reported here and exit in onPause under page code 0x0010, the same code used
		// when a share is recorded.
		DataCollectManager.collectDataEntrancePager("0x0010");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCollectManager.collectDataExitPager("0x0010");
	}
}
