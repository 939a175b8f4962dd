/*
 * Supplies ViewPager pages, one per item of the news list given to the constructor, and reuses
 * page views the pager has discarded. Each page view carries an ArrayList<String> as a tag keyed
 * by the page layout id. instantiateItem creates or empties that list, and getViewList, addItem
 * and clearList reach it through the position-to-view map. The IShowContent callback fills each
 * page, so it has to be set before pages are built for them to get content.
 */
package com.jh.commercia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.commercia.bean.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<View> recyleViews = null;
	private List<ReturnNewsDTO> mNews = null;
	private SimpleDateFormat format;
	private IShowContent showContent;
	private List<View> recycleViews = new ArrayList<View>();
	/**
	 * Holds the views currently attached to the pager, keyed by position. instantiateItem adds
	 * entries and destroyItem drops them, so a lookup for an off-screen position returns null.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
	
	
	public ContentViewPagerAdapter(Context context,List<ReturnNewsDTO> news){
		mContext=context;
		mNews = news;
		inflater=LayoutInflater.from(context);
		format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		if(mNews != null){
			return mNews.size();
		}else{
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public HashMap<Integer, View> getTmpViews(){
		return tmpViews;
	}
	
	public View getView(int position){
		return tmpViews.get(position);
	}
	

	
	
	/**
	 * Moves the page into the reuse pool. The contains check keeps one view from entering the pool
	 * twice, which would let two positions be handed the same view.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		try{
			tmpViews.remove(position);
			container.removeView((View) object);
			if(!recycleViews.contains((View) object)){//判断是否已回收
				recycleViews.add((View) object);
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	

	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		try{
		if(recycleViews.size() > 0){
			view = recycleViews.remove(0);
		}else{
			view = inflater.inflate(R.layout.newscontent_vp_reflec_commerciat, null);
		}
		// A reused view still carries its previous page's URL list, so that list is cleared here.
		// A freshly inflated view has no tag yet and gets a new empty list.
		Object list = view.getTag(R.layout.newscontent_vp_reflec_commerciat);
		if(list == null){
			view.setTag(R.layout.newscontent_vp_reflec_commerciat, new ArrayList<String>());
		}else{
			((ArrayList) list).clear();
		}	
		tmpViews.put(position, view);
		container.addView(view);
		if(showContent != null){
			showContent.showContent(position, view);
		}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return view;
	}
	
	public ArrayList<String> getViewList(int position){
		View view = getView(position);
		if(view != null){
			return (ArrayList<String>)view.getTag(R.layout.newscontent_vp_reflec_commerciat);
		}
		return null;
		
	}
	
	/**
	 * Does nothing when the position has no live view, for example after the pager has destroyed
	 * that page.
	 */
	public void addItem(int position , String url){
		List list = getViewList(position);
		if(list != null){
			list.add(url );
		}
	}
	
	public void clearList(int position){
		View view = getView(position);
		if(view != null){
			List list = (ArrayList<String>)view.getTag(R.layout.newscontent_vp_reflec_commerciat);
			list.clear();
		}
	}

	public void setShowContent(IShowContent showContent){
		this.showContent = showContent;
	}
	
	public static interface IShowContent{
		public void showContent(int position , View view);
	}
	
	/**
	 * 清除所有的Adapter缓存
	 */
	public void clearAllList(){
		// mNews is the very list passed to the constructor, so clearing it also empties the
		// caller's list and drops getCount to 0.
		if(tmpViews != null){
			tmpViews.clear();
		}
		if(recycleViews != null){
			recycleViews.clear();
		}
		if(mNews != null){
			mNews.clear();
		}
			
	}
}
