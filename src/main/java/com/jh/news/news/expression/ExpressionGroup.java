/*
 * Lays out expression images as pages of a swipeable grid with a row of indicator dots, and turns
 * a tapped image into a span for the caller. A constructor fills two parallel lists, texts and
 * drawable ids; init() then builds one dot and one GridView page per 24 items, and setViewPager()
 * wires the pages and the dot switching into the MyViewPagerChild. Each page's adapter works on a
 * slice of the shared lists. A tap builds a SpannableString whose whole text is covered by an
 * ImageSpan of the item's drawable and hands it, with the drawable id, to iItemSelected.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 表情多页显示
 *
 */
public class ExpressionGroup {

	private Context context;

	private View view;

	private ExpressionWindow.IItemSelected iItemSelected;

	private ArrayList<View> pageViews;

	private MyViewPagerChild viewPager;

	/**
	 * Items per page; both constructors set it to 24 before init() uses it to split the lists.
	 */
	private int onPageCount;

	private ArrayList<ImageView> pointViews;

	/**
	 * Parallel lists: index i of expressionId is the drawable for the text at index i of
	 * expressionStr, so both must be the same length.
	 */
	private List<Integer> expressionId;
	private List<String> expressionStr;
	private ArrayList<GridViewExpressionAdapter> adapters;
	private LayoutInflater inflater;

	private LinearLayout pointsll;

	// 选中和没选中的小点的资源图片，自己定义
	private int dot_focused_pic = R.drawable.dot_focused_pic;
	private int dot_normal_pic = R.drawable.dot_normal_pic;


	/**
	 * Discards its message, so the log calls below have no effect.
	 */
	private void log(String msg) {
	}

	/**
	 * 另一种方法
	 */
	public ExpressionGroup(Context context, View view, Object[] tempMap,
						   ExpressionWindow.IDel iDel, ExpressionWindow.IItemSelected iScrawlSelected) {
		onPageCount=24;
		this.context = context;
		this.view = view;
		this.iItemSelected = iScrawlSelected;
		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();

		adapters = new ArrayList<ExpressionGroup.GridViewExpressionAdapter>();
		// Expects tempMap[0] to be the list of texts and tempMap[1] the matching list of drawable
		// ids; the element types are not checked here.
		expressionStr = (List<String>) tempMap[0];
		expressionId = (List<Integer>) tempMap[1];
		
		inflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * @param context
	 * @param view
	 * @param tempMap
	 */
	public ExpressionGroup(Context context, View view,
                           TreeMap<String, Integer> tempMap, ExpressionWindow.IDel iDel,
						ExpressionWindow.IItemSelected iScrawlSelected) {
		onPageCount=24;
		this.context = context;
		this.view = view;
		this.iItemSelected = iScrawlSelected;
		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();

		expressionId = new ArrayList<Integer>();
		expressionStr = new ArrayList<String>();
		adapters = new ArrayList<ExpressionGroup.GridViewExpressionAdapter>();

		Set<Map.Entry<String, Integer>> map = tempMap.entrySet();

		// TreeMap iterates in ascending key order, so items appear sorted by their text and not in
		// insertion order.
		for (Map.Entry<String, Integer> mapEntry : map) {
            expressionId.add(mapEntry.getValue());
            expressionStr.add(mapEntry.getKey());
		}
		inflater = LayoutInflater.from(context);
		init();
	}


	private void init() {
        pointsll = (LinearLayout) view.findViewById(R.id.expressionGroup_pointsLL);
		viewPager = (MyViewPagerChild) view.findViewById(R.id.expressionGroup_vp);
		// 页数 根据数据总数求整
		float ss=expressionId.size();
		// Float division counts the last partial page: 50 items give ceil(50 / 24.0) = 3 pages, 48
		// items give exactly 2, and an empty list gives 0 pages, so no dots or grids are made.
		int pageNum = (int) Math.ceil(ss / onPageCount);
		for (int i = 0; i < pageNum; i++) {
			ImageView point=new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.expression_point_WH),(int) context.getResources().getDimension(R.dimen.expression_point_WH));
			point.setLayoutParams(params);
			point.setPadding((int) context.getResources().getDimension(R.dimen.expression_point_P),0, (int) context.getResources().getDimension(R.dimen.expression_point_P), 0);
			// The first dot starts focused, matching the pager's initial page.
			if (i == 0) {
				point.setImageResource(dot_focused_pic);
			} else {
				point.setImageResource(dot_normal_pic);
			}
			pointViews.add(point);
			pointsll.addView(point);
		}

		for (int i = 0; i < pageNum; i++) {
			View gridView = inflater.inflate(
					R.layout.activity_news_comment_expression_gridview, null);
			GridView gv_expression = (GridView) gridView
					.findViewById(R.id.activity_news_comment_expression_popupwindow_gv);
			int startPosition = i * onPageCount;
            int endPosition = 0;
            // The last page ends at the total size: with 50 items, page index 2 spans 48 to 50,
            // while earlier pages span 24 items each.
            if (i == pageNum - 1) {
                endPosition = (int) ss;
            } else {
                endPosition = startPosition + onPageCount;
            }
			// subList returns views backed by the full lists, so these slices depend on the lists
			// not being structurally changed afterwards.
			GridViewExpressionAdapter adapter = new GridViewExpressionAdapter(
					expressionId.subList(startPosition, endPosition),
					expressionStr.subList(startPosition, endPosition));
			gv_expression.setAdapter(adapter);
			pageViews.add(gridView);
			adapters.add(adapter);
		}
		setViewPager();
	}

	private void setViewPager() {
		// Pages are built once in init() and reused: instantiateItem attaches the stored view and
		// destroyItem detaches it, so the view itself is the key that isViewFromObject compares.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View pageView, Object object) {
				return pageView == object;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
                                    Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves focus from the dot at oldPosition to the new page's dot, then records this
				// page for the next change.
				pointViews.get(position).setImageResource(
						R.drawable.dot_focused_pic);
				pointViews.get(oldPosition).setImageResource(
						R.drawable.dot_normal_pic);
				oldPosition = position;
				log(position +"  onPageSelected  "+viewPager.getCurrentItem()+"   "+viewPager.getChildCount());
				// MyViewPagerChild is given 1-based page numbers, matching the setCurrentIndex(1)
				// call used for the first page below.
				viewPager.setCurrentIndex(position+1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				log("onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				log("onPageScrollStateChanged");
			}

			/** 储存上次选择的位置 */
			private int oldPosition = 0;
		});
		viewPager.setPageNum(pageViews.size());
		viewPager.setCurrentIndex(1);
	}

	class GridViewExpressionAdapter extends BaseAdapter {

		private List<Integer> expressionId;
		private List<String> expressionStr;

		public GridViewExpressionAdapter(List<Integer> expressionId,
                                         List<String> expressionStr) {
			this.expressionId = expressionId;
			this.expressionStr = expressionStr;
			log(expressionId.size() + "数据   ");
		}

		@Override
		public int getCount() {
			return expressionId.size();
		}

		@Override
		public Object getItem(int position) {
			return expressionId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied to a final local so that the click listener, created anew on every bind,
			// refers to this item even when the row view is recycled.
			final int index = position;
			HolderView holderView = null;
			// View holder: a recycled view keeps its ImageView in its tag, which avoids another
			// findViewById.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expression_item, null);
				holderView.imageView = (ImageView) convertView
						.findViewById(R.id.expression_item_imageview);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			log(expressionId.size()+" 布置界面："+position+"  ");
			holderView.imageView.setBackgroundResource(expressionId.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (iItemSelected != null) {
						SpannableString ss = new SpannableString(
								expressionStr.get(index));

						Drawable d = context.getResources().getDrawable(
								expressionId.get(index));
						// ImageSpan draws the drawable within its bounds, so these must be set to
						// the intrinsic size or the image has zero size.
						d.setBounds(0, 0, d.getIntrinsicWidth(),
								d.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						// The span covers the whole text, so the image is shown in place of the
						// text while the string itself still holds the text.
						ss.setSpan(span, 0, expressionStr.get(index).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						iItemSelected.itemSelected(ss, expressionId.get(index));
					}
				}
			});
			return convertView;
		}

		class HolderView {
			ImageView imageView;
		}
	}

}
