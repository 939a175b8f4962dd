/*
 * A panel that pages emoji grids in a ViewPager with dot page indicators, and inserts or deletes
 * emoji text in the EditText handed to it by changeVisible. Construction inflates the layout, adds
 * dots with the first one highlighted, and queues InitFaceTask. When that task succeeds it builds
 * one GridView and one EmojiAdapter per page. Page changes update currentItem and the dots, and
 * grid clicks use currentItem to find the tapped Emoji. changeVisible must have supplied the
 * EditText before any grid is clicked, because onItemClick reads it directly.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.util.CommonUtils;
import com.jh.exception.JHException;
import com.jh.ssquare.adapter.EmojiAdapter;
import com.jh.ssquare.adapter.HomePagerAdapter;
import com.jh.ssquare.common.EmojiData;
import com.jh.ssquare.common.EmojiUtil;
import com.jh.ccp.bean.Emoji;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends RelativeLayout implements AdapterView.OnItemClickListener{

	/**
	 * 表情viewpager
	 */
	private ViewPager mEmojiPaper;
	/**
	 * 点点布局容器
	 */
	private LinearLayout mPointsLayout;
	private Context con;
	/**
	 * 所有的视图
	 */
	private ArrayList<View> emojiViews;
	/**
	 * One dot per page, in page order, so a dot's index matches the ViewPager position used in
	 * onPageSelected.
	 */
	private ArrayList<ImageView> mPoints;
	/**
	 * 当前是显示的第几页
	 */
	private int currentItem;
	/**
	 * 表情，按页分组
	 */
	public List<List<Emoji>> emojis;
	/**
	 * 用来做数据异步初始化的
	 */
	private ConcurrenceExcutor excutor;
	/**
	 * 焦点
	 */
	private EditText editText;
	/**
	 * 最大长度
	 */
	private int maxlen = 4000;

	/**
	 * 每页表情的适配器集合
	 */
	private ArrayList<EmojiAdapter> emojiAdapters;
	
	
	public EmojiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public EmojiLayout(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void initView(Context context){
		this.con = context;
		excutor = new ConcurrenceExcutor(1);
		View contentView = View.inflate(context, R.layout.ssquare_emoji_layout, null);
		mEmojiPaper = (ViewPager)contentView.findViewById(R.id.emoji_paper);
		mPointsLayout = (LinearLayout)contentView.findViewById(R.id.ll_points);
		addView(contentView);
		
		mPoints = new ArrayList<ImageView>();
		// The dot count comes from EmojiData rather than from the loaded pages, so the dots can be
		// drawn before the emoji data arrives.
		int count = EmojiData.infalateCount();
		for(int i = 0; i < count; i++){
			ImageView iv = i == 0?getPointsView(true):getPointsView(false);
			mPointsLayout.addView(iv);
			mPoints.add(iv);
		}
		
		// Until this task's success callback runs, the pager has no adapter and emojiAdapters is
		// still null.
		excutor.addTask(new InitFaceTask());
	}
	
	/**
	 * 异步加载表情数据，完成后初始化viewpager
	 */
	class InitFaceTask extends BaseTask{
		@Override
		public void doTask() throws JHException {
			// Fills the shared emojis list, which initEmojiPager reads when success follows.
			emojis = EmojiUtil.getInstace(getContext()).getEmojiDatas(con);
			
		}
		
		@Override
		public void success() {
			initEmojiPager();
		}
		
		/**
		 * On failure nothing is built: the pager keeps no adapter and only the dots show.
		 */
		@Override
		public void fail(String errorMessage) {
			
		}
	}
	/**
	 * 获取页码指示点view
	 * @return
	 */
	private ImageView getPointsView(boolean min){
		ImageView iv = new ImageView(con);
		iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A 4dp padding on every side spaces the dots apart.
		int padding = CommonUtils.dp2px(con,4);
		iv.setPadding(padding, padding, padding, padding);
		int id = R.drawable.square_biaoqing_dot_normal;
		// The focused drawable marks the current page; at construction only the first dot gets it.
		if(min){
			id = R.drawable.square_biaoqing_dot_focus;
		}
		iv.setImageResource(id);
		return iv;
	}

	/**
	 * 初始化表情viewpager
	 */
	private void initEmojiPager() {
		emojiViews = new ArrayList<View>();
		emojiAdapters = new  ArrayList<EmojiAdapter>();
		// Page j gets adapter j, so emojiAdapters is indexed like the pager positions; onItemClick
		// relies on this through currentItem.
		for (int j = 0; j < emojis.size(); j++) {
			GridView view = (GridView)View.inflate(con, R.layout.ssquare_express_gridview_layout, null);
			EmojiAdapter ea = new EmojiAdapter(con, emojis.get(j));
			view.setAdapter(ea);
			emojiAdapters.add(ea);
			view.setOnItemClickListener(this);
			emojiViews.add(view);
		}

		mEmojiPaper.setAdapter(new HomePagerAdapter(emojiViews));
		// Starts on the first page, matching the dot highlighted at construction.
		currentItem = 0;
		mEmojiPaper.setOnPageChangeListener(new NewOnPageChangeListener());
	}

	class NewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Must follow the pager, because onItemClick uses it to pick the adapter of the grid
			// being shown.
			currentItem = index;
			for(int i = 0; i < mPoints.size(); i++){
				ImageView iv = mPoints.get(i);
				if(i == index){
					iv.setImageResource(R.drawable.square_biaoqing_dot_focus);
				}else{
					iv.setImageResource(R.drawable.square_biaoqing_dot_normal);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both inserting and deleting work at the selection start; a selected range is neither
		// replaced nor removed.
		int selectionStart = editText.getSelectionStart();
		Emoji emojiData = (Emoji) emojiAdapters.get(currentItem).getItem(position);
		String content = editText.getText().toString().substring(0, selectionStart);
		
		// The delete key is recognized by its entry carrying the delete selector's drawable id.
		if (emojiData.getId() == R.drawable.square_selector_express_del) {
			if (selectionStart > 0) {
				// With the text "hi[ab]" and the cursor at 6, the last character is "]" and
				// lastIndexOf("[") is 2. If "[ab]" is a key of the emoji map, all 4 characters are
				// deleted at once; otherwise only the "]" is removed.
				String imgEmojiText = content.substring(selectionStart-1, selectionStart);
				if ("]".equals(imgEmojiText)) {

					int start = content.lastIndexOf("[");
					int end = selectionStart;

					if (start > -1) {
						String str = content.substring(start, end);
						if (EmojiUtil.getInstace(getContext()).getEmojiMap().containsKey(str)) {
							editText.getText().delete(start, end);
							return;
						}
					}

				}
				editText.getText().delete(selectionStart-1, selectionStart);
			}
		} else {
			// An entry with no character code is skipped, and one that would pass maxlen is
			// dropped. For example, 3998 characters plus "[ab]" gives 4002 > 4000, so nothing is
			// inserted.
			if(!TextUtils.isEmpty(emojiData.getCharacter()) && editText.getText().length() + emojiData.getCharacter().length() <= maxlen) {
				SpannableString spannableString = EmojiUtil.getInstace(getContext()).getEmoji(con, emojiData.getCharacter());
				editText.getText().insert(selectionStart, spannableString);
			}
		}
	}
    /**
     * Each call also rebinds the target field, so one panel can serve several inputs; the panel
     * toggles between shown and gone.
     */
    public void  changeVisible(EditText ed){
		editText = ed;
		int visibility = getVisibility();
		// Toggles between shown and gone.
		if(visibility ==View.VISIBLE){
		  setVisibility(View.GONE);
		}else{
		  setVisibility(View.VISIBLE);
		}
		
	}

    public void setMaxLength(int length) {
    	maxlen = length;
    }
}
