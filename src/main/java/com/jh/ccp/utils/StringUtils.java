/*
 * Static helpers for chat text: pattern checks for URLs, e-mail addresses and phone numbers,
 * comma-splitting of bracketed lists, title truncation, and short preview labels for messages that
 * are not plain text. Picture-and-text messages arrive as JSON. Their "content" field holds
 * placeholders written as /:<bo…ob>:/, each keyed to a bmpguid{i}/bmpPicPath{i} pair.
 * displayDefaltPicText and changePicTxt scan that same placeholder syntax, as does getPicTxtType
 * when fileTypeFormat calls it. getLinkedTextViewListener turns touches on a TextView into long
 * presses, or into taps that textOnClick routes to the span under the finger.
 */
package com.jh.ccp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.adapter.ChatAdapter;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; the only shared state is the constant label table below.
 */
@SuppressLint("ResourceAsColor")
public class StringUtils {

	/**
	 * Body of a regex character class, to be placed inside [...]: ASCII letters and digits plus
	 * the listed non-ASCII ranges of the basic plane.
	 */
	public static final String GOOD_IRI_CHAR =
			"a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF";
	/**
	 * Indexed directly by the filetype passed to fileTypeFormat, so its order matters. Indexes 2
	 * and 7 resolve to the same string.
	 */
	private static int[] types = new int[]{
			R.string.str_null,
			R.string.str_voice,
			R.string.str_image,
			R.string.str_video,
			R.string.str_card,
			R.string.str_link,
			R.string.str_location,
			R.string.str_image
			};

	/**
	 * Only the first match of Android's WEB_URL pattern is returned, and later URLs in the text
	 * are ignored. The method returns null when nothing matches.
	 */
	public static String containsUrl(String cont) {
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(cont);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	/**
	 * 判断字符串是否是邮箱
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		if (TextUtils.isEmpty(strEmail)) {
			return false;
		}
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 判断字符串是否是电话
	 * @param strTel
	 * @return
	 */
	public static boolean isTel(String strTel) {
		// Accepts exactly 11 digits starting with 13x, 15x (x not 4; the comma in the class is
		// also excluded) or 180/183–189. For example, "13812345678" matches, while an empty string
		// never does.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,3-9]))\\d{8}$");
		Matcher m = p.matcher(strTel);
		return m.matches();
	}
	/**
	 * 判断字符串是否是URL
	 * @param cont
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isUrl(String cont) {
		if (cont.toLowerCase().startsWith("www.")) {
			return true;
		} else {
			return URLUtil.isNetworkUrl(cont);
		}
	}

	public static Spanned fromHtml(String str) {
		// str is parsed as HTML, so markup inside it is applied, and the whole result carries an
		// underline span.
		String s = "<u>" + str + "</u>";
		return Html.fromHtml(s);
	}

	/**
	 * 功能：json2List
	 * @param json
	 * @return
	 */
	public static ArrayList<String> json2List(String json) {
		ArrayList<String> list = null;
		// Null or "" yields null rather than an empty list, so callers must check for null.
		if (json != null && !json.equals("")) {
			list = new ArrayList<String>();
			// This is not a JSON parser. It deletes every quote and bracket and splits on commas,
			// so "[\"a\",\"b\",\"\"]" becomes a and b. Commas or brackets inside a value break or
			// vanish, and blank pieces are dropped by the check below.
			String[] testArray = json.replace("\"", "").replace("[", "")
					.replace("]", "").split(",");
			for (String arr : testArray) {
				if(!TextUtils.isEmpty(arr)) {
					list.add(arr);
				}
			}
		}
		return list;
	}

	/**
	 * 功能：json2HashSet
	 * @param json
	 * @return
	 */
	public static HashSet<String> json2HashSet(String json) {
		HashSet<String> list = null;
		if (json != null && !json.equals("")) {
			list = new HashSet<String>();
			// Same splitting as json2List, but repeated values collapse into one entry and order
			// is not kept.
			String[] testArray = json.replace("\"", "").replace("[", "")
					.replace("]", "").split(",");
			for (String arr : testArray) {
				if(!TextUtils.isEmpty(arr)) {
					list.add(arr);
				}
			}
		}
		return list;
	}

	public static HashSet<String> json2Set(String json) {
		HashSet<String> list = null;
		if (json != null && !json.equals("")) {
			list = new HashSet<String>();
			String[] testArray = json.replace("\"", "").replace("[", "")
					.replace("]", "").split(",");
			for (String arr : testArray) {
				// Unlike json2HashSet, blank pieces are kept: "[]" becomes "", which split turns
				// into one empty string, so the set holds "".
				list.add(arr);
			}
		}
		return list;
	}
	public static String regexBlank(String all) {
		return all;
	}
	public static int parseInt(String str){
		int var=0;
		try{
			// Any failure, including null (NumberFormatException), leaves the result at 0, so a
			// bad string cannot be told apart from "0".
			var=Integer.parseInt(str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return var;
	}
	public static String fileTypeFormat(Context context,int filetype, String content) {
		if (filetype > 0) {
			// filetype is used directly as an index into types, so it must lie within 1..7 here.
			// Zero or negative values return content unchanged.
			String type = "["+context.getString(types[filetype])+"]";
			if(filetype==5){
				// Link messages keep their title after the label. If the JSON gives no object,
				// only the label remains.
				NoticeLinkTypeDTO linkTypeDTO = GsonUtil.fromJson(content,NoticeLinkTypeDTO.class);
				String linkType = "";
				if(linkTypeDTO!=null){
					linkType = linkTypeDTO.getTitle();
				}
				content = type+linkType;
			}else{
				if(filetype==7){
					try {
						// Picture-and-text messages keep their text, with each placeholder swapped
						// for the label. If the JSON fails to parse, content stays as the raw
						// JSON.
						content = getPicTxtType(content,type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// All other types show only the bracketed label and drop content.
					content = type;
				}
			}
		}
		return content;
	}
	public static  String  subTitleString(String s){
		String temp=s;
		// Keeps the first 10 characters and appends "...". A 12-character title becomes 10
		// characters plus "...", while null or empty input is returned as is.
		if (!TextUtils.isEmpty(temp)&&temp.length()>10) {
			temp=temp.substring(0,10)+"...";
		}
		return temp;
	}
	public static  String  subTitleString(String s,String intimacy){
		String temp=s;
		// The limit shrinks by intimacy's length: with a 3-character intimacy, max is 7, so
		// "abcdefghij" becomes "abcdefg...". intimacy must not be null.
		int max=10-intimacy.length();
		if (!TextUtils.isEmpty(temp)&&temp.length()>max) {
			temp=temp.substring(0,max)+"...";
		}
		return temp;
	}
	/**
	 * For a content Uri, reads the DATA column of the first row and closes the cursor; a null
	 * cursor or empty result gives null.
	 */
	public static String getImagePath( Context con,Uri u){
		String pa;
		if (u.toString().startsWith("file")) {
			pa = u.toString().replace("file://", "");
		}else{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = con.getContentResolver().query(u,proj,null,null,null);
			if (actualimagecursor == null) {
				return null;
			}
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String img_path = actualimagecursor.moveToFirst() ? actualimagecursor
					.getString(actual_image_column_index) : null;
			actualimagecursor.close();
			pa=img_path;
		}
		return pa;
	}

	public static View.OnTouchListener getLinkedTextViewListener(final Context con){
		View.OnTouchListener lis=null;
		if (lis==null) {
			lis = new View.OnTouchListener() {
				// Squared to 16 below and compared with the product of the x and y movement
				// between two MOVE events.
				private final float DEVIATION = 4.0f;

				private Runnable runnable;
				private final int LONG_PRESSED_TIME = 650;

//浮点型x，y坐标

				private float newX, newY, oldX, oldY;

				long startTime = 0;
				private long endTime = 0;

				// Created together with the listener, so it posts to the looper of the thread that
				// called getLinkedTextViewListener.
				Handler handler = new Handler();

				@Override
				public boolean onTouch(final View v, MotionEvent event){
					if (Looper.myLooper()==null) {
						Looper.prepare();
					}
					// The runnable captures the view from the touch that created it. It is nulled
					// after every release or cancel, so the next touch builds a fresh one for its
					// view.
					if(runnable == null) {

						runnable = new Runnable() {

							@Override
							public void run() {
								v.performLongClick();
							}

						};

					}

					if(MotionEvent.ACTION_MOVE == event.getAction()) {

						// Any move clears the pressed look, even when the long press stays
						// pending.
						v.setPressed(false);

						oldX = newX;

						newX = event.getX();

						oldY = newY;

						newY = event.getY();


//在这里处理点击事件下滑动置灰问题

						if(Math.abs((newX - oldX) * (newY - oldY)) >DEVIATION* DEVIATION) {

							// Reached when the product of the x and y steps exceeds 16. A 5 px
							// move each way gives 25 and cancels the long press, while a purely
							// horizontal 10 px step gives 0 and leaves it pending.
							handler.removeCallbacks(runnable);

							runnable = null;

						}

					}

//在这里处理点击事件下滑动置灰问题
					if(MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction()){
						// A cancelled or outside gesture drops the pending long press and the
						// pressed state without treating it as a tap.
						handler.removeCallbacks(runnable);
						runnable = null;
						v.setPressed(false);
					}
					if(MotionEvent.ACTION_DOWN == event.getAction()) {
						v.setPressed(true);
						newX = event.getX();
						newY = event.getY();
						startTime = System.currentTimeMillis();
						// Schedules performLongClick 650 ms from now; an UP, CANCEL or large MOVE
						// before then removes it.
						handler.postDelayed(runnable, LONG_PRESSED_TIME);
					} else if(MotionEvent.ACTION_UP == event.getAction()) {
						v.setPressed(false);
						endTime = System.currentTimeMillis();
						handler.removeCallbacks(runnable);
						runnable = null;
						// Only releases shorter than the long-press delay count as taps. A 700 ms
						// hold has already fired performLongClick and is not also treated as a
						// click.
						if ((endTime - startTime) < LONG_PRESSED_TIME) {
							textOnClick(v, event, con);
						}
					}
					return true;    //要为TRUE，不然无法实现TOUCH效果
				}

			};

		}
		return lis;
	}

	public static void textOnClick(View v,MotionEvent event,Context con){
		// v must be a TextView that has been laid out, because its Layout is used to turn the
		// touch point into a character offset.
		TextView widget = (TextView) v;
		Object text = ((TextView) v).getText();
		Spannable stext = Spannable.Factory.getInstance().newSpannable((CharSequence)text);
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touch coordinates are relative to the view; removing padding and adding scroll converts
		// them into the layout's text coordinates.
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();
		x += widget.getScrollX();
		y += widget.getScrollY();
		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		// Touches past the last character, or on plain text with no span, fall back to the view's
		// normal click.
		if (off >= stext.length()) {
			v.performClick();
		} else {
			ClickableSpan[] link = stext.getSpans(off, off,
					ClickableSpan.class);
			if (link.length == 0) {
				v.performClick();
			} else if (!(link[0] instanceof URLSpan)) {
				// Spans that are not URLSpans handle the click themselves.
				link[0].onClick(widget);
			} else {
				final URLSpan span = (URLSpan) link[0];
				String url = span.getURL();
				// "tel" links open the dialer with the number filled in rather than placing the
				// call.
				if (url.startsWith("tel")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					con.startActivity(intent);
				} else if (url.startsWith("mail")) {
					try {
						// "mail" links go through the span's own handler; if that throws, a toast
						// replaces the crash.
						link[0].onClick(widget);
					} catch (Exception e) {
						BaseToastV.getInstance(con).showToastShort(con.getString(R.string.str_application_of_no_support));
					}
				} else {
					// Every other URL opens ShareLinkActivity, receiving a NoticeLinkTypeDTO under
					// the "noticeLink" extra with only its url set.
					NoticeLinkTypeDTO linkTypeDTO = new NoticeLinkTypeDTO();
					linkTypeDTO.setUrl(url);
					Intent intent = new Intent(con, ShareLinkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("noticeLink", linkTypeDTO);
					intent.putExtras(bundle);
					con.startActivity(intent);
				}

			}
		}
	}
	public static String readTextFile(InputStream inputStream) {
		// Reads the whole stream in 1024-byte chunks and closes both streams when reading ends. An
		// IOException returns null.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		String result =null;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			return result;
		}
		// Bytes are decoded with the platform default charset.
		result = outputStream.toString();
		return result;
	}
	/*
	 * 判断消息中是否包含网址
	 */
	public static boolean hasUrl(String str) {
		// Plain substring checks with no word boundaries: any text containing one of these
		// suffixes, such as "x.info" or "a.cn", returns true. A null str throws.
		boolean RB = false;
		if (str.contains(".com")) {
			RB = true;
		} else if (str.contains(".net")) {
			RB = true;
		} else if (str.contains(".org")) {
			RB = true;
		} else if (str.contains(".gov")) {
			RB = true;
		} else if (str.contains(".cn")) {
			RB = true;
		} else if (str.contains(".edu")) {
			RB = true;
		} else if (str.contains(".biz")) {
			RB = true;
		} else if (str.contains(".name")) {
			RB = true;
		} else if (str.contains(".info")) {
			RB = true;
		} else if (str.contains(".mobi")) {
			RB = true;
		} else if (str.contains(".pro")) {
			RB = true;
		}
		return RB;

	}
	public static void displayDefaltPicText( Context context,String jsonContent, LinearLayout layout,View.OnClickListener clickListener, ChatAdapter.PicTxtLongClickListener longClickListener, int position) throws JSONException{
		// Clears earlier children first, so binding the same layout again rebuilds it instead of
		// appending.
		layout.removeAllViews();
		Map<String, String> map = new HashMap<String, String>();
		// Expects "bmpcount", then bmpPicPath{i} and bmpguid{i} for i from 0 to count-1, and
		// "content"; a missing key throws JSONException.
		JSONObject object = new JSONObject(jsonContent);
		int count = object.getInt("bmpcount");

		for (int i = 0; i < count; i++) {
			String path = object.getString("bmpPicPath"+i);
			String guid = object.getString("bmpguid"+i);
			map.put(guid, path);
		}
		String content = object.getString("content");
		String guid = GUID.getGUID();
		// A fresh GUID marks both placeholder edges, so splitting on it isolates each placeholder:
		// "hi/:<boabcob>:/there" splits into "hi", "URL=abc" and "there".
		content = content.replace("/:<bo", guid+"URL=").replace("ob>:/", guid);
		String[] s = content.split(guid);
		int picIndex=0;
		for (String resource : s) {
			if(resource.startsWith("URL=")){
				String url = resource.replace("URL=", "");
				ImageView iv = new ImageView(context);
				iv.setPadding(10, 10, 10, 10);
				iv.setTag(position);
				// The plain tag holds the row position and the keyed tag holds this picture's
				// order within the message; the click listeners read both.
				iv.setTag(Integer.MAX_VALUE,picIndex++);
				iv.setOnClickListener(clickListener);
				iv.setOnLongClickListener(longClickListener);
				layout.addView(iv);
				ImageLoader loader = ImageLoader.getInstance(context);
				// The placeholder text is a guid, and the map turns it into the stored picture
				// path.
				loader.DisplayImage(map.get(url), iv);

			}else{
				// Empty pieces, such as the one before a placeholder at the very start, are
				// skipped so no blank TextView is added.
				if(!TextUtils.isEmpty(resource)){
					TextView tv = new TextView(context);
					tv.setPadding(0, 20, 0, 0);
					tv.setText(EmojiUtil.getInstace().getEmoji(context, resource));
					layout.addView(tv);
				}
			}
		}
	}

	public static List<String> changePicTxt(String jsonContent) throws JSONException{
		List<String> urls = new ArrayList<String>();

		Map<String, String> map = new HashMap<String, String>();
		JSONObject object = new JSONObject(jsonContent);
		int count = object.getInt("bmpcount");

		for (int i = 0; i < count; i++) {
			String path = object.getString("bmpPicPath"+i);
			String guid = object.getString("bmpguid"+i);
			map.put(guid, path);
		}
		String content = object.getString("content");
		// The class matches digits, word characters and '|'. It cannot cross '>', ':' or '/', so
		// adjacent placeholders stay separate matches.
		String guid ="/:<bo[\\d|\\w]+ob>:/";
		Pattern reg = Pattern.compile(guid);
		final Matcher matcher = reg.matcher(content);
		while (matcher.find()) {
			String s = matcher.group();
			s = s.replace("/:<bo", "").replace("ob>:/", "").replace("\"", "");
			String url = map.get(s);
			// Paths come back in placeholder order; a guid with no bmpguid entry adds null.
			urls.add(url);
		}
		return urls;
	}
	private static String getPicTxtType(String jsonContent,
			String type) throws JSONException {
		JSONObject object = new JSONObject(jsonContent);
		String content = object.getString("content");
		String guid ="/:<bo[\\d|\\w]+ob>:/";
		Pattern reg = Pattern.compile(guid);
		final Matcher matcher = reg.matcher(content);
		while (matcher.find()) {
			String group = matcher.group();
			// String.replace swaps every copy of this placeholder, while the matcher keeps
			// scanning the original text.
			content = content.replace(group, type);

		}

		return content;
	}

	public static SpannableString getKeyword(Context context,SpannableString text){
		// Integer.MAX_VALUE as the limit means no match is cut off by length.
		return getKeyword(context, text, Integer.MAX_VALUE);
	}

	public static SpannableString getKeyword(Context context,SpannableString text, int max) {
		SpannableString ss = new SpannableString(text);
		// The leading ^ anchors the match at the start of the text, so find() can succeed at most
		// once.
		String zhengze = "^#(.+)#";
		Pattern p = null;
		Matcher m = null;
		// 设置正则表达式
		p = Pattern.compile(zhengze);
		m = p.matcher(ss);
		while (m.find()) {
			String key = m.group();
			if(m.start()>max || m.start()+key.length()>max){
				break;
			}
		}
		return ss;
	}
}
