/*
 * Turns [express_N] markers in text into emoticon images or readable names, and groups the
 * emoticons into fixed-size pages. loadEmojiInfos must run first, because it fills emojiMap
 * (marker to drawable) and nameMap (marker to string id) from EmojiData. Until then getEmoji and
 * getEmojiText find no mapping and return the text unchanged. The single instance shares these
 * maps across all callers.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jh.common.image.ImageLoader;
import com.jh.ccp.bean.Emoji;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
	private static EmojiUtil instance;
	private int pageSize = 20; // 每页显示的个数
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> nameMap = new HashMap<String, Integer>();
	private List<Emoji> emojis = new ArrayList<Emoji>();
	/**
	 * Each inner list is one page: pageSize entries plus one trailing entry with
	 * square_selector_express_del, 21 items in all.
	 */
	public List<List<Emoji>> emojiLists = new ArrayList<List<Emoji>>();
	private float emojiSize;

	public static EmojiUtil getInstace(Context context) {
		if (instance == null)
			instance = new EmojiUtil(context);
		return instance;
	}

	private EmojiUtil(Context context) {
		emojiSize = ImageLoader.getInstance(context).calculateEmojiSize();
		LogUtil.println(emojiSize + ">>>>>>>>>");
	}

	public String getEmojiText(Context context, String content) {
		Pattern patten = Pattern.compile("\\[express_\\d{1,3}\\]");
		Matcher matcher = patten.matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			Integer temp = nameMap.get(key);
			if (temp != null && temp > 0) {
				String str = context.getString(temp);
				// String.replace swaps every occurrence of the marker at once. The matcher keeps
				// scanning the original string, so a repeated marker finds nothing left to
				// replace.
				content = content.replace(key, str);
			}
		}
		return content;
	}
	
	public SpannableString getEmoji(Context context, String text) {
		return getEmoji(context, text, 1.0f);
	}
	
	public Map<String,Integer> getEmojiMap() {
		return emojiMap;
	}

	/**
	 * 将文本中的 emoji 标记替换为对应的表情图片
	 * 
	 * @param context
	 * @param text
	 *            输入的包含emoji标记文本
	 * @param scale
	 *            缩放比例
	 * @return spannableString 返回替换好emoji的文本
	 */
	public SpannableString getEmoji(Context context, String text, float scale) {
		SpannableString spannableString = new SpannableString(text);
		Pattern patten = Pattern.compile("\\[express_\\d{1,3}\\]");
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			Integer temp = emojiMap.get(key);
			if (temp != null && temp > 0) {
				Drawable d = context.getResources().getDrawable(temp);
				// Images are drawn square. For example, a minimum height of 40 with emojiSize 1.5
				// gives 60 by 60, whatever the drawable's width.
				int height = (int) (d.getMinimumHeight() * emojiSize);
				d.setBounds(0, 0, height, height);
				ImageSpan span = new ImageSpan(d);
				int index = matcher.start() + key.length();
				// The span covers the whole marker, so "[express_12]" at offset 3 spans 3 to 15
				// and shows as one image. Markers with no mapping stay as plain text.
				spannableString.setSpan(span, matcher.start(), index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	public Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public SpannableString addEmoji(Context ctx, int imageId, String str) {
		if (TextUtils.isEmpty(str)) {
			// Empty or null text gives null. Otherwise the image replaces the whole string.
			return null;
		}
		Drawable d = ctx.getResources().getDrawable(imageId);
		int height = (int) (d.getMinimumHeight() * emojiSize);
		LogUtil.println(height + ",emojiSize=" + emojiSize);
		d.setBounds(0, 0, height, height);
		ImageSpan span = new ImageSpan(d);
		SpannableString ss = new SpannableString(str);
		ss.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	public List<List<Emoji>> loadEmojiInfos(Context context) {
		emojiLists.clear();
		emojis.clear();
		emojiMap.clear();
		ArrayList<Integer> ids = EmojiData.inflateIds();
		ArrayList<Integer> names = EmojiData.inflateNames();
		ArrayList<String> characters = EmojiData.inflateCharacters();
		for (int i = 0; i < ids.size(); i++) {
			  // Index i from all three EmojiData lists forms one emoticon. The loop runs up to
			  // ids.size(), so the other two lists must be at least that long.
			  emojiMap.put(characters.get(i), ids.get(i));
			  nameMap.put(characters.get(i), names.get(i));
			Emoji emoji = new Emoji();
			emoji.setId(ids.get(i)); // 保存表情的图片文件
			emoji.setCharacter(characters.get(i));// 保存表情的名称，如[express_1]
			emoji.setName( names.get(i)); // 保存表情的描述名称
			emojis.add(emoji);
		}
	
		// Rounds up: 60 emojis give 3 pages, and a remainder below 20 gets a padded last page.
		int pageCount = (emojis.size() + pageSize - 1) / pageSize;    //求总页数
		for (int i = 0; i < pageCount; i++) {
			emojiLists.add(getData(i));      
		}
		return emojiLists ;
	}

	public List<List<Emoji>> getEmojiDatas(Context context) {
		// Loads on the first call only. loadEmojiInfos returns this same list object, so the
		// assignment keeps one shared list.
		if(emojiLists.size()==0){
			emojiLists = loadEmojiInfos(context);
		}
		return emojiLists;
	}

	private List<Emoji> getData(int page) {

		int startIndex = page * pageSize;    // 起始页的位置
		int endIndex = startIndex + pageSize;   // 结束页的位置
		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		// 不这样写会出现集合全部引用的问题

		List<Emoji> list = new ArrayList<Emoji>();
		// subList is only a view over emojis. Copying it keeps each page intact when
		// loadEmojiInfos later clears emojis.
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			// With 45 emojis, page 2 holds indices 40 to 44 and gets 15 blank Emoji objects, so
			// the trailing entry always sits at position pageSize.
			for (int i = list.size(); i < pageSize; i++) {
				Emoji object = new Emoji();
				list.add(object);
			}
		}
		Emoji object = new Emoji();
		object.setId(R.drawable.square_selector_express_del);
		list.add(object);
		return list;
	}
	

}
