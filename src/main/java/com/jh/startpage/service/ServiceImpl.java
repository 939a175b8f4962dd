/*
 * Manages the splash image and theme for one Activity. The GetFaceTask built here stores the
 * server's face style as a theme index and downloads the start image when its URL is new or its
 * cached file is gone. A new download records the URL in the FACEIMGURL preferences, copies the
 * file into the files directory under a fixed name and deletes the previous cache file.
 * setStartPagerImg reads that preference to set the window background, falling back to the copy
 * and then to a bundled drawable.
 */
package com.jh.startpage.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.ImageFactory;
import com.jh.common.about.service.AppPackFaceStartImgDTO;
import com.jh.common.about.service.GetFaceTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.net.NetStatus;
import com.jh.persistence.file.FileUtil;
import com.jh.startpage.interfaces.IAddResult;
import com.jh.startpage.net.task.GetAppIcon;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 启动页业务访问数据及封装类
 */
public class ServiceImpl {


	private FileCache fileCache;

	private Activity context;
	
	/**
	 * Key hashed by MD5 to name the backup copy; the download callback and setData_Data_Path must
	 * build the same path from it.
	 */
	private final String startImg = "startImg";

	public ServiceImpl(Activity context) {
		fileCache = FileCache.getInstance(context);
		this.context = context;
	}

	/**
	 * 获得方案启动页信息的任务
	 */
	public GetFaceTask getGetStartFaceTask() {
		return new GetFaceTask() {

			@Override
			public void success(AppPackFaceStartImgDTO reponse) {
				short faceStyle = reponse.getFaceStyle();
				String newBitMapUrl = reponse.getStartPageUrl();
				setFaceStyle(faceStyle);

				// 有启动页
				if (newBitMapUrl != null && newBitMapUrl.length() > 0
						&& !newBitMapUrl.equals("null")) {
					// Reached only for a real URL; null, empty or the literal text "null" skips
					// all image work.
					SharedPreferences sharedPreference = context
							.getSharedPreferences("FACEIMGURL", Context.MODE_PRIVATE);
					String oldImageUrl = sharedPreference.getString(
							"appPackFaceStartImgUrl", "");
					// 有启动页并且和旧的一样
					if (oldImageUrl.equals(newBitMapUrl)) {
						String saveLocation_sd = fileCache
								.getLocalFileAbsoluteName(oldImageUrl, FileCache.FileEnum.IMAGE);
						File oldImag_sd = new File(saveLocation_sd);
						// Same URL as before: download again only when the cached file is missing
						// or empty. Both URLs are then equal, so the callback skips the preference
						// write, copy and delete.
						if (oldImag_sd == null || !oldImag_sd.exists()
								|| oldImag_sd.length() <= 0) {
							loadAppPackFaceStartImg(newBitMapUrl);
						}
					}
					// 有启动页并且和旧的不一样
					else {
						// Different URL: oldImageUrl, possibly "", is passed so the callback can
						// record the new URL and remove the old cache file.
						loadAppPackFaceStartImg(newBitMapUrl, oldImageUrl);
					}

				}
			}

		};
	}

	private void loadAppPackFaceStartImg(String strTmpUrl) {
		loadAppPackFaceStartImg(strTmpUrl, strTmpUrl);
	}

	protected void loadAppPackFaceStartImg(final String strTmpUrl,
			final String oldStringUrl) {
		// Without a network nothing is attempted and no failure is reported.
		if (NetStatus.hasNet(context)) {
			final String strImage = fileCache.getLocalFileAbsoluteName(strTmpUrl,
					FileCache.FileEnum.IMAGE);
			DownloadService.getInstance().executeDownloadTask(strTmpUrl, strImage,
					new DownloadListener() {

						@Override
						public void setDownloadedSize(float downloadedBytes) {
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
						}

						@Override
						public void success(String url, String imgPath) {
							File tempFile = new File(imgPath);
							// Only a non-empty downloaded file counts; a failed download leaves
							// preferences and old files as they were.
							if (tempFile != null && tempFile.exists()
									&& tempFile.length() > 0) {
								// 有网络情况下，将最新的启动页保存到sharedPreference中
								if (!strTmpUrl.equals(oldStringUrl)) {
									SharedPreferences sharedPreference = context
											.getSharedPreferences("FACEIMGURL",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreference.edit();
									editor.putString("appPackFaceStartImgUrl",
											strTmpUrl);
									editor.commit();
									// This copy is the fallback setData_Data_Path finds when the
									// cache file is later missing.
									FileUtil.copyFile(imgPath,
											AppSystem.getInstance().getContext()
													.getFilesDir()
													+ "/"
													+ Md5Util
															.getMD5Str(startImg)
													+ ".jpg");

									// An empty old URL means no earlier image was stored, so there
									// is no file to delete.
									if (!oldStringUrl.equals("")) {
										File oldImag = new File(
												fileCache.getLocalFileAbsoluteName(
														oldStringUrl,
														FileCache.FileEnum.IMAGE));
										if (oldImag != null) {
											oldImag.delete();
										}
									}
								}
							}
						}

						@Override
						public void failed(String url, Exception e) {
						}
					});
		}
	}

	
	/** 获得APP的logo图片*/
	public BaseActivityTask getGetAppIconTask() {
		IAddResult iAddResult = new IAddResult() {
			
			@Override
			public void success(Object object) {
				String shareIcon = String.valueOf(object);
				// A non-empty icon value is stored under "shareappicon" for later reading.
				if(!TextUtils.isEmpty(shareIcon)){
					SharedPreferences sharedPreference = context.getSharedPreferences("shareappicon", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreference.edit();
					editor.putString("shareappicon", shareIcon);
					editor.commit();					
				}
			}
			
			@Override
			public void fail(Object object) {
				
			}
		};
		return new GetAppIcon(context,iAddResult);
	}
	
	/**
	 * Chooses the background in this order: cache file for the stored URL, then the
	 * files-directory copy, then activity_loading_first when neither yields a bitmap.
	 */
	public void setStartPagerImg() {
		String ImageUrl;
		boolean state;
		SharedPreferences sharedPreference = context.getSharedPreferences(
				"FACEIMGURL", Context.MODE_PRIVATE);
		ImageUrl = sharedPreference.getString("appPackFaceStartImgUrl", "");

		String saveLocation = "";
		// 获取缓存的启动页
		if (!ImageUrl.equals("")) {
			String saveLocation_sd = FileCache.getInstance(context)
					.getLocalFileAbsoluteName(ImageUrl, FileCache.FileEnum.IMAGE);
			File Imag = new File(saveLocation_sd);
			if (Imag == null || !Imag.exists() || Imag.length() <= 0) {
				saveLocation = setData_Data_Path();
			} else {
				saveLocation = saveLocation_sd;
			}
			state = setBackground(saveLocation);
		} else {
			saveLocation = setData_Data_Path();
			state = setBackground(saveLocation);
		}

		if (!state) {
			context.getWindow().setBackgroundDrawableResource(
					R.drawable.activity_loading_first);
		}
	}

	/**
	 * Returns the copy's path, or null when that file is absent or empty.
	 */
	private String setData_Data_Path() {
		String saveLocation;
		String Data_Data = AppSystem.getInstance().getContext().getFilesDir()
				+ "/" + Md5Util.getMD5Str(startImg) + ".jpg";
		File Imag = new File(Data_Data);
		saveLocation = Data_Data;
		if (Imag == null || !Imag.exists() || Imag.length() <= 0) {
			saveLocation = null;
		}
		return saveLocation;
	}

	/**
	 * Passes twice the screen width and height to the decoder; returns false for a null path or a
	 * null bitmap, which triggers the drawable fallback.
	 */
	private boolean setBackground(String saveLocation) {
		boolean state = false;
		if (saveLocation != null) {
			HardwareInfo hareInfo = new HardwareInfo(context);
			Bitmap bitmap = ImageFactory.getFileBitmapNoException(saveLocation,
					hareInfo.getScreenWidth() * 2,
					hareInfo.getScreenHeight() * 2, context);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				context.getWindow().setBackgroundDrawable(bd);
				state = true;
			}
		}
		return state;
	}


	/**
	 * 根据保存的主题索引获取对应的主题样式
	 */
	public int getThemeId(Context me) {
		int themeId;
		int themeIndex = CommonUtils.getThemeIndex(me);
		// Indexes 1 to 5 choose red, green, blue, black and white styles; any other value falls
		// back to red.
		switch (themeIndex) {
		case 1:
			themeId = R.style.ThemeRed_squ;
			break;
		case 2:
			 themeId = R.style.ThemeGreen_squ;
			break;
		case 3:
			 themeId = R.style.ThemeBlue_squ;
			break;
		case 4:
			 themeId = R.style.ThemeBlack_squ;
			break;
		case 5:
			 themeId = R.style.ThemeWhite_squ;
			break;
		default:
			themeId = R.style.ThemeRed_squ;
			break;
		}
		return themeId;
	}

	/**
	 * 设置方案启动页标识
	 */
	protected void setFaceStyle(short faceStyle) {
		// Only 1 to 5, the range getThemeId maps, are saved; other values leave the stored index
		// unchanged.
		if (faceStyle >= 1 && faceStyle <= 5) {
			CommonUtils.saveThemeIndex(context, faceStyle);
		}
	}

	enum AppStateEnum {
		Stop, Enable, // 主要描述APP状态返回常量
		Verification, sdafdsaf
	}
}
