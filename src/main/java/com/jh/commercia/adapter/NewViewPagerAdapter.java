/*
 * Supplies ViewPager pages inflated from the layout id given to setViewId, one per element of the
 * parts list, and caches each page view by position. Views stay attached after the pager destroys
 * them. Instead, each instantiateItem schedules a cleanup two seconds later that detaches cached
 * pages ten or more positions away, and the next instantiateItem cancels that pending cleanup. The
 * first time position 0 is built, a delayed message asks the ILoadProNextPartInfo callback to load
 * it. isLoadedMap records which positions callers have marked as loaded.
 */
package com.jh.commercia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewViewPagerAdapter extends PagerAdapter{

	private Context context;
	private int id_2;
	private boolean isClearRecycle;
	private ILoadProNextPartInfo loadInfo;

	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}
	private List<View> recycleViews = new ArrayList<View>();
	private Map<Object,View> recycleViewsMap = new HashMap<Object,View>();
	private Map<Integer,Boolean> isLoadedMap = new HashMap<Integer,Boolean>();
	
	private int time = 2000;
	private int lastId = 0;
	
	 
	private boolean isFirst = true;
	
	
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	
	/**
	 * The message's what field is a page position. The callback receives that position and its
	 * cached view, which is null if cleanup has already dropped it.
	 */
	private Handler handlerLoad = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(loadInfo != null){
				loadInfo.loadPart(msg.what, tmpViews.get(msg.what));
			}
		}
	};
	
	/**
	 * The message's what field is the position the pager built most recently, and handling it
	 * trims the cache around that position.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			destoryData(msg.what);
		}
	};
	/**
	 * 按位置缓存的页面视图
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
	private List parts;
	
	public NewViewPagerAdapter(List parts){
		this.parts = parts;
	}
	public NewViewPagerAdapter(List parts,Context context){
		this.parts=parts;
		this.context = context;
	}
	public void setParts(List parts){
		this.parts = parts;
	}
	
	public static interface ILoadProNextPartInfo{
		public void loadPart(int currentIndex,View currentView);
	}
	
	
	
	// 清除与当前位置相距10页及以上的缓存页面
	private void destoryData(int position){
		
		// Example: when the pager settles at position 15, entries 0 to 5 and 25 and up are
		// dropped. Their keys stay in the map with null values, so instantiateItem treats them as
		// absent and builds a fresh view. Only values are replaced during the loop, so the map is
		// not structurally changed while it is being iterated.
		isClearRecycle = true;
		for (Map.Entry<Integer, View> en : tmpViews.entrySet()) {
			if(isClearRecycle){
				if(Math.abs(en.getKey() - position) >= 10){
					// The container is the one destroyItem recorded for this view. A page never
					// passed to destroyItem is only dropped from the cache, not detached.
					if(recycleViewsMap.get(en.getValue()) != null){
						((ViewPager)recycleViewsMap.get(en.getValue())).removeView(en.getValue());
					}
					tmpViews.put(en.getKey(), null);
					isLoadedMap.put(en.getKey(), false);
				}
			}else{
				return;
			}
			
		}
		
		
	}
	
	
	//停止销毁预加载的数据
	public void setClearRecycle(){
		// destoryData sets the flag back to true each time it starts, so clearing it here affects
		// only the entries not yet visited in a run already under way.
		isClearRecycle = false;
	}
	
	@Override  
	public void destroyItem(View container, int position, Object object) {  
		// Only remembers the pager that holds the view. The view stays attached and cached until
		// destoryData removes it.
		recycleViewsMap.put(object, container);
	 } 
	
	@Override
	public int getItemPosition(Object object) {
		// Views still cached are unchanged; any other view is reported as gone so the pager
		// rebuilds it.
		boolean containsValue = tmpViews.containsValue(object);
		if(containsValue){
			return POSITION_UNCHANGED;
		}else{
			return POSITION_NONE; 
		}
	}
	
	@Override
	public void finishUpdate(View container) {
	}
	
	
	@Override
	public int getCount() {
		if(parts == null){
			return 0;
		}else{
			return parts.size();
		}
		
	}
	
	public View getView(int position){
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
	
	/**
	 * Ignores its arguments and drops every cached view and loaded flag, so later instantiateItem
	 * calls build and load fresh pages. Views already in the pager are not detached here.
	 */
	public void resetData(ViewGroup container,int position){
		tmpViews.clear();
		isLoadedMap.clear();
		
	}
	
	@Override
	public Object instantiateItem(View container, final int position) {
		
		View view = null;
		// Cancels the cleanup the previous call scheduled, so during fast scrolling cleanup runs
		// only after the pager has been idle for time ms.
		handler.removeMessages(lastId);
		if(position >1){
			// Building any page beyond index 1 cancels a first-page load that is still pending.
			handlerLoad.removeMessages(0);
		}
		//延时清除远处的缓存
		handler.sendEmptyMessageDelayed(position, time);
		lastId = position;
		
		
		
		// A cached view is re-added to the pager and returned as is, without reloading its
		// content.
		if(tmpViews.get(position) != null){
			try{
				((ViewPager) container).addView(tmpViews.get(position));
				
			} catch(Exception e){
				e.printStackTrace();
			}
			lastId = position;
			return tmpViews.get(position);
		}else{
			try {
				view = getView();
				tmpViews.put(position, view);
				// Posts the first-page load only for position 0, only when that position is not
				// marked loaded, and only when a callback is set. isFirst is then cleared, so this
				// happens once until setFirst(true) re-arms it.
				if(isFirst && !(isLoadedMap.get(position) != null && isLoadedMap.get(position) == true)){
					if(position == 0 && loadInfo != null){
						handlerLoad.sendEmptyMessageDelayed(0, 500);
						isFirst = false;
					}
				}
			
				if (null != view) {
					try {
						((ViewPager) container).addView(view);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	public void setViewId(int id){
		this.id_2 = id;
	}
	
	
	/**
	 * Takes a view from recycleViews when one is available; otherwise it inflates the setViewId
	 * layout with context, so setViewId and the constructor taking a Context must have been used.
	 * Either way the vpItemLoading indicator is made visible, so the page shows loading until it
	 * is filled.
	 */
	public View getView() {
		View view;
		if(recycleViews.size() > 0){
			view = recycleViews.remove(0);
			View loadingView = view.findViewById(R.id.vpItemLoading);
			if(loadingView != null){
				loadingView.setVisibility(View.VISIBLE);
			}
		}else{
			view = View.inflate(context, id_2, null);
			View loadingView = view.findViewById(R.id.vpItemLoading);
			if(loadingView != null){
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No pager state is saved or restored across instance-state changes.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	/**
	 * Returns false for positions never marked loaded, and for positions that destoryData or
	 * resetData has cleared.
	 */
	public Boolean getLoadMap(int position){
		if(isLoadedMap.get(position) != null && isLoadedMap.get(position) == true){
			return true;
		}else{
			return false;
		}
	}
	
	public void setLoadedMap(int position){
		isLoadedMap.put(position, true);
	}
}
