/*
 * Captures one photo with the camera for the image picker. getStartIntent builds a new file path
 * in the FileCache IMAGE area from the login user ID plus the current millisecond time, removes
 * any old file there, and passes the path to the camera as EXTRA_OUTPUT. The path stays in
 * cameraPath, so getStartIntent must run before onActivityResult on the same instance.
 * onActivityResult uses that file, or a path recovered from the result Intent, processes it
 * through ImgHandleUtils.dealWithImage, and returns a one-entry list of the original and processed
 * paths, or null.
 */
package com.jh.webviewcomponent.imgselect.callbackimpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jh.common.cache.FileCache;
import com.jh.common.login.ILoginService;
import com.jh.webviewcomponent.imgselect.callback.ISelectImg;
import com.jh.webviewcomponent.imgselect.dto.ImgSelectFromWebDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImgAttr;
import com.jh.webviewcomponent.utils.ImgHandleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CaptureSelectImgImpl implements ISelectImg{
	
	/**
	 * Where the camera is told to write; replaced by a path recovered from the result Intent when
	 * no file exists there.
	 */
	private String cameraPath;
	private String cametaTemp;
	private Context mContext ;
	private ImgSelectFromWebDTO imgSelectFromWebDTO;
	
	public CaptureSelectImgImpl(Context context,ImgSelectFromWebDTO imgSelectFromWebDTO){
		mContext = context;
		this.imgSelectFromWebDTO = imgSelectFromWebDTO;
	}

	@Override
	public ArrayList<UpLoadImageDTO> onActivityResult(Intent data) {
		ArrayList<UpLoadImageDTO> uploadImgList = null;
		File cameraImg = new File(cameraPath);
		if(cameraImg == null || (!cameraImg.exists())){
			cameraPath = getCameraPath(data);
		}
		if(cameraPath != null){
			cametaTemp = dealWithImage(cameraPath);
			if(cametaTemp != null && cameraPath != null){
				uploadImgList = new ArrayList<UpLoadImageDTO>();
				UpLoadImageDTO dto = new UpLoadImageDTO();
				dto.setLocalUrl(cameraPath);
				dto.setUploadUrl(cametaTemp);
				uploadImgList.add(dto);
			}
		}
		return uploadImgList;
	}

	/**
	 * Tries, in order, the result's data Uri, then its data string parsed as a Uri, then a "data"
	 * Bitmap extra written as a quality-100 JPEG to cameraPath.
	 */
	private String getCameraPath(Intent data){
		String path = null;
		if (data != null) {
			Uri uri = data.getData();
			if (null == uri) {
				String dataString = data.getDataString();
				if (null == dataString) {
					try {
						Bitmap bitMap = (Bitmap) data.getExtras().get("data");
						FileOutputStream fo = new FileOutputStream(cameraPath);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
						path = cameraPath;
					} catch (Exception e) {
						// no usable image in the result; path stays null
					}
				} else {
					uri = Uri.parse(dataString);
					path = ImgHandleUtils.getImagePathFromUri(mContext, uri);
				}
			} else {
				path = ImgHandleUtils.getImagePathFromUri(mContext, uri);
			}
		}
		return path;
	}
	
	/**
	 * When the rules give a non-zero height and width, output goes to a new TEMP cache file.
	 * Otherwise the image is processed into its own path with 1440 and 900 as height and width.
	 * Any exception yields null.
	 */
	private String dealWithImage(String imagePath) {
		String compressFile = null;
		try {
			UpLoadImgAttr imgattr = imgSelectFromWebDTO.getImgAttr();
			if(imgattr != null && imgattr.getImgHeight() != 0 && imgattr.getImgWidth() != 0){
				compressFile = FileCache.getInstance(mContext)
						.getLocalFileAbsoluteName(
								ILoginService.getIntance().getLoginUserId()
										+ String.valueOf(System
												.currentTimeMillis()),
								FileCache.FileEnum.TEMP);
				ImgHandleUtils.dealWithImage(imagePath, compressFile,
						imgattr.getImgHeight(), imgattr.getImgWidth());
			}else{
				compressFile = imagePath;
				ImgHandleUtils
				.dealWithImage(imagePath, compressFile, 1440, 900);
			}
		} catch (Exception e) {
			compressFile = null;
		}
		return compressFile;
	}

	@Override
	public Intent getStartIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraPath = FileCache.getInstance(mContext).getLocalFileAbsoluteName(
				ILoginService.getIntance().getLoginUserId()
						+ String.valueOf(System.currentTimeMillis()),
				FileCache.FileEnum.IMAGE);
		File tmpFile = new File(cameraPath);
		if (tmpFile != null) {
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			// API 24 and up get a content Uri from the "<package>.fileprovider" authority; older
			// versions get a plain file Uri.
			Uri outputFileUri = Build.VERSION.SDK_INT >= 24
					? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", tmpFile) : Uri.fromFile(tmpFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		}
		return intent;
	}
}
