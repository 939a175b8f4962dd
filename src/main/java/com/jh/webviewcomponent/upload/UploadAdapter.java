/*
 * Binds the dialog's list of UploadFileInfo entries to rows that show a type icon, a file name, a
 * progress bar and a status text. The adapter holds the very list the dialog edits, so each time
 * the dialog calls notifyDataSetChanged, getView rereads every field. Rows are recycled, and a
 * ViewHolder kept in each view's tag saves repeated view lookups.
 */
package com.jh.webviewcomponent.upload;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * UploadDialog 对应的ListView的适配器
 */
public class UploadAdapter extends BaseAdapter {
	
	/**
	 * ListView中进度条的最大值
	 */
	private static final int MAX_SEEKBAR_LENGTH = 1000;
	
	private Context context;
	
	/**
	 * Stored by reference, so entries the dialog adds or edits show up on the next refresh without
	 * a new adapter.
	 */
	private List<UploadFileInfo> infos;
	
	private LayoutInflater inflater;
	
	
	public UploadAdapter(Context context, List<UploadFileInfo> infos) {
		super();
		this.context = context;
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		View itemView = convertView;
		
		if(itemView == null) {
			// A row is inflated only when no recycled view is given. Its holder goes into the tag
			// so later binds can skip findViewById.
			itemView = inflater.inflate(R.layout.wvuploaditemlayout, null);
			
			holder = ViewHolder.findAndCacheViews(itemView);
			
			itemView.setTag(holder);
		}else {
			holder = (ViewHolder)itemView.getTag();
		}
		
		UploadFileInfo info = infos.get(position);
		
		// 设置数据类型
		if(info.getUploadFileType() == UploadFileType.picture) {
			// Pictures get the image icon, audio and video share one icon, and file or any other
			// type falls back to the generic icon.
			holder.uploadFileType.setImageResource(R.drawable.wvar_bustype_image);
		} else if (info.getUploadFileType() == UploadFileType.audio || info.getUploadFileType() == UploadFileType.video) {
			holder.uploadFileType.setImageResource(R.drawable.wvar_bustype_mvp);
		} else {
			holder.uploadFileType.setImageResource(R.drawable.wvar_bustype_file);
		}
		// 设置文件名
		if (!TextUtils.isEmpty(info.getFileName())) {
			// The name is set only when it is non-empty. A recycled row bound to an entry with an
			// empty name keeps the text it showed before.
			holder.uploadFileName.setText(info.getFileName());
		}
		// 设置进度
		holder.uploadProgress.setMax(MAX_SEEKBAR_LENGTH);
		// The progress bar is scaled to 0..1000. For example, 300 of 1200 uploaded gives
		// 300*1000/1200 = 250. The sizes are floats and the cast truncates the result.
		holder.uploadProgress.setProgress((int)(info.getFileUploadSize() * MAX_SEEKBAR_LENGTH /  info.getFileSize()));
		// 设置上传状态
		if (info.getUploadStatus() == 0) {
			// Status 0 shows uploading and 1 shows complete. Any other value, including the -1 the
			// dialog treats as waiting, shows waiting.
			holder.uploadStatus.setText(context.getResources().getString(R.string.webview_uploading));
		} else if (info.getUploadStatus() == 1) {
			holder.uploadStatus.setText(context.getResources().getString(R.string.webview_uploadcomplete));
		} else {
			holder.uploadStatus.setText(context.getResources().getString(R.string.webview_uploadwait));
		}
		
		
		return itemView;
	}
	
	private static class ViewHolder {
		private ImageView uploadFileType;
		private TextView uploadFileName;
		private SeekBar uploadProgress;
		private TextView uploadStatus;
		/**
		 * Looks up the four child views once for each newly inflated row.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.uploadFileType = (ImageView)view.findViewById(R.id.wvupload_item_type);
			holder.uploadFileName = (TextView)view.findViewById(R.id.wvupload_item_filename);
			holder.uploadProgress = (SeekBar)view.findViewById(R.id.wvupload_item_seeker);
			holder.uploadStatus = (TextView)view.findViewById(R.id.wvupload_item_status);
			return holder;
		};
	}

}
