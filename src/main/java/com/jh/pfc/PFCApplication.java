/*
 * Process-wide singleton that holds the listener interfaces the host registers and runs the media
 * download flow. executeDownloadTask starts a retrying download into the media cache directory,
 * reporting through PFCDownLoadListener. updateChatDb saves the finished message through
 * MessageDao on the calling thread and then tells the registered IUpdateMsg on the main thread.
 */
package com.jh.pfc;

import android.os.Handler;
import android.os.Looper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.download.DownloadService;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.handler.PFCDownLoadListener;
import com.jh.pfc.handler.VideoDownloadListener;
import com.jh.platformComponentInterface.Interface.ICompanyCount;
import com.jh.platformComponentInterface.Interface.IRegisterAppId;
import com.jh.platformComponentInterface.Interface.ISummaryUpdate;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.util.DensityUtil;

import java.io.File;

/**
 * 云平台组件的全局状态：宿主注册的接口、媒体下载和下载后的数据库更新
 */
public class PFCApplication {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static PFCApplication instance = new PFCApplication();
	private IRegisterAppId registerAppId;
	private ICompanyCount companyCount;
	private ISummaryUpdate summaryUpdate;
	private IUpdateMsg updateMsg;
	/**
	 * Bound to the main Looper, so anything posted through it runs on the UI thread whichever
	 * thread updateChatDb is called from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 下载完成的消息(本地路径已更新)通知给界面
	 */
	public interface IUpdateMsg {
		void updateMsg(MessageItemModel itemModel);
	}

	private PFCApplication() {
	}

	public static PFCApplication getInstance() {
		return instance;
	}

	public IRegisterAppId getRegisterAppId() {
		return registerAppId;
	}

	public void setIRegisterAppId(IRegisterAppId registerAppId) {
		this.registerAppId = registerAppId;
	}

	public ICompanyCount getCompanyCount() {
		return companyCount;
	}

	public void setIsetCompanyCount(ICompanyCount companyCount) {
		this.companyCount = companyCount;
	}

	public ISummaryUpdate getSummaryUpdate() {
		return summaryUpdate;
	}

	public void registerSummaryUpdateListener(ISummaryUpdate summaryUpdate) {
		this.summaryUpdate = summaryUpdate;
	}

	public void setUpdateMsg(IUpdateMsg updateMsg) {
		this.updateMsg = updateMsg;
	}

	/**
	 * 表情大小：屏幕宽度的1/17(dp)转成px
	 */
	public float calculateEmojiSize() {
		// The pixel width is divided by 17 with integer division and the quotient is passed to
		// dip2px as a dp value: a 1080-pixel screen gives 63, which dip2px then scales by the
		// screen density.
		int screenWidth = AppSystem.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
		return DensityUtil.dip2px(AppSystem.getInstance().getContext(), screenWidth / 17);
	}

	/**
	 * 下载语音或视频到缓存目录
	 */
	public void executeDownloadTask(MessageItemModel itemModel, VideoDownloadListener videoListener) {
		// The URL to fetch is read from the model's local path field.
		String downurl = itemModel.getLocalpath();
		// The suffix is kept only when the last dot comes after the last slash: "a/b/voice.amr"
		// gives ".amr", while "dir.v2/voice" gives an empty suffix.
		String endfix = downurl.lastIndexOf(".") > downurl.lastIndexOf("/") ? downurl.substring(downurl.lastIndexOf(".")) : "";
		// Creates the media cache directory, with any missing parents, before the download writes
		// into it.
		new File(Constants.STORAGE_PATH_CACHE_MEDIA).mkdirs();
		// The current time in milliseconds is the file name, so two downloads started in the same
		// millisecond would share one target.
		String target = Constants.STORAGE_PATH_CACHE_MEDIA + System.currentTimeMillis() + endfix;
		DownloadService.getInstance().executeRetryDownloadTask(downurl, target,
				new PFCDownLoadListener(itemModel, videoListener));
	}

	/**
	 * 保存下载后的消息并通知界面
	 */
	public void updateChatDb(final MessageItemModel itemModel) {
		// The database update runs on the calling thread, before the UI is told.
		MessageDao.getInstance(AppSystem.getInstance().getContext()).updateChatContent(itemModel);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// updateMsg is read when the posted Runnable runs, so a listener set or cleared
				// after the post is the one used.
				if (updateMsg != null) {
					updateMsg.updateMsg(itemModel);
				}
			}
		});
	}
}
