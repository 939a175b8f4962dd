/*
 * Turns emoticon codes found in text into inline images. A singleton loads the two
 * code-to-drawable maps from ExpressionStorage once and builds one regex that matches any of their
 * keys. Each replace call scans the text with that regex and lays an ImageSpan over every match,
 * looking the drawable up in either map. replace_mycomment first inserts a space before every
 * code, and iSExpression checks whether a whole string is exactly one code.
 */
package com.jh.commercia.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jh.commercia.CommerciaApplication;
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

	private static SmileyParser parser;
	/**
	 * Each match overwrites this shared field, so it holds the default drawable only until the
	 * first match and the id of the last match after that; a match found in neither map would
	 * reuse that value.
	 */
	int resId = R.drawable.expression;
	private Pattern mPattern;
	private TreeMap<String, Integer> yellow;
	private TreeMap<String, Integer> spirit;
	private List<String> strs = new ArrayList<String>();
	private ExpressionStorage storage = ExpressionStorage.getInstance();

	/**
	 * Keys go into strs from spirit first and then from yellow, and that order becomes the order
	 * of the alternatives in the pattern.
	 */
	private SmileyParser() {
		yellow = storage.getSpirit_map();
		spirit = storage.getYellow_map();
		for (Map.Entry<String, Integer> entry : spirit.entrySet()) {
			strs.add(entry.getKey());
		}

		for (Map.Entry<String, Integer> entry : yellow.entrySet()) {
			strs.add(entry.getKey());
		}

		mPattern = buildPattern();
	}

	/**
	 * Built on the first call and reused after that, so the pattern is fixed from the keys present
	 * at that moment.
	 */
	public static SmileyParser getInstance() {
		if (parser == null) {
			parser = new SmileyParser();
		}
		return parser;
	}

	/**
	 * For example, keys ":)" and ":(" give "(\Q:)\E|\Q:(\E)". Alternation takes the first
	 * alternative that matches at a position, so when one key is a prefix of another and comes
	 * earlier (TreeMap order puts the shorter one first within a map), the shorter key wins.
	 */
	private Pattern buildPattern() {
		// Build a regex that looks like (:-)|:-(|...), but escaping the smilies
		// properly so they will be interpreted literally by the regex matcher.
		StringBuilder patternString = new StringBuilder(strs.size() * 3);
		patternString.append('(');
		for (String s : strs) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	public CharSequence replace(CharSequence text) {
		try {

			SpannableStringBuilder builder = new SpannableStringBuilder(text);

			// The matcher runs over the original text while the spans go on the builder copy; the
			// offsets agree because nothing is inserted.
			Matcher matcher = mPattern.matcher(text);
			while (matcher.find()) {
				if (spirit.containsKey(matcher.group())) {
					resId = spirit.get(matcher.group());
				} else if (yellow.containsKey(matcher.group())) {
					resId = yellow.get(matcher.group());
				}
				// Set the span
				if ((matcher.end() - matcher.start()) > 0) {
					builder.setSpan(
							new ImageSpan(CommerciaApplication.mInstance, resId),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			return builder;
		} catch (Exception e) {

			// On any failure the caller gets the input back without spans.
			e.printStackTrace();
			return text;
		}
	}
	
	public CharSequence replace_mycomment(String textStr,int sizefont) {
		try {
			Matcher matcher = mPattern.matcher(textStr);
			
			// Collecting the distinct matches first means each code is replaced only once;
			// String.replace already covers every occurrence, so repeating it for a duplicate
			// match would add another space each time.
			HashMap<String, String> hashMap=new HashMap<>();
			while (matcher.find()) {
				hashMap.put(matcher.group(), matcher.group());
			}
			Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();

			while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter //使用迭代器遍历
			        .next();
			String key = entry.getKey();
			// For example, "ok:):)" with key ":)" becomes "ok :) :)".
			textStr=textStr.replace(key," "+key);

			}
			
			
			SpannableStringBuilder builder = new SpannableStringBuilder(textStr);
			
			// Matches again on the changed string because the inserted spaces shifted every
			// offset.
			Matcher matcher2 = mPattern.matcher(textStr);
			while (matcher2.find()) {
				if (spirit.containsKey(matcher2.group())) {
					resId = spirit.get(matcher2.group());
				} else if (yellow.containsKey(matcher2.group())) {
					resId = yellow.get(matcher2.group());
				}
				// Set the span
				if ((matcher2.end() - matcher2.start()) > 0) {
					builder.setSpan(
							new ImageSpan(CommerciaApplication.mInstance, resId),
							matcher2.start(), matcher2.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			return builder;
		} catch (Exception e) {
			e.printStackTrace();
			// textStr may already hold the inserted spaces if the exception came after that step.
			return textStr;
		}
	}
	/**
	 * True only when the whole string is a key in either map; a string that merely contains a code
	 * does not count.
	 */
	public boolean iSExpression(String str) {
		if (spirit.containsKey(str) || yellow.containsKey(str)) {
			return true;
		}
		return false;
	}
}
