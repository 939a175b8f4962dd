/*
 * Forms a base ViewPager adapter that caches each page's view in tmpViews by position and
 * reattaches the cached view when a page is revisited. Each instantiateItem cancels the pending
 * destroy message for the previous position and schedules one for the new position 2000 ms later.
 * When it fires, destoryData hides and detaches pages ten or more positions away and marks them
 * unloaded. The first page's content load goes through handlerLoad after 500 ms. The count,
 * context, category and MVP hooks return fixed defaults and are meant to be overridden.
 */
package com.jh.news.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.YueLoadIdInterfave;
import com.jh.news.news.view.ChildViewPager;
import com.pelmedor.categoryinterface.interfaces.ICategoryStoryView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("HandlerLeak")
public class NewViewPagerAdapter extends PagerAdapter{
	/**
	 * A null value marks a page destroyed by destoryData; the next instantiateItem for that
	 * position builds a new view.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
	private List<View> recycleViewsMVP = new ArrayList<View>();
	/**
	 * Filled by destroyItem as page object to container; destoryData uses it to detach the page
	 * from its ViewPager.
	 */
	private Map<Object, View> recycleViewsMap = new HashMap<Object, View>();
	private ILoadDestoryNextPartInfo destoryPart;//要摧毁的页码
	private ILoadProNextPartInfo loadInfo;//当前要显示的页码
	private Map<Integer, Boolean> isLoadedMap = new HashMap<Integer, Boolean>();
	/**
	 * Delay in milliseconds between showing a page and pruning far pages around it.
	 */
	private int time = 2000;
	/**
	 * The last instantiated position, whose pending destroy message is cancelled when another page
	 * is instantiated.
	 */
	private int lastId = 0;
	/**
	 * Allows the delayed first-page load only once, until setFirst(true) re-arms it.
	 */
	private boolean isFirst = true;
	/**
	 * The layout resource inflated for non-MVP pages, supplied through setViewId.
	 */
	private int id_2;
	private boolean isClearRecycle;
	private YueLoadIdInterfave mYueLoadIdInterfave;//返回给顶部栏的id
	private int currentId;
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public void setLoadedMap(int positon){
		isLoadedMap.put(positon, true);
	}
	public void setYueLoadIdInterfave(YueLoadIdInterfave mYueLoadIdInterfave) {
		this.mYueLoadIdInterfave = mYueLoadIdInterfave;
	}
	/**
	 * A missing entry counts as not loaded.
	 */
	public Boolean getLoadMap(int positon){
		return isLoadedMap.get(positon) != null && isLoadedMap.get(positon);
	}
	/**
	 * msg.what carries the page position around which far pages are pruned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			destoryData(msg.what);
		};
	};
	/**
	 * 销毁一页
	 */
	private void destoryData(int position){
		// The flag is checked on every entry, so calling setClearRecycle, for example from inside
		// a destroyPart callback, stops the pass at the next page.
		isClearRecycle = true;
		for (Entry<Integer, View> en : tmpViews.entrySet() ) {
			if (!isClearRecycle) {
				break;
			}
			// Example: for position 15, keys up to 5 and from 25 up are destroyed, and pages 6 to
			// 24 are kept.
			if (Math.abs(en.getKey() - position) >= 10) {//删除比当前的大于10页的页面
				if (en.getValue() != null && destoryPart != null) {
					destoryPart.destroyPart(en.getKey(), en.getValue());
					if (en.getValue() != null) {
						en.getValue().setVisibility(View.GONE);
					}
				}
				if (recycleViewsMap.get(en.getValue())!= null) {
					((ViewPager)recycleViewsMap.get(en.getValue())).removeView(en.getValue());;
				}
				// Replacing the value of an existing key is not a structural change to a HashMap,
				// so this does not break the entrySet iteration.
				tmpViews.put(en.getKey(), null);
				
				isLoadedMap.put(en.getKey(), false);
			}
		} 
		
	}
	
	public void setClearRecycle(){
		isClearRecycle = false;
	}
	/**
	 * 设置销毁view的接口
	 * @param destoryPart
	 */
	public void setDestoryPart(ILoadDestoryNextPartInfo destoryPart) {
		this.destoryPart = destoryPart;
	}
	/**
	 * 销毁一页的view
	 */
	public interface ILoadDestoryNextPartInfo{
		void destroyPart(int position, View v);
	}
	/**
	 * 加载信息的接口（如：获取新闻列表）
	 */
	public interface ILoadProNextPartInfo{
		void loadPart(int position, View v);
	}
	
	/**
	 * msg.what is the position; loadPart receives that position's cached view, which may be null.
	 */
	private Handler handlerLoad = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadInfo != null) {
				loadInfo.loadPart(msg.what, tmpViews.get(msg.what));
			}
		}
	};
	/**
	 * The base adapter reports no pages, so a subclass must supply the count.
	 */
	public int getCount() {
		return 0;
	}
	public NewViewPagerAdapter() {
	}
	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}
	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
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
	 * Hides every cached view before forgetting it and all loaded flags.
	 */
	public void resetData(ViewGroup container, int position) {
    	
		for (Entry<Integer, View>  en : tmpViews.entrySet()) {
			if (en.getValue() != null) {
				en.getValue().setVisibility(View.GONE);
			}
		}
		tmpViews.clear();
		recycleViewsMVP.clear();
		isLoadedMap.clear();
		
	}
    /**
     * Keeps only the view of prePosition and re-keys it to currentIndex. For example, with
     * prePosition 3 and currentIndex 0, page 3's view becomes the cached view for position 0, and
     * every loaded flag is cleared.
     */
    public void resetData(ChildViewPager turnViewPage, int prePosition, int currentIndex) {
    	View remove = tmpViews.get(prePosition);
		tmpViews.clear();
		recycleViewsMVP.clear();
		isLoadedMap.clear();
		isClearRecycle = false;
		tmpViews.put(currentIndex, remove);
		
	}
	public HashMap<Integer, View> getTmpViews() {
		return tmpViews;
	}
	/**
	 * Non-MVP pages are inflated through getContext, which returns null in this base class. Each
	 * new page starts with its loading indicator visible and marked unloaded.
	 */
	public View initView(int pos){
		View view = null;
		if (isMVPPager(pos)) {
			view = getMVPView(pos);
		}else {
			 view = View.inflate(getContext(), id_2, null);
			 View loadingView = view.findViewById(R.id.vpItemLoading);
			 if (loadingView != null) {
				 loadingView.setVisibility(View.VISIBLE);
			}
			isLoadedMap.put(pos, false);
		}
		return view;
	}
	@Override
	public Object instantiateItem(final View container, final int position) {
		// Only the newest position keeps a pending prune: the previous position's message is
		// cancelled before this position's is queued.
		handler.removeMessages(lastId);
		if (position > 1) {
			// From position 2 on, any still-pending first-page load is cancelled.
			handlerLoad.removeMessages(0);
		}
		handler.sendEmptyMessageDelayed(position, time);
		if (mYueLoadIdInterfave != null) {
			mYueLoadIdInterfave.returnLoadId(position);
		}
		Object view = null;
		// A cached view is re-added to the container; an addView failure, such as the view still
		// having a parent, is caught and the cached view is returned anyway.
		if (tmpViews.get(position) != null) {
			try {
				((ViewPager)container).addView(tmpViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			lastId = position;
			return tmpViews.get(position);
		} else {
			try {
				view = initView(position);
				// The view is cached before the MVP setup and the setTag hook run, so a failure
				// later in the block leaves it cached.
				tmpViews.put(position, (View) view);
				if (isMVPPager(position)) {
					((ICategoryStoryView)view).setCategoryId(getCategoryId(position));
					((ICategoryStoryView)view).setParentCategoryId(getParentCategoryId(position));
					((ICategoryStoryView)view).setParentActivity(getParentActivity());
				}
				setTag((View) view);
				// The delayed load fires only for position 0, only while isFirst is set, only when
				// that page is not yet loaded and only when loadInfo is set.
				if (isFirst && (isLoadedMap.get(position) == null || !isLoadedMap.get(position)) && position == 0 && loadInfo != null ) {
					handlerLoad.sendEmptyMessageDelayed(position, 500);
					isFirst = false;
				}
				if (view != null) {
					try {
						((ViewPager)container).addView(((View) view));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lastId = position;
			return view;
		}
	}
	
	protected void setTag(View view) {
		
	}
	public String getCategoryId(int position){
		return null;
	}
	public String getParentCategoryId(int position){
		return null;
	}
	public Activity getParentActivity(){
		return null;
	}
	public View getView(int position){
		return tmpViews.get(position);
	}
	public List<ReturnNewsDTO> getmNews() {
		return null;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * The view stays in the container here; only the container is recorded, and detaching is left
	 * to destoryData.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		recycleViewsMap.put(object, view);
		
	}
	public Context getContext(){
		return null;
		
	}
	public void setViewId(int id){
		this.id_2 = id;
	}
	public boolean isMVPPager(int position){
		return false;
		
	}
	public ICategoryStoryView getMVPView(int position){
		return null;
		
	}
	public void initCategoryStoryView(int position,	ICategoryStoryView view) {
		
	}
	/**
	 * No pager state is saved or restored.
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}
	@Override
	public Parcelable saveState() {
		return null;
		
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}
	@Override
	public int getItemPosition(Object object) {
		// Cached views keep their position. Any other view returns POSITION_NONE, so
		// notifyDataSetChanged rebuilds it.
		return tmpViews.containsValue(object)  ? POSITION_UNCHANGED : POSITION_NONE;
	}
	@Override
	public void startUpdate(View container) {
		
	}
	@Override
	public void finishUpdate(View container) {
		
	}
}
