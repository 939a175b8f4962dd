/*
 * Turns a list of ThirdAppInfoDTO entries into list rows. Each row view is inflated once, and its
 * child views are cached in a ViewHolder stored as the view's tag. getView fills in the name,
 * description, bound-state label and icon. It then picks a framed background by position, so the
 * rows read as one grouped block. A tap on the state label goes to the optional ImageButtonClick
 * callback with the row position, which getView stores on that label. The row count used for
 * framing is captured in the constructor, while getCount reads the live list.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

import java.util.List;

public class ThirdManagerViewLVViewAdapter extends BaseAdapter {

	/**
	 * Callback that receives the position of the row whose state label was tapped.
	 */
	public static interface ImageButtonClick {
		public void click(int position);
	}

	private List<ThirdAppInfoDTO> mApps;
	/**
	 * Taken once from apps.size() at construction; setBackGround compares positions against this
	 * value, not the current list size.
	 */
	private int size = 0;

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Pixel sizes read from dimension resources in the constructor; padding_offset is added on the
	 * side of the first and last rows that faces the neighbouring row.
	 */
	int padding ;
	int padding_offset ;

	public ThirdManagerViewLVViewAdapter(Context context,
			List<ThirdAppInfoDTO> apps) {
		this.mApps = apps;
		this.context = context;
		inflater = LayoutInflater.from(context);
		size = apps.size();
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.accountmanager_thirddes_padding);
		padding_offset = context.getResources().getDimensionPixelSize(
				R.dimen.accountmanager_thirddes_padding_offset);
		Log.d("jpc", padding+" ssssssssssss "+padding_offset);
	}

	/**
	 * May stay null; the shared click listener checks it before calling.
	 */
	private ImageButtonClick buttonClick;

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}	

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public ThirdAppInfoDTO getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		TextView name;
		TextView des;
		TextView state;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.thirdmanagerviewitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.state = (TextView) convertView.findViewById(R.id.boundstate);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was attached when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Background and padding are set on every bind, because a recycled view may have been
		// framed for a different position.
		setBackGround(convertView, position);

		ThirdAppInfoDTO item = mApps.get(position);
		holder.name.setText(item.getName());
		// A null or empty description hides the view so it takes no space in the row.
		if (TextUtils.isEmpty(item.getDes())) {
			holder.des.setVisibility(View.GONE);
		} else {
			holder.des.setText(item.getDes());
			holder.des.setVisibility(View.VISIBLE);
		}

		// State 0 blanks the label, while 1 and 2 set both text and colour; any other value leaves
		// the recycled row's previous text in place.
		if (item.getBoundState() == 0) {
			holder.state.setText("");
		} else if (item.getBoundState() == 1) {
			holder.state.setText(R.string.login_thirdbound);
			holder.state.setTextColor(context.getResources().getColor(
					R.color.color_boundstate_font_bound));
		} else if (item.getBoundState() == 2) {
			holder.state.setText(R.string.login_thirdunbound);
			holder.state.setTextColor(context.getResources().getColor(
					R.color.color_boundstate_font_unbound));
		}

		// A name starting with "assets/" is loaded from the asset file named after the last slash,
		// so "assets/img/a.png" passes "a.png" to formAssert. Any other name is looked up as a
		// drawable resource in the app's package.
		String temp = item.getIconname();
		if (temp.startsWith("assets/")) {
			holder.icon.setImageDrawable(item.formAssert(context,
					temp.substring(temp.lastIndexOf("/") + 1)));
		} else {
			int resId = context.getResources().getIdentifier(temp, "drawable",
					context.getPackageName());
			holder.icon.setImageResource(resId);
		}

		// the row position travels with the state view, keyed by its own id
		holder.state.setTag(holder.state.getId(), position);
		// One listener instance serves every row and reads the row position back from the tag.
		holder.state.setOnClickListener(onClickListener);
		return convertView;
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the tag under the view's own id, the same key getView used when storing the
			// position.
			int position = (Integer) v.getTag(v.getId());
			if (buttonClick != null) {
				buttonClick.click(position);
			}

		}
	};

	/**
	 * With size 1 the only row gets the full frame. Otherwise, for size 3: position 0 gets the top
	 * frame plus extra bottom padding, 1 the middle frame, and 2 the bottom frame plus extra top
	 * padding.
	 */
	private void setBackGround(View view, int position) {
		if (size == 1) {
			view.setBackgroundResource(R.drawable.setting_frame_all);
			view.setPadding(padding, padding, padding, padding);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.setting_frame_up);
			view.setPadding(padding, padding, padding, padding
					+ padding_offset);
		} else if (position == size - 1) {
			view.setBackgroundResource(R.drawable.setting_frame_down);
			view.setPadding(padding, padding + padding_offset, padding,
					padding);
		} else {
			view.setBackgroundResource(R.drawable.setting_frame_middle);
			view.setPadding(padding, padding, padding, padding);
		}
	}
}
