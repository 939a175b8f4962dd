/*
 * Builds the expression panel from caller data: one pager page per entry of map, a row of category
 * buttons from the icon list, and a delete button wired to IDel. Pages are inflated once and kept
 * in pageViews; the adapter only attaches and detaches them. Tapping a button jumps the pager to
 * the same index, and every page change re-highlights the matching button.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 表情面板：每个表情类别一页（ExpressionGroup），下方一排类别按钮和删除按钮，与翻页同步。
 * map 的第一项是 [表情文字列表, 图片id列表]（历史），其余各项的第0个元素是 TreeMap&lt;文字, 图片id&gt;。
 * type[0] 是类别名称列表，type[1] 是类别图标id列表。
 */
public class ExpressionWindow {

	private Context context;
	private View view;
	private IDel iDel;
	private IItemSelected iItemSelected;
	private ArrayList<Object[]> map;
	private List<Integer> typeIcons;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ArrayList<View> typeViews = new ArrayList<View>();
	private ViewPager viewPager;

	@SuppressWarnings("unchecked")
	public ExpressionWindow(Context context, View view, ArrayList<Object[]> map, Object[] type,
			IDel iDel, IItemSelected iItemSelected) {
		this.context = context;
		this.view = view;
		this.iDel = iDel;
		this.iItemSelected = iItemSelected;
		this.map = map;
		// type[1] must be a List of drawable ids. The cast is unchecked, so a wrong element type
		// only fails when an element is read.
		this.typeIcons = (List<Integer>) type[1];
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		viewPager = (ViewPager) view.findViewById(R.id.expressionContent);
		for (int i = 0; i < map.size(); i++) {
			View page = inflater.inflate(R.layout.expressiongroup, null);
			// The first entry goes to ExpressionGroup whole, as the history pair. Later entries
			// pass only their element 0, cast to a TreeMap.
			if (i == 0) {
				new ExpressionGroup(context, page, map.get(i), iDel, iItemSelected);
			} else {
				new ExpressionGroup(context, page, (TreeMap<String, Integer>) map.get(i)[0], iDel,
						iItemSelected);
			}
			pageViews.add(page);
		}

		LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.expressionType_type);
		for (int i = 0; i < typeIcons.size(); i++) {
			// Copied into a final local so each listener keeps its own index; button i opens page
			// i without animation.
			final int index = i;
			ImageView typeView = new ImageView(context);
			typeView.setImageResource(typeIcons.get(i));
			// Width 0 with weight 1 shares the row evenly among the buttons.
			typeView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			typeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index, false);
				}
			});
			typeLayout.addView(typeView);
			typeViews.add(typeView);
		}
		view.findViewById(R.id.expressionType_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iDel != null) {
					iDel.del();
				}
			}
		});

		// Each position always maps to the same prebuilt view. instantiateItem returns that view
		// itself, isViewFromObject compares by identity, and destroyItem only detaches the view so
		// it can be reused.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeType(position);
			}
		});
		// Setting the adapter does not fire onPageSelected for the first page, so the first button
		// is highlighted here.
		changeType(0);
	}

	/**
	 * 选中的类别按钮加深背景
	 */
	private void changeType(int index) {
		for (int i = 0; i < typeViews.size(); i++) {
			// Resource 0 removes the background from the buttons that are not selected.
			typeViews.get(i).setBackgroundResource(i == index ? R.color.expression_type_focused : 0);
		}
	}

	public interface IDel {
		public void del();
	}

	public interface IItemSelected {
		public void itemSelected(SpannableString expression, int i);
	}

}
