/*
 * Opens a ShareView inside a dialog to share app text or an image, through a single process-wide
 * instance. The short setShareContent reads shareUrl from the shareAppId.xml asset, builds a tag
 * prefix and a source suffix from the app label, and passes them to the full overload. The full
 * overload shows the dialog only when ShareView reports share support and otherwise shows a long
 * toast. setShareImage builds its prefix and suffix from the label plus versionName.
 * ShareAppAdapter lists ResolveInfo share targets, and its click listener sends ACTION_SEND to the
 * chosen component.
 */
package com.jh.common.about.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.share.ShareView;
import com.jh.common.utils.DialogUitls;
import com.jh.publicshareinterface.callback.cancleButton;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 
 * 对外分享工具类
 * 
 */
@Deprecated
public class ShareToOthers {

	/**
	 * MIME type set on every intent the adapter's clicker builds, in both of its branches.
	 */
	private static final String INTENT_TYPE = "text/*";
	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static ShareToOthers other = new ShareToOthers();
	private ShareAppAdapter adapter;
	/**
	 * Attached as EXTRA_STREAM by the adapter's clicker for targets outside its special case.
	 */
	private Uri uri;
	private List<ResolveInfo> infos;

	private ShareToOthers() {

	}

	/**
	 * 获取实例
	 * 
	 * @return ShareToOthers
	 */
	public static ShareToOthers getInstance() {
		return other;
	}

	public void setShareContent(Context context, String content, String title,
			int sourceType) {
		// Passes null for saveHtmCode.
		setShareContent(context, content, title, null, sourceType);
	}

	public void setShareContent(Context context, String content, String title,
			String saveHtmCode, int sourceType) {
		// An empty or missing shareUrl means nothing is shown and no toast appears. For label
		// "Foo" the prefix becomes "#Foo#分享#" and the suffix "来自Foo".
		String shareUrl = AppSystem.getInstance().readXMLFromAssets(
				"shareAppId.xml", "shareUrl");
		if (!TextUtils.isEmpty(shareUrl)) {
			String additionContent = null;
			String additionEndContent = null;
			String appName = null;
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				appName = (String) packageInfo.applicationInfo
						.loadLabel(context.getPackageManager());
				additionContent = "#" + appName + "#" + "分享" + "#";
				additionEndContent = "来自" + appName;
				setShareContent(context, shareUrl, content, title, saveHtmCode,
						additionContent, additionEndContent, sourceType);
			} catch (PackageManager.NameNotFoundException e) {
				// Looking up the app's own package failed, so the stack trace is logged and no
				// dialog is shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call creates a fresh Dialog and ShareView, and the cancel callback dismisses only that
	 * dialog. ShareView receives title before content, the reverse of this method's parameter
	 * order.
	 */
	public void setShareContent(Context context, String shareUrl,
			String content, String title, String saveHtmCode,
			String additionContent, String additionEndContent, int sourceType) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		final ShareView shareView = new ShareView(context);
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareView.setLayoutParams(vp);
		shareView.setCancleButton(new cancleButton() {

			@Override
			public void click() {
				dialog.dismiss();
			}
		});
		// The dialog is built and shown only when ShareView reports that some installed app can
		// share.
		boolean ifInstall = shareView.checkSupportShare();
		if (ifInstall) {
			shareView
					.setShareContent(shareUrl, title, content, saveHtmCode,
							additionContent, additionEndContent, sourceType);
			// Touching outside does not close the dialog; the ShareView cancel button or back
			// does.
			dialog.setCanceledOnTouchOutside(false);
			DialogUitls.getInstance().setDialogAttr(context, dialog);
			dialog.setContentView(shareView);
			if (!dialog.isShowing())
				dialog.show();
		} else {
			BaseToastV.getInstance(context).showToastLong("您手机上没有安装支持分享的软件");
		}
	}

	/**
	 * Example: label "Foo" and versionName "2.1" give "Foo2.1版推广" and "消息来自：Foo2.1版". Content is
	 * null and the image URL goes in the saveHtmCode slot. No support check runs, and the dialog
	 * still shows if the package lookup throws.
	 */
	public void setShareImage(Context context, String shareImageUrl,
			String title, String shareUrl, int sourceType) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		final ShareView shareView = new ShareView(context);
		shareView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		shareView.setCancleButton(new cancleButton() {

			@Override
			public void click() {
				dialog.dismiss();
			}
		});
		String appName = null;
		String packageVersion = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			appName = (String) packageInfo.applicationInfo
					.loadLabel(context.getPackageManager());
			packageVersion = packageInfo.versionName;
			shareView.setShareContent(shareUrl, title, null, shareImageUrl,
					appName + packageVersion + "版推广", "消息来自："
							+ appName + packageVersion + "版", sourceType);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		dialog.setCanceledOnTouchOutside(false);
		DialogUitls.getInstance().setDialogAttr(context, dialog);
		dialog.setContentView(shareView);
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * 分享适配器
	 */
	private class ShareAppAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * One holder field shared across rows; getView reassigns it on every call before using it.
		 */
		private ViewHolder mHolder;
		private List<ResolveInfo> shareApps;// 资源数据

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            context
		 * @param selectApps
		 *            selectApps
		 */
		public ShareAppAdapter(Context context,
				List<ResolveInfo> selectApps) {
			mContext = context;
			this.shareApps = selectApps;
		}

		/**
		 * 总数
		 * 
		 * @return int
		 */
		public int getCount() {
			return shareApps.size();
		}

		/**
		 * 当个项
		 * 
		 * @param position
		 *            position
		 * @return Object
		 */
		public Object getItem(int position) {
			return shareApps.get(position);
		}

		/**
		 * positon
		 * 
		 * @param position
		 *            position
		 * @return long
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @param position
		 *            view的对应的位置
		 * @param convertView
		 *            重用convertView
		 * @param parent
		 *            这个View将是返回的View的父亲
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: a new row is inflated and tagged with its holder, and a recycled row
			// reuses its tag. The ResolveInfo is also stored under the key
			// R.layout.share_list_item for the clicker.
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				view = layoutInflater.inflate(R.layout.share_list_item, null);
				mHolder = new ViewHolder();
				mHolder.btnShare = (Button) view
						.findViewById(R.id.btn_share_grid);
				mHolder.textName = (TextView) view
						.findViewById(R.id.text_share_name);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			// With an empty list the row is returned without an icon or label.
			if (shareApps.size() == 0) {
				return view;
			}
			ResolveInfo appInfo = shareApps.get(position);
			view.setTag(R.layout.share_list_item, appInfo);
			mHolder.btnShare.setBackgroundDrawable(appInfo.activityInfo
					.loadIcon(mContext.getPackageManager()));
			mHolder.textName.setText(
					appInfo.loadLabel(mContext.getPackageManager()));
			return view;
		}

		private View.OnClickListener clicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the ResolveInfo that getView stored under R.layout.share_list_item on the
				// clicked row.
				ResolveInfo info = (ResolveInfo) v
						.getTag(R.layout.share_list_item);
				Intent chooseIntent = new Intent(Intent.ACTION_SEND);
				// 设置包名、类名
				chooseIntent
						.setComponent(new ComponentName(
								info.activityInfo.packageName,
								info.activityInfo.name));
				// Both branches set the same type. Only targets other than this activity name and
				// the mms package also get the uri as EXTRA_STREAM.
				if ("com.tencent.mm.ui.tools.ShareImgUI"
						.equalsIgnoreCase(info.activityInfo.name)
						|| "com.android.mms"
								.equalsIgnoreCase(info.resolvePackageName)) {
					chooseIntent.setType(ShareToOthers.INTENT_TYPE);
				} else {
					chooseIntent.setType(ShareToOthers.INTENT_TYPE);
					chooseIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				chooseIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				chooseIntent.putExtra(Intent.EXTRA_TEXT, "内容");

				// NEW_TASK lets startActivity work when the view's context is not an Activity.
				chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(chooseIntent);
			}
		};

		class ViewHolder {
			private Button btnShare;
			private TextView textName;
		}
	}
}
