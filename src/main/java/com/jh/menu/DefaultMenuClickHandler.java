/*
 * Turns a menu item click into one action, tried in this order: a discover view, an app launch, a
 * view method found by class name, an activity start, or a URL. click returns true for the
 * discover, installed-app, class, activity and URL branches. It returns false for the browser
 * fallback, for an item with no target and for any caught reflection failure. A private download
 * path saves a file into a download folder and shows a progress dialog fed by download callbacks.
 * It installs the file when its size matches the reported total, with savePath and appAllSize
 * carrying state into those callbacks.
 */
package com.jh.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.AppView;
import com.jh.common.app.util.Md5Util;
import com.jh.common.download.DownloadException;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * 默认的菜单点击事件处理
 * 
 * 
 */
public class DefaultMenuClickHandler implements IMenuClickHandler {

	private String savePath;
	private int maxTask = 20;
	/**
	 * The total size reported by the download service stays 0 until setDownAllSize runs, so a
	 * first download is never treated as already complete.
	 */
	private float appAllSize = 0;
	// 下载进度框
	private ProgressDialog progress = null;

	private DownloadService downloadService = DownloadService.newDownLoadQueue(2);

	/**
	 * Method_Description:点击事件具体处理方法
	 * 
	 */
	@Override
	public boolean click(Context context, JHMenuItem item) {
		boolean isClick = false;
		try {
			// An empty name, the "discover" id or any more-entry value other than "0" sends the
			// click to the class's viewDiscover(Context, String) with the item name. The Class
			// object is passed as the receiver, which reflection ignores for a static method.
			if (TextUtils.isEmpty(item.getName()) || item.getId().equals("discover") || !item.getMoreentry().trim().equals("0") ) {// 更多
				Class<?> classobj = Class.forName(item.getInvokeClassName()
						.trim());
				Method m = classobj.getDeclaredMethod("viewDiscover", new Class[]{Context.class, String.class});
				m.invoke(classobj, new Object[]{context, item.getName()});
				return true;
			}
			// A non-blank package launches that app when it is installed; otherwise the item's URL
			// opens in a browser and the click counts as not handled.
			if (item.getPackage() != null
					&& !TextUtils.isEmpty(item.getPackage().trim())) {
				if (item.getPackage() != null
						&& AppView
								.hadInstall(
										AppSystem.getInstance().getContext(),
										item.getPackage().trim())) {
					AppView.startApp(AppSystem.getInstance().getContext(), item
							.getPackage().trim());
					isClick = true;
				} else {
					gotoBrowers(item, context);
					isClick = false;
				}
			} else {
				// A class name without a constructor is created with its no-arg constructor; with
				// a constructor the branch below calls that factory method of the class.
				if (!TextUtils.isEmpty(item.getInvokeClassName().trim()) && TextUtils.isEmpty(item.getConstructor().trim())) {
					Class<?> classobj = Class.forName(item.getInvokeClassName()
							.trim());
					Method m = classobj.getDeclaredMethod("viewActivity",
							new Class[] { Context.class });
					m.invoke(classobj.newInstance(), new Object[] { context });
					isClick = true;
				}
				else if (!TextUtils.isEmpty(item.getConstructor().trim())) {
					// 获取类的构造方法
					String obje = item.getConstructor().trim();
					Class<?> classobj = Class.forName(item.getInvokeClassName()
							.trim());
					Method mm = classobj.getDeclaredMethod(obje);
					Object ojb = mm.invoke(classobj);
					Method m = classobj.getDeclaredMethod("viewActivity",
							new Class[] { Context.class });
					m.invoke(ojb, new Object[] { context });
					isClick = true;
				} else if (!TextUtils.isEmpty(item.getInvokeActivity().trim())) {
					Class<?> classobj = Class.forName(item.getInvokeActivity()
							.trim());
					Intent intent = new Intent(context, classobj);
					context.startActivity(intent);
					isClick = true;
				}
				else {
					// As the last fallback, a non-blank URL opens with ACTION_VIEW; an item with
					// no target at all returns false.
					if (!TextUtils.isEmpty(item.getURL().trim())) {
						String url = item.getURL().trim();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
						isClick = true;
					} else {
						isClick = false;
					}
				}
			}
		} catch (SecurityException e) {
			// Each reflection failure is only printed, and isClick stays false because every
			// branch sets it only after its call succeeds.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return isClick;
	}

	/**
	 * Method_Description:进入浏览器方法
	 * 
	 * 
	 */
	public void gotoBrowers(JHMenuItem item, Context context) {
		// A blank URL does nothing, so a missing app with no URL gives the user no feedback.
		if (!TextUtils.isEmpty(item.getURL().trim())) {
			String url = item.getURL().trim();
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}

	public int getMaxTask() {
		return maxTask;
	}

	public void setMaxTask(int maxTask) {
		this.maxTask = maxTask;
	}

	private void downloadApp(final Context context, final String url) {
		String downLoadDir = "";
		// Files go under a jhDownLoad folder on external storage when it is mounted, and otherwise
		// in the app's private files directory; the folder is created if it is absent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downLoadDir = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "jhDownLoad";
		} else {
			downLoadDir = context.getFilesDir().getAbsolutePath()
					+ File.separator + "jhDownLoad";
		}

		File dicm = new File(downLoadDir);
		if (!dicm.exists()) {
			dicm.mkdirs();
		}

		if (!TextUtils.isEmpty(url)) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo();
			// The file name joins the app label, the literal "2.0" and the MD5 of the URL, so
			// repeated calls for one URL reach the same file.
			String filename = pm.getApplicationLabel(ai) + "2.0"
					+ Md5Util.getMD5Str(url);
			File saveFile = new File(dicm, filename);
			if (!saveFile.exists()) {
				try {
					saveFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			savePath = saveFile.getAbsolutePath();
			try {
				// An existing file counts as complete only when its length equals a positive
				// appAllSize reported earlier. For example, a 2048000-byte file with appAllSize
				// 2048000 installs at once, while any other length starts a new download with a
				// progress dialog.
				if (saveFile.length() == appAllSize && appAllSize > 0) {
					AppInstallUtil.installApp(context, savePath);
				} else {
					createProgressDialog(context, url);
					downloadService.executeAdvanceDownloadTask(url, savePath,
							new DownloadListener() {

								@Override
								public void success(String srcUrl,
										String saveFilePath) {
									progress.dismiss();
									// On success the file is checked again: its available byte
									// count must equal appAllSize before install. Otherwise, or
									// when the path is empty, missing or unreadable, a
									// download-failed toast is shown.
									String errors = context
											.getString(R.string.down_fail);
									if (!TextUtils.isEmpty(saveFilePath)) {
										File saveFile = new File(saveFilePath);
										if (saveFile != null
												&& saveFile.exists()) {
											FileInputStream is = null;
											try {
												is = new FileInputStream(
														saveFile);
												long size = is.available();// 文件的总字节数
												if (size == appAllSize) {
													AppInstallUtil.installApp(
															context, savePath);
												} else {
													BaseToast
															.getInstance(
																	context,
																	errors)
															.show();
												}
											} catch (FileNotFoundException e) {
												BaseToast.getInstance(context,
														errors).show();// 读取文件内容出错
												e.printStackTrace();
											} catch (IOException e) {
												BaseToast.getInstance(context,
														errors).show();// 读取文件内容出错
												e.printStackTrace();
											} finally {
												if (is != null) {
													try {
														is.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}
										} else {
											BaseToast.getInstance(context,
													errors).show();// 文件不存在
										}
									} else {
										BaseToast.getInstance(context, errors)
												.show();// 文件名为空
									}
								}

								@Override
								public void setDownloadedSize(
										float downLoadedSize) {
									// The percent is the rounded share of the total, so 512 of
									// 2048 bytes gives 25, and the dialog closes itself on
									// reaching 100.
									progress.setProgress(Math.round(downLoadedSize
											/ appAllSize * 100));
									if (progress.getProgress() == 100) {
										progress.dismiss();
									}
								}

								@Override
								public void failed(String srcUrl, Exception e) {
									Log.e("TAG", e.toString());
									DownloadService.getInstance()
											.stopDownload(url);
									String error = AppSystem.getInstance()
											.getContext()
											.getString(R.string.down_fail);
									// When the exception has its own message, that message
									// replaces the default failure text, and the dialog is then
									// closed.
									if (e != null && e.getMessage() != null) {
										error = e.getMessage();
									}
									BaseToast.getInstance(context, error)
											.show();
									if (progress != null) {
										progress.dismiss();
									}
								}

								@Override
								public void setDownAllSize(float downLoadAllSize) {
									// Stores the total that the progress percent divides by and
									// the completion checks compare against.
									appAllSize = downLoadAllSize;
								}
							}, false);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建下载进度框
	 */
	private void createProgressDialog(final Context context, final String url) {
		// Builds a horizontal dialog on a 0 to 100 scale that cannot be cancelled; only its cancel
		// button, which stops this URL's download, closes it before the callbacks do.
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage(context
				.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.getWindow().setType(2003);
		progress.setButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadService.stopDownload(url);
						progress.dismiss();
					}
				});
		progress.show();
	}

}
