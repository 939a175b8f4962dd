/*
 * Turns emoticon text inside a string into inline images. The single instance, made on the first
 * getInstance call, gathers the keys of ExpressionStorage's two maps into one list, joins them
 * into a quoted regex alternation and compiles it once. replace and replace_mycomment scan text
 * with that pattern and place an ImageSpan over each match, taking the drawable id from whichever
 * map holds the matched text. iSExpression checks a whole string against the same two maps.
 */
package com.jh.news.com.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jh.news.com.utils.NewsApplication;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {

    /**
     * Last drawable id chosen. As an instance field, it carries its value over between matches and
     * between calls; the initial id would be used only if a match were found in neither map.
     */
    int resId = R.drawable.expression;
    private static SmileyParser parser;

    private ExpressionStorage storage;// 表情集合

    private TreeMap<String, Integer> yellow;

    private TreeMap<String, Integer> spirit;

    private Pattern mPattern;// 表达式
    /**
     * Keys of both maps in map iteration order, the first map's keys followed by the second's.
     * This list fixes the order of alternatives in the pattern.
     */
    private List<String> strs;

    public static SmileyParser getInstance() {
        if (parser == null) {
            parser = new SmileyParser();
        }
        return parser;
    }

    private SmileyParser() {
        storage = ExpressionStorage.getInstance();
        yellow = storage.getSpirit_map();
        spirit = storage.getYellow_map();
        strs = new ArrayList<String>();
        // 根据表情和表情转义命令，生成 “(表情|表情|表情...)” 这样格式的正则表达式
        for (Map.Entry<String, Integer> entry : spirit.entrySet()) {
            strs.add(entry.getKey());
        }
        for (Map.Entry<String, Integer> entry : yellow.entrySet()) {
            strs.add(entry.getKey());
        }
        mPattern = buildPattern();
    }

    /**
     * Each key is wrapped with Pattern.quote, so regex characters in emoticon text match
     * literally: keys A and B give (\QA\E|\QB\E), with the trailing '|' replaced by ')'. Java
     * tries alternatives from left to right, so where one key is a prefix of another, the one
     * listed first wins at that position.
     */
    private Pattern buildPattern() {
        // 每个字符串看成整体
        StringBuilder patternString = new StringBuilder(strs.size() * 3);
        patternString.append('(');
        for (String s : strs) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * 把输入的字符串，根据表情正则表达式，替换为表情图片
     */
    public CharSequence replace(CharSequence text) {
        try {
            // 根据source生成相应的 SpannableStringBuilder ， 后面就是要通过操作 SpannableStringBuilder，
            // 来对内部的内容，如表情，文字颜色进行修改
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // 通过表情正则表达式生成一个matcher
            Matcher matcher = mPattern.matcher(text);
            // 扫描所有匹配的表情
            while (matcher.find()) {
                // A text present in both maps takes the id from spirit, because that map is
                // checked first.
                if (spirit.containsKey(matcher.group())) {
                    resId = spirit.get(matcher.group());
                } else if (yellow.containsKey(matcher.group())) {
                    resId = yellow.get(matcher.group());
                }
                // Zero-length matches get no span.
                if (matcher.end() - matcher.start() > 0) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge of the
                    // matched text outside the image span.
                    builder.setSpan(new ImageSpan(NewsApplication.getInstance(),
                                    resId), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during span building falls back to returning the unchanged input.
        return text;
    }

    /**
     * 把输入的字符串，根据表情正则表达式，替换为表情图片
     */
    public CharSequence replace_mycomment(String source, int sizefont) {
        try {
            // First pass: collects each distinct matched key. Each key's occurrences then get a
            // leading space, so for a key K the text abK becomes ab K. The second pass matches on
            // the spaced string, so span offsets line up with the returned text.
            Matcher matcher_temp = mPattern.matcher(source);
            HashMap<String, String> maps = new HashMap<String, String>();
            while (matcher_temp.find()) {
                // The HashMap drops duplicate matches, so each key is replaced once;
                // String.replace already covers every occurrence of it.
                maps.put(matcher_temp.group(), matcher_temp.group());
            }
            Iterator iter = maps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                source = source.replace(key.toString(), " " + key.toString());
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            // 通过表情正则表达式生成一个matcher
            Matcher matcher = mPattern.matcher(source);
            // 扫描所有匹配的表情
            while (matcher.find()) {
                if (spirit.containsKey(matcher.group())) {
                    resId = spirit.get(matcher.group());
                } else if (yellow.containsKey(matcher.group())) {
                    resId = yellow.get(matcher.group());
                }
                if (matcher.end() - matcher.start() > 0) {
                    builder.setSpan(new ImageSpan(NewsApplication.getInstance(),
                                    resId), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * True only when the whole string is exactly a key in either map; a string that merely
     * contains an emoticon returns false.
     */
    public boolean iSExpression(String s) {
        if (spirit.containsKey(s) || yellow.containsKey(s)) {
            return true;
        } else {
            return false;
        }
    }

}
