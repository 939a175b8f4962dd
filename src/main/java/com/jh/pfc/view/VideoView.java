/*
 * Shows a video message with its thumbnail, duration and size, plus a status area with a progress
 * bar and close and restart buttons. When the model has no thumbnail, setContent parses the JSON
 * content into VideoInfo and copies the URL, thumbnail, duration and size into the model. It then
 * saves them through MessageDao. setContent must run before the close button is clicked, because
 * the click handler reads the message id from the model stored there. Callers drive the download
 * display through setProgress, setPauseVisible, setLoadVisible and setSendState, and the close and
 * restart buttons flip the same views locally.
 */
package com.jh.pfc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.common.download.DownloadService;
import com.jh.ccp.bean.VideoInfo;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.util.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.pfc.util.TimeUtils;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

/**
 * 视频消息的View
 */
public class VideoView extends FrameLayout {

	private ImageView mPlay; // 播放按钮
	private ImageView mThumbnail; // 视频缩略图
	private ImageView mClose; // 关闭按钮
	private ImageView mRestart; // 恢复按钮
	private TextView mSize; // 视频大小
	private ProgressBar mProgress; //进度条
	private TextView mDuration; // 视频时长
	/**上下文*/
	private Context con;
	/**
	 * Set by setContent and read by the close button's handler. It is null until setContent has
	 * run.
	 */
	private MessageItemModel itemModel;
	
	 public VideoView(Context context) {
	        super(context);
	        initView(context);
	    }
	    
	    public VideoView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initView(context);
	    }
	    
	    public VideoView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initView(context);
	    }
	
	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		con = context;
		View view = View.inflate(context,  R.layout.video_view_layout, null);
		mPlay = (ImageView) view.findViewById(R.id.iv_play);
		mThumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
		mClose = (ImageView) view.findViewById(R.id.iv_close);
		mRestart = (ImageView) view.findViewById(R.id.iv_restart);
		mSize = (TextView) view.findViewById(R.id.tv_size);
		mDuration = (TextView) view.findViewById(R.id.tv_duration);
		mProgress = (ProgressBar) view.findViewById(R.id.pb_horizontal);
		addView(view);
		// Close stops the download keyed by this message's id and swaps the close container for
		// the restart button.
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mRestart.setVisibility(View.VISIBLE);
				((View) mClose.getParent()).setVisibility(View.GONE);
				// 停止下载
				String guid = itemModel.getMsgId();
				DownloadService.getInstance().stopDownload(guid);
				
			}
		});
		// Restart only swaps the buttons back and starts no download itself.
		mRestart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRestart.setVisibility(View.GONE);
				((View) mClose.getParent()).setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 设置内容
	 * 
	 * @param itemModel
	 */
	public void setContent(MessageItemModel itemModel) {
		this.itemModel = itemModel;
		String thumbnail = itemModel.getThumbnail();
		// Parsing runs only when the thumbnail is empty. A null parse result leaves the model
		// untouched.
		if (TextUtils.isEmpty(thumbnail)) {
			String content = itemModel.getContent();
			VideoInfo info = GsonUtil.fromJson(content, VideoInfo.class);
			if(info != null){
				itemModel.setLocalpath(info.getUrl());
				thumbnail = info.getThumbnail();
				itemModel.setThumbnail(thumbnail);
				itemModel.setDuration(info.getDuration());
				itemModel.setTotalsize(info.getTotalsize());
				MessageDao.getInstance(getContext()).updateVideoInfo(itemModel);
			}
		}
		// The duration comes from the model, so after a failed parse it shows whatever value the
		// model already held.
		mDuration.setText(TimeUtils.formatTime(itemModel.getDuration()));
		if (FileUtils.hasSD()) {
			// The thumbnail, possibly still empty, is passed to the loader with ic_tree_space as
			// the placeholder.
			ImageLoader.getInstance(con).DisplayImage(
					thumbnail, mThumbnail, R.drawable.ic_tree_space);
			int isread = itemModel.getIsread();
			// A non-zero isread shows the download button with the size, and 0 shows the play
			// button with the size cleared.
			if (isread != 0) {
				mPlay.setImageResource(R.drawable.video_download_btn);
				// With an integral totalsize the division truncates, e.g. 2,500,000 gives "2500KB"
				// and 999 gives "0KB".
				mSize.setText(itemModel.getTotalsize() / 1000 + "KB");
			} else {
				showPlayBtn();
			}

		} else {
			// Without external storage the play view shows the no-SD-card image, and the size and
			// thumbnail are left as they were.
			mPlay.setImageResource(R.drawable.bg_no_sdcard);
		}
	}

	/**
	 * 设置按钮为播放按钮
	 */
	public void showPlayBtn() {
		mPlay.setImageResource(R.drawable.video_play_btn);
		mSize.setText("");
	}

	/**
	 * 设置控件可见
	 */
	public void setPauseVisible() {
		// Paused state: restart shown, close container hidden, status area made visible.
		mRestart.setVisibility(View.VISIBLE);
		((View) mClose.getParent()).setVisibility(View.GONE);
		((View) mRestart.getParent()).setVisibility(View.VISIBLE);
	}

	/**
	 * 设置控件可见
	 */
	public void setLoadVisible() {
		// Loading state: the reverse of the paused state, with the close container shown and the
		// status area still visible.
		mRestart.setVisibility(View.GONE);
		((View) mClose.getParent()).setVisibility(View.VISIBLE);
		((View) mRestart.getParent()).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置状态区域的可见性
	 */
	public void setSendState(int visible) {
		((View) mRestart.getParent()).setVisibility(visible);
	}

	/**
	 * 设置进度百分比
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// ProgressBar clamps the value to its 0..max range, so progress outside that range is not
		// rejected.
		mProgress.setProgress(progress);
	}
}
