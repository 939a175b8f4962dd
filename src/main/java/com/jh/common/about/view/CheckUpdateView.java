/*
 * Provides a settings row that runs an app update check when tapped and offers to download a newer
 * build. The click listener checks connectivity and submits a BaseActivityClickUpdateTask to
 * ConcurrenceExcutor. The task's callbacks drive loading feedback through the hosting context cast
 * to IDialog. On a normal update they store the response in updateinfo and open the update dialog.
 * getUpdateMessage fills msg1 to msg3 from updateinfo, showUpdateSelectView puts them in the
 * dialog, and its install button runs downloadApp, which hands the download to AppDownLoader and
 * offers a retry through reDownLoadListener on failure. The hosting context must implement IDialog
 * for those casts to succeed.
 */
package com.jh.common.about.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.update.ClickUpdateTask;
import com.jh.dialog.IDialog;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

public class CheckUpdateView extends CommonView {
	private ImageView iamgeview_jiantou;
	private TextView textview_about_name;
	private AboutService service;
	/**
	 * Set only by the task's forceUpdate and normalUpdate callbacks; getUpdateMessage and
	 * downloadApp dereference it, so neither may run before one of those callbacks has stored a
	 * response.
	 */
	UpdateReponse updateinfo;
	private Context context;
	private float appAllSize;
	ProgressDialog dialog;
	private DownloadService downloadService;
	private Dialog updateInfoDialog;
	/**
	 * msg1 to msg3 are reset and rebuilt on every getUpdateMessage call and read right after by
	 * showUpdateSelectView: the heading, the indented description lines, and the version plus
	 * network notice.
	 */
	private String msg1;
	private String msg2;
	private String msg3;
	ProgressDialog progress = null;
	private String localPath;

	public CheckUpdateView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@Override
	public void initView() {
		// context is reassigned here from CommonView's getContexts(), after the constructor's own
		// assignment, so later code in this class uses that value.
		context = getContexts();
		service = new AboutService();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_about_layout_child_items,
				this, true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		textview_about_name = (TextView)view.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);
		// Builds a DownloadService with argument 2; in this class only the cancel button of
		// createProgressDialog uses it, to stop the download for updateinfo's URL.
		downloadService = DownloadService.newDownLoadQueue(2);

	}

	/**
	 * A drawable id of 0 or a null title leaves the inflated defaults in place.
	 */
	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	/**
	 * 代码配置文字的大小
	 */
	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
	}

	/**
	 * 代码配置文字的颜色
	 */
	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	

	/**
	 * Example: description "Fix A\nFix B" gives message "Fix A\nFix B\n", the split yields ["Fix
	 * A","Fix B"], and msg2 becomes blank+"Fix A"+"\n"+blank+"Fix B". The caller ignores the
	 * returned message and reads the fields instead.
	 */
	private String getUpdateMessage() {
		String message = "";
		msg1 = "";
		msg2 = "";
		msg3 = "";
		if (!TextUtils.isEmpty(updateinfo.getDescription())) {
			message += updateinfo.getDescription() + "\n";
			 // The trailing "\n" added above does not produce an extra empty line, because
			 // String.split drops trailing empty strings.
			 String[] split = message.split("\n");
	          if (split != null) {
	          	msg1= "新版本功能简介:";
	              for (int i = 0; i < split.length; i++) {
	                  if (i == 0) {
	                      msg2 = msg2 +context.getString(R.string.blank_space) + split[i];
	                  } else {
	                      msg2 = msg2 + "\n" + context.getString(R.string.blank_space)+ split[i];
	                  }
	              }
	          }else{
	        	  msg1=msg1+ "新版本功能简介:\n" + message;
	          }
		}
		// The version label is always appended, even when the version is empty, followed by the
		// traffic notice.
		msg3= msg3 + "\n版本号:\t";
		if (!TextUtils.isEmpty(updateinfo.getNewVersion())) {
			msg3 = msg3+ updateinfo.getNewVersion() + "\n";
		}
		msg3=msg3+"非WIFI网络下会消耗您部分流量";
		return message;
	}

	/**
	 * Returns without showing anything unless the context is an Activity that is not finishing,
	 * because the Dialog needs a live activity window.
	 */
	public void showUpdateSelectView() {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity mactivity = (Activity) context;
		if (mactivity.isFinishing()) {
			return;
		}
		getUpdateMessage();

		View updateView = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
		TextView tView1 = (TextView) updateView.findViewById(R.id.tvText1);
		tView1.setText(msg1);
		
		TextView tView2 = (TextView) updateView.findViewById(R.id.tvText2);
		tView2.setText(msg2);
		
		TextView tView3 = (TextView) updateView.findViewById(R.id.tvText3);
		tView3.setText(msg3);
		
		View redView = updateView.findViewById(R.id.redTextview);
		redView.setVisibility(View.GONE);
		
		Button cancel = (Button) updateView.findViewById(R.id.btnCancel);
		Button mbutton = (Button) updateView.findViewById(R.id.btnSubmit);
		
		cancel.setText("以后再说");
		mbutton.setText("立即安装");
		mbutton.setTextColor(Color.parseColor("#64B70A"));
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateInfoDialog.dismiss();
			}
		});

		mbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download is started from updateinfo before the dialog closes; cancel only
				// dismisses and keeps updateinfo.
				downloadApp();
				updateInfoDialog.dismiss();
			}
		});
		
		// The listeners above read updateInfoDialog only when clicked, so assigning it here,
		// before show(), is enough for them to find it.
		updateInfoDialog = new Dialog(context, R.style.process_dialog);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		updateInfoDialog.addContentView(updateView, params);
		updateInfoDialog.show();
		// The size is applied after show() so the created window takes it: 85% of screen width and
		// 70% of height, e.g. a 1080x1920 screen gives 918x1344.
		Window dialogWindow = updateInfoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		HardwareInfo hi = new HardwareInfo(context);
		lp.width = (int) (hi.getScreenWidth() * 0.85);
		lp.height = (int) (hi.getScreenHeight() * 0.7);
		dialogWindow.setAttributes(lp);

	}
	private void showRedownloadDialog() { }
	private void downloadApp(){
		// The name is app label + new version + MD5 of the download URL + ".apk", so the same
		// version served from a different URL gets a distinct file.
		String fileName = context.getPackageManager().getApplicationLabel(
				context.getApplicationInfo())
				+ updateinfo.getNewVersion()
				+ Md5Util.getMD5Str(updateinfo.getDownLoadUrl()) + ".apk";
		new AppDownLoader(getContext()).showDownLoadProgress(fileName,updateinfo.getDownLoadUrl(), new AppDownLoader.AppDownLoadListener() {
			
			@Override
			public void showProgress(ProgressDialog progressDialog) {}
			
			@Override
			public void downloadSuccess(String srcUrl, String saveLocation) {
			}
			
			// On failure the IDialog host shows dialog 10002, whose button is reDownLoadListener,
			// which restarts downloadApp.
			@Override
			public void downloadFailed(String srcUrl, Exception e) {
				//下载出错后提示重新下载
				((IDialog) context).showDialog(10002,context.getString(
						R.string.down_fail),context.getString(R.string.sdcard_full_reload),reDownLoadListener);
			}
			
			@Override
			public void cancelProgress() {}
		});
	}

	/**
	 * Builds a horizontal 0 to 100 progress dialog that back-press cannot cancel; its cancel
	 * button stops the queued download for updateinfo's URL and dismisses it.
	 */
	private void createProgressDialog() {
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setMessage(context.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadService.stopDownload(updateinfo.getDownLoadUrl());
				progress.dismiss();
			}
		});
		progress.show();
	}

	/**
	 * Dismisses the failure dialog, then calls downloadApp again, which recomputes the same file
	 * name from updateinfo.
	 */
	private DialogInterface.OnClickListener reDownLoadListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			downloadApp();
		}
	};
	/**
	 * Adapts ClickUpdateTask callbacks to this view; each override calls super first, then updates
	 * the UI through the IDialog host.
	 */
	private class BaseActivityClickUpdateTask extends ClickUpdateTask {
	
		/**
		 * 进度条
		 */
		private ProgressDialog progressDialog;
	
		/**
		 * Both are no-ops; loading feedback goes through the IDialog host in the overrides below.
		 */
		public void showLoading(String loadingString) {}
	
		public void hideLoading() {}
	
		public BaseActivityClickUpdateTask(Context context) {
			super(context);
		}
	
		@Override
		public void prepareTask(Void... values) {
			super.prepareTask(values);
			((IDialog)context).showLoading(context.getString(R.string.getting_newst_version_info));
		}
	
		@Override
		public void fail(String failReason) {
			super.fail(failReason);
			BaseToast.getInstance(context, context.getString(R.string.get_version_fail_try_again)).show();
			((IDialog)context).hideLoading();
		}
	
		@Override
		public void noUpdate() {
			super.noUpdate();
			((IDialog)context).hideLoading();
			BaseToast.getInstance(AppSystem.getInstance().getContext(), R.string.current_is_newest).show();
		}
	
		/**
		 * Stores the response and hides loading, but does not open the selection dialog.
		 */
		@Override
		public void forceUpdate() {
			super.forceUpdate();
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			((IDialog)context).hideLoading();
		}
	
		@Override
		public void normalUpdate() {
			super.normalUpdate();
			// updateinfo must be stored before showUpdateSelectView, which builds its text from
			// it.
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			showUpdateSelectView();
			((IDialog)context).hideLoading();
		}
	}
	/**
	 * Uses the clicked view's context for the task and the toasts; with a network connection the
	 * task goes to executeTaskIfNotExist, otherwise a no-network toast is shown.
	 */
	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			if (context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) context;
			}
			if (NetStatus.hasNet(context)) {
				ConcurrenceExcutor.getInstance().executeTaskIfNotExist(new BaseActivityClickUpdateTask(context));
			} else {
				BaseToast.getInstance(context, R.string.no_network).show();
			}
		}
	};

}
