/*
 * Turns bracketed emoticon codes such as [大笑] in chat text into inline images, and builds the
 * paged grid for an emoticon picker. getFileText loads a fixed table of codes and drawable ids
 * into emojiMap, and ParseData with getData splits the entries into three pages of 20 cells plus a
 * delete button in emojiLists. getExpressionString scans text with a regex, looks up each match in
 * emojiMap and attaches an ImageSpan holding a scaled bitmap, reusing bitmaps through a static LRU
 * cache keyed by resource id. getFileText must run on the shared instance from getInstace before
 * getExpressionString can find any codes.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jh.ccp.bean.ChatEmoji;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
    /**
     * 每一页显示的表情数量
     */
    private int pageSize = 20;
    int index = 0;

    /**
     * Shared by every caller and created on the first getExpressionString call; its limit is in
     * bytes because sizeOf below reports each bitmap's row bytes times its height.
     */
    private static LruCache<Integer, Bitmap> bmCache;

    /**
     * Created lazily by getInstace; every caller of that method works on the same emoji map, list
     * and pages.
     */
    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * 保存于内存中的表情HashMap
     */
    private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

    /**
     * 保存于内存中的表情集合
     */
    private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

    /**
     * 表情列表
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

    private FaceConversionUtil() {
    }

    /**
     * Returns the live map, not a copy, so entries a caller adds or removes change what
     * getExpressionString replaces.
     */
    public Map<String, Integer> getEmojiMap() {
        return emojiMap;
    }

    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Each known code is covered by an image span but the characters stay in the text, so copying
     * or measuring the result still sees the codes.
     */
    public synchronized SpannableString getExpressionString(Context context,
                                                            CharSequence str) {
        if (bmCache == null) {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // An eighth of the VM's maximum heap in bytes; a 256 MB limit, for example, gives a 32
            // MB cache.
            int mCacheSize = maxMemory / 8;
            bmCache = new LruCache<Integer, Bitmap>(mCacheSize) {

                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }

            };
        }
        SpannableString spannableString = new SpannableString(str);
        // Matches '[' then one to four characters other than ']' then ']', e.g. [大笑] or [阿弥陀佛]; a
        // five-character name never matches. CASE_INSENSITIVE affects only this pattern, since the
        // map lookup is exact, so [ok] finds no entry for [OK].
        String zhengze = "\\[[^\\]]{1,4}\\]";
        // 正则表达式，用来判断消息内是否有表情
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        // Any exception during span building is dropped; spans set before it stay on the returned
        // string.
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
        }
        return spannableString;
    }

    /**
     * Read once on the first dealExpression call and reused to size every emoticon after that.
     */
    private CellphonePropertiesUtils.Screen screen;

    /**
     * 添加表情
     */
    private synchronized void dealExpression(Context context,
                                             SpannableString spannableString, Pattern patten, int start)
            throws Exception {
        // find(start) resets the matcher and searches from start, so the loop moves forward by
        // setting start past each match rather than by the matcher's own position.
        Matcher matcher = patten.matcher(spannableString);
        if (screen == null) {
            screen = CellphonePropertiesUtils.getScreenPix(context);
        }
        // Integer division comes first: a screen 1080 pixels wide gives 1080 / 17 = 63, which
        // dip2px converts as a dp value, and every emoticon is scaled to a square of that size.
        int emotionWidth = DensityUtil.dip2px(context, screen.widthPixels / 17);
        while (matcher.find(start)) {
            String key = matcher.group();
            Integer value = emojiMap.get(key);
            // Bracketed text that is not a known code stays plain text, and the search resumes
            // just after it.
            if (value == null || value < 0) {
                start = matcher.start() + key.length();
                continue;
            }
            int resId = value;
            if (resId != 0) {
                Bitmap bitmap = bmCache.get(resId);
                // A cached bitmap that was recycled elsewhere can't be drawn, so it is decoded and
                // scaled again and replaces the cache entry.
                if (bitmap == null || bitmap.isRecycled()) {
                    // 通过匹配得到的图片资源id来生成缩放后的图片
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    // Scaling before caching means the cache holds the small square rather than
                    // the full drawable.
                    bitmap = Bitmap.createScaledBitmap(bitmap, emotionWidth, emotionWidth, true);
                    bmCache.put(resId, bitmap);
                }
                // 用一个ImageSpan来包装bitmap
                ImageSpan imageSpan = new ImageSpan(bitmap);
                // 计算该表情名字的结束位置，也就是要替换的字符串的范围
                int end = matcher.start() + key.length();
                // 将该表情添加到相应位置内
                spannableString.setSpan(imageSpan, matcher.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 从该表情之后继续匹配
                start = end;
            }
        }
    }

    public void getFileText(Context context) {
        // LinkedHashMap keeps insertion order, which becomes the order of emoticons on the picker
        // pages.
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
        // Rebuilds emojiMap, the emoji list and the pages from this table, replacing anything an
        // earlier call loaded.
        ParseData(data, context);
    }

    private void ParseData(Map<String, Integer> data, Context context) {
        // Clearing first lets repeated calls produce the same pages instead of adding duplicates.
        emojiLists.clear();
        emojis.clear();
        emojiMap.clear();
        if (data == null)
            return;
        try {
            for (String key : data.keySet()) {
                Integer value = data.get(key);

                emojiMap.put(key, value);
                int resID = value;
                if (resID != 0) {
                    ChatEmoji emojEentry = new ChatEmoji();
                    emojEentry.setId(resID);
                    emojEentry.setCharacter(key);
                    emojis.add(emojEentry);
                }
            }
        // Fixed at three pages, which fits the 60 entries at 20 per page.
        int pageCount = 3;
        for (int i = 0; i < pageCount; i++) {
            emojiLists.add(getData(i));
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取表情
     */
    private List<ChatEmoji> getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        //注意要复制，
        // 不然会一直被修改
        List<ChatEmoji> list = new ArrayList<ChatEmoji>();
        // subList is a view backed by emojis, which ParseData clears on the next load, so its
        // items are copied into a new list; with 60 emojis, page 1 takes indices 20 to 39.
        list.addAll(emojis.subList(startIndex, endIndex));
        // A short last page is padded with blank ChatEmoji cells so each page has 20 cells; 45
        // emojis, for example, leave page 2 with 5 real cells and 15 blank ones.
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }
        // After padding the list holds exactly pageSize items, so the delete button is appended as
        // cell 21 on every page.
        if (list.size() == pageSize) {
            ChatEmoji object = new ChatEmoji();
            object.setId(R.drawable.cc_delete_button);
            list.add(object);
        }
        return list;
    }
}
