/*
 * Dialog that uploads its files one at a time through UpLoadService and shows their progress in a
 * ListView. uploadInfo points at the entry now uploading. The single shared UploadListener writes
 * size and status into that entry, and after a success it starts the first entry still at status
 * -1. When no waiting entry is left, the result listener gets onSuccess with the whole list. A
 * failure shows a toast and calls onFail, and the cancel button calls cancelAll on the service and
 * then onCancle.
 */
package com.jh.webviewcomponent.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上传对话框
 */
public class UploadDialog extends Dialog {
	
	/**
	 * 本类据需要上传的文件列表
	 */
	private List<UploadFileInfo> infos;
	
	/**
	 * 上传对话框中的ListView
	 */
	private ListView listView;
	
	/**
	 * 取消所有上传对话框的Button
	 */
	private Button cancleButton;
	
	/**
	 *  上传完成的监听类
	 */
	private IUploadResultListener uploadResultListener;
	
	private UploadAdapter adapter;
	
	private Context context;
	
	/**
	 * 上传监听对象
	 */
	private UploadListener uploadListener = new UploadListener() {
		
		/**
		 * 监听到上传成功事件
		 */
		@Override
		public void success(String filePath, String src) {
			
			// Starts as true, so a success with no waiting file left reports completion.
			boolean iscompleteAll = true;
			
			// 判断是否为当前上传的文件
			if (filePath.trim().equals(uploadInfo.getFileLocalPath().trim())) {
				uploadInfo.setUploadStatus(1);
				uploadInfo.setFileNetUrl(src);
				
				// 开始上传下一个等待中的文件
				Iterator<UploadFileInfo> iterator = infos.iterator();
				while(iterator.hasNext()) {
					UploadFileInfo uploadInfo = iterator.next();
					// The first entry with status -1, in list order, becomes current and starts,
					// so uploads run strictly one after another.
					if(uploadInfo.getUploadStatus() == -1) {
						// 需要执行
						UploadDialog.this.uploadInfo = uploadInfo;
						startUpload();
						iscompleteAll = false;
						break;
					}
				}
			}
			if(iscompleteAll && uploadResultListener != null) {
				uploadResultListener.onSuccess(infos);
			}
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * 监听到上传进度改变事件
		 */
		@Override
		public void setUploadedSize(float uploadedSize) {
			
			// The callback carries no path, so progress is always written to whichever entry is
			// current.
			uploadInfo.setFileUploadSize(uploadedSize);
			adapter.notifyDataSetChanged();
			
			System.out.println("uploadedSize:"+uploadedSize);
		}
		
		/**
		 * 设置上传文件的总大小
		 */
		@Override
		public void setUpAllSize(float uploadedSize) {
			System.out.println("uploadedAllSize:"+uploadedSize);
			uploadInfo.setFileSize(uploadedSize);
			adapter.notifyDataSetChanged();
		}

		
		/**
		 * 失败事件回调
		 */
		@Override
		public void failed(String filePath, Exception e) {
			// On failure the queue does not move on, so any entries still at -1 keep waiting.
			Toast.makeText(context, ResultTypeEnum.uploadError.getMessage(), Toast.LENGTH_SHORT).show();
			if (uploadResultListener != null){
				uploadResultListener.onFail(e.getMessage());
			}
			
		}
	};
	
	private UploadFileInfo uploadInfo;
	
	public UploadDialog(Context context) {
		super(context, R.style.webviewDialogTheme);
		this.context = context;
		// The content view must be set before initView, or findViewById finds neither the list nor
		// the button.
		setContentView(R.layout.wvuploadlayout);
		initView();
		
		infos = new ArrayList<UploadFileInfo>();
		
		// The adapter gets the same list instance that addUploadFile and addUploadFiles later
		// refill.
		adapter = new UploadAdapter(context, infos);
		listView.setAdapter(adapter);
		
	}


	private void initView() {
		
		listView = (ListView)findViewById(R.id.wvupload_listview);
		cancleButton = (Button)findViewById(R.id.wvupload_cancle);
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleAllUpload();
				if (uploadResultListener != null){
					uploadResultListener.onCancle();
				}
			}
		});
	}
	
	
	/**
	 * 添加单个文件到上传列表
	 * @param info
	 */
	public void addUploadFile(UploadFileInfo info){
		// Replaces any earlier list with this one file and starts it at once.
		infos.clear();
		infos.add(info);
		uploadInfo = infos.get(0);
		startUpload();
	}
	
	/**
	 * 添加上传多个文件到上传列表
	 * @param uInofs
	 */
	public void addUploadFiles(List<UploadFileInfo> uInofs){
		// Replaces the list. Only the first file starts here; the others are started one by one
		// from the success callback. An empty input starts nothing.
		infos.clear();
		infos.addAll(uInofs);
		if (infos != null && infos.size() > 0){
			uploadInfo = infos.get(0);
			startUpload();
		}
	}
	
	/**
	 * 执行上传
	 */
	private void startUpload() {
		
		// Status 0 (uploading) is set and shown before the service call, so the row updates even
		// before any progress arrives.
		uploadInfo.setUploadStatus(0);
		adapter.notifyDataSetChanged();
		UpLoadService.getInstance().executeUploadTask(
				uploadInfo.getFileLocalPath(), uploadInfo.getFileName(), uploadListener);
		
	}


	public void setUploadResultListener(IUploadResultListener uploadResultListener) {
		this.uploadResultListener = uploadResultListener;
	}
	
	/**
	 * 取消所有上传
	 */
	public void cancleAllUpload() {
		
		// Calls cancelAll on the service singleton; no entry status in infos changes here.
		UpLoadService.getInstance().cancelAll();
	}
}
