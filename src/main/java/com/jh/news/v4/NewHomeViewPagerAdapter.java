/*
 * Serves one pager page per PartDTO in the list it holds, answering the base adapter's
 * per-position questions from that list. Each page is either an MVP page or not, decided by the
 * part's order status. Every page shares the id passed to the constructor as its parent category.
 * MVP views come from a category-story provider obtained once in the constructor, together with
 * the held activity.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jh.component.getImpl.ImplerControl;
import com.jh.news.com.message.AppMessage;
import com.jh.news.news.adapter.NewViewPagerAdapter;
import com.pelmedor.categoryinterface.constants.MVPCategoryConstants;
import com.pelmedor.categoryinterface.interfaces.ICategoryStoryView;
import com.pelmedor.categoryinterface.interfaces.IGetCategoryStoryFragment;

import java.util.List;

public class NewHomeViewPagerAdapter extends NewViewPagerAdapter {
	private Activity context;
	private List<PartDTO> parts;
	private IGetCategoryStoryFragment getCategoryStoryFragment;
	private String firstPartId;

	public NewHomeViewPagerAdapter(List<PartDTO> part, Activity context,
			String first) {
		this.context = context;
		this.parts = part;
		firstPartId = first;
		// The provider lookup can give null; getMVPView then returns null for every position.
		getCategoryStoryFragment = (IGetCategoryStoryFragment) ImplerControl
				.getInstance().getImpl(MVPCategoryConstants.MVPCategory,
						"IGetCategoryStoryFragment", null);
	}

	/**
	 * Replaces the backing list by reference, so getCount and the position lookups read the new
	 * list from then on.
	 */
	public void setParts(List<PartDTO> partNews) {
		this.parts = partNews;
	}

	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		super.destroyItem(arg0, arg1, arg2);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		return super.instantiateItem(arg0, arg1);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, but the position methods index the list directly, so
		// pos must stay below this count.
		return parts == null ? 0 : parts.size();
	}

	@Override
	public boolean isMVPPager(int pos) {
		// Only parts whose order status equals the media news type become MVP pages; any other
		// value is a plain page.
		return parts.get(pos).getOrderStatus() == AppMessage.newsType_media;
	}

	@Override
	public String getCategoryId(int pos) {
		return parts.get(pos).getPartId();
	}

	@Override
	public String getParentCategoryId(int pos) {
		// Ignores pos: every page reports the same parent id.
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
	public ICategoryStoryView getMVPView(int pos) {
		return getCategoryStoryFragment == null ? null
				: getCategoryStoryFragment
						.getCategoryStoryView(context, firstPartId,
								parts.get(pos).getPartId());
	}
}
