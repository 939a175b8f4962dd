/*
 * Turns a list of ActiveDemo activities into list rows, each showing an icon image and the
 * activity theme. The constructor measures the screen once to fix an image height shared by all
 * rows, and copies the incoming list into the adapter's own list. getView applies that height only
 * when it inflates a new row. notifyDataSetChanged(List) swaps in new contents and redraws.
 */
package com.pelmedor.activite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.util.DensityUtil;
import com.pelmedor.activite.model.ActiveDemo;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class QGPO2OAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds references copied from the caller's list, so the caller can add or clear its own list
	 * without changing what is shown until the next refresh.
	 */
	private List<ActiveDemo> list = new ArrayList<ActiveDemo>();
	private List<ActiveDemo> list_net;
	/**
	 * Stays 0 if the adapter was built with a null context.
	 */
	private int perHeight; // 图片应该显示的高度
	private int width; // 屏幕宽度

	public QGPO2OAdapter(Context context, List<ActiveDemo> list_info) {
		this.context = context;

		if (context != null) {
			perHeight = initImageHeight();
		}

		this.list_net = list_info;
		if (list_net != null) {
			list = new ArrayList<ActiveDemo>();
			list.addAll(list_net);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * The argument must not be null, because ArrayList.addAll throws on a null collection.
	 */
	public void notifyDataSetChanged(List<ActiveDemo> list_info) {
		this.list_net = list_info;
		list.clear();
		list.addAll(list_net);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_o2o_list, null);
			holder.iv_o2o = (ImageView) convertView.findViewById(R.id.iv_o2o);
			holder.tv_o2o_title = (TextView) convertView.findViewById(R.id.tv_o2o_title);

			// Recycled rows skip this branch and keep the height set when they were first
			// inflated.
			ViewGroup.LayoutParams lParams = holder.iv_o2o.getLayoutParams();
			lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lParams.height = perHeight;
			holder.iv_o2o.setLayoutParams(lParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.load(context, holder.iv_o2o, list.get(position).getActIconPath(), -1);
		holder.tv_o2o_title.setText(list.get(position).getActTheme());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_o2o;
		TextView tv_o2o_title;
	}

	/**
	 * 描述：初始化图片的高度
	 */
	public int initImageHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Takes 16 dp off the full display width before scaling.
		int width = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(context, 16);
		// Keeps a 604:290 width-to-height ratio with integer division. For example, 1080 px minus
		// 32 px (16 dp at density 2) gives 1048 * 290 / 604 = 503.
		int imageHeight = width * 290 / 604;
		return imageHeight;
	}
}
