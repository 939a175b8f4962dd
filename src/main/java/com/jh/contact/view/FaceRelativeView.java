/*
 * Chat input bar with a text box, an emoji pager, a panel of extra actions and a hold-to-talk
 * voice button, all inflated from one layout. Each constructor sets the image cache path, loads
 * the emoji data into the shared FaceConversionUtil instance and then builds the views, since the
 * pager is made from those lists. Typed text and mentions leave through SendMessCall. Gallery and
 * camera picks start on the hosting Activity with the request codes below, and voice presses drive
 * the ISoundRecordHandler and SoundRecordingView set from outside. The hosting context is cast to
 * Activity, and to ContactDetailActivity when '@' is typed.
 */
package com.jh.contact.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.CommonUtils;
import com.jh.contact.CompereListActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.adapter.FaceAdapter;
import com.jh.startpage.adapter.ViewPagerAdapter;
import com.jh.contact.domain.ChatEmoji;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.CompereColorSpan;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ISoundRecordHandler;
import com.jh.publicContactinterface.model.ExtraContent;
import com.jh.publicContactinterface.model.Mention;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One listener serves every toolbar button and both options of the image dialog; a second listener
 * serves every emoji grid in the pager.
 */
public class FaceRelativeView extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private RelativeLayout relativeFacechoose;

	/**
	 * One inner list per emoji page, taken from the shared FaceConversionUtil lists rather than
	 * copied here.
	 */
	private List<List<ChatEmoji>> emojis;
	/**
	 * Index into faceAdapters of the emoji page on screen, kept equal to pager position minus 1
	 * because of the blank first page.
	 */
	private int current;
	private List<FaceAdapter> faceAdapters;
	private List<View> pageViews;
	/**
	 * One dot per pager page, the two blank placeholder pages included; the dots at both ends are
	 * hidden.
	 */
	private List<ImageView> pointViews;
	private LayoutInflater inflater;
	private LinearLayout relativeFacee;
	/**
	 * Static, so every constructor overwrites it for all instances; it always ends with a
	 * separator so a file name can be appended.
	 */
	private static String IMAGE_CACHE_PATH;
	/**
	 * Request code for the gallery pick; the hosting Activity gets it back in onActivityResult.
	 */
	public static int RESULT_LOAD_IMAGE = 1000;
	public static int RESULT_LOAD_CAMERA = 2000;
	/**
	 * Full path the camera was last asked to write to, set by showCamera before the capture
	 * starts.
	 */
	public static String tempImage = "";
	private TextView selectImage, selectCamera;
	private Dialog alertDialog;

	public ImageView getRelativeType() {
		return relativeType;
	}

	public boolean isFaceEnable() {
		return isFaceEnable;
	}

	public void setFaceEnable(boolean isFaceEnable) {
		this.isFaceEnable = isFaceEnable;
	}

	private boolean isFaceEnable = true;
	private ImageView relativeType;
	private ImageView relativeInput;
	/**
	 * Its right-hand drawable is the emoji toggle that the touch listener in initView tests for.
	 */
	private EmojiEditText relativeMessage;

	public EditText getEditText() {
		return relativeMessage;
	}

	private Button relativeSend;

	public Button getRelativeSend() {
		return relativeSend;
	}

	private ImageView relativeFaceeFacee;

	public ImageView getRelativeFaceeFacee() {
		return relativeFaceeFacee;
	}

	private ImageView relativeFaceeImage;

	public ImageView getRelativeFaceeImage() {
		return relativeFaceeImage;
	}

	private ImageView relativeFaceeLocation;
	private ImageView relativeFaceeCard;
	private ViewPager relativeContains;
	private LinearLayout relativeLayoutPoint;
	private Map<String, Integer> emojiMap;
	private Button relativeSendSound;
	/**
	 * Time in milliseconds of the last press that started a recording, used by the 2000 ms gap
	 * check in the sound button listener.
	 */
	private long durationTime = 0l;
	/**
	 * False when the current press was rejected by the gap check, so later MOVE and UP events of
	 * that press are ignored.
	 */
	private boolean soundEnable = true;

	private ContactDetailView contactDetailView;

	private SoundRecordingView recordingView;

	public void setSoundRecordingView(SoundRecordingView recordingView) {
		this.recordingView = recordingView;
	}

	public void setSoundRecordHandler(ISoundRecordHandler handler) {
		this.handler = handler;
	}

	private ISoundRecordHandler handler;
	/**
	 * Codes passed to handler.dealSoundRecord: 6 to start, 8 to stop and 12 to cancel a recording.
	 */
	private int AUTOSATRTMAKE = 6;
	private int AUTOSTOPMAKE = 8;
	private int AUTOCANCALMAKE = 12;

	public FaceRelativeView(Context context) {
		super(context);
		// Gives "<external storage root>/<package name>/image/", where showCamera creates the
		// directory and puts photos.
		IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getPackageName() + File.separator + "image" + File.separator;
		// initFace has to run before initView, because initView reads the emoji lists that
		// initFace may load.
		initFace();
		this.initView();
	}

	public FaceRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getPackageName() + File.separator + "image" + File.separator;
		initFace();
		this.initView();
	}

	/**
	 * Toggles the emoji panel: when it is hidden, the keyboard and the extras panel close and the
	 * panel opens; otherwise the panel only closes.
	 */
	private Runnable showOrHideFace = new Runnable() {
		@Override
		public void run() {
			if (inputMethodManagerisShow()) {
				inputMethodManagerHidd();
			}
			if (relativeFacechoose.getVisibility() == View.GONE) {
				hiddRelativeFacee();
				showRelativeContains();
			} else {
				hiddRelativeContains();
			}
		}
	};

	private void initView() {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.cc_facerelative, this);
		relativeType = (ImageView) view.findViewById(R.id.relative_type);
		relativeInput = (ImageView) view.findViewById(R.id.relative_input);
		relativeMessage = (EmojiEditText) view
				.findViewById(R.id.relative_message);
		relativeSend = (Button) view.findViewById(R.id.relative_send);
		relativeFacee = (LinearLayout) view.findViewById(R.id.relative_facee);
		relativeFaceeFacee = (ImageView) view
				.findViewById(R.id.relative_facee_facee);
		relativeFaceeImage = (ImageView) view
				.findViewById(R.id.relative_facee_image);
		relativeFaceeLocation = (ImageView) view
				.findViewById(R.id.relative_facee_location);
		relativeFaceeCard = (ImageView) view
				.findViewById(R.id.relative_facee_card);
		relativeContains = (ViewPager) view
				.findViewById(R.id.relative_contains);
		relativeFacechoose = (RelativeLayout) view
				.findViewById(R.id.relative_facechoose);
		relativeLayoutPoint = (LinearLayout) view
				.findViewById(R.id.relative_layout_point);
		relativeSendSound = (Button) view.findViewById(R.id.relative_sendsound);

		// Tells a short tap on the text from a short tap on the right-hand emoji drawable, using
		// the press time and the touch point.
		relativeMessage.setOnTouchListener(new OnTouchListener() {
			int msgSelection;
			long start;
			long end;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The caret at press time is kept so it can be put back after the emoji panel
					// toggles.
					msgSelection = relativeMessage.getSelectionStart();
					start = System.currentTimeMillis();
				}
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					int h = v.getHeight();
					int w = v.getWidth();


					float x = event.getX();
					float y = event.getY();
					Drawable drawabler = relativeMessage.getDrawableRight();
					Rect rect = drawabler.getBounds();
					// a tap on the right-hand drawable toggles the emoji panel
					boolean is = rect.contains(w - (int) x, 10);


					if (!is) {
						end =System.currentTimeMillis();
						// Only presses of 650 ms or less count as taps, so long presses open
						// neither the keyboard nor the panel.
						if (end - start <= 650) {
							showInputMethod();
						}
					}
					if (is) {
						end =System.currentTimeMillis();
						if (end - start <= 650) {

							// The toggle is posted and the caret restored 30 ms later, after the
							// field has handled the same touch and moved the caret.
							relativeMessage.post(showOrHideFace);
							relativeMessage.postDelayed(new Runnable() {

								@Override
								public void run() {
									relativeMessage.setSelection(msgSelection);
								}
							}, 30);
						}
					}
					// 20 ms after release, a caret inside one emoji ImageSpan moves one step
					// right. For a span over 5 to 9 and a caret at 7 it moves to 8, so typing does
					// not start inside the emoji.
					relativeMessage.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (relativeMessage.getSelectionEnd() < relativeMessage
									.getText().length()) {
								ImageSpan span[] = relativeMessage.getText()
										.getSpans(
												relativeMessage.getSelectionStart(),
												relativeMessage.getSelectionEnd(),
												ImageSpan.class);
								if (span.length == 1) {
									int startpos = relativeMessage.getText()
											.getSpanStart(span[0]);
									int endpos = relativeMessage.getText()
											.getSpanEnd(span[0]);
									if (relativeMessage.getSelectionStart() > startpos
											&& relativeMessage
													.getSelectionStart() < endpos) {
										int selection = relativeMessage
												.getSelectionStart() + 1;
										relativeMessage.setSelection(selection);
									}
								}
							}
						}
					}, 20);
				}
				// Returning false lets the EditText still handle the touch for focus and caret
				// placement.
				return false;
			}
		});

		relativeType.setOnClickListener(this);
		relativeInput.setOnClickListener(this);
		relativeSend.setOnClickListener(this);
		relativeFaceeFacee.setOnClickListener(this);
		relativeFaceeImage.setOnClickListener(this);
		relativeFaceeLocation.setOnClickListener(this);
		relativeFaceeCard.setOnClickListener(this);
		relativeSendSound.setOnTouchListener(onTouchListener);
		relativeMessage.addTextChangedListener(textWatcher);
		relativeSend.setEnabled(false);
		// The emoji lists come from the shared FaceConversionUtil instance; initFace has filled
		// them when they were empty.
		emojis = FaceConversionUtil.getInstace().emojiLists;

		// initPoint sizes its dots from pageViews, so the pager must be built first; drawPoint(1)
		// then marks the first real emoji page.
		initViewPager();
		initPoint();
		drawPoint(1);
	}

	/**
	 * The emoji map is read, and the lists are loaded here when no lists exist yet, so initView
	 * builds the pager from filled lists.
	 */
	private void initFace() {
		emojiMap = FaceConversionUtil.getInstace().getEmojiMap();
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(getContext());
		}

	}

	/**
	 * The pager is padded with one blank page at each end, so emoji page i lives at pager index i
	 * + 1. For example, 3 emoji lists give 5 pages, and only indices 1 to 3 hold grids. This is
	 * why onPageSelected sets current = position - 1.
	 */
	private void initViewPager() {
		pageViews = new ArrayList<View>();

		View nullView1 = new View(getContext());
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(getContext());
			FaceAdapter adapter = new FaceAdapter(getContext(), emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			// Seven columns per row; each page shows the items of one inner emoji list.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(10, 10, 10, 10);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		View nullView2 = new View(getContext());
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

		initViewPagerData();

	}

	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// Dot i matches pager page i, so the page and dot indices stay the same.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(getContext());
			imageView
					.setBackgroundResource(R.drawable.cc_biaoqing_dot_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			int padding = CommonUtils.dp2px(getContext(), 4);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			relativeLayoutPoint.addView(imageView, lp);
			// Dots for the blank first and last pages are hidden, so only real pages show a dot.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView
						.setBackgroundResource(R.drawable.cc_biaoqing_dot_normal);
			}
			pointViews.add(imageView);

		}

	}

	private void initViewPagerData() {
		relativeContains.setAdapter(new ViewPagerAdapter(pageViews));

		// Starts on index 1, the first real page, which matches current = 0.
		relativeContains.setCurrentItem(1);
		current = 0;
		relativeContains.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// At position 0 this briefly gives -1, until the bounce below moves the pager back
				// to page 1.
				current = position - 1;
				drawPoint(position);
				// the first and last pages are empty placeholders; bounce back
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						// Swiping onto a blank end page moves the pager back one page toward the
						// real pages and marks that page's dot.
						relativeContains.setCurrentItem(position + 1);
						pointViews
								.get(1)
								.setBackgroundResource(
										R.drawable.cc_biaoqing_dot_focus);
					} else {
						relativeContains.setCurrentItem(position - 1);
						pointViews
								.get(position - 1)
								.setBackgroundResource(
										R.drawable.cc_biaoqing_dot_focus);

					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private OnCorpusSelectedListener mListener;

	/**
	 * Set from outside; onCorpusSelected is called with the chosen emoji before it is put into the
	 * text.
	 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	public void setOnCorpusSelectedListener(
			OnCorpusSelectedListener mCorpusSelectedListener) {
		mListener = mCorpusSelectedListener;
	}

	private SendMessCall sendMessCall;

	public void setSendMessCall(SendMessCall sendMessCall) {
		this.sendMessCall = sendMessCall;
	}

	/**
	 * The send button passes one entity to the single-entity msgCall.
	 */
	public interface SendMessCall {
		void msgCall(ChatMsgEntity chatMsgEntity);

		void msgCall(List<ChatMsgEntity> chatMsgEntity);
	}

	/**
	 * Marks dot index and clears the others, starting at 1 so the hidden first dot is not touched.
	 * For example, index 2 marks dot 2 only.
	 */
	public void drawPoint(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews
						.get(i)
						.setBackgroundResource(
								R.drawable.cc_biaoqing_dot_focus);
			} else {
				pointViews
						.get(i)
						.setBackgroundResource(
								R.drawable.cc_biaoqing_dot_normal);
			}
		}
	}

	/**
	 * Leaves voice mode only if the talk button shows; Send shows when there is text, otherwise
	 * the extras button shows.
	 */
	public void changeStatus2Input() {
		if (relativeSendSound.getVisibility() == View.VISIBLE) {
			relativeType
					.setImageResource(R.drawable.cc_contactvoice);
			relativeMessage.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(relativeMessage.getText())) {
				relativeSend.setVisibility(View.GONE);
				relativeInput.setVisibility(View.VISIBLE);
			} else {
				relativeSend.setVisibility(View.VISIBLE);
				relativeInput.setVisibility(View.GONE);
			}
			relativeSendSound.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Switches between voice and text mode after closing both panels; entering voice mode also
		// hides the keyboard.
		if (relativeType == v) {
			hiddRelativeFacee();
			hiddRelativeContains();
			if (relativeSendSound.getVisibility() == View.GONE) {
				relativeSendSound.setVisibility(View.VISIBLE);
				relativeMessage.setVisibility(View.GONE);
				relativeSend.setVisibility(View.GONE);
				relativeInput.setVisibility(View.VISIBLE);
				inputMethodManagerHidd();
				relativeType
						.setImageResource(R.drawable.cc_inputstring);
			} else {
				relativeType
						.setImageResource(R.drawable.cc_contactvoice);
				relativeMessage.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(relativeMessage.getText())) {
					relativeSend.setVisibility(View.GONE);
					relativeInput.setVisibility(View.VISIBLE);
				} else {
					relativeSend.setVisibility(View.VISIBLE);
					relativeInput.setVisibility(View.GONE);
				}
				relativeSendSound.setVisibility(View.GONE);
			}
		} else if (relativeInput == v) {
			if (inputMethodManagerisShow()) {
				inputMethodManagerHidd();
			}
			if (relativeFacee.getVisibility() == View.VISIBLE) {
				hiddRelativeFacee();
			} else {
				hiddRelativeContains();
				showRelativeFacee();
			}
		} else if (relativeSend == v) {
			// Nothing happens without a SendMessCall or with empty text, and text made only of
			// whitespace shows a toast instead of being sent.
			if (sendMessCall != null) {
				String msg = relativeMessage.getText().toString();
				if (!TextUtils.isEmpty(msg)) {
					if (msg.trim().length() == 0) {
						BaseToastV.getInstance(getContext()).showToastShort(
								"不能发布空白消息");
					} else {
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setComMeg(0);
						entity.setMessage(relativeMessage.getText().toString());
						entity.setOurSelf(true);
						entity.setRead(true);
						entity.setType(1);
						Editable editable = relativeMessage.getText();
						// Each mention span whose text still equals its keyWords(), trimmed,
						// becomes a Mention. For "hi @Li" with a span over 3 to 6 and keyWords()
						// trimmed to "@Li", start is 3 and end is 5.
						CompereColorSpan spans[] = relativeMessage.getText()
								.getSpans(0, msg.length(),
										CompereColorSpan.class);
						if (spans != null && spans.length > 0) {
							ExtraContent content = new ExtraContent();
							List<Mention> listMencen = new ArrayList<Mention>();
							for (int i = 0; i < spans.length; i++) {
								int start = editable.getSpanStart(spans[i]);
								int end = editable.getSpanEnd(spans[i]);
								// The end stored in the Mention is inclusive, one less than the
								// span's exclusive end.
								int endPos = end - 1;
								String keywords = spans[i].keyWords();
								if (editable.toString()
										.substring(start, endPos + 1)
										.equals(keywords.trim())) {
									Mention mencen = new Mention();
									ContactDTO dto = spans[i].getCompereDto();
									mencen.setUserAppId(dto.getUserAppId());
									mencen.setUserId(dto.getUserid());
									mencen.setUserName(dto.getName());
									mencen.setStart(start);
									mencen.setEnd(endPos);
									listMencen.add(mencen);
								}
							}
							content.setMentions(listMencen);
							entity.setContent(content);
						}
						// The entity is handed over before the field is cleared; clearing also
						// runs the text watcher, which hides Send again.
						sendMessCall.msgCall(entity);
						relativeMessage.setText("");
					}
				}
			}
		} else if (relativeFaceeFacee == v) {
			hiddRelativeFacee();
			showRelativeContains();
			if (relativeSendSound.getVisibility() == View.VISIBLE) {
				relativeType
						.setImageResource(R.drawable.cc_contactvoice);
				relativeMessage.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(relativeMessage.getText())) {
					relativeSend.setVisibility(View.GONE);
					relativeInput.setVisibility(View.VISIBLE);
				} else {
					relativeSend.setVisibility(View.VISIBLE);
					relativeInput.setVisibility(View.GONE);
				}
				relativeSendSound.setVisibility(View.GONE);
			}
		} else if (relativeFaceeImage == v) {
			selectImage();
		} else if (relativeFaceeLocation == v) {
			sendLocation();
		} else if (relativeFaceeCard == v) {
			sendCard();
		} else if (selectCamera == v) {
			alertDialog.dismiss();
			showCamera();
		} else if (selectImage == v) {
			alertDialog.dismiss();
			showGallery();
		}
	}

	private void sendCard() {
		BaseToastV.getInstance(getContext()).showToastShort("发送名片");

	}

	private void sendLocation() {
	}

	private void hiddRelativeFacee() {
		if (relativeFacee != null) {
			relativeFacee.setVisibility(View.GONE);
		}
	}

	private void showRelativeFacee() {
		if (relativeFacee != null) {
			relativeFacee.setVisibility(View.VISIBLE);
		}
	}

	private void hiddRelativeContains() {
		if (relativeFacechoose != null) {
			relativeFacechoose.setVisibility(View.GONE);
		}
	}

	private void showRelativeContains() {
		if (relativeFacechoose != null) {
			relativeFacechoose.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when either the emoji panel or the extras panel is visible.
	 */
	private boolean isRelativeContainsAndRelativeFaceeShow() {
		return relativeFacechoose.getVisibility() == View.VISIBLE
				|| relativeFacee.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// current picks the adapter of the visible page, and position indexes that page's grid.
		ChatEmoji faceName = (ChatEmoji) faceAdapters.get(current).getItem(position);
		int resId = faceName.getId();

		// The delete key removes a whole emoji code when the text before the caret ends with "]"
		// and the text from the last "[" is a key of emojiMap. For "ok[ab]" with the caret at 6
		// and "[ab]" in the map, it deletes 2 to 6; otherwise it deletes one character.
		if (resId == R.drawable.cc_delete_button) {
			int selection = relativeMessage.getSelectionStart();
			String text = relativeMessage.getText().toString();
			if (selection > 0) {
				String lastChar = text.substring(selection - 1, selection);
				if ("]".equals(lastChar)) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start > -1) {
						String delStr = text.substring(start, end);
						if (emojiMap.containsKey(delStr)) {
							relativeMessage.getText().delete(start, end);
							return;
						}
					}
				}
				relativeMessage.getText().delete(selection - 1, selection);
			}
		}

		// A non-empty character is turned into a span and inserted at the caret, or appended when
		// the caret is at the end or there is none.
		if (!TextUtils.isEmpty(faceName.getCharacter())) {
			if (mListener != null)
				mListener.onCorpusSelected(faceName);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(getContext(), faceName.getCharacter());
			int index = relativeMessage.getSelectionStart();
			Editable editable = relativeMessage.getEditableText();
			if (index >= 0 && index < relativeMessage.length()) {
				editable.insert(index, spannableString);
			} else {
				editable.append(spannableString);
			}

		}
	}

	private void inputMethodManagerHidd() {
		InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private boolean inputMethodManagerisShow() {
		InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() without a view reports whether any view is active for input, taken here as a
		// sign the keyboard is showing.
		boolean isOpen = imm.isActive();
		return isOpen;
	}

	/**
	 * Both panels close first, so the keyboard does not open over them.
	 */
	private void showInputMethod() {
		hiddRelativeFacee();
		hiddRelativeContains();
		InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(relativeMessage, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The dialog is built on first use and reused; tv_top is the gallery option and tv_delete the
	 * camera option.
	 */
	private void selectImage() {
		if (alertDialog == null) {
			alertDialog = new Dialog(getContext(), R.style.ccProcessDialog);
			View alertview = inflater.inflate(
					R.layout.cc_dialog_del_top_layout, null);
			TextView tv_title = (TextView) alertview
					.findViewById(R.id.tv_title);
			selectImage = (TextView) alertview.findViewById(R.id.tv_top);
			selectImage.setOnClickListener(this);
			selectCamera = (TextView) alertview.findViewById(R.id.tv_delete);
			selectCamera.setOnClickListener(this);

			alertDialog.setContentView(alertview);
			alertDialog.setCanceledOnTouchOutside(true);
			tv_title.setText("选择图片");
			selectImage.setText("图库");
			selectCamera.setText("相机");
		}
		alertDialog.show();
	}

	/**
	 * The context must be an Activity; the result comes back there with RESULT_LOAD_IMAGE.
	 */
	private void showGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) getContext()).startActivityForResult(i,
				FaceRelativeView.RESULT_LOAD_IMAGE);
	}

	private void showCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		DateFormat format = new DateFormat();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// The file name comes from the current time, so two shots in the same second share a name.
		String fileName = format.format("yyyyMMddhhmmss", calendar) + ".jpg";
		tempImage = IMAGE_CACHE_PATH + fileName;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(IMAGE_CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// From API 24 the output is a FileProvider content URI whose authority is the package
			// name plus ".fileprovider", and the manifest must declare that provider; older
			// versions get a file URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(getContext(),
					getContext().getPackageName() + ".fileprovider", new File(tempImage)) : Uri.fromFile(new File(
					tempImage)));
			((Activity) getContext()).startActivityForResult(intent,
					RESULT_LOAD_CAMERA);
		} else {
			BaseToastV.getInstance(getContext()).showToastShort("SD卡不可用");
		}
	}

	public void setContactDetailView(ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}

	public Button getSendAudio() {
		return relativeSendSound;
	}

	/**
	 * Hold-to-talk: DOWN starts recording, MOVE updates the recording view, and UP or CANCEL stops
	 * or cancels it depending on where the finger is.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Does nothing until either view has been set; CallinputAudioType itself also needs
			// recordingView and handler.
			if (contactDetailView == null && recordingView == null) {
				return false;
			}
			float moveY = event.getY();
			if (relativeSendSound == v) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent();
					// A local broadcast is sent on every press, before the gap check, and playback
					// of any record is stopped.
					intent.setAction("com.jh.CONTACT_BROADCAST_ACTION");
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
					relativeType.setClickable(false);
					relativeInput.setClickable(false);
					AudioTool.getInstance().stopPlayRecord();
					// ignore presses that come too soon after the previous recording started
					if (System.currentTimeMillis() - durationTime <= 2000) {
						soundEnable = false;
						break;
					}
					durationTime = System.currentTimeMillis();
					soundEnable = true;
					isTimeOut = false;
					relativeSendSound.setText(getContext().getString(R.string.upend));
					CallinputAudioType(1);

					break;
				case MotionEvent.ACTION_MOVE:
					if (!soundEnable) {
						break;
					}
					// A negative y means the finger is above the button's top edge, reported to
					// the recording view as 2; inside it is reported as 1.
					if (moveY < 0) {
						CallMess(2);
					}else {
					CallMess(1);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					relativeType.setClickable(true);
					relativeInput.setClickable(true);
					// After callTimeOut has ended the recording, release only makes the type and
					// input buttons clickable again.
					if (!soundEnable || isTimeOut) {
						break;
					}
					setRelativeSendSoundUp();
					CallMess(1);

					// releasing above the button cancels the recording
					if (moveY >= 0) {
						CallinputAudioType(2);
					} else {
						CallinputAudioType(6);
					}
					break;
				default:
					break;
				}
				return false;
			}
			return false;
		}
	};

	private boolean isTimeOut;

	private void setRelativeSendSoundUp() {
		relativeSendSound.setText(getContext().getString(R.string.downtalk));
	}

	/**
	 * Marks the recording as ended so the coming release is ignored, and resets the button label.
	 */
	public void callTimeOut() {
		isTimeOut = true;
		setRelativeSendSoundUp();
	}

	public void hidFaceRelativeAndInputMethod() {
		if (inputMethodManagerisShow()) {
			inputMethodManagerHidd();
		}
		if (isRelativeContainsAndRelativeFaceeShow()) {
			hiddRelativeFacee();
			hiddRelativeContains();
		}
	}

	/**
	 * 1 shows the recording view and starts, 2 stops and hides, 3 stops, hides and runs
	 * callTimeOut, and any other value cancels and hides.
	 */
	public void CallinputAudioType(int type) {
		if (type == 1) {
			recordingView.setVisibility(View.VISIBLE);
			handler.dealSoundRecord(AUTOSATRTMAKE);
		} else if (type == 2) {
			recordingView.setVisibility(View.GONE);
			handler.dealSoundRecord(AUTOSTOPMAKE);
		} else if (type == 3) {
			recordingView.setVisibility(View.GONE);
			handler.dealSoundRecord(AUTOSTOPMAKE);
			callTimeOut();
		}else {
			handler.dealSoundRecord(AUTOCANCALMAKE);
			recordingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the state code on to the recording view's callback.
	 */
	public void CallMess(int type) {
		recordingView.getCallMess().Call(type);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// count == 1 means one character was typed; an '@' opens the compere list when the
			// activity has one, with the result code RESULT_LOAD_COMPERE.
			int length = s.length();
			if (count == 1) {
				char ch = s.charAt(start);
				if ('@' == ch) {
					ContactDetailActivity activity = (ContactDetailActivity) getContext();
					List<ContactDTO> dtos = activity.getCompereDTOs();
					if (dtos != null) {
						Intent intent = new Intent();
						intent.setClass(getContext(),
								CompereListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("compere_list",
								(Serializable) dtos);
						((Activity) getContext()).startActivityForResult(
								intent,
								ContactDetailActivity.RESULT_LOAD_COMPERE);
					}
				}
			}
			// Send shows and is enabled only while the field has text; otherwise the extras button
			// takes its place.
			if (length > 0) {
				relativeSend.setVisibility(View.VISIBLE);
				relativeInput.setVisibility(View.GONE);

			} else {
				relativeSend.setVisibility(View.GONE);
				relativeInput.setVisibility(View.VISIBLE);
			}
			relativeSend.setEnabled(length > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checks each mention span against the caret. A caret strictly inside a span removes
			// the span but keeps its text. A caret at or after its end removes both span and text
			// when the covered text no longer equals keyWords(), trimmed, so a shortened mention
			// disappears whole.
			CompereColorSpan spans[] = s.getSpans(0, s.length(),
					CompereColorSpan.class);
			int length = spans.length;
			for (int i = 0; i < length; i++) {
				int end = relativeMessage.getSelectionStart();
				int start = s.getSpanStart(spans[i]);
				int endPos = s.getSpanEnd(spans[i]);
				if (end > start && end < endPos) {
					s.removeSpan(spans[i]);
				}
				// a mention whose text was edited is removed as a whole
				if (end >= endPos) {
					if (!s.toString().substring(start, endPos)
							.equals(spans[i].keyWords().trim())) {
						s.removeSpan(spans[i]);
						s.delete(start, endPos);
					}
				}
			}

		}
	};

}
