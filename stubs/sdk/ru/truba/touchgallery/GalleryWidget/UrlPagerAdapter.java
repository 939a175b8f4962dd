// Stand-in for ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter (TouchGallery library, as
// customised by the app; not served by any registry): pages through the atlas items. An item is
// either a ready View (placeholder, recommendation page) or an AtlasContentImageDto whose image is
// loaded from its address; a tap on an image reports a single click.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.v4.AtlasContentImageDto;
import com.pelmedor.commonlib.R;

import java.util.List;

public class UrlPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Object> items;
	private AtlasContentActivity.SingleClick singleClick;

	public UrlPagerAdapter(Context context, List<Object> items,
			AtlasContentActivity.SingleClick singleClick) {
		this.context = context;
		this.items = items;
		this.singleClick = singleClick;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = items.get(position);
		View view;
		if (item instanceof View) {
			view = (View) item;
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		} else {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.load(context, imageView, ((AtlasContentImageDto) item).getPhotoAdress(),
					R.drawable.default_news_photo);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (singleClick != null) {
						singleClick.isSingleClick();
					}
				}
			});
			view = imageView;
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
