/*
 * Static helpers for sharing: building ACTION_SEND text intents limited to one package and shown
 * through a chooser, launching a contact-sharing activity loaded from another installed package,
 * and checking whether an image URL already has a non-empty file in FileCache. The Weibo and
 * WeChat sharers use initShareIntent as their fallback and hasImageCache to choose between a
 * cached image and the app icon. wxAppId and yxAppId are plain public static slots with no logic
 * here.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.cache.FileCache;
import com.jh.common.dto.ShareDto;

import java.io.File;

public class ShareUtil {
	public static String wxAppId;
	public static String yxAppId;

	public static void initShareIntent(Context context, String classname,
			String shareTitle, String shareContent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 把title作为我们要发送的内容一起发送过去
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		// setPackage limits the chooser to activities in that one package.
		intent.setPackage(classname);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	public static void initShareIntentRorMms(Context context, String classname,
			String shareTitle, String shareContent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 把title作为我们要发送的内容一起发送过去
		if (shareTitle == null)
			shareTitle = "";
		// Null content aborts with a toast. A null title becomes "", which every string contains,
		// so no subject is added. Likewise, the title is dropped whenever the content already
		// includes it, to avoid repeating it.
		if (shareContent == null) {
			BaseToastV.getInstance(context).showToastShort("分享失败");
		} else {
			if (!shareContent.contains(shareTitle)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			}
			intent.putExtra(Intent.EXTRA_TEXT, shareContent);
			intent.setPackage(classname);
			context.startActivity(Intent.createChooser(intent, "分享到"));
		}
	}

	public static void initShareToContactIntent(Context context,
			String classname, ShareDto shareDto) {
		Context shareContext = null;
		Class<?> shareActivity = null;
		try {
			// Loads the activity class from the other package's code; if either lookup fails, a
			// toast is shown and the null value skips the launch below.
			shareContext = context.createPackageContext(classname,
					Context.CONTEXT_INCLUDE_CODE
							| Context.CONTEXT_IGNORE_SECURITY);
			shareActivity = shareContext.getClassLoader().loadClass(
					"com.jh.market.share.activity.ShareToContactActivity");
		} catch (PackageManager.NameNotFoundException e) {
			BaseToastV.getInstance(context).showToastShort("不支持此功能");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			BaseToastV.getInstance(context).showToastShort("不支持此功能");
			e.printStackTrace();
		}
		if (shareContext != null && shareActivity != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// 把title作为我们要发送的内容一起发送过去
			intent.putExtra(Intent.EXTRA_SUBJECT, shareDto);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setPackage(classname);
			Intent chooser = Intent.createChooser(intent, "分享到");
			// The chooser itself needs FLAG_ACTIVITY_NEW_TASK so it can start from a context that
			// is not an Activity.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		}
	}

	/**
	 * Returns true only when the URL is non-empty and its FileCache path exists with a length
	 * above zero; a zero-byte file counts as not cached.
	 */
	public static boolean hasImageCache(String imgUrl) {
		boolean isFile = false;
		FileCache fileCache = new FileCache();
		if (!TextUtils.isEmpty(imgUrl)) {
			String saveLocation = fileCache.getLocalFileAbsoluteName(imgUrl,
					FileCache.FileEnum.IMAGE);
			File imagefile = new File(saveLocation);
			if (imagefile != null) {
				if (imagefile.exists() && imagefile.length() > 0) {
					isFile = true;
				}
			}
		}

		return isFile;
	}

}
