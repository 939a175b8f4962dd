/*
 * Runs the forced-upgrade flow through one shared instance. forceUpdate stores the server
 * response, builds the dialog texts and shows a system-level upgrade dialog whose install action
 * starts a download with a progress dialog. isShowing stops a new dialog from opening over one
 * already shown. isRunningForeground, set from outside, decides whether declining or cancelling
 * exits the app or only closes the dialog. A failed download offers retry or cancel through two
 * listener fields that lead back into downloadApp.
 */
package com.jh.common.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.app.util.Md5Util;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.dialog.SystemAlertDialog;
import com.pelmedor.commonlib.R;

public class ForceUpdate {

	/**
	 * Created eagerly, so the context field below is taken from AppSystem when this class is
	 * initialized.
	 */
	private static ForceUpdate instance = new ForceUpdate();

	// 是否在前台运行的标志
	private boolean isRunningForeground = false;

	/**
	 * Set while an upgrade or error dialog is up. forceUpdate opens no new upgrade dialog while it
	 * is true, and it is cleared on background dismiss or cancel and on a successful download.
	 */
	private boolean isShowing = false;

	// 全局UpdateInfo
	private UpdateReponse updateInfo;

	// 全局context
	Context context = AppSystem.getInstance().getContext();
	ProgressDialog progress = null;

	// 安装包大小
	float appAllSize = 0;

	private DownloadService downloadService = DownloadService
			.newDownLoadQueue(2);
	// 下载地址
	String appDownUrl = "";

	// down下来的APP的保存路径
	String savePath = "";

	SystemAlertDialog systemDialog = null;

	/**
	 * The three parts of the upgrade text, rebuilt by getUpdateMessage and shown in the three text
	 * views of the custom layout.
	 */
	private String msg1;
	private String msg2;
	private String msg3;
	/**
     * 单例模式，返回ForceUpdate类的单例
     * @return ForceUpdate类的单例
     */
	public static ForceUpdate getInstance(){
		return instance;
	}
	
	/**
	    * 强制更新APP
	    * @param updateInfos
	    */
	    public void forceUpdate(UpdateReponse updateInfos){
	        
	    	//全局变量
	        updateInfo = updateInfos;
	        String title = "升级提醒";//更新提示
	        String message = "";
	        // A null response shows an error dialog instead and sets isShowing, so the check below
	        // skips the upgrade dialog.
	        if(updateInfo == null){
	        	message = "更新信息获取失败！！！";
	        	appDownUrl = "default";
	        	appAllSize = 0;
	        	updateDialogError(context,title,message);
	        	isShowing = true;
	        }else{   
	        	message = getUpdateMessage();
	        	appAllSize = updateInfo.getPackageSize();
	        	appDownUrl = updateInfo.getDownLoadUrl();
	        }
	        // The dialog appears only when nothing is showing and the foreground flag is set. With
	        // the default false, no upgrade dialog appears, though the response is still published
	        // below.
	        if (!isShowing) {
	        	 if(isRunningForeground){
	                //加入编辑过的更新对话框
	                updateDialog(context,title,msg1,msg2,msg3);
	            }
			}
	        JHApplication.UpdateResponse = updateInfos;
	    }
	    /**
	     * 获取信息，并且把信息改为想要的格式
	     *
	     */
	    private String getUpdateMessage(){
	    	
	    	// Returns the description with a trailing newline, and along the way resets and fills
	    	// msg1 to msg3.
	    	String
	        message = "";
	    	
	    	msg1 = "";
	    	msg2 = "";
	    	msg3 = "";
			
			if(!TextUtils.isEmpty(updateInfo.getDescription())){
				message += updateInfo.getDescription() + "\n";
				// For example, description "Fix\nFaster" splits to ["Fix", "Faster"], since
				// String.split drops the trailing empty piece. msg2 then becomes blank_space +
				// "Fix", a newline, and blank_space + "Faster".
				String[] split = message.split("\n");
				if (split != null) {
					msg1 = "新版本功能简介:";
					for (int i = 0; i < split.length; i++) {
						if (i == 0) {
							msg2 += context.getString(R.string.blank_space)
									+ split[i];
						} else {
							msg2 += "\n"
									+ context.getString(R.string.blank_space)
									+ split[i];
						}

					}
				} else {
					msg1 += "新版本功能简介:\n" + message;
				}
			}

			// msg3 always ends with the data-usage note; the version line is added only when a new
			// version is given.
			msg3 += "\n版本号:\t";
			if(!TextUtils.isEmpty(updateInfo.getNewVersion())){
				msg3 += updateInfo.getNewVersion() + "\n";
			}
			msg3 += "非WIFI网络下会消耗您部分流量";
	    	return message;
	    }
	    
	    private void downloadApp(){
	    	
	    	// The name joins the app label, the new version, an MD5 of the download URL and
	    	// "force.apk", so a different URL or version gives a different file name.
	    	String fileName = context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo())
					+ updateInfo.getNewVersion()
					+ Md5Util.getMD5Str(updateInfo.getDownLoadUrl()) + "force.apk";

			AppDownLoader apd = new AppDownLoader(context);
			apd.showDownLoadProgress(fileName,updateInfo.getDownLoadUrl(),new AppDownLoader.AppDownLoadListener() {
				
				@Override
				public void showProgress(ProgressDialog progress) {
					// Back presses and outside touches cannot close the progress dialog.
					progress.setCancelable(false);
					progress.setCanceledOnTouchOutside(false);
					progress.setMessage(context.getString(R.string.download_holdon));
					progress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					
				}
				
				@Override
				public void downloadSuccess(String downUrl, String apkLocalPath) {
					isShowing = false;
					
				}
				
				@Override
				public void downloadFailed(String downUrl, Exception e) {
					SystemAlertDialog.showSystemDialog(
							context,
							context.getString(R.string.down_fail),
							context.getString(R.string.sdcard_full_reload),
							reDownLoadListener,
							cancelDownLoadListener);
										
				}
				
				@Override
				public void cancelProgress() {
	                // Cancelling the download in the foreground exits the app, so the upgrade
	                // cannot be skipped there; in the background it only clears isShowing.
	                if(isRunningForeground){
	                	AppManager.exitApp(context);
	                }else{
	                	isShowing = false;
	                }				
				
				}
			});
	    }
	    
	    /**
	     * 显示更新对话框
	     * @param context
	     * @param title
	     * @param message
	     * @param message2
	     * @param message3
	     */
	    private void updateDialog(Context context,String title,String message,String message2,String message3){
	        // Set before the dialog is built, so a second forceUpdate call meanwhile opens no
	        // further dialog.
	        isShowing = true;
	        // 以写过的编辑对话框
	        LayoutInflater inflater = LayoutInflater.from(context);
			View layout1 = inflater.inflate(
					R.layout.layout_update_dialog, null);
	        TextView tv1 = (TextView)layout1.findViewById(R.id.tvText1);
	       
	        tv1.setText(message);
	        TextView tv2 = (TextView)layout1.findViewById(R.id.tvText2);
	        
	        tv2.setText(message2);
	        TextView tv3 = (TextView)layout1.findViewById(R.id.tvText3);
	        
	        tv3.setText(message3);
	        Button btnCancel = (Button) layout1.findViewById(R.id.btnCancel);
	        Button btnSubmit = (Button) layout1.findViewById(R.id.btnSubmit);
	        
	        btnCancel.setText("以后再说");
			btnSubmit.setText("立即安装");
			btnSubmit.setTextColor(Color.parseColor("#64B70A"));
			// The layout's own buttons and the dialog buttons passed below act alike. Install
			// starts downloadApp, and decline exits in the foreground or closes in the background.
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isRunningForeground) {
						AppManager.getInstance().exitApp(context);
					} else {
						isShowing = false;
						// systemDialog is read at click time, after the assignment below has run.
						systemDialog.getDialog().dismiss();
					}

				}
			});
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadApp();
					systemDialog.getDialog().dismiss();
				}
			});
	        
			systemDialog = SystemAlertDialog.showSystemDialogWidthLayout(context,
					title, message, new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {

							downloadApp();
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {

							if (isRunningForeground) {
								AppManager.getInstance().exitApp(context);
							}else{
								isShowing = false;
								dialog.dismiss();
							}
						}
					}, true, "立即安装", "以后再说", layout1,R.style.process_dialog);
	       
	        // Cancelling the dialog, for example with the back key, follows the same foreground
	        // rule as declining.
	        systemDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					 if (isRunningForeground) {
							AppManager.getInstance().exitApp(context);
						}else{
							isShowing = false;
							dialog.dismiss();
						}
				}
			});
	    }
	    
	    
	    /**
	     * 显示更新信息获取失败对话框
	     * @param context
	     * @param title
	     * @param message
	     */
	    private void updateDialogError(Context context,String title,String message){
	    	// Its single button exits the app in the foreground, or closes the dialog and clears
	    	// isShowing in the background.
	    	SystemAlertDialog.showSystemDialog(context,
                    title,
                    message,
                    new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 if(isRunningForeground){
		                            AppManager.getInstance().exitApp(context);
		                        }else{
		                            isShowing = false;
		                            dialog.dismiss();
		                        }
						}
					}, false);
	    }
	    
	    /**
	     * 重试事件
	     *
	     */
	    private DialogInterface.OnClickListener reDownLoadListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Retry closes the failure dialog and starts a fresh download with the same file
				// name and URL.
				arg0.dismiss();
				downloadApp();
			
			}
		};
	    
	    /**
	     * 取消事件
	     *
	     */
		private DialogInterface.OnClickListener cancelDownLoadListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancelling after a failed download follows the same foreground rule as
				// cancelProgress.
				arg0.dismiss();
				if(isRunningForeground){
                    AppManager.exitApp(context);
                }else{
                    isShowing = false;
                }				
			}
		};
		
		/**
	     * Return whether the flag of running foreground.
	     * @return
	     */
	    public boolean isRunningForeground() {
	        return isRunningForeground;
	    }
	    /**
	     * Set the flag of running in the foreground
	     * @param isRunningForeground
	     */
	    public void setRunningForeground(boolean isRunningForeground) {
	        // Must be set to true before forceUpdate for the upgrade dialog to appear.
	        this.isRunningForeground = isRunningForeground;
	    }
}
