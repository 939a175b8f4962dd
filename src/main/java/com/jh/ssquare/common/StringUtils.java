/*
 * Text helpers for square posts: checks for links, phone numbers and email addresses, parsing of
 * the list and JSON formats used by posts, and marking #topic# keywords. getKeyword wraps each
 * #topic# in a KeywordClickablieSpan. The touch listener from getLinkedTextViewListener decides
 * between a tap and a long press. On a tap it calls textOnClick, which finds the span under the
 * finger and dials, mails, opens the web page through SquareUtils.startBrowse, or falls back to
 * the view's own click. The topic methods share one pattern, "#([^#]+)#".
 */
package com.jh.ssquare.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.ssquare.dto.TopicParamDTO;
import com.pelmedor.commonlib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class StringUtils {
	public static final String GOOD_IRI_CHAR = "a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF";

	/**
	 * 提取出链接
	 */
	public static String containsUrl(String str) {
		// Returns only the first WEB_URL match in str, or null when there is none.
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(str);
		return m.find() ? m.group() : null;
	}

	/**
	 * 按照email的格式 找出邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Only checks for an '@'; for example, "a@" counts as an email.
		return TextUtils.isEmpty(email) ? false : email.contains("@");
	}

	/**
	 * 正则表达式，找出电话
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isTel(String mobiles) {
		// Accepts exactly 11 digits: 13x, 15x other than 154, or 180 and 183 to 189, then 8
		// digits. "13812345678" matches; "15412345678" and "18112345678" do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,3-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 查看是否是链接
	 * 
	 * @param str
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isUrl(String str) {
		return str.toLowerCase().startsWith("www.") ? true : URLUtil
				.isNetworkUrl(str);
	}

	/**
	 * 将传过来的字符串加上下划线，变成Html
	 * 
	 * @param str
	 * @return
	 */
	public static Spanned fromHtml(String str) {
		// str is not escaped, so any markup inside it is parsed along with the underline.
		return Html.fromHtml("<u>" + str + "</u>");
	}

	/**
	 * Null or "" gives null, not an empty list. Quotes and brackets are stripped before the split,
	 * so "[\"a,b\"]" gives [a, b], while "[]" gives a list holding one "" item.
	 */
	public static ArrayList<String> json2List(String json) {
		// "[\"56D1B8251820AF4DAD50A21441BA0E9E,F10A3D247C114947AEBD1FE1FB5CD9CA\"]"
		ArrayList<String> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<String>();
			String jsonreg = json.replace("\"", "").replace("[", "")
					.replace("]", "");
			String[] strs = jsonreg.split(",");
			for (String str : strs) {
				list.add(str);
			}
		}
		return list;
	}

	public static String regexBlank(String str) {
		return str;
	}

	/**
	 * 将字符串转化成正型
	 */
	public static int parseInt(String count) {
		// Any failure, null input included, returns 0.
		int i = 0;
		try {
			i = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 对话题的字符串进行规整
	 */
	public static String subTitleString(String name) {
		String temp = name;
		// Names longer than 10 characters become their first 10 plus "...", so a 12-character name
		// becomes 13 characters; null or "" is returned as is.
		if (!TextUtils.isEmpty(temp) && temp.length() > 10) {
			temp = temp.substring(0, 10);
			temp += "...";
		}
		return temp;
	}
	
	public static String subTitleString(String name,String count) {
		String temp = name;
		// The count's length comes out of the 10-character budget: count "99" leaves 8 characters
		// before the "...".
		int length = 10 - count.length();
		if (!TextUtils.isEmpty(temp) && temp.length() > length) {
			temp = temp.substring(0, length);
			temp += "...";
		}
		return temp;
	}

	/**
	 * 根据地址得到图片的路径
	 */
	public static String getImagePath(Context con, Uri uri) {

		String actual_image_path = "";
		if (uri.toString().startsWith("file")) {
			actual_image_path = uri.toString().replace("file://", "");
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			// A null or empty cursor leaves the path empty; the cursor is always closed.
			Cursor actualimagecursor = con.getContentResolver().query(uri,
					proj, null, null, null);
			if (actualimagecursor != null) {
				try {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (actualimagecursor.moveToFirst()) {
						actual_image_path = actualimagecursor
								.getString(actual_image_column_index);
					}
				} finally {
					actualimagecursor.close();
				}
			}
		}
		return actual_image_path;
	}

	/**
	 * One listener, created on first request, is shared by every caller and view, so its press
	 * fields hold state for whichever view is being touched.
	 */
	static View.OnTouchListener onTouchListener = null;

	/**
	 * The listener is created once and cached statically; a tap opens with the touched view's
	 * Context.
	 */
	public static View.OnTouchListener getLinkedTextViewListener(final Context con) {
		if (onTouchListener == null) {
			onTouchListener = new View.OnTouchListener() {
				// 计时器开始时间
				long startTime = 0;
				// 计时器结束时间
				private long endTime = 0;
				// 用户判断的常数
				private final int LONG_PRESSED_TIME = 650;
				// 计时器
				private Runnable runnable;
				// 用于获取坐标间的偏差
				private float oldX;
				private float oldY;
				// newX/newY store the ACTION_DOWN point and oldX/oldY the latest move point,
				// despite the names.
				private float newX;
				private float newY;
				// 等待间隔
				private final float DEVIATION = 4;
				// 所需的hander
				private Handler handler = new Handler();

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (Looper.myLooper() == null)
						Looper.prepare();
					// The runnable is dropped on every cancel, so it is rebuilt here before the
					// next ACTION_DOWN posts it.
					if (runnable == null) {
						runnable = new Runnable() {
							public void run() {
								v.performLongClick();
							}
						};
					}
					if (MotionEvent.ACTION_MOVE == event.getAction()) {
						v.setPressed(true);
						oldX = event.getX();
						oldY = event.getY();
						// The long press is cancelled once the finger has moved more than 4 on
						// either axis from the ACTION_DOWN point.
						if (Math.abs(oldX - newX) > DEVIATION || Math.abs(oldY - newY) > DEVIATION) {
							handler.removeCallbacks(runnable);
							runnable = null;
						}
					}

					// Cancel or outside events drop the pending long press and clear the pressed
					// look.
					if ((MotionEvent.ACTION_CANCEL == event.getAction())
							|| (MotionEvent.ACTION_OUTSIDE == event.getAction())) {
						handler.removeCallbacks(runnable);
						runnable = null;
						v.setPressed(false);
					}
					// A press posts performLongClick to run after 650 ms unless it is cancelled
					// first.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setPressed(true);
						newX = event.getX();
						newY = event.getY();
						startTime = System.currentTimeMillis();
						handler.postDelayed(runnable, LONG_PRESSED_TIME);
					} else if (MotionEvent.ACTION_UP == event.getAction()) {
						v.setPressed(false);
						endTime = System.currentTimeMillis();
						handler.removeCallbacks(runnable);
						runnable = null;
						// Only releases under 650 ms count as taps. Released at 300 ms, the tap
						// reaches textOnClick; at 700 ms the long click has already run and
						// nothing more happens. A drag that cancelled the long press still taps if
						// it is released in time.
						if (endTime - startTime < LONG_PRESSED_TIME) {
							StringUtils.textOnClick(v, event, v.getContext());
						}
					}
					// Every event is consumed, so the view's own click handling never runs; clicks
					// arrive only through performClick in textOnClick.
					return true;
				}
			};
		}
		return onTouchListener;
	}

	/**
	 * Touch coordinates become a character offset. Padding is subtracted and scroll is added, so
	 * x=50 with 10 px of left padding and no scroll hits layout x=40.
	 */
	public static void textOnClick(View v, MotionEvent event, Context con) {
		TextView widget = (TextView) v;
		CharSequence text = ((TextView) v).getText();
		Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();

		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		// Touches past the last character count as a plain click on the view.
		if (off >= stext.length()) {
			v.performClick();
			return;
		}
		ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

		if (link.length == 0) {
			v.performClick();
		} else {
			// Only the first span at the offset counts; non-URL spans, such as topic spans, handle
			// the click themselves.
			if (!(link[0] instanceof URLSpan)) {
				link[0].onClick(widget);
			} else {
				URLSpan span = (URLSpan) link[0];
				String url = span.getURL();

				// "tel" links open the dialer and "mail" links use the span's own handler. Any
				// other link opens in the in-app web page.
				if (url.startsWith("tel")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					con.startActivity(intent);
				} else if (url.startsWith("mail")) {
					try {
						link[0].onClick(widget);
					} catch (Exception e) {
						// A failure from the mail handler is shown as a "not supported" toast
						// instead of being thrown.
						BaseToastV
								.getInstance(con)
								.showToastShort(
										con.getString(R.string.square_str_application_of_no_support));
					}
				} else {
					SquareUtils.startBrowse(con, url, "");
				}
			}
		}
	}

	/**
	 * Reads in 1024-byte chunks and returns null on IOException. Bytes become text in the platform
	 * default charset.
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			return null;
		}
		return outputStream.toString();
	}

	/**
	 * Plain substring tests anywhere in str: "a.company" passes through ".com" and "property.pro"
	 * through ".pro". Null str throws.
	 */
	public static boolean hasUrl(String str) {

		boolean isUrl = false;
		if (str.contains(".com")) {
			isUrl = true;
		} else if (str.contains(".net")) {
			isUrl = true;
		} else if (str.contains(".org")) {
			isUrl = true;
		} else if (str.contains(".gov")) {
			isUrl = true;
		} else if (str.contains(".cn")) {
			isUrl = true;
		} else if (str.contains(".edu")) {
			isUrl = true;
		} else if (str.contains(".biz")) {
			isUrl = true;
		} else if (str.contains(".name")) {
			isUrl = true;
		} else if (str.contains(".info")) {
			isUrl = true;
		} else if (str.contains(".mobi")) {
			isUrl = true;
		} else if (str.contains(".pro")) {
			isUrl = true;
		}
		return isUrl;
	}

	/**
	 * 解析JSON
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<String> changePicTxt(String json) throws JSONException {
		// {"content":"/:<bobmp0ob>:/gdsgssfdf/:<bobmp1ob>://:<bobmp2ob>:/===="
		// ,bmpcount:3,bmpguid0:563bcb51d7a6415bab9c5dffc8880df4,bmpPicPath0:http://203.0.113.10:9000/JAP/BaseApp/FileServer/FileManage/get?id=563bcb51d7a6415bab9c5dffc8880df4,...}
		List<String> list = new ArrayList<String>();
		// Maps each bmpguidN to bmpPicPathN for N below bmpcount, then walks content's
		// placeholders in order.
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject(json);
		// A missing bmpcount, or any missing numbered key, throws JSONException.
		int bmpcount = obj.getInt("bmpcount");
		for (int i = 0; i < bmpcount; i++) {
			String bmpPicPath = obj.getString("bmpPicPath" + i);
			String bmpguid = obj.getString("bmpguid" + i);
			map.put(bmpguid, bmpPicPath);
		}
		String content = obj.getString("content");
		String regex = "/:<bo[\\d|\\w]+ob>:/";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String group = matcher.group();
			// The text between "/:<bo" and "ob>:/" is the lookup key, so "/:<bobmp0ob>:/" gives
			// "bmp0". A key not in the map adds null to the list.
			group = group.replace("/:<bo", "").replace("ob>:/", "")
					.replace("\"", "");
			String url = map.get(group);
			list.add(url);
		}
		return list;
	}

	/**
	 * 尋找關鍵字，並把它相對於的url解析出來
	 * 
	 * @param context
	 * @param str
	 */
	public static SpannableString getKeyword(Context context, SpannableString str) {
		SpannableString spannableString = new SpannableString(str);
		// Matches run hash to hash without overlap: "#a#b#c#" yields "#a#" and then "#c#", while
		// "##" yields nothing.
		String zhengze = "#([^#]+)#";
		Pattern pattern = Pattern.compile(zhengze);
		Matcher matcher = pattern.matcher(spannableString);

		while (matcher.find()) {
			final String key = matcher.group();
			// The span covers the whole match, hashes included.
			spannableString.setSpan(
					new KeywordClickablieSpan(key, context), matcher.start(),
					matcher.start() + key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spannableString;
	}
	
	/**
	 * 尋找關鍵字，並把它相對於的url解析出來
	 * 
	 * @param context
	 * @param str
	 */
	public static SpannableString getKeyword(Context context, SpannableString str,int maxLength) {
		SpannableString spannableString = new SpannableString(str);
		String zhengze = "#([^#]+)#";
		Pattern pattern = Pattern.compile(zhengze);
		Matcher matcher = pattern.matcher(spannableString);

		while (matcher.find()) {
			
			final String key = matcher.group();
			// Stops at the first topic ending past maxLength. With maxLength 10, a 5-character
			// topic starting at 8 ends at 13, so it and all later topics stay plain.
			if(matcher.start()>maxLength||matcher.start()+key.length()>maxLength){
				break;
			}
			spannableString.setSpan(
					new KeywordClickablieSpan(key, context), matcher.start(),
					matcher.start() + key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spannableString;
	}

	
	/**
	 * 尋找關鍵字，並把"#"去掉成純文字格式
	 * @param content
	 */
	public static List<String> getKeyword(String  content) {
		List<String> list= new ArrayList<String >() ;
		String zhengze = "#([^#]+)#";
		Pattern pattern = Pattern .compile(zhengze);
		Matcher matcher = pattern .matcher(content);
		while (matcher.find()) {
			String key=matcher .group();
			// Drops the surrounding hashes, so "#abc#" gives "abc"; duplicates are kept in order.
			key=key.substring(1, key .length()-1);
			list.add(key ) ;
		}
		return list ;
	}
	
	/**
	 * 尋找關鍵字，並把结果放在topicDTO对象中列表中
	 * @param content
	 * @param topicId
	 */
	public static List<TopicParamDTO> getKeywordParseTopic(String content,String topicId) {
		List<TopicParamDTO> list= new ArrayList< TopicParamDTO>();
		String zhengze = "#([^#]+)#";
		Pattern pattern = Pattern .compile(zhengze);
		Matcher matcher = pattern .matcher(content);
		while (matcher.find()) {
			String key=matcher .group();
			key=key.substring(1, key .length()-1);
			// Every topic found gets the same topicId.
			TopicParamDTO  param=new TopicParamDTO();
			param.setTopic(key);
			param.setTopicId(topicId);
			list.add(param);
		}
		return list ;
	}
}
