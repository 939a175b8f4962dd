/*
 * Grid adapter that draws each provider entry as an image button and forwards taps by position.
 * getView stores the row position in the button's tag and attaches one shared listener. That
 * listener reads the tag back and calls the registered ImageButtonClick, so taps made before
 * setButtonClick is called are ignored.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.pelmedor.commonlib.R;

import java.util.List;

public class ThirdLoginViewAdapter extends BaseAdapter {

	private Context context;

	private List<ThirdAppInfoDTO> mApps;

	private LayoutInflater inflater;

	public interface ImageButtonClick {
		public void click(int position);
	}

	private ImageButtonClick buttonClick;

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	public ThirdLoginViewAdapter(Context context, List<ThirdAppInfoDTO> mApps) {

		this.context = context;
		this.mApps = mApps;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since the count is read from it
		// directly.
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

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();

			if (buttonClick != null) {
				buttonClick.click(position);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View layout = null;
		if (convertView == null) {
			layout = inflater.inflate(R.layout.thirdloginviewitem, null);
		} else {
			layout = convertView;
		}

		ImageButton button = (ImageButton) layout.findViewById(R.id.thirdicon);

		ThirdAppInfoDTO item = mApps.get(position);
	
		String temp = item.getIconname();

		// The icon name must be non-null. A name starting with assets/ is loaded from the asset
		// root by its last path segment, so assets/icons/a.png opens a.png. Any other name is
		// looked up as a drawable resource, where getIdentifier gives 0 if nothing matches.
		if(temp.startsWith("assets/")){
			button.setImageDrawable(item.formAssert(context, temp.substring(temp.lastIndexOf("/")+1)));
		}
		
		else{
			int resId = context.getResources().getIdentifier(
					temp, "drawable", context.getPackageName());
			button.setImageResource(resId);

		}
		
		// Reused rows get their tag overwritten here, so the shared listener always sees the row's
		// current position.
		button.setTag(position);

		button.setOnClickListener(onClickListener);

		return layout;
	}
}
