/*
 * Keeps the chat emoji table as a singleton and turns bracketed tokens in text into image spans.
 * getFileText must run first: it loads 60 keys mapped to drawable ids into emojiMap and splits
 * them into three pages for a picker. getExpressionString then finds tokens with a regex, looks
 * each up in emojiMap and attaches an ImageSpan using bitmaps cached in a static LruCache keyed by
 * resource id. preLoadEmoji runs this conversion ahead of display for chat messages and
 * recent-contact rows and preloads their images.
 */
package com.jh.contact.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.contact.domain.ChatEmoji;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
    /**
     * 每一页表情个数
     */
    private int pageSize = 20;
	private CellphonePropertiesUtils.Screen screen;
	int offset = 0;

	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Shared by every caller and created lazily by getExpressionString, which must run before
	 * dealExpression reads from it.
	 */
	private static LruCache<Integer, Bitmap> bmCache;
	/**保存于内存中的表情HashMap*/
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	/**保存于内存中的表情集合*/
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	/**表情分页的结果集合*/
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	
	private FaceConversionUtil(){}
	
	public Map<String, Integer> getEmojiMap(){
		return emojiMap;
	}
	

	/**
	 * Lazily creates the single instance on the first call.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 解析字符串中的表情转换成图片并显示
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public synchronized SpannableString getExpressionString(Context context,CharSequence str) {
		if (bmCache == null) {
			int maxMemory = (int) Runtime.getRuntime().maxMemory(); // 获取系统分配给每个应用程序的最大内存
			// For example, a 256 MB heap limit gives a budget of 32 MB. sizeOf reports bytes, so
			// the units match.
			int mCacheSize = maxMemory / 8; // 设置图片缓存大小为程序最大可用内存的1/8
			bmCache = new LruCache<Integer, Bitmap>(mCacheSize) {
				@Override
				protected int sizeOf(Integer key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
	    	}
		SpannableString spannableString = new SpannableString(str);
		// 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
		String zhengze = "\\[[^\\]]{1,4}\\]";
		// 通过传入的正则表达式来生成一个pattern
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// Any exception is dropped, so the string comes back with whatever spans were set
			// before the failure.
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}
	
	public static <E>void preLoadEmoji(Context context,List<E> msgEntitys){
		// Only ChatMsgEntity and NewlyContactsDto elements are handled; other types pass through
		// unchanged.
		for (E msgEntity : msgEntitys) {
			if(msgEntity instanceof ChatMsgEntity){
				ChatMsgEntity entity = (ChatMsgEntity)msgEntity;
					//处理表情
				String chart = entity.getMessage();
					// Text is parsed only when it contains both brackets, and the result is stored
					// on the entity for later display.
					if(!TextUtils.isEmpty(chart)&&chart.contains("[")&&chart.contains("]")){
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,entity.getMessage().toString());
						entity.setSpannableString(spannableString);
						
				}
					//处理图片
					if (!TextUtils.isEmpty(entity.getImg())) {
						ImageLoader.getInstance(context).preLoadImage(entity.getImg(), 100, 100);
					} else if(!TextUtils.isEmpty(entity.getLocalPath())) {
						ImageLoader.getInstance(context).preLoadImage(entity.getLocalPath(), 100, 100);
					}
			}else if(msgEntity instanceof NewlyContactsDto){
				NewlyContactsDto entity = (NewlyContactsDto)msgEntity;
				String chart = entity.getMsgContent();
					if(!TextUtils.isEmpty(chart)&&chart.contains("[")&&chart.contains("]")){
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,entity.getMsgContent().toString());
						entity.setSpannableString(spannableString);
					}
			}
		}
	}

	private  synchronized void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws Exception {

		// find(start) resets the matcher and searches from start, so each loop pass continues
		// after the previous token.
		Matcher matcher = patten.matcher(spannableString);

		if (screen == null) {
			screen = CellphonePropertiesUtils.getScreenPix(context);
		}

		// The icon side is the screen width divided by 17, passed through DensityUtil.dip2px. The
		// same size is used for width and height.
		int px = DensityUtil.dip2px(context, screen.widthPixels / 17);
		while (matcher.find(start)) {
			String key = matcher.group();
			Integer value = emojiMap.get(key);
			if (value != null&&value>=0) {
				int resId = value;
				if (resId != 0) {
					Bitmap bitmap = bmCache.get(resId);
					// A bitmap evicted or recycled elsewhere is decoded again from resources,
					// scaled and put back into the cache.
					if (bitmap == null||bitmap.isRecycled()) {
						bitmap = Bitmap
								.createScaledBitmap(
										BitmapFactory.decodeResource(
												context.getResources(), resId),
										px, px, true);
						bmCache.put(resId, bitmap);
					}
					ImageSpan imageSpan = new ImageSpan(bitmap);
					// 计算该图片名字的长度，也就是要替换的字符串的长度
					start = matcher.start() + key.length();
					// 将该图片替换字符串中规定的位置中
					spannableString.setSpan(imageSpan, matcher.start(), start,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				continue;
			}
			// An unknown token such as "[开心]" in "我好[开心]啊" keeps its text and is skipped over.
			start = matcher.start() + key.length();
		}
	}
	
	/**
	 * 加载表情
	 *
	 * @param context
	 */
	public void getFileText(Context context){
		// LinkedHashMap keeps insertion order, so the emoji list and pages follow express_1
		// through express_60.
		Map<String, Integer> data = new LinkedHashMap<String, Integer>();
		data.put("[大笑]", R.drawable.express_1);
		data.put("[可爱]", R.drawable.express_2);
		data.put("[色]", R.drawable.express_3);
		data.put("[嘘]", R.drawable.express_4);
		data.put("[亲]", R.drawable.express_5);
		data.put("[呆]", R.drawable.express_6);
		data.put("[口水]", R.drawable.express_7);
		data.put("[呲牙]", R.drawable.express_8);
		data.put("[鬼脸]", R.drawable.express_9);
		data.put("[害羞]", R.drawable.express_10);
		data.put("[偷笑]", R.drawable.express_11);
		data.put("[调皮]", R.drawable.express_12);
		data.put("[可怜]", R.drawable.express_13);
		data.put("[敲]", R.drawable.express_14);
		data.put("[惊讶]", R.drawable.express_15);
		data.put("[流感]", R.drawable.express_16);
		data.put("[委屈]", R.drawable.express_17);
		data.put("[流泪]", R.drawable.express_18);
		data.put("[嚎哭]", R.drawable.express_19);
		data.put("[惊恐]", R.drawable.express_20);
		data.put("[怒]", R.drawable.express_21);
		data.put("[酷]", R.drawable.express_22);
		data.put("[不说]", R.drawable.express_23);
		data.put("[鄙视]", R.drawable.express_24);
		data.put("[阿弥陀佛]", R.drawable.express_25);
		data.put("[奸笑]", R.drawable.express_26);
		data.put("[睡着]", R.drawable.express_27);
		data.put("[口罩]", R.drawable.express_28);
		data.put("[努力]", R.drawable.express_29);
		data.put("[抠鼻孔]", R.drawable.express_30);
		data.put("[疑问]", R.drawable.express_31);
		data.put("[怒骂]", R.drawable.express_32);
		data.put("[晕]", R.drawable.express_33);
		data.put("[呕吐]", R.drawable.express_34);
		data.put("[默契眨眼]", R.drawable.express_35);
		data.put("[拜一拜]", R.drawable.express_36);
		data.put("[惊喜]", R.drawable.express_37);
		data.put("[烧香拜佛]", R.drawable.express_38);
		data.put("[卖萌]", R.drawable.express_39);
		data.put("[月亮]", R.drawable.express_40);
		data.put("[太阳]", R.drawable.express_41);
		data.put("[玫瑰]", R.drawable.express_42);
		data.put("[强]", R.drawable.express_43);
		data.put("[弱]", R.drawable.express_44);
		data.put("[OK]", R.drawable.express_45);
		data.put("[拳头]", R.drawable.express_46);
		data.put("[胜利]", R.drawable.express_47);
		data.put("[鼓掌]", R.drawable.express_48);
		data.put("[爱心]", R.drawable.express_49);
		data.put("[心碎]", R.drawable.express_50);
		data.put("[唇]", R.drawable.express_51);
		data.put("[咖啡]", R.drawable.express_52);
		data.put("[干杯]", R.drawable.express_53);
		data.put("[柠檬汁]", R.drawable.express_54);
		data.put("[面条]", R.drawable.express_55);
		data.put("[沙冰]", R.drawable.express_56);
		data.put("[炸弹]", R.drawable.express_57);
		data.put("[蛋糕]", R.drawable.express_58);
		data.put("[礼物]", R.drawable.express_59);
		data.put("[西瓜]", R.drawable.express_60);
		ParseData(data, context);
	}

	/**
	 * 解析数据
	 * @param data
	 * @param context
	 */
	private void ParseData(Map<String, Integer> data, Context context) {

		// Clearing first means repeated getFileText calls rebuild the table instead of appending
		// duplicates.
		emojiLists.clear();
		emojis.clear();
		emojiMap.clear();
		
		if (data == null) {
			return;
		}
		try {
			Set<String> keys = data.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
				String fileName = iterator.next();
				Integer integer = data.get(fileName);
				emojiMap.put(fileName, integer);
				int resID = integer;
				// 如果找到了对于图片，就生成静态资源表情表
				if (resID != 0) {
					ChatEmoji emojEentry = new ChatEmoji();
					// 设置资源id
					emojEentry.setId(resID);
					// 设置表情文字
					emojEentry.setCharacter(fileName);
					// 将静态资源表情表添加到集合中
					emojis.add(emojEentry);
				}
			}
			// With 60 emojis at 20 per page, three pages hold them all: 0–19, 20–39 and 40–59.
			int pageCount = 3;
			for (int i = 0; i < pageCount; i++) {
				emojiLists.add(getData(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从集合中获取每页表情的数据
	 * @param page
	 * @return
	 */
	private List<ChatEmoji> getData(int page) {
		// For example, page 2 gives indexes 40 to 60, and endIndex is clamped to the list size. If
		// startIndex is past the end, subList throws and ParseData's catch stops adding pages.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		
		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		
		if (list.size() < pageSize) {
			// Blank ChatEmoji entries fill a short page so the grid keeps 20 slots.
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}	
		
		// After padding the size is always pageSize, so every page ends with the delete button.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.cc_delete_button);
			list.add(object);
		}
		return list;
	}

}
