/*
 * Attachment panel with four buttons: contact card, location, image and video. Card and location
 * open activities for result through the hosting BaseActivity; image and video first need external
 * storage and then open MediaUtils dialogs. MediaUtils reports a shot back through onShot, which
 * is forwarded to the OnShotClickListener set by the owner.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.activity.LocalContactsActivity;
import com.jh.ccp.activity.LocationActivity;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.MediaUtils;
import com.jh.ccp.activity.BaseActivity;
import com.pelmedor.commonlib.R;

public class FunctionLayout extends FrameLayout implements
		View.OnClickListener, MediaUtils.ShotOnClickListener {

	private ImageView mTakeimage;
	private ImageView mTakevideo;
	private ImageView mTakelocation;
	private ImageView mTakecard;
	private Context con;
	private View view;
	private MediaUtils mediaUtils;
	private OnShotClickListener shotClickListener;

	public FunctionLayout(Context context) {
		super(context);
		initView(context);
	}

	public FunctionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FunctionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		con = context;
		// MediaUtils is created before this view registers itself as its shot listener below.
		mediaUtils = new MediaUtils(con);
		view = View.inflate(context, R.layout.function_layout, null);
		mTakeimage = (ImageView) view.findViewById(R.id.iv_take_image);
		mTakevideo = (ImageView) view.findViewById(R.id.iv_take_video);
		mTakelocation = (ImageView) view.findViewById(R.id.iv_take_location);
		mTakecard = (ImageView) view.findViewById(R.id.iv_take_card);
		mTakeimage.setOnClickListener(this);
		mTakevideo.setOnClickListener(this);
		mTakelocation.setOnClickListener(this);
		mTakecard.setOnClickListener(this);
		mediaUtils.setShotOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_take_card == id) {
			// Request codes 4 (contact card) and 5 (location) must match what the host activity
			// checks in its result handling.
			startActivity(LocalContactsActivity.class, 4);
		} else if (R.id.iv_take_location == id) {
			startActivity(LocationActivity.class, 5);
		} else {
			// The storage check only covers image and video; without storage a toast is shown and
			// nothing opens.
			if (!FileUtils.hasSD()) {
				showToast(R.string.str_toast_no_storage_hide);
				return;
			}

			if (R.id.iv_take_image == id) {
				// The image dialog's flag is true only when a non-empty shot URL is configured.
				String url = CCPAppinit.getInstance(getContext()).getCCPShotUrl();
				mediaUtils.showImageAlert(!TextUtils.isEmpty(url));
			} else if (R.id.iv_take_video == id) {
				mediaUtils.showVideoAlert();
			}
		}
	}

	public void setOnShotClickListener(OnShotClickListener clickListener) {
		shotClickListener = clickListener;
	}

	public interface OnShotClickListener {
		public void onShotClick();
	}

	/**
	 * Flips between VISIBLE and GONE, so an INVISIBLE panel becomes VISIBLE.
	 */
	public void changeVisible() {
		int visible = getVisibility();
		setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void showToast(final int resid) {
		BaseToastV.getInstance(con).showToastShort(con.getString(resid));
	}

	private void startActivity(Class<?> c, int requestCode) {
		Intent intent = new Intent(con, c);
		((BaseActivity)con).startActivityForResult(intent, requestCode);
	}

	@Override
	public void onShot() {
		// setOnShotClickListener must be called before MediaUtils can report a shot, or this call
		// dereferences null.
		shotClickListener.onShotClick();
	}
}
