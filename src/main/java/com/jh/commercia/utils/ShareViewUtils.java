/*
 * Adds a share panel, obtained through ShareReflection, to the bottom of a given layout and shows
 * it with a news item's content. initShareView must run first: it creates the panel, hides it and
 * wires the cancel button to hide it again. shareBtnOnClick then fills the content and makes the
 * panel visible, and getShareView reports whether the panel is showing.
 */
package com.jh.commercia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.reflection.ShareReflection;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.pelmedor.commonlib.R;

import java.util.HashMap;

/**
 * 商情页的分享：从分享组件取得分享面板，加在页面底部，设置分享的内容后显示
 */
public class ShareViewUtils {

	private Activity activity;
	/**
	 * Null until initShareView has run; showMenu and shareBtnOnClick rely on it being set.
	 */
	private IshareView shareView;

	public ShareViewUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享面板是否显示着
	 */
	public boolean getShareView() {
		return shareView != null && ((View) shareView).getVisibility() == View.VISIBLE;
	}

	/**
	 * 收起分享面板
	 */
	public void showMenu() {
		((View) shareView).setVisibility(View.GONE);
	}

	/**
	 * 取得分享面板，加在parent的底部（只加一次）
	 */
	public void initShareView(LinearLayout parent) {
		// The null check means the panel is created and added only once, even if this is called
		// again.
		if (shareView == null) {
			shareView = ShareReflection.reflectShareView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			parent.addView((View) shareView, lp);
			((View) shareView).setVisibility(View.GONE);
			ShareReflection.executeSetGridViewAndSetCancleButton(shareView, new cancleButton() {
				@Override
				public void click() {
					showMenu();
				}
			});
		}
	}

	/**
	 * 以新闻的标题、内容、图片（imageUrl为空时用新闻的图片）和分享链接设置分享内容，并显示分享面板
	 */
	public void shareBtnOnClick(ReturnNewsDTO newsDTO, String imageUrl, String shareUrl) {
		// When no app supports sharing, a toast is shown and the panel stays hidden.
		if (!ShareReflection.executeCheckSupportShare(shareView)) {
			Toast.makeText(activity, R.string.no_share_app, Toast.LENGTH_SHORT).show();
			return;
		}
		String title = newsDTO.getTitle();
		// A null or empty content becomes "" so the share text is never null.
		String content = TextUtils.isEmpty(newsDTO.getContent()) ? "" : newsDTO.getContent();
		// The news photo is used only when no image URL is given.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = newsDTO.getNewsPhoto();
		}
		String actionName = activity.getString(R.string.platform);
		HashMap<Integer, String> shareContentMap = ShareReflection.executeGetShareContentForNews(
				shareUrl, title, content, imageUrl, actionName);
		ShareReflection.executeSetShareContentMap(shareView, shareUrl, title, shareContentMap,
				imageUrl, content, actionName, 3, 3);
		((View) shareView).setVisibility(View.VISIBLE);
	}
}
