// Stand-in for ru.truba.touchgallery.GalleryWidget.GalleryViewPager (TouchGallery library, as
// customised by the app; not served by any registry): a ViewPager over the atlas pages whose
// swipe paging can be switched off.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	private boolean enable = true;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true: pages turn by swiping; false: touches go to the page's own views only.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enable && super.onTouchEvent(ev);
	}

}
