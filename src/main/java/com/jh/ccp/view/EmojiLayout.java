/*
 * Emoji keyboard panel: it inflates a ViewPager with a row of page dots, then has the hosting
 * BaseActivity run InitFaceTask, which loads the emoji pages and, on success, builds one grid page
 * per list. A grid click goes through onItemClick and acts on the EditText last passed to
 * changeVisible: an emoji's text is inserted as spans at the cursor, while the delete key removes
 * either a whole bracketed emoji code or one character before the cursor. currentItem, updated by
 * the page listener, links a click to the adapter of the visible page.
 */
package com.jh.ccp.view;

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
import com.jh.ccp.adapter.EmojiAdapter;
import com.jh.ccp.adapter.HomePagerAdapter;
import com.jh.ccp.bean.Emoji;
import com.jh.ccp.utils.EmojiData;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.common.app.util.CommonUtils;
import com.jh.ccp.activity.BaseActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private EditText editText;
	private Context con;
	private int maxlen = 4000;
	private ViewPager mEmojiPaper;
	private LinearLayout mPointsLayout;
	/**存圆点ImageView的集合*/
	private ArrayList<ImageView> mPoints;
	private int currentItem;
	public List<List<Emoji>> emojis;
	private ArrayList<View> emojiViews;
	private ArrayList<EmojiAdapter> emojiAdapters;

	public EmojiLayout(Context context) {
		super(context);
		initView(context);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmojiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		con = context;
		View view = View.inflate(context, R.layout.emoji_layout, null);
		mEmojiPaper = (ViewPager) view.findViewById(R.id.emoji_paper);
		mPointsLayout = (LinearLayout) view.findViewById(R.id.ll_points);
		addView(view);
		mPoints = new ArrayList<ImageView>();
		// The dot count comes from EmojiData, not from the loaded pages, so the dots exist before
		// any data; the first dot starts as selected.
		int count = EmojiData.infalateCount();
		for (int i = 0; i < count; i++) {
			ImageView iv = i == 0 ? getPointsView(true) : getPointsView(false);
			mPointsLayout.addView(iv);
			mPoints.add(iv);
		}
		((BaseActivity) con).excuteTask(new InitFaceTask());
	}

	/**
	 * 生成页号对应的小圆点
	 * 
	 * @param isSelect
	 * @return ImageView
	 */
	private ImageView getPointsView(boolean isSelect) {
		ImageView view = new ImageView(con);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 4 dp of padding on every side keeps the dots apart.
		int padding = CommonUtils.dp2px(con, 4.0F);
		view.setLayoutParams(params);
		view.setPadding(padding, padding, padding, padding);
		int resId = R.drawable.biaoqing_dot_normal;
		if (isSelect) {
			resId = R.drawable.biaoqing_dot_focus;
		}
		view.setImageResource(resId);
		return view;
	}
	
	/**
	 * Adapters are stored in the same order as the pages, so emojiAdapters.get(currentItem) in
	 * onItemClick finds the grid that was clicked.
	 */
	private void initEmojiPager() {
		emojiViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		EmojiAdapter adapter;
		GridView view;
		for (int i = 0; i < emojis.size(); i++) {
			view = (GridView) View.inflate(con,
					R.layout.express_gridview_layout, null);
			adapter = new EmojiAdapter(con, emojis.get(i));
			view.setAdapter(adapter);
			emojiAdapters.add(adapter);
			view.setOnItemClickListener(this);
			emojiViews.add(view);
		}
		mEmojiPaper.setAdapter(new HomePagerAdapter(emojiViews));
		// Restarts at the first page, matching the first dot being selected.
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
			// Only the dot at the selected index gets the focus image; all others are reset to
			// normal.
			currentItem = index;
			ImageView point;
			for (int i = 0; i < mPoints.size(); i++) {
				point = mPoints.get(i);
				if (i == index) {
					point.setImageResource(R.drawable.biaoqing_dot_focus);
				} else {
					point.setImageResource(R.drawable.biaoqing_dot_normal);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// changeVisible must have supplied the EditText before any grid click, or this
		// dereferences null.
		int index = editText.getSelectionStart();
		Emoji emoji = (Emoji) emojiAdapters.get(currentItem).getItem(position);
		// Only the text before the cursor is kept, because deletion only looks backwards from it.
		String textString = editText.getText().toString()
				.substring(0, index);
		// The delete key is recognised by its drawable id rather than by a character.
		if (emoji.getId() == R.drawable.selector_express_del) {
			if (index > 0) {
				String tempString = textString.substring(index - 1, index);
				// Example: text "hi[ab]" with the cursor at 6 ends in "]", the last "[" is at 2,
				// and "[ab]" is looked up in the emoji map. If it is a key, range 2 to 6 goes at
				// once; otherwise the code falls through and deletes a single character.
				if ("]".equals(tempString)) {
					int locationIndex = textString.lastIndexOf("[");
					if (locationIndex > -1) {
						String emojiString = textString.substring(
								locationIndex, index);
						if (EmojiUtil.getInstace().getEmojiMap()
								.containsKey(emojiString)) {
							editText.getText().delete(locationIndex, index);
							return;
						}
					}
				}
				editText.getText().delete(index - 1, index);
			}
		} else {
			// The limit counts the raw code text being inserted, not how it is drawn, and an emoji
			// with empty text is never inserted.
			if (!TextUtils.isEmpty(emoji.getCharacter())
					&& editText.getText().length()
					+ emoji.getCharacter().length() <= maxlen) {
				SpannableString spannable = EmojiUtil.getInstace()
						.getEmoji(con, emoji.getCharacter());
				editText.getText().insert(index, spannable);
			}
		}
	}

	/**
	 * Remembers which EditText to edit and flips between VISIBLE and GONE, so an INVISIBLE panel
	 * becomes VISIBLE.
	 */
	public void changeVisible(EditText editText) {
		this.editText = editText;
		int visible = getVisibility();
		setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	
	public void setMaxLength(int maxlen) {
		this.maxlen = maxlen;
	}
	
	class InitFaceTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			// The loaded page lists are stored in the public emojis field, which initEmojiPager
			// reads once success is called.
			emojis = EmojiUtil.getInstace().getEmojiDatas(con);
		}

		@Override
		public void success() {
			initEmojiPager();
		}

		@Override
		public void fail(String errorMessage) {
		}
	}
}
