/*
 * Turns emoji tokens in text into images or readable names, and splits the emoji set into pages
 * for a picker. One shared instance, created on the first getInstace call, holds token-to-drawable
 * and token-to-name maps, a flat emoji list and its pages, all filled from EmojiData by
 * loadEmojiInfos. getEmoji and getEmojiText only read the maps, so until loading has run they
 * leave every token as plain text.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jh.pfc.PFCApplication;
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
	
	private static EmojiUtil instance ;
	private int pageSize = 20 ; //每个页面所能容纳的大小
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> nameMap = new HashMap<String, Integer>();
	private List<Emoji> emojis = new ArrayList<Emoji>();
	/**
	 * Pages of 21 entries each, filled by loadEmojiInfos; because the field is public, callers can
	 * read or replace it directly.
	 */
	public List<List<Emoji>> emojiLists = new ArrayList<List<Emoji>>();
	private float emojiSize;
	
	private EmojiUtil(){
		emojiSize=PFCApplication.getInstance().calculateEmojiSize();
		LogUtil.println(emojiSize + ">>>>>>>>>") ;
	}
	public static EmojiUtil getInstace(){
		if(instance == null){
			instance = new EmojiUtil();
		}
		return instance ;
	}
	
	public Map<String, Integer> getEmojiMap() {
		return emojiMap;
	}



	/**
	 * 将表情Str转换成中文
	 * @param context
	 * @param text 语句
	 * @return 
	 */
	public String getEmojiText(Context context,String text) {
		String zhengze = "\\[express_\\d{1,3}\\]";
		Pattern patten = Pattern.compile(zhengze);
		Matcher matcher = patten.matcher(text);
		// The matcher keeps scanning the original text while text is rebuilt. replace swaps every
		// copy of the token at once, so a repeated token is fully handled on its first match.
		// Tokens with no name entry stay as they are.
		while (matcher.find()) {
			String key = matcher.group();
			Integer name = nameMap.get(key);
			if (name != null && name > 0) {
				text = text.replace(key,context.getString(name.intValue()));
			}
		}
		return text;
	}
	
	
	/**
	 * 把正式转换成表情的Str
	 * @param context
	 * @param text 语句
	 * @return 
	 */
	public SpannableString getEmoji(Context context,String text) {
		return getEmoji(context, text, 1.0f);
	}
	
	public SpannableString getEmoji(Context context,String text,float size) {
		SpannableString str = new SpannableString(text);
		String zhengze = "\\[express_\\d{1,3}\\]";
		Pattern patten = Pattern.compile(zhengze);
		Matcher matcher = patten.matcher(str);
		while (matcher.find()) {
			String key = matcher.group();
			Integer id = emojiMap.get(key);
			if (id != null && id > 0) {
				Drawable drawable = context.getResources().getDrawable(id);
				// The image is drawn as a square whose side is the drawable's minimum height,
				// whatever its width.
				int width = (int) (drawable.getMinimumHeight() * 1.0);
				drawable.setBounds(0, 0, width,
						width);
				ImageSpan ispan = new ImageSpan(drawable);
				// The span covers the whole token, so its characters are drawn as the image. For
				// example, [express_7] at index 3 spans 3 to 14.
				int end = matcher.start() + key.length();
				str.setSpan(ispan, matcher.start(), end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return str;
	}
	
	
	public Bitmap readBitmap(Context context, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses two bytes per pixel instead of four.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(id);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	
	/**
	 * 给某个指定的返回id加上表情并返回
	 * */
	public SpannableString addEmoji(Context context,int id,String spannableString){
		SpannableString spanString = null;
		// Returns null, not an empty span, for a null or empty string, so callers must check the
		// result.
		if(TextUtils.isEmpty(spannableString))
			return spanString;
		else{
			Drawable drawable = context.getResources().getDrawable(id);
			// The cast truncates, so an emojiSize of 36.7 gives a 36-pixel square.
			int width = (int) this.emojiSize;
			LogUtil.println(width + ",emojiSize=" + this.emojiSize) ;
			drawable.setBounds(0, 0, width,width);
			ImageSpan ispan = new ImageSpan(drawable);
			spanString = new SpannableString(spannableString);
			spanString.setSpan(ispan, 0, spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}
	
	/**
	 * 加载表情
	 * @return
	 */
    public List<List<Emoji>> loadEmojiInfos(Context context) { 
    	// Clearing first lets a reload rebuild from scratch. nameMap is not cleared, but the same
    	// tokens overwrite its entries.
    	emojiLists.clear();
    	emojis.clear();
    	emojiMap.clear();
    	
    	ArrayList<Integer> ids = EmojiData.inflateIds();
    	ArrayList<Integer> names = EmojiData.inflateNames();
    	ArrayList<String> characters = EmojiData.inflateCharacters();
	
        for(int i=0; i<ids.size(); i++){  
        	emojiMap.put(characters.get(i), ids.get(i));  
            nameMap.put(characters.get(i), names.get(i));
            Emoji emoji = new Emoji();
            emoji.setId(ids.get(i));
            emoji.setCharacter(characters.get(i));
            emoji.setName(names.get(i));
            emojis.add(emoji);
        }  
        
        // Rounds up: 60 emojis give 3 pages of 20, and leftover emojis get a padded last page.
        for(int i=0; i<(emojis.size()+pageSize-1)/pageSize ; i++)  
        {  
            emojiLists.add(getData(i));  
        }  
        return emojiLists;
    }
    
    /**
     * Loads the emojis only when no page exists yet. With at least one emoji this happens once per
     * instance.
     */
    public List<List<Emoji>> getEmojiDatas(Context context) { 
    	if(emojiLists.size() == 0){
    		emojiLists = loadEmojiInfos(context);
    	}
    	return emojiLists;
    }
    
    /**
     * 取表情的数据
     * @param position
     * @return
     */
    private List<Emoji> getData(int position){  
        // Page p takes emojis from p*20 up to p*20+20, clamped to the end of the list. With 45
        // emojis, page 2 gets indices 40 to 44, and 15 blank Emoji then fill it to 20.
        int startIndex = position * this.pageSize;
        int endIndex = startIndex + this.pageSize;
  
        if(endIndex > emojis.size()){  
            endIndex = emojis.size();  
        }  
        List<Emoji> list = new ArrayList<Emoji>();  
        list.addAll(emojis.subList(startIndex, endIndex));  
        if( list.size()< this.pageSize){  
            for(int i=list.size(); i< this.pageSize;i++){  
                Emoji object  = new Emoji();  
                list.add(object);  
            }  
        }  
        // Every page ends with an entry carrying only the delete selector id, so each page holds
        // 21 items.
        Emoji object  = new Emoji();  
        object.setId(R.drawable.selector_express_del);
        list.add(object);  
        return list;  
    }
}
