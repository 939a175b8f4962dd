/*
 * Supplies ViewPager pages built from a single layout, and reuses destroyed page views instead of
 * inflating new ones. The page count follows the size of the parts list. Each new page view comes
 * from the recycle pool, or is inflated from the layout id set through setViewId. It is recorded
 * in a position map, handed to the loadPart callback to be filled, and added to the container.
 * destroyItem takes the view off the container and returns it to the pool. getItemPosition reports
 * a page unchanged only while its view is still in the map, so calling resetData before
 * notifyDataSetChanged makes the pager rebuild every page.
 */
package com.jh.commercia.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Layout resource inflated by getView whenever the pool is empty; it must be set through
	 * setViewId before the first page is created.
	 */
	private int id_2;
	/**
	 * Views removed by destroyItem wait here for reuse; getView takes them from the front, and
	 * destroyItem's contains check keeps one view from being queued twice.
	 */
	private List<View> recycleViews = new ArrayList<View>();
	/**
	 * Keyed by page position; destroyItem drops a position while it still maps to the destroyed
	 * view.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>(); 
	
	/**
	 * Fills each page in instantiateItem; when it is null, pages keep the bare layout with its
	 * loading indicator visible.
	 */
	private ILoadProNextPartInfo loadInfo;
	
	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}
	private Context context;
	public ViewPagerAdapter(List parts) {
		super();
		this.parts = parts;
	}
	public ViewPagerAdapter(List parts,Context context) {
		super();
		this.parts = parts;
		this.context=context;
	}
	private List parts;
	public void setParts(List parts){
		this.parts=parts;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		try {
			View view = (View)object;
			// A later instantiateItem may already have put a newer view under the same position;
			// removing that entry would make getView(position) return null and mark the newer page
			// as POSITION_NONE.
			if (tmpViews.get(position) == view) {
				tmpViews.remove(position);
			}
			((ViewPager)container).removeView(view);
			// 回收视图以便复用
			if(!recycleViews.contains((View)object)) {
				recycleViews.add((View)object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Pages whose views were dropped from the map, for example by resetData, answer
		// POSITION_NONE, so the pager destroys and recreates them on the next
		// notifyDataSetChanged.
		if(tmpViews.containsValue(object)){
			return POSITION_UNCHANGED;
		}
		return POSITION_NONE;
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}
	@Override
	public int getCount() {
		// Only the size of parts is used here; a null list means zero pages.
		return parts == null ? 0:parts.size();
	}
	public View getView(int position) {
		// Returns null for a position that was never instantiated, was destroyed, or was cleared
		// by resetData.
		return tmpViews.get(position);
	}
	

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	public void resetData(ViewGroup container,int position){
		// Both parameters are ignored; emptying the map is what forces every current page to be
		// rebuilt.
		tmpViews.clear();
	}
	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		try {
			view = getView();
				// The view is stored before loadPart runs, so the callback can already reach it
				// through getView(position).
				tmpViews.put(position, view);
				
				// 填充数据
				if(loadInfo != null){
				 loadInfo.loadPart(position, view);
				}
				if(view!=null)
				try {
					 ((ViewPager)container).addView(view);
			    } catch (Exception e) {
			         e.printStackTrace();
			    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If getView threw, null is returned as the page key.
		return view;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}
	public void setViewId(int id) {
		id_2 = id;
	}
	
	public View getView() {
		View vvv;
		if(recycleViews.size() > 0) {
			// A reused view gets its loading indicator made visible again, so it starts in the
			// same state as a freshly inflated one.
			vvv = recycleViews.remove(0);
			View loadingView = vvv.findViewById(R.id.vpItemLoading);
			if(loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		} else {
			vvv = View.inflate(context, id_2, null);
			View loadingView = vvv.findViewById(R.id.vpItemLoading);
			if(loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		return vvv;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view==object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it is given.
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
		
	}
	
	
	/**
	 * Called by instantiateItem with the page position and the view to fill for that page.
	 */
	public interface ILoadProNextPartInfo {
		public void loadPart(int current, View view);
	}
	
}
