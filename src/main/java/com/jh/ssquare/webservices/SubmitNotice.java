/*
 * Publishes a notice. submitNotice records the screen size, builds an IUSPicTextParamDTO from the
 * notice content and the current user, and either queues it at once or first has the attached
 * pictures compressed. Compressed paths are uploaded one by one through UpLoadService, and the
 * last successful upload joins every file and thumbnail URL into the request before queuing it.
 * Sending relies on the excutor field that submitNotice creates, and screenWidth and screenHeight
 * are static, so every instance shares them.
 */
package com.jh.ssquare.webservices;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.ssquare.callback.ISubmitNoticeCallback;
import com.jh.ssquare.callback.ITaskCallBack;
import com.jh.ssquare.callback.MyUploadListener;
import com.jh.ssquare.common.CircleUserInfoManager;
import com.jh.ssquare.common.FileUtils;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.dto.IUSPicTextParamDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.UploadFile;
import com.jh.ssquare.dto.UploadFile.UploadFileInner;

import java.util.List;

/**
 * 提交公告
 * @name SubmitNotice
 * 
 */
public class SubmitNotice {
	
	/**
	 * Shorter side of the display in pixels, set by setScreen; uploadPic sizes its thumbnails as
	 * fractions of it.
	 */
	public static int screenWidth;// 计算一个屏占多高//
	public static int screenHeight;// 计算一个屏占多高
	private Context context;
	/**
	 * Per-submission queue for SubmitNoticeTask, recreated on each submitNotice call, so
	 * sendNotice(req, callback) needs submitNotice to have run first.
	 */
	private ConcurrenceExcutor excutor;
	
	public SubmitNotice(Context context) {
		this.context = context;
	}
	
	/**
	 * 发送公告
	 * @param notice NoticeContentDTO
	 */
	public void submitNotice(NoticeContentDTO notice,ISubmitNoticeCallback callback) {
		 
		excutor = new ConcurrenceExcutor(1);//一个线程可以保证顺次执行
		setScreen();
		sendNotice(notice,callback);
	}
	
	/**
	 * 自动计算屏幕大小，为切割照片服务
	 */

	private void setScreen() {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Swaps the two values with three XORs so screenWidth holds the shorter side, e.g. a
		// landscape 1920x1080 display gives width 1080 and height 1920.
		if (screenWidth > screenHeight) {
			screenWidth = screenHeight ^ screenWidth;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenHeight ^ screenWidth;
		}
	}
	
	
	/**1-首先启动 图片处理工作*/
	private void sendNotice(final NoticeContentDTO notice, final ISubmitNoticeCallback callback) {
		String photoUrl = notice.getPhotoUrl();// 有可能含有图片
		String content = notice.getContent();// 内容//包含keyword
		StringUtils.getKeyword(content);
		
		
		final IUSPicTextParamDTO req = new IUSPicTextParamDTO();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setContent(content);
		req.setIUSInfoId(notice.getNoticeId());
		req.setTopic(StringUtils.getKeywordParseTopic(content, notice.getTopicId()));
		req.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
		req.setUserId(ILoginService.getIntance().getLastUserId());
		req.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
		// These stay empty until the uploads finish, so a text-only notice is sent with both photo
		// fields empty.
		req.setPhotoUrl("");
		req.setSmPhotoUrl("");
		
		if (TextUtils.isEmpty(photoUrl)) {
			sendNotice(req,callback);
		} else{
			final String userId = ILoginService.getIntance().getLastUserId();
			// The picture string is split using the current user id as a regex separator, which
			// can leave empty pieces; uploadPic skips them.
			final String[] urls = photoUrl.split(userId);
			
			// Compression runs on the shared ConcurrenceExcutor instance, not the per-call
			// excutor. On success the compressed paths go to uploadPic; on failure only a toast is
			// shown and nothing is sent.
			ConcurrenceExcutor.getInstance().appendTask(new NoticeCompressPic(new ITaskCallBack() {
				@Override
				public void success(Object obj) {
					List<String> upPicPath = (List<String>) obj;
					uploadPic(upPicPath,notice,req,callback);//上传图片以及上传公告
				}
				
				@Override
				public void fail() {
					super.fail();
					BaseToastV.getInstance(context).showToastShort("图片压缩失败");
				}
			}, urls));
			
		} 
	}
	
	/**3-公告发送*/
	private void sendNotice(IUSPicTextParamDTO noticeReq, ISubmitNoticeCallback callback) {
		
		SubmitNoticeTask task = new SubmitNoticeTask(
				context,
				noticeReq,
				callback);
		excutor.addTask(task);
		
	}
	
	/**2-批量上传 & 完成后合并发送公告*/
	private void uploadPic(List<String> upPicPath, final NoticeContentDTO notice, final IUSPicTextParamDTO req,final ISubmitNoticeCallback callback) {
		final boolean isOne = upPicPath.size()==1;
		
		final UploadFile uploadFile = new UploadFile();
		// The count is decremented on each successful upload, and the notice is sent when it
		// reaches zero. Empty paths are skipped and are not included in the count.
		int count = 0;
		for (String path : upPicPath) {
			if (!TextUtils.isEmpty(path)) {
				count++;
			}
		}
		uploadFile.setUploadCount(count);
		final List<UploadFileInner> uploadList = uploadFile.getUploadList();
		
		for (String picPath : upPicPath) {
			final UploadFileInner inner = uploadFile.new UploadFileInner();
			
			if (!TextUtils.isEmpty(picPath)) {
				inner.setFilePath(picPath);
				uploadList.add(inner);
				// The upload name is the part after the last slash, e.g. /sdcard/a/b.jpg gives
				// b.jpg.
				String suffix = picPath.substring(picPath.lastIndexOf("/")+1);
				setWebFileUrl();
				UpLoadService.getInstance().executeRetryUploadTask(picPath, suffix, inner.getGuid(), new MyUploadListener(inner){

					@Override
					public void success(String filePath, String uploadSrc) {
						uploadFile.setUploadCount(uploadFile.getUploadCount()-1);
						inner.setFileUrl(uploadSrc);
						String thumbnail;
						if(isOne){
							// One picture gets a square thumbnail two thirds of the screen width
							// and several get a quarter, e.g. 720 or 270 for a width of 1080.
							thumbnail =  FileUtils.getImageThumbnail(uploadSrc,screenWidth *2/3, screenWidth *2/3);
						}else{
							thumbnail =  FileUtils.getImageThumbnail(uploadSrc,screenWidth /4, screenWidth /4);
						}
						inner.setFileThumbUrl(thumbnail);
						// Only the last successful upload gets here. A failed upload leaves the
						// count above zero, so that submission is never sent.
						if(uploadFile.getUploadCount() == 0){
							String photoUrl = "";
							String thumbnailUrl = "";
							for (UploadFileInner inner : uploadList) {
								photoUrl += inner.getFileUrl()+",";
								thumbnailUrl += inner.getFileThumbUrl()+",";
							}
							// Drops the trailing comma, e.g. "u1,u2," becomes "u1,u2". The list is
							// never empty here, because this upload's entry was added.
							photoUrl = photoUrl.substring(0, photoUrl.length()-1);
							thumbnailUrl = thumbnailUrl.substring(0, thumbnailUrl.length()-1);
							
							req.setPhotoUrl(photoUrl);
							req.setSmPhotoUrl(thumbnailUrl);
							notice.setPhotoUrl(photoUrl);
							notice.setThumPhotoUrl(thumbnailUrl);
							
							sendNotice(req, callback);
						}
					}
					
					@Override
					public void failed(String filePath, Exception e) {
						super.failed(filePath, e);
						 
						BaseToastV.getInstance(context).showToastShort("图片上传失败");
					}
					
					@Override
					public void setUploadedSize(float uploadedSize) {

					}
					
					@Override
					public void setUpAllSize(float allSize) {
						
					}
				});
			}
		}
	}
	
	/**
	 * Sets the shared UpLoadService's upload and download addresses before each upload starts.
	 */
	private void setWebFileUrl() {
		UpLoadService.getInstance().setUPLOAD_SERVICE_URL(SquareConstants.CCP_UPLOAD_FILE_URL);
		UpLoadService.getInstance().setDownloadPREFIX(SquareConstants.CCP_DOWNLOAD_FILE_URL) ;
		
	}
}
