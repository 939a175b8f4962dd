/*
 * Handles the two update broadcasts built by the static getUpdateIntent factories: a passive one
 * carrying an UpdateMessage and an active one carrying an UpdateReponse. onReceive clears the
 * message fields, stores the application context, and works out the download URL and save path.
 * getUpdateMessage then fills msg1 to msg3 from the release notes, and showUpdateDialog opens a
 * system alert dialog. Confirming starts NotifyDownLoadService with downAppListener. On success,
 * finishDownLoad installs the file; on failure, a retry dialog reuses downLoadListener. The static
 * updateDialog lets only one update dialog show at a time, and subclasses may override getFileType
 * and finishDownLoad.
 */
package com.jh.common.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.dialog.SystemAlertDialog;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * UpdateReceiver.java 是应用检查到新版本时 点击通知后 下面的对话框及下载应用的处理类 如果开发者要自定义此页面
 * 须继承本 UpdateReceiver.java类改
 * 
 */
public class UpdateReceiver extends BroadcastReceiver {
	/**
	 * 发现新版本通知对应的广播
	 */
	private static final String UPDATEAPPACTION = "com.jh.updateApp.action";
	/**
	 * 主动升级对应的广播
	 */
	private static final String UPDATEACTIVEAPPACTION = "com.jh.updateApp.active.action";
	/**
	 * The extra key under which both factories store the update object and onReceive reads it
	 * back.
	 */
	private static final String UPDATEAPPINFO = "com.jh.updateApp.new";
	/**
	 * Non-null while an update dialog is open. Every button and cancel path sets it back to null
	 * so that a later broadcast can show a dialog again.
	 */
	private static SystemAlertDialog updateDialog;
	/**
	 * The application context, set in onReceive before any dialog or listener that uses it is
	 * created.
	 */
	protected Context context;
	/**
	 * downUrl and saveFilePath are set per broadcast and read later by the click listeners when
	 * the user confirms.
	 */
	private String downUrl;
	private String saveFilePath;
	/**
	 * msg1 holds the heading, msg2 the indented note lines and msg3 the version and data-usage
	 * text. An empty msg1 selects the plain dialog in showUpdateDialog.
	 */
	private String msg1;
	private String msg2;
	private String msg3;

	/**
	 * The extension appended to saveFilePath.
	 */
	protected String getFileType() {
		return ".apk";
	}

	protected void finishDownLoad(String strFile) {
		File file = new File(strFile.replace("file:///", "/"));
		if (file.exists() && file.length() > 0) {
			AppInstallUtil.installApp(context, strFile.replace("file:///", "/"));
		}
	}

	public UpdateReceiver() {
	}

	/**
	 * Does nothing.
	 */
	public void registerReceiver(Context mContext) {
	}

	/**
	 * Android throws IllegalArgumentException if this receiver was never registered on mContext.
	 */
	public void unregisterReceiver(Context mContext) {
		mContext.unregisterReceiver(this);
	}

	/**
	 * Synchronizing on the AppSystem singleton and checking updateDialog keeps overlapping
	 * broadcasts from opening a second dialog.
	 */
	private void showUpdateDialog(String message) {
		synchronized (AppSystem.getInstance()) {
			if (updateDialog == null) {
				// No release notes means msg1 is empty, so a plain dialog shows either the given
				// message or the default upgrade text.
				if (TextUtils.isEmpty(msg1)) {
					StringBuilder sb = new StringBuilder();
					if (TextUtils.isEmpty(message)) {
						sb.append(context.getString(R.string.findout_new_version));
						sb.append(context.getString(R.string.please_click_to_upgrage));
					} else {
						// Removes every "null" substring, so for example "v2null" becomes "v2".
						message = message.replace("null", "");
						sb.append(message);
					}
					// Confirming starts the download through downLoadListener; the negative button
					// only clears updateDialog.
					updateDialog = SystemAlertDialog.showSystemDialog(context,
							context.getString(R.string.upgrage), sb.toString(),
							downLoadListener,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updateDialog = null;
								}
							});
				} else {
					// The custom layout shows msg1, msg2 and msg3 in three separate text views.
					View view = LayoutInflater.from(context).inflate(
							R.layout.layout_update_dialog, null);

					TextView tvText1 = ((TextView) view
							.findViewById(R.id.tvText1));
					tvText1.setText(msg1);
					TextView tvText2 = ((TextView) view
							.findViewById(R.id.tvText2));
					tvText2.setText(msg2);
					TextView tvText3 = ((TextView) view
							.findViewById(R.id.tvText3));
					tvText3.setText(msg3);

					view.findViewById(R.id.redTextview).setVisibility(View.GONE);

					Button cancelButton = (Button) view
							.findViewById(R.id.btnCancel);
					Button okButton = (Button) view
							.findViewById(R.id.btnSubmit);
					// These labels mean "later" and "install now".
					cancelButton.setText("以后再说");
					okButton.setText("立即安装");
					okButton.setTextColor(Color.parseColor("#64B70A"));

					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// updateDialog is assigned before the user can tap this button.
							updateDialog.getDialog().dismiss();
							updateDialog = null;
						}
					});
					okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								updateDialog.getDialog().dismiss();
								updateDialog = null;
								NotifyDownLoadService downService = new NotifyDownLoadService();
								downService.downNotifyTask(context, downUrl,
										saveFilePath, downAppListener, null);
							} catch (JHException e) {
								BaseToastV
										.getInstance(context)
										.showToastLong(
												context.getString(R.string.down_fail));
								return;
							}
						}
					});

					// The dialog's own negative listener exits the app via AppManager.exitApp,
					// whereas the layout's cancel button only dismisses the dialog.
					updateDialog = SystemAlertDialog.showSystemDialogWidthLayout(context, context.getString(R.string.upgrage),
							message,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										updateDialog = null;
										NotifyDownLoadService downService = new NotifyDownLoadService();
										downService.downNotifyTask(
												context,
												downUrl,
												saveFilePath, downAppListener, null);
									} catch (JHException e) {
										BaseToastV.getInstance(context).showToastLong(
												context.getString(R.string.down_fail));
										return;
									}
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									com.jh.common.appmanager.AppManager.getInstance();
									AppManager.exitApp(context);
								}
							}, true, "立即安装", "以后再说", view, R.style.process_dialog);
					// Handles back-press and outside-touch cancels. The null check covers a button
					// handler that has already cleared the field.
					updateDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if(updateDialog != null) {
										updateDialog.getDialog().dismiss();
										updateDialog = null;
									}
								}
							});
				}
			}
		}
	}

	/**
	 * msg2 and msg3 are built by appending to their current values, which is why onReceive resets
	 * them first. Example: update "A\nB", version "2.0" gives message "A\nB\n", which splits into
	 * ["A","B"]. msg2 is then blank+"A", a newline, then blank+"B", and msg3 gets the version
	 * label, "2.0\n" and the data-usage warning.
	 */
	private String getUpdateMessage(String update, String versionCode) {
		String message = "";
		if (!TextUtils.isEmpty(update)) {
			message = message + update + "\n";

			// split drops trailing empty strings, so the "\n" appended above adds no empty last
			// line.
			String[] msgs = message.split("\n");
			if (msgs != null) {
				msg1 = "新版本功能简介:";
				for (int i = 0; i < msgs.length; i++) {
					if (i == 0) {
						msg2 = msg2 + context.getString(R.string.blank_space)
								+ msgs[i];
					} else {
						msg2 = msg2 + "\n"
								+ context.getString(R.string.blank_space)
								+ msgs[i];
					}

				}

			} else {
				msg1 = msg1 + "新版本功能简介:" + "\n" + message;
			}
		}
		// The version label is always added, even when versionCode is empty.
		msg3 = msg3 + "\n版本号:\t";
		if (!TextUtils.isEmpty(versionCode)) {
			msg3 = msg3 + versionCode + "\n";
		}
		msg3 = msg3 + "非WIFI网络下会消耗您部分流量";
		return message;
	}

	/**
	 * 点击确认 ，开始下载的监听接口
	 */
	public DialogInterface.OnClickListener downLoadListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				updateDialog = null;
				// 执行下载后台任务
				NotifyDownLoadService downService = new NotifyDownLoadService();
				downService.downNotifyTask(context,
						downUrl, saveFilePath,
						downAppListener, null);
			} catch (JHException e) {	
				BaseToastV
				.getInstance(context)
				.showToastLong(
						context.getString(R.string.down_fail));
			}
		}
	};

	/**
	 * Progress callbacks are ignored; only the final result matters.
	 */
	public DownloadListener downAppListener = new DownloadListener() {
		@Override
		public void setDownAllSize(float downLoadAllSize) {
		}

		@Override
		public void setDownloadedSize(float downloadedSize) {
		}

		@Override
		public void success(String srcUrl, String saveLocation) {
			finishDownLoad(saveLocation);
		}

		@Override
		public void failed(String srcUrl, Exception e) {
			SystemAlertDialog.showSystemDialog(context,
					context.getString(R.string.down_fail),
					context.getString(R.string.sdcard_full_reload), downLoadListener);
		}

	};

	/**
	 * Called once for each matching broadcast, so the fields below reflect only the latest one.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Clearing the fields stops the appends in getUpdateMessage from stacking onto text left
		// over from an earlier broadcast.
		msg1 = "";
		msg2 = "";
		msg3 = "";

		if (action.equalsIgnoreCase(UPDATEAPPACTION)) {
			UpdateMessage updateInfo = (UpdateMessage) intent
					.getSerializableExtra(UPDATEAPPINFO);
			if (updateInfo != null) {
				this.context = context.getApplicationContext();
				// getVersionCode must be a numeric string, or parseInt throws. If the installed
				// version is already the newest, only a toast is shown.
				boolean isNewest = PacketManagerImp.getInstance(context)
						.isNewest(updateInfo.getPackageCode(), Integer.parseInt(updateInfo.getVersionCode()));

				if (isNewest) {
					BaseToast.getInstance(context,
							R.string.currentversionishighest).show();
					return;
				}

				// Example shape: external storage, "//JHDownLoad//", then packageName + "v12_" +
				// MD5 of the URL + "_notice.apk". The URL hash keeps different URLs for the same
				// version in separate files.
				saveFilePath = Environment.getExternalStorageDirectory()
						+ "//JHDownLoad//"
						+ updateInfo.getPackageName()
						+ "v"
						+ updateInfo.getVersionCode()
						+ "_"
						+ Md5Util.getMD5Str(updateInfo.getUrl()) + "_notice"
						+ getFileType();
				downUrl = updateInfo.getUrl();
				if (TextUtils.isEmpty(downUrl)) {
					BaseToast.getInstance(context,
							R.string.update_fail_please_update_hand).show();
					return;
				}
				getUpdateMessage(updateInfo.getMessage(),
						updateInfo.getVersionName());
				// The upgrade-or-not prompt is used as the dialog message.
				showUpdateDialog(context
						.getString(R.string.upgrageornot));

			} else {
				BaseToast.getInstance(context,
						R.string.update_fail_please_update_hand).show();
			}
		} else if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			// 下载完成的广播不做处理
		} else if (action.equalsIgnoreCase(UPDATEACTIVEAPPACTION)) {
			UpdateReponse updateInfo = (UpdateReponse) intent
					.getSerializableExtra(UPDATEAPPINFO);
			if(updateInfo != null){
				this.context = context.getApplicationContext();
				getUpdateMessage(updateInfo.getDescription(), updateInfo.getNewVersion());
				saveFilePath = Environment.getExternalStorageDirectory() + "//JHDownLoad//"+ context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + updateInfo.getNewVersion() 
				+ "_" +  Md5Util.getMD5Str(updateInfo.getDownLoadUrl()) + "_notice"+ getFileType();
				downUrl = updateInfo.getDownLoadUrl();
				String updateMessage = updateInfo.getDescription();
				showUpdateDialog(updateMessage);
			}
		}
	}

	/**
	 * Setting the app's own package limits delivery of the active-upgrade broadcast to this app.
	 */
	public static Intent getUpdateIntent(UpdateReponse info, Context context) {
		Intent intent = new Intent();
		intent.setAction(UPDATEACTIVEAPPACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(UPDATEAPPINFO, info);
		return intent;
	}

	/**
	 * The target package comes from getPackageCode, so the broadcast goes to whatever app that
	 * code names.
	 */
	public static Intent getUpdateIntent(UpdateMessage info) {
		Intent intent = new Intent();
		intent.setAction(UPDATEAPPACTION);
		intent.setPackage(info.getPackageCode());
		intent.putExtra(UPDATEAPPINFO, info);
		return intent;
	}

}
