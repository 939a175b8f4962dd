/*
 * Shows an update prompt in one of two modes, chosen by intent extras. With REDOWNLOAD true it
 * only offers to fetch the given URL again. Otherwise it reads an UpdateMessage, takes the URL
 * from it, and runs a background check that toasts and closes the screen when PacketManagerImp
 * reports the package is already newest for that version code. Pressing OK downloads the APK to
 * external storage and installs it on success. A failed download reopens this screen in redownload
 * mode, and either button closes the screen.
 */
package com.jh.common.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.exception.JHException;
import com.jh.persistence.file.FileUtil;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 更新界面
 */
public class UpdateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra keys read in onCreate and written by the download failure handler when it relaunches
	 * this screen.
	 */
	public static final String REDOWNLOAD = "REDOWNLOAD";
	public static final String URL = "URL";
	public static final String Message = "Message";

	private TextView description;// 信息描述框
	private Button ok;// 确定安装或者重新下载
	private Button cancel;// 取消安装
	private boolean redownload = false;// 重新下载
	private String url = null;// 下载的地址
	private UpdateMessage message;// 更新消息
	private BaseActivityTask checkApp;// 检查消息得有效性

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		this.setTitle(R.string.updateinfo);
		description = (TextView) findViewById(R.id.description);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		Bundle bundle = this.getIntent().getExtras();
		// With no extras both buttons are still wired, but url stays null, so OK only closes the
		// screen.
		if (bundle != null) {
			this.redownload = bundle.getBoolean(REDOWNLOAD, false);
			if (redownload == true) {
				url = bundle.getString(URL);
				ok.setText(R.string.redownload);
				description.setText(R.string.reloadupdate);
				// Returning early skips the version check, because the redownload path carries
				// only a URL and no UpdateMessage.
				return;
			} else {
				message = (UpdateMessage) bundle.getSerializable(Message);
				if (message == null) {
					return;
				}

				//校验是否有效
				if (checkApp == null) {
					checkApp = new BaseActivityTask(this, getString(R.string.querying)) {

						@Override
						public void doTask() throws JHException {
							boolean pd= PacketManagerImp.getInstance(UpdateActivity.this)
									.isNewest(message.getPackageCode(), Integer.parseInt(message.getVersionCode()));
							if (pd) {// 已经是最新版本了
								// Throwing JHException marks the check as failed, with the
								// no-update-needed text as its message.
								throw new JHException(
										UpdateActivity.this.getString(R.string.noneed_update));
							}
						}

						//提示错误并关闭界面
						@Override
						public void fail(String errorMessage) {
							Toast toast= BaseToast.getInstance(UpdateActivity.this, errorMessage);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							UpdateActivity.this.finish();
						}

						@Override
						public void success() {
							super.success();
						}
					};
				}
				// 检查是否需要更新
				excuteTask(checkApp);

				// 正常地下载地址
				description.setText(R.string.needupdate);
				url = message.getUrl();
			}
		}
	}

	// 按钮触发的事件
	@Override
	public void onClick(View v) {
		if (v == cancel) {
		} else if (v == ok) {
			downloadApk();
		}
		// The screen closes after either button; for OK the download has already been handed to
		// DownloadService.
		finish();
	}

	/**
	 * 下载的应用
	 */
	private void downloadApk() {
		if (url != null) {
			BaseToast.getInstance(this, R.string.download_onback).show();
			// Every download targets the same fixed path under external storage.
			File file = FileUtil.createSdcardFile(Environment
					.getExternalStorageDirectory().toString()
					+ "//JHDownLoad//" + "1.apk");
			DownloadService.getInstance().executeDownloadTask(url,
					file.getAbsolutePath(), new DownloadListener() {

						@Override
						public void setDownloadedSize(float downloadedSize) {
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
						}

						@Override
						public void success(String srcUrl, String saveLocation) {
							AppInstallUtil.installApp(UpdateActivity.this, saveLocation);
						}

						@Override
						public void failed(String srcUrl, Exception e) {
							//取消下载
							DownloadService.getInstance().stopDownload(srcUrl);
							//重新下载
							Intent intent = new Intent();
							intent.setClass(UpdateActivity.this, UpdateActivity.class);
							intent.putExtra(URL, srcUrl);
							intent.putExtra(REDOWNLOAD, true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							UpdateActivity.this.startActivity(intent);
						}
					});
		}
	}
}
