/*
 * Collects user feedback as text of up to 300 characters plus up to six pictures, shown in two
 * rows of three, and submits it through AboutService.setUserFeed. Text-only feedback is sent in
 * one BaseActivityTask. With pictures, each one is compressed on its own thread, which stores the
 * compressed path in the picture view's tag. queryLoad polls until every tag is set, then posts to
 * FeedHandle, which uploads each file through UpLoadService. When the last upload succeeds, the
 * server URLs are joined with "-", appended to the text and submitted; then the form is cleared.
 */
package com.jh.news.more.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ImageFactory;
import com.jh.common.about.listener.SelectImageViewAdapter;
import com.jh.common.about.service.AboutService;
import com.jh.common.exception.POAException;
import com.jh.common.image.ImageProcessor;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.CommonImageFactory;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedBackActivity extends NewsBaseActivity implements View.OnClickListener {
	private SelectImageViewAdapter iamgeViewAdapter;
	
	private List<String> serverImageList;
	/**
	 * Passed to upLoadPic for every picture and changed only through setDeletePic.
	 */
	private boolean deletePic = true;
	
	private LinearLayout llImg1;
	private LinearLayout llImg2;
	
	private EditText feedbackEdit;
	Button sendButton;
	
	/**
	 * The send button's enabled text colour, saved so setSendButtonStatus can restore it after
	 * greying the button out.
	 */
	private int normalColor;
	/**
	 * Screen width in pixels; width/3 bounds the size at which a picked picture is decoded.
	 */
	private int width;
	
	private Context context;
	
	private ProgressDialog progress;

	private FeedHandle feedHandle;
	boolean  imagesReady = false;
	/**
	 * The message code FeedHandle reacts to when all pictures are compressed.
	 */
	private static final int UPLOADING_KEY = 0;
	
	/** 输入框字数限制 */
	private int feedBackContentUpLimit = 300;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feedback_content);
		this.context = this;
		this.feedHandle = new FeedHandle();
		Button def = (Button) findViewById(R.id.common_feedback_return);
		def.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.common_feedback_send);
		normalColor = sendButton.getCurrentTextColor();
		sendButton.setOnClickListener(this);
		ImageButton addImage = (ImageButton) findViewById(R.id.common_feedback_showimage_button);
		// Hidden at start; its click still routes to showPictureSelectView.
		addImage.setVisibility(View.INVISIBLE);
		addImage.setOnClickListener(this);
		llImg1 = (LinearLayout) findViewById(R.id.common_ll_feedback_img1);
		llImg2 = (LinearLayout) findViewById(R.id.common_ll_feedback_img2);
		feedbackEdit = (EditText) findViewById(R.id.common_feedback_show_edit);
		feedbackEdit.setSelection(0);
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString().trim();
				setSendButtonStatus();
				
				// Over the limit, the trimmed text is cut to 300 characters and the cursor is put
				// at the end, e.g. 305 characters becomes the first 300. The setText call fires
				// this callback again, but the second pass sees 300 characters and stops.
				if (temp.length() > feedBackContentUpLimit) {
					feedbackEdit.setText(temp.substring(0, feedBackContentUpLimit));
					Editable edt = feedbackEdit.getText();
					Selection.setSelection(edt, feedBackContentUpLimit);
					BaseToast.getInstance(NewsFeedBackActivity.this, getString(R.string.feedback_content_should_less)+feedBackContentUpLimit+"!").show();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				feedbackEdit.setFocusable(true);
			}
		});
		
		width = getWindowManager().getDefaultDisplay().getWidth();
		setSendButtonStatus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void init() {
		
	}
	
	public void onClick(View v) {
		if (v.getId() ==R.id.common_feedback_return) {
			finish();
		}if (v.getId() ==R.id.common_feedback_send) {
			if (NetStatus.hasNet(context)) {
				//提交
				checkSendInfoThenUpload();
			}else {
				BaseToast.getInstance(context, "网络连接失败，请检查网络").show();
			}
		}if (v.getId() ==R.id.common_feedback_showimage_button) {
			showPictureSelectView();
		}
	}
	
	private void checkSendInfoThenUpload() {
		final String feedBackContent = feedbackEdit.getText().toString().trim();
		// Chooses one of three paths: nothing entered shows a toast; text without pictures uses a
		// single task; any picture goes through the progress dialog and the compress, poll and
		// upload sequence.
		if( TextUtils.isEmpty(feedBackContent) && llImg1.getChildCount()==0 && llImg2.getChildCount()== 0 ) {
			Toast.makeText(this, getString(R.string.not_null), Toast.LENGTH_SHORT).show();
			return;
		} else if( llImg1.getChildCount()==0 && llImg2.getChildCount()== 0 ) {
			BaseActivityTask uploadTask = new BaseActivityTask(this, getString(R.string.uploading_holdon)) {

				@Override
				public void doTask() throws JHException {
					AboutService service = new AboutService();
					service.setUserFeed(feedBackContent);
				}
				
				@Override
				public void fail(String msg) {
					super.fail(msg);
					BaseToast.getInstance(NewsFeedBackActivity.this.context, getString(R.string.upload_fail)).show();
				}
				
				@Override
				public void success() {
					super.success();
					feedbackEdit.setText("");
					BaseToast.getInstance(NewsFeedBackActivity.this.context, getString(R.string.sendsuccess_3ks)).show();
				}
			};
			excuteTask(uploadTask);
			
		} else {
			createProgressDialog();
			queryLoad();
		}
	}
	
	/**
	 * 查询压缩是否完成
	 */
	private void queryLoad(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Polls every 2 s until every image has its compressed path, then asks the main-thread
				// handler to start the upload. The loop never ends until then.
				boolean  threaddy = true;
				while (threaddy) {
					if (allImagesReady()) {
						// FeedHandle was created on the main thread in onCreate, so this message
						// moves the upload start off the polling thread.
						feedHandle.sendEmptyMessage(UPLOADING_KEY);
						threaddy = false;;
					}
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Also true when both rows are empty.
	 */
	private boolean allImagesReady() {
		for (int i=0;i<llImg1.getChildCount();i++) {
			if (llImg1.getChildAt(i).getTag() == null) return false;
		}
		for (int i=0;i<llImg2.getChildCount();i++) {
			if (llImg2.getChildAt(i).getTag() == null) return false;
		}
		return true;
	}
	
	private void uploading() {
		// A fresh list for each submit, so the count check in upLoadPic compares only this round's
		// URLs.
		serverImageList = new ArrayList<String>();
		List<String> uploadImgList = new ArrayList<String>();
		for (int i=0;i<llImg1.getChildCount();i++) {
			// Each image view's tag holds the compressed file path once asynCompress is done;
			// queryLoad starts the upload only when every tag is set.
			uploadImgList.add( (String) llImg1.getChildAt(i).getTag() );
		}
		for (int i=0;i<llImg2.getChildCount();i++) {
			uploadImgList.add( (String) llImg2.getChildAt(i).getTag() );
		}
		for(String str : uploadImgList) {
			upLoadPic(str, deletePic);
		}
	}
	
	public  void showPictureSelectView() {
		// Six pictures at most: both rows are full at three each.
		if (llImg2.getChildCount() == 3 && llImg1.getChildCount() == 3) {
			BaseToast.getInstance(NewsFeedBackActivity.this, getString(R.string.lessthan_six_pic)).show();
		} else {
			if (iamgeViewAdapter == null) {
				iamgeViewAdapter = new SelectImageViewAdapter(this);
			}
			iamgeViewAdapter.createSelectImageDialogView();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// iamgeViewAdapter is created only in showPictureSelectView, so the file path
				// comes from the adapter that opened the picker.
				String filePath = iamgeViewAdapter.getFilePath(requestCode, data);	
				if (filePath != null) {
					setUIPic(filePath);
				}
				setSendButtonStatus();
			} catch (POAException e) {
				e.printStackTrace();
			}
			
		}
		// A result with these request and result codes reruns the submit path.
		if (requestCode == 4105 && resultCode == 2000) {
			checkSendInfoThenUpload();
		}
	}
	
	private void setUIPic(String filePath) {
		File file = new File(filePath);
		// Decodes at most a third of the screen width on each side; if decoding fails, a toast is
		// shown and no picture is added.
		Bitmap iconBmp1 = ImageFactory.getFileBitmapNoException(filePath, width/3, width/3, this);
		if (iconBmp1 == null) {
			BaseToast.getInstance(context, getString(R.string.getphotofailed)).show();
			return ;
		}
		final RelativeLayout oneImageLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.news_show_feedback, null);
		oneImageLayout.findViewById(R.id.common_about_feedback_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((LinearLayout)oneImageLayout.getParent()).removeView(oneImageLayout);
				setSendButtonStatus();
			}
		});
		
		ImageView iv = (ImageView) oneImageLayout.findViewById(R.id.common_about_iv_feedback);
		// The thumbnail is scaled to 65dp square with rounded corners; the decoded bitmap is then
		// recycled, since only the scaled copy is displayed.
		Bitmap fbitmap = ImageProcessor.zoomImage(iconBmp1, DensityUtil.dip2px(context, 65), DensityUtil.dip2px(context, 65));
		iv.setImageBitmap(ImageProcessor.toRoundCorner(this, fbitmap, 10));
		iconBmp1.recycle();
		
		//异步压缩图片，完毕后， 更新tag
		asynCompress(filePath, oneImageLayout);
		
		// Each cell is a third of row 1's width minus 10dp. For example, a 1080px row at density 3
		// gives (1080-30)/3 = 350px. The first three pictures go into row 1 and later ones into
		// row 2.
		int width_ = llImg1.getWidth() - DensityUtil.dip2px(context, 10);
		if (llImg1.getChildCount()<3) {
			llImg1.addView(oneImageLayout, new ViewGroup.LayoutParams(width_/3, width_/3));
		} else {
			llImg2.addView(oneImageLayout, new ViewGroup.LayoutParams(width_/3, width_/3));
		}
	}
	
	private void asynCompress(final String path, final View view){
		new Thread(){
			@Override
			public void run() {
				super.run();
				imagesReady = false;
				// The tag stays null until compression returns; allImagesReady treats null as not
				// ready.
				view.setTag(CommonImageFactory.compressPic(path, false));
				imagesReady = true;
			}
		}.start();
	}
	
	private void upLoadPic(String url,boolean deleteTempPic) {
		if( !TextUtils.isEmpty(url) ) {
			// The upload name is the text after the last slash, e.g. "/sdcard/a/b.jpg" gives
			// "b.jpg".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			UploadListener uploadListener = new UploadListener() {

				@Override
				public void setUpAllSize(float size) {
				}

				@Override
				public void setUploadedSize(float size) {
				}

				@Override
				public void success(String filePath, String uploadSrc) {
					serverImageList.add(uploadSrc);
					// Submits only once the number of returned URLs equals the number of pictures
					// now shown.
					if(serverImageList.size() == (llImg1.getChildCount() + llImg2.getChildCount())) {// 上传成功才发送
						
						//处理主线程耗时，异步
						new AsyncTask<Void, Void, Void>(){
							@Override
							protected Void doInBackground(Void... params) {
								String str = "";
								for(String _url:serverImageList) {
									// Two URLs "u1" and "u2" build "u1-u2-"; the trailing dash is
									// cut, and the result is appended to the text with no
									// separator: "hi" becomes "hiu1-u2".
									str += _url + "-";
								}
								AboutService service = new AboutService();
								service.setUserFeed(feedbackEdit.getText().toString().trim() + str.substring(0,str.lastIndexOf("-")));
								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								// Runs on the main thread. It resets the form, closes the progress
								// dialog and stops the upload service.
								feedbackEdit.setText("");
								llImg1.removeAllViews();
								llImg2.removeAllViews();
								progress.dismiss();
								stopService( new Intent(context, UpLoadService.class));
								setSendButtonStatus();
								BaseToast.getInstance(context, getString(R.string.feedback_success_thanjs)).show();
							}
						}.execute();
					}
				}

				@Override
				public void failed(String filePath, Exception e) {
					// A failed upload closes the dialog and stops the service; no feedback is
					// submitted for that round.
					progress.dismiss();
					stopService( new Intent(context, UpLoadService.class));
					BaseToast.getInstance(context,getString(R.string.send_fail)).show();
				}
			};
			
			UpLoadService.getInstance().executeUploadTask(url,fileName,uploadListener);
			
		}
	}
	
	public void setDeletePic(boolean deletePic) {
		this.deletePic = deletePic;
	}
	
	private void setSendButtonStatus() {
		String feedBackContent = feedbackEdit.getText().toString().trim();
		// Enabled when there is text or at least one picture in row 1.
		if(feedBackContent.length() > 0 || llImg1.getChildCount()>0) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(normalColor);
		} else {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Color.GRAY);
		}
	}
	
	public void createProgressDialog() {
		// A new dialog is created for each picture submit; the upload callbacks dismiss the latest
		// one.
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIcon(null);
		progress.setMessage(getString(R.string.uploading_holdon));
		progress.setIndeterminate(false);
		progress.setMax(100);
		progress.setCancelable(true);
		progress.show();
	}
	class FeedHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOADING_KEY:
				// Rechecks readiness on the main thread before reading the tags in uploading().
				if(allImagesReady()){
					uploading();
					imagesReady = false;
				}
				break;
			default:
				break;
			}
		};
	}
}
