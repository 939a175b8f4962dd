/*
 * Draws the category tab strip: a delete button plus a horizontally scrolling one-row GridView of
 * category icons, with the selected one highlighted. Widths come from the screen width split into
 * typeNum+1 slots, so the delete button and typeNum tabs fill one screen. A tap on a tab reports
 * its name and index through ITypeSelected, and changeType lets the owner move the highlight,
 * scrolling it into view, when the page changes elsewhere.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.utils.CellphonePropertiesUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class ExpressionType {
	private Context context;
	private View view;
	private ExpressionWindow.IDel iDel;
	private ITypeSelected iTypeSelected;
	private int currentIndex=0;
	private GridView typeView;
	private ArrayList<Integer> expressionId;
	private ArrayList<String> expressionType;
	private ExpressionTypeAdp adp;
	private HorizontalScrollView horizontalScrollView;
	private int focused_pic=R.color.favourite_black_slight;
	/**
	 * Passing 0 as a background resource removes the background.
	 */
	private int normal_pic=0;
	private ImageView delView;
	private int typeItem_W= 0; 
	private int typeNum = 3;
	public ExpressionType(Context context, View view, Object[] map,
			ExpressionWindow.IDel iDel, ITypeSelected iTypeSelected) {
		this.context = context;
		this.view = view;
		this.iDel = iDel;
		this.iTypeSelected = iTypeSelected;
		expressionId = new ArrayList<Integer>();
		expressionType = new ArrayList<String>();
		// map[0] holds the names and map[1] the icon ids as parallel lists; these replace the
		// empty lists just created.
		expressionType = (ArrayList<String>) map[0];
		expressionId = (ArrayList<Integer>) map[1];
		
		init();
	}
	private void log(String str){
	 }
	private void init() {
		CellphonePropertiesUtils.Screen  screen= CellphonePropertiesUtils.getScreenPix(context);
		log("屏幕 "+screen.heightPixels+": "+screen.widthPixels);
		// For example, a screen 1080 px wide with typeNum 3 gives slots of 270 px: the delete
		// button takes one slot and three tabs stay visible.
		typeItem_W=screen.widthPixels/(typeNum+1);
		LinearLayout.LayoutParams params=null;
		params= new LinearLayout.LayoutParams(typeItem_W, LinearLayout.LayoutParams.MATCH_PARENT);
		log("init() "+expressionId.size());
		delView=(ImageView)view.findViewById(R.id.expressionType_del);
		delView.setLayoutParams(params);
		
		delView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iDel!=null){
					iDel.del();
				}
			}
		});
		currentIndex=0;
		horizontalScrollView=(HorizontalScrollView)view.findViewById(R.id.expressionType_HS);
		typeView = (GridView) view
				.findViewById(R.id.expressionType_type);
		// One column and one slot of width per category lays the grid out as a single row, wider
		// than the screen, that the HorizontalScrollView scrolls.
		params= new LinearLayout.LayoutParams(typeItem_W*expressionId.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		typeView.setLayoutParams(params);
		typeView.setNumColumns(expressionId.size());
		
		adp=new ExpressionTypeAdp();
		typeView.setAdapter(adp);
	}
	public void changeType(int index) {
			View gridView=typeView.getChildAt(index);
			int showStart=horizontalScrollView.getScrollX();
			// The visible range in scroll coordinates, typeNum slots wide.
			int showEnd=showStart+typeNum*typeItem_W;
			
			// Scroll so the selected type is visible when it lies outside the shown range
			if(typeItem_W*index<showStart||(index+1)*typeItem_W>showEnd){
				// With 270 px slots and scroll 0 the visible range is 0..810; index 3 spans
				// 810..1080, past the end, so the strip scrolls to 810 and that tab becomes the
				// leftmost one.
				horizontalScrollView.smoothScrollTo(typeItem_W*index, 0);
			}
			currentIndex=index;
			adp.notifyDataSetChanged();
			
	}
	class ExpressionTypeAdp extends BaseAdapter {

		public ExpressionTypeAdp() {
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
			final int index=position;
			 HolderView holderView=null;
			if (convertView == null) {
				holderView=new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expressiontype_item_commercia, null);
				holderView.imageView=(ImageView) convertView
						.findViewById(R.id.expressiontype_item_imageview);
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView) convertView.getTag();
			}
			holderView.imageView.setImageResource(expressionId.get(position));
			// The highlight always follows currentIndex, so a redraw is all it takes to move it.
			if(position==currentIndex){
				convertView.setBackgroundResource(focused_pic);
			}else{
				convertView.setBackgroundResource(normal_pic);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The highlight moves on a tap only when a listener is set.
					if(iTypeSelected!=null){
						iTypeSelected.typeSelected(expressionType.get(index), index);
						currentIndex=index;
						adp.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		class HolderView {
			ImageView imageView;
		}
	}

	interface ITypeSelected {
		/**
		 * name comes from map[0] and position is the tab index, which is also the page index.
		 */
		public void typeSelected(String name, int position);
	}
}
