/*
 * Assembles the whole emoticon panel: one ViewPager page per category, each built by an
 * ExpressionGroup, plus an ExpressionType tab strip. Tab taps switch the pager page and page
 * changes move the tab highlight, so the tab and page indices must line up. Delete taps and icon
 * selections go straight to the IDel and IItemSelected callbacks passed in.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class ExpressionWindow {

	private Context context;
	private View view;
	private IDel iDel;
	private IItemSelected iItemSelected;
	private ArrayList<View> pageViews;// 界面
	private LayoutInflater inflater;
	private ViewPager viewPager;
	
	/**
	 * One Object[] per page: the first holds the ordered code list at [0] and the id list at [1];
	 * each later one holds a TreeMap of code to drawable id at [0].
	 */
	private ArrayList<Object[]> map;
	/**
	 * 表情类别：[0] 类别名称列表，[1] 类别图标 id 列表
	 */
	private Object [] typTree;
	private ExpressionType expressionType;

	private void log(String str) {
	}

	public ExpressionWindow(Context context, View view, ArrayList<Object[]> map,Object [] type,IDel iDel,
			IItemSelected iItemSelected) {
		this.context = context;
		this.view = view;
		this.iDel = iDel;
		this.iItemSelected = iItemSelected;
		this.map = map;
		typTree=type;
		pageViews = new ArrayList<View>();

		inflater = LayoutInflater.from(context);

		init();
	}

	/**
	 * 初始化 顺序很重要
	 */
	private void init() {
		int size=0;
		size = map.size();
		// The callback reads the viewPager field only when a tab is tapped, and by then it has
		// been assigned just below.
		expressionType=new ExpressionType(context, view, typTree, iDel, new ExpressionType.ITypeSelected() {
			@Override
			public void typeSelected(String name, int position) {
				// false switches pages without the scroll animation.
				viewPager.setCurrentItem(position,false);
			}
		});
		viewPager=(ViewPager)view.findViewById(R.id.expressionContent);
		for (int i = 0; i < size; i++) {
			View view=inflater.inflate(R.layout.expressiongroup_commercia, null);;
			// Page 0 uses the Object[] constructor and keeps the given order; later pages go
			// through a TreeMap and are sorted by code.
			if(i==0){
				// The group is not stored; its pager adapter and listeners are set on the inflated
				// view, which keeps it reachable.
				new ExpressionGroup(context, view, map.get(i), iDel, iItemSelected);
			}else{
				new ExpressionGroup(context, view, (TreeMap<String, Integer>)map.get(i)[0], iDel, iItemSelected);
			}
			pageViews.add(view);
		}
		
		setViewPager();
	}

	private void setViewPager() {
		viewPager.setAdapter(new PagerAdapter() {// 设置适配器
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Pages are prebuilt, so removing a view only detaches it, and it can be added
				// back later.
				container.removeView(pageViews
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
		// 滚动切换监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 被选中
				log("类别选中了    onPageSelected "+position);
				// Keeps the tab strip in step with swipes.
				expressionType.changeType(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				log("onPageScrolled");
				// Asks the parent views not to take over touches while the pager scrolls.
				viewPager.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				log("onPageScrollStateChanged"+state);
			}
		});
	}

	public interface IDel {
		public void del();
	}

	public interface IItemSelected {
		/**
		 * expression is the code text with an ImageSpan over it, and i is the drawable id.
		 */
		public void itemSelected(SpannableString expression, int i);
	}
}
