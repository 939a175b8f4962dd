/*
 * Builds one emoticon category as a set of pages. The parallel code and drawable lists are cut
 * into pages of 24, each shown as a GridView of icons inside a MyViewPagerChild, with a row of
 * dots that marks the current page. Each constructor fills the lists and then calls init, which
 * looks up the views, builds the dots and grids, and wires the pager last. Tapping an icon wraps
 * its code in a SpannableString with an ImageSpan and passes it, with the drawable id, to
 * IItemSelected.
 */
package com.jh.commercia.view;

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

public class ExpressionGroup{
	private Context context;
	private View view;
	/**
	 * May be null; taps then do nothing.
	 */
	private ExpressionWindow.IItemSelected iItemSelected;
	private LayoutInflater inflater;
	private ArrayList<View> pageViews;//界面
	/**
	 * expressionStr and expressionId are parallel: the code at index i is drawn with the drawable
	 * at the same index.
	 */
	private List<String> expressionStr;
	private List<Integer> expressionId;
	private ArrayList<ImageView> pointViews;//指示点
	private MyViewPagerChild viewPager;//滚动模块
	private ArrayList<GridViewExpressionAdapter> adapters;//适配器
	/**
	 * The page size used to split the lists; changing it changes the page count and the dot count
	 * together.
	 */
	private int onPageCount = 24;//每一页显示的数量
	private LinearLayout pointsll;//指示点的布局
	private int dot_focused_pic = R.drawable.dot_focused_pic;
	private int dot_normal_pic = R.drawable.dot_normal_pic;
	
	private void log(String str){
	 }
	
	/**
	 * 构造方法
	 * @param context
	 * @param view
	 * @param map 用来放表情内容的map
	 * @param iDel
	 * @param iItemSelected 表情选择时回调
	 */
	public ExpressionGroup(Context context, View view,TreeMap<String, Integer> map, ExpressionWindow.IDel iDel, ExpressionWindow.IItemSelected iItemSelected){
		this.context=context;
		this.view = view;
		this.iItemSelected=iItemSelected;
		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();
		expressionId= new ArrayList<Integer>() ;
		expressionStr= new ArrayList<String>() ;
		adapters=new ArrayList<ExpressionGroup.GridViewExpressionAdapter>() ; 

		  // Reads the map in ascending key order, so the icons are laid out sorted by code string.
		  Set<Map.Entry<String, Integer>> set=  map.entrySet();
		  for(Map.Entry<String, Integer> str: set){
			  expressionId.add(str.getValue());
			  expressionStr.add(str.getKey());
		  }
		inflater = LayoutInflater.from(context);

		init();
	}
	
	//按照一定的顺序放表情id
	public ExpressionGroup(Context context, View view,Object [] map, ExpressionWindow.IDel iDel, ExpressionWindow.IItemSelected iItemSelected){
		this.context=context;
		this.view = view;
		this.iItemSelected=iItemSelected;
		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();
		adapters=new ArrayList<ExpressionGroup.GridViewExpressionAdapter>() ; 

		// map[0] must hold the code list and map[1] the id list, with equal lengths; the casts are
		// unchecked, so a wrong element type only fails later when items are read.
		expressionStr=(List<String>) map [0];
		expressionId=(List<Integer>) map [1];
		
		inflater = LayoutInflater.from(context);

		init();
	}
	
	private void init() {
		pointsll = (LinearLayout)view.findViewById(R.id.expressionGroup_pointsLL);
		viewPager = (MyViewPagerChild)view.findViewById(R.id.expressionGroup_vp);
		float sizeF= expressionId.size();
		// For example, 50 icons give ceil(50/24) = 3 pages; with 0 icons there are no pages, dots
		// or grids.
		int pageSize= (int) Math.ceil((sizeF)/onPageCount);//页数
		
		
		//产生小点
		for (int i = 0; i < pageSize ; i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.expression_point_WH),(int)context.getResources().getDimension(R.dimen.expression_point_WH));
			point.setLayoutParams(params);
			// Each dot is a square of expression_point_WH with expression_point_P padding on the
			// left and right.
			point.setPadding((int)context.getResources().getDimension(R.dimen.expression_point_P), 0, (int)context.getResources().getDimension(R.dimen.expression_point_P), 0);
			// Page 0 is shown first, so its dot starts focused and onPageSelected moves the focus
			// from there.
			if(i==0){
				point.setImageResource(dot_focused_pic);
			}else{
				point.setImageResource(dot_normal_pic);
			}
			pointViews.add(point);
			this.pointsll.addView(point);
		}
		
		
		for (int i = 0; i < pageSize; i++) {
			View  gridView= inflater.inflate(R.layout.activity_news_comment_expression_gridview, null);
			GridView gv_expression = (GridView) gridView.findViewById(R.id.activity_news_comment_expression_popupwindow_gv);
			int startSize=i*onPageCount;
			// With 50 icons the pages take [0,24), [24,48) and [48,50); the last page ends at the
			// list size, not at start+24.
			int endSize=(i==pageSize-1)?(int)sizeF:(startSize+onPageCount);
			// subList gives views over the shared lists, so each adapter sees only its own slice,
			// indexed from 0.
			GridViewExpressionAdapter adapter=new GridViewExpressionAdapter(expressionId.subList(startSize, endSize),expressionStr.subList(startSize, endSize));
			gv_expression.setAdapter(adapter);
			pageViews.add(gridView);
			adapters.add(adapter);
		}
		setViewPager();
	}
	
	/**
	 * Serves a single page; position is an index into that page's slice.
	 */
	class GridViewExpressionAdapter extends BaseAdapter{

		private List<String> expressionStr;
		private List<Integer> expressionId;
		
		public GridViewExpressionAdapter(List<Integer> expressionId,List<String> expressionStr) { 
			this.expressionId = expressionId;
			this.expressionStr = expressionStr; 
			log(expressionId.size()+"数据   ");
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final  int index=position;
			// A recycled cell keeps its holder in the tag, which avoids another findViewById.
			HolderView holderView=null;
			if(convertView==null){
				holderView=new HolderView();
				convertView=LayoutInflater.from(context).inflate(R.layout.expression_item_commercia, null);
				holderView.imageView=(ImageView)convertView.findViewById(R.id.expression_item_imageview);
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView)convertView.getTag();
			}
			log(expressionId.size()+" 布置界面："+position+"  ");
			holderView.imageView.setBackgroundResource(expressionId.get(position));
			// A new listener is set on every bind, so a recycled cell always reports the position
			// it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (iItemSelected != null){
						SpannableString spannableString= new SpannableString(expressionStr.get(index)); 
						Drawable d= context.getResources().getDrawable(expressionId.get(index)); 
						// A Drawable loaded this way has empty bounds, and ImageSpan draws it
						// within its bounds, so they are set to its natural size.
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
						ImageSpan span=new ImageSpan(d,ImageSpan.ALIGN_BOTTOM); 
						// The span covers the whole code, so the code shows as one image while the
						// receiver still gets the code text underneath.
						spannableString.setSpan(span, 0, expressionStr.get(index).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						iItemSelected.itemSelected(spannableString, expressionId.get(index));
					}
				}
			});
			return convertView;
		}
		class HolderView{
			ImageView imageView;
		}
	}
	
	private void setViewPager(){
		viewPager.setAdapter( new PagerAdapter() {//设置适配器
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public int getCount() {
				return pageViews.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) { 
				// Pages are prebuilt and kept in pageViews, so destroy only detaches a view and
				// instantiate reattaches the same one.
				container.removeView(pageViews.get(position)); 
			} 
			@Override
			public Object instantiateItem(ViewGroup container, int position) { 
				container.addView(pageViews.get(position)); 
				return pageViews.get(position); 
			}
		});
		//滚动切换监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// The page whose dot is focused; it starts at 0 to match the initial dots.
			private int oldPosition=0;
			@Override
			public void onPageSelected(int position) {//被选中
				pointViews.get(position).setImageResource(R.drawable.dot_focused_pic);
				
				pointViews.get(oldPosition).setImageResource(R.drawable.dot_normal_pic);
				oldPosition = position; 
				
				log(position +"  onPageSelected  "+viewPager.getCurrentItem() +"   "+viewPager.getChildCount());
				// Passes position+1, the same offset as setCurrentIndex(1) given for page 0 at
				// setup.
				viewPager.setCurrentIndex(position+1);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				log( "onPageScrolled"  );
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				log( "onPageScrollStateChanged"  );
			}
		});
		
		viewPager.setPageNum(pageViews.size());
		viewPager.setCurrentIndex(1);
	}
}
