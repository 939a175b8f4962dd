/*
 * Turns emoji tags such as "[express_7]" in text into inline images or display names, and builds
 * the paged grid data for an emoji picker. loadEmojiInfos reads EmojiData's parallel lists into
 * emojiMap, nameMap and emojis, then cuts emojis into pages of 20 plus a delete entry. getEmoji
 * and getEmojiText look tags up in those maps, so they replace nothing until loading has run. One
 * shared instance holds this state, and decoded bitmaps are kept in a static cache bounded by
 * memory.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.Emoji;
import com.jh.common.app.application.AppSystem;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/****
 * 表情处理工具类
 *
 */
public class EmojiUtil {
	/**
	 * Keyed by drawable id; created on the first getEmoji call and shared through the static
	 * field.
	 */
	private static LruCache<Integer, Bitmap> bmCache;
	private static EmojiUtil instance;
	private int pageSize = 20;
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	/**
	 * Maps tag text to the string resource id of the emoji's name.
	 */
	private HashMap<String,Integer> nameMap = new HashMap<String, Integer>();
	private List<Emoji> emojis = new ArrayList<Emoji>();
	public List<List<Emoji>> emojiLists = new ArrayList<List<Emoji>>();
	private int emojiSize;
	private Resources resource;

	private EmojiUtil() {
		// The pixel edge of the square that every emoji image is scaled to; the float result is
		// truncated to an int.
		emojiSize = (int) CCPAppinit.getInstance(AppSystem.getInstance().getContext()).calculateEmojiSize();
		resource = AppSystem.getInstance().getContext().getResources();
	}

	public static EmojiUtil getInstace() {
		// Created on the first call and reused afterwards, so every caller shares the same maps
		// and pages.
		if (instance == null) {
			instance = new EmojiUtil();
		}
		return instance;
	}

	public Map<String, Integer> getEmojiMap() {
		return emojiMap;
	}

	/*****
	 * 将文本中的表情字符替换为表情名字
	 * @param context
	 * @param text
	 * @return
	 */
	public String getEmojiText(Context context,String text){
		String zhengze = "\\[express_\\d{1,3}\\]";
		Pattern patten = Pattern.compile(zhengze);
		Matcher matcher = patten.matcher(text);
		// The matcher scans the original text while replace rewrites every copy of the tag in the
		// result. A repeated tag is therefore swapped on its first match, and its later matches
		// change nothing. For example, "a[express_3]b" becomes "a", then the express_3 name, then
		// "b".
		while (matcher.find()) {
			String key = matcher.group();
			Integer name = nameMap.get(key);
			if(name!=null&&name>0){
				    text = text.replace(key, context.getString(name));
			}
		}
	return text;
	}
	
	public SpannableString getEmoji( Context context, String str){
		return getEmoji(context, str, 1);
	}
	/**
	 * emoji字符串识别
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString getEmoji( Context context, String str ,float scale) {

		if (bmCache == null) {
			long maxMemory = Runtime.getRuntime().maxMemory();
			// The budget is in bytes because sizeOf counts bytes; a 256 MB heap limit gives 32 MB.
			int mCacheSize = (int) (maxMemory / 8);
			bmCache = new LruCache<Integer, Bitmap>(mCacheSize) {

				@Override
				protected int sizeOf(Integer key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		SpannableString spannable = new SpannableString(str);
		String zhengze = "\\[express_\\d{1,3}\\]";
		Pattern pattern = Pattern.compile(zhengze);
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			// 拼写特殊字符
			String key = matcher.group();// 返回正则表达式模式中的最后匹配
			Integer resId = emojiMap.get(key);
			if (resId != null && resId > 0) {
				Bitmap bitmap = bmCache.get(resId);
				// A cached bitmap that was recycled cannot be drawn, so it is decoded and scaled
				// again and replaces the stale entry.
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
					bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
					bmCache.put(resId, bitmap);
				}
				ImageSpan imageSpan = new ImageSpan(bitmap);
				// The span covers exactly the tag text, for example the 11 characters of
				// "[express_7]", so the image stands in for the whole tag.
				int end = matcher.start() + key.length();
				spannable.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
	
	/**
	 * 以流的方式读取bitmap图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = resource.openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 根据表情图标和内容构建显示的表情内容
	 * 
	 * @param context
	 * @param id      表情图标id
	 * @param str     原始表情内容
	 * @return
	 */
	public SpannableString addEmoji(Context context, int id, String str) {
		// Null or empty input returns null rather than an empty span.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		Drawable drawable = resource.getDrawable(id);
		// The drawable is sized to an emojiSize square in pixels, matching getEmoji.
		int size = emojiSize;
		LogUtil.println(size+",emojiSize="+emojiSize);
		drawable.setBounds(0, 0, size, size);
		ImageSpan imageSpan = new ImageSpan(drawable);
		SpannableString spannable = new SpannableString(str);
		// The span covers all of str, so the whole string is drawn as one image whatever it
		// contains.
		spannable.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;

	}

	/**
	 * 加载表情数据并按页分组
	 * 
	 * @param context
	 * @return
	 */
	public List<List<Emoji>> loadEmojiInfos(Context context) {
		// Clearing first lets a repeat call rebuild the pages without duplicates.
		emojiLists.clear();
		emojis.clear();
		emojiMap.clear();
			ArrayList<Integer> ids = EmojiData.inflateIds();
		    ArrayList<Integer> names = EmojiData.inflateNames();
			ArrayList<String> characters = EmojiData.inflateCharacters();

			for (int i = 0; i < ids.size(); i++) {
				
				emojiMap.put(characters.get(i), ids.get(i));
				nameMap.put(characters.get(i), names.get(i));
				
				Emoji emoji = new Emoji();
				emoji.setId(ids.get(i));
				emoji.setCharacter(characters.get(i));
				emoji.setName(names.get(i));
				emojis.add(emoji);
			}
		
			// Rounds up: 60 / 20 gives 3 pages, and 61 gives 4 with a padded last page.
			int pageCount = (int) Math.ceil(emojis.size() / (double) pageSize);
			for (int i = 0; i < pageCount; i++) {
				emojiLists.add(getData(i));
			}
			return emojiLists;
	}

	public List<List<Emoji>> getEmojiDatas(Context context) {
		// Loads only while no pages exist. loadEmojiInfos returns this same list, so the
		// assignment keeps the reference.
		if (emojiLists.size() == 0) {
			emojiLists = loadEmojiInfos(context);
		}
		return emojiLists;
	}

	/**
	 * 分页获取表情数据，不足一页时补空项，末尾附加删除按钮
	 * @param page
	 * @return
	 */
	private List<Emoji> getData(int page) {
		// For page 2 the slice is indexes 40 to 59. endIndex is clamped, so the last page of 61
		// emojis takes only index 60.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		List<Emoji> list = new ArrayList<Emoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		// Blank Emoji objects pad a short page to 20 entries, so a last page with 1 real emoji
		// gets 19 blanks.
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				Emoji object = new Emoji();
				list.add(object);
			}
		}
		// The delete entry is added after the padding, so every page holds pageSize + 1 = 21
		// items.
		Emoji object = new Emoji();
		object.setId(R.drawable.selector_express_del);
		list.add(object);
		return list;
	}
}
