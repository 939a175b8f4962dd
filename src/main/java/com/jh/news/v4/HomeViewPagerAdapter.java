/*
 * Feeds a ViewPager with one page per column in a list of PartDTO, handing the base adapter each
 * page's column id, the shared parent id and whether that page is a media-type page. Views for
 * those media pages come from an implementation looked up once, when the adapter is constructed,
 * through ImplerControl. setParts swaps the list and empties the view map.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jh.component.getImpl.ImplerControl;
import com.jh.news.com.message.AppMessage;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.pelmedor.categoryinterface.constants.MVPCategoryConstants;
import com.pelmedor.categoryinterface.interfaces.ICategoryStoryView;
import com.pelmedor.categoryinterface.interfaces.IGetCategoryStoryFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewPagerAdapter extends ViewPagerAdapter {
	private List<PartDTO> parts;
	private Activity context;
	private String firstPartId;
	/**
	 * setParts empties this map whenever it replaces the list.
	 */
	private Map<String, ICategoryStoryView> map = new HashMap<String, ICategoryStoryView>();
	private IGetCategoryStoryFragment getCategoryStoryFragment;

	public void setParts(List<PartDTO> parts) {
		this.parts = parts;
		map.clear();
	}

	public HomeViewPagerAdapter(List<PartDTO> parts, Activity context, String firstPartId) {
		this.context = context;
		this.parts = parts;
		this.firstPartId = firstPartId;
		// The lookup can yield null; getMVPView checks for that before use.
		getCategoryStoryFragment = (IGetCategoryStoryFragment)ImplerControl.getInstance().getImpl(MVPCategoryConstants.MVPCategory , "IGetCategoryStoryFragment", null);
	}

	/**
	 * Both page lifecycle overrides only pass through to ViewPagerAdapter.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the position-based getters are not reached with it.
		return parts == null ? 0 : parts.size();
	}

	@Override
	public boolean isMVPPager(int position) {
		// Position must lie within the list; only columns whose order status is the media type
		// count as MVP pages.
		return parts.get(position).getOrderStatus() == AppMessage.newsType_media;
	}

	@Override
	public String getCategoryId(int position) {
		return parts.get(position).getPartId();
	}

	@Override
	public String getParentCategoryId(int position) {
		// Every page reports the same parent id, the one passed to the constructor.
		return firstPartId;
	}

	@Override
	public Activity getParentActivity() {
		return context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public ICategoryStoryView getMVPView(int position) {
		// Gives null when no implementation was found; otherwise asks it for a view built from the
		// activity, the parent id and this position's part id.
		return getCategoryStoryFragment != null ? getCategoryStoryFragment.getCategoryStoryView(context, firstPartId, parts.get(position).getPartId()): null;
	}
}
