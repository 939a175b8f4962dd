/*
 * Adapts a list of `ShareInfo` entries to item views, each holding an image button and a label.
 * `getView` inflates or reuses the item layout and fills it from the entry. It also stores the
 * item's position in the button's tag. One shared click listener reads that tag back and passes
 * the position to the `ImageButtonClick` set through `setButtonClick`, if there is one.
 */
package com.jh.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is held by reference, not copied. Changes to it show after the adapter is notified.
	 */
	private List<ShareInfo> mApps;

	private ImageButtonClick buttonClick;

	public interface ImageButtonClick {
		void click(int pos);
	}

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	public ShareAdapter(Context context, List<ShareInfo> mApps) {

		this.mApps = mApps;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A recycled view is reused as is, and the layout is inflated only when none is supplied.
		if (converView == null) {
			converView = inflater.inflate(R.layout.shareviewitemlayout, null);

		}
		ImageButton button = (ImageButton) converView.findViewById(R.id.shareviewitembtn);

		TextView textView = (TextView) converView.findViewById(R.id.shareviewitemtxt);

		// A drawable on the entry takes precedence. The resource id is used only when the drawable
		// is `null`.
		if(mApps.get(position).getResDrawable() !=null){
			button.setImageDrawable(mApps.get(position).getResDrawable());
		}else{
			button.setImageResource(mApps.get(position).getResId());
		}
		// The tag is rewritten on every bind because a recycled view still carries the position it
		// was last bound to.
		button.setTag(position);
		button.setOnClickListener(onClickListener);
		textView.setText(mApps.get(position).getAppName());
		return converView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Clicks made before `setButtonClick` is called, or after it is set to `null`, are
			// dropped.
			if (buttonClick != null) {
				buttonClick.click(position);
			}

		}
	};

}
