/*
 * Shows one photo-atlas news item as a full-screen swipeable gallery, with comment, praise and
 * step, favorite, save-to-album and share actions. onCreate runs initData, which reads the intent
 * extras and picks the current item from the image list or the recommend list. It then starts
 * LoadingNetData, which gets the photos from the item's cached DTO, the network or the local
 * database. fillData swaps the placeholder page for the photos and an optional recommendation
 * page. Swiping past the last page, or flinging back from the first, sends a message to the
 * handler. The handler relaunches this same activity with shifted positions and finishes the
 * current one. The handler, the page listener, the gesture detector and fillData share position,
 * imagePosition, atlasPosition, currentIndex and listViews.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateBex.ContactReflection;
import com.BrateBex.ShareReflection;
import com.BrateBex.ShareReflectionNormal;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.favor.controller.AddFavoriteTask;
import com.jh.news.favor.controller.GetCollectTask;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.InitFavoriteTask;
import com.jh.news.favor.controller.InitPraiseTask;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.imageandtest.db.NewsCacheDb;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.activity.NewsWriterActivity;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.controller.GetAuthorInfosTask;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.AtlasContentImageDto;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.newui.NewsPushDialog;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;
import com.norvinor.StartpagePlug_in;
import com.template.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * One onClick handles every bottom-bar and title-bar button, comparing the clicked view with each
 * stored field.
 */
public class AtlasContentActivity extends NewsBaseActivity implements
		View.OnClickListener {

	private LinearLayout webViewParent;
	/**
	 * Message codes for the handler. FLUSH opens the next item, FLUSHLEFT the previous one, and
	 * REFRESH_DOUBLEBAR (sent on a single tap) toggles the title and description bars.
	 */
	protected static final int FLUSH = 1;
	protected static final int FLUSHLEFT = 2;
	public static final int REFRESH_DOUBLEBAR = 273;
	private LinearLayout atlascomtentrecommendlayout;
	private LinearLayout atlascontenttitle;
	private LinearLayout atlascontentlayout;
	private LinearLayout atlascontentbuttom;
	private GalleryViewPager viewPager;
	private DisplayMetrics dm;
	// 保存图片时提示框
	protected ProgressDialog saveDialog;
	// 收藏图标
	private ImageButton btn_collect;
	// 点赞图标
	private ImageButton praise;
	// 踩图标
	private ImageButton btnStep;
	// 保存图为到本地
	private Button btn_download;
	// 返回图标
	private Button back;
	private Button btnBack;
	// 分享图标
	private Button btn_share;
	private Button btn_comment;
	// 滑动屏幕的宽度
	private int flaggingWidth;
	private ProgressDialog loaddialog;
	private ImageView arrowhead;
	/**
	 * Index of newsDTO inside parentNewsDTOs. It moves together with imagePosition or
	 * atlasPosition, whichever list atlasType selected.
	 */
	private int position;
	/**
	 * Either imageParentNewsDTOs or atlasParentNewsDTOs, chosen in initData from atlasType; the
	 * handler checks its bounds before relaunching.
	 */
	private List<ReturnNewsDTO> parentNewsDTOs;
	private ReturnNewsDTO newsDTO;
	private int imagePosition;
	private int atlasPosition;
	private List<ReturnNewsDTO> atlasParentNewsDTOs;
	private List<ReturnNewsDTO> imageParentNewsDTOs;
	/**
	 * Image being saved; saveImageToAlbum sets it and its background task callbacks read it, so it
	 * must not change while a save runs.
	 */
	private AtlasContentImageDto cacheDto;
	private String imageFileName;
	/**
	 * Set by a rightward fling on the first page; the page listener reads it once the pager
	 * settles and then goes back one item.
	 */
	private boolean isLeftThrou;
	private AtlasType atlasType;
	/**
	 * Static, so it is shared by all instances. 0 opens the gallery on its first page and 1 on its
	 * last page, which is what a backward move passes.
	 */
	private static int type;
	/**
	 * Becomes true once a replacement activity has been launched, so a second FLUSH or FLUSHLEFT
	 * arriving before finish() takes effect launches nothing.
	 */
	private boolean isStartActivity;

	private static final int NEWSCOMMENTLISTACT = 3;
	/**
	 * Image means the current item comes from imageParentNewsDTOs. Recommend means it comes from
	 * atlasParentNewsDTOs; when that list runs out, FLUSH falls back to the next image item.
	 */
	public static enum AtlasType {
		Image, Recommend;
	}

	/**
	 * Order matters here: listViews must exist before initView builds the adapter on it, and
	 * initData must set newsDTO before the title, favorite, praise and loading steps read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atlascontent);
		webViewParent = (LinearLayout) this.findViewById(R.id.news_content);
		// The adapter created in initView wraps this same list, and addDefaultImage puts the
		// loading placeholder at index 0 of it.
		listViews = new ArrayList<Object>();
		isStartActivity = false;
		initView();
		currentIndex = 0;
		// Fed from dispatchTouchEvent, so every touch reaches GuideViewTouch before the pager sees
		// it.
		gestureDetector = new GestureDetector(new GuideViewTouch());
		dm = new DisplayMetrics();
		AtlasContentActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Minimum horizontal fling distance for switching items, a quarter of the screen width;
		// for example, 1080 px gives 270 px.
		flaggingWidth = dm.widthPixels / 4;
		// Stays visible until LoadingNetData dismisses it in success or fail.
		progressDialog = new ProgressDialog(this, true);
		progressDialog.show();
		isLeftThrou = false;
		// A single Toast is reused for save and favorite messages, so a new message replaces the
		// text of the one already showing.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		initData();
		setTitle();
		if (newsDTO != null) {
			initFavState();
			initPraiseState();
		}

		if (newsDTO != null) {
			excuteTask(new LoadingNetData());
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
			getComments();
		}
		// Unlike the calls above, this one runs without a newsDTO check and reads the first entry
		// of imageParentNewsDTOs.
		getAuthorInfos();
		initPraiseStepCount();

	}

	/**
	 * Loads praise and step counts. A non-empty server reply is parsed from its PraisesCount and
	 * StepCount fields and written to PartListDBHelper. An empty reply or a failure reads the
	 * cached string instead, and falls back to "0" for both when nothing is cached.
	 */
	private void initPraiseStepCount() {
		BaseActivityTask praiseStepCountTask = new BaseActivityTask(this, null) {
			String result = "";
			@Override
			public void doTask() throws JHException{
				result = HttpRequestUtil.getPraiseStepCount(newsDTO.getNewsId());
			}
			@Override
			public void success(){
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject json = new JSONObject(result);
						praiseCount.setText(String.valueOf(json.getInt("PraisesCount")));
						stepCount.setText(String.valueOf(json.getInt("StepCount")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This write runs even when the JSON could not be parsed, in which case the
					// TextViews' current texts are stored.
					PartListDBHelper.getInstance().updatePraiseStepCount(newsDTO
							.getNewsId(), praiseCount.getText().toString(),
							stepCount.getText().toString());
				}else{
					String valueStr = PartListDBHelper.getInstance().getPraiseStepCount(newsDTO.getNewsId());
					if(!TextUtils.isEmpty(valueStr)){
						// The cached value holds both counts joined by a dash; for example, "12-3"
						// shows 12 praises and 3 steps.
						String[] value = valueStr.split("-");
						praiseCount.setText(value[0]);
						stepCount.setText(value[1]);
					}else{
						praiseCount.setText("0");
						stepCount.setText("0");
					}
				}
			}
			@Override
			public void fail(String error){
				String valueStr = PartListDBHelper.getInstance().getPraiseStepCount(newsDTO.getNewsId());
				if(!TextUtils.isEmpty(valueStr)){
					String[] value = valueStr.split("-");
					praiseCount.setText(value[0]);
					stepCount.setText(value[1]);
				}else{
					praiseCount.setText("0");
					stepCount.setText("0");
				}
			}
		};
		excuteTask(praiseStepCountTask);
	}

	private String shareImageUrl;

	private String imgUrlCover;

	private boolean justFinish = false;

	/**
	 * 获取作者信息
	 */
	private void getAuthorInfos() {

		String newId = imageParentNewsDTOs.get(0).getNewsId();
		if (TextUtils.isEmpty(newId)) {
			btnLookAuthor.setVisibility(View.GONE);
			return;
		}

		if(NetworkUtils.isNetworkAvailable(this))
		{
			GetAuthorInfosTask task = new GetAuthorInfosTask(this, newId,
					new IAddResult() {

						@Override
						public void success(Object object) {
							try {
								JSONObject ob1 = new JSONObject(String
										.valueOf(object));
								// Only IsSuccess true with a Data object shows the button; a false
								// flag or a parse error hides it.
								boolean b = ob1.getBoolean("IsSuccess");
								if (b) {
									JSONObject ob2 = ob1.getJSONObject("Data");
									orgId = ob2.getString("OrgId");
									userId = ob2.getString("UserId");
									btnLookAuthor.setVisibility(View.VISIBLE);
									return;
								}

								btnLookAuthor.setVisibility(View.GONE);

							} catch (JSONException e) {
								e.printStackTrace();
								btnLookAuthor.setVisibility(View.GONE);
							}

						}

						@Override
						public void fail(Object object) {
							btnLookAuthor.setVisibility(View.GONE);
						}
					});

			executeTaskIfNotExist(task);
		}
	}

	private void initData() {

		// Stored in sp; the shown code writes nothing to it here.
		sp = getSharedPreferences("startinitactivity", MODE_PRIVATE);

		Intent i = this.getIntent();
		
		// The "code" extra defaults to -1, so justFinish is true only when a caller passes 0
		// explicitly.
		int code = i.getIntExtra("code", -1);
		if(code==0) {
			justFinish = true;
		}
		else {
			justFinish = false;
		}

		// A missing atlasType extra is null and takes the else branch below, so
		// atlasParentNewsDTOs must then be present in the intent.
		AtlasType atlasType = (AtlasType) i
				.getSerializableExtra("atlasType");

		@SuppressWarnings("unchecked")
		List<ReturnNewsDTO> imageParentNewsDTOs = (List<ReturnNewsDTO>) i
				.getSerializableExtra("imageParentNewsDTOs");
		int imagePosition = i.getIntExtra("imagePosition", 0);

		@SuppressWarnings("unchecked")
		List<ReturnNewsDTO> atlasParentNewsDTOs = (List<ReturnNewsDTO>) i
				.getSerializableExtra("atlasParentNewsDTOs");
		int atlasPosition = i.getIntExtra("atlasPosition", 0);

		int type = i.getIntExtra("type", 0);

		this.imageParentNewsDTOs = imageParentNewsDTOs;
		this.imagePosition = imagePosition;
		this.atlasParentNewsDTOs = atlasParentNewsDTOs;
		this.atlasPosition = atlasPosition;
		this.atlasType = atlasType;
		// The position is clamped into the list range before it is used; for example, 5 with a
		// three-item list becomes 2, and -1 becomes 0.
		if (atlasType == AtlasType.Image) {

			if (imagePosition >= imageParentNewsDTOs.size())
				imagePosition = imageParentNewsDTOs.size() - 1;
			if (imagePosition < 0)
				imagePosition = 0;

			parentNewsDTOs = imageParentNewsDTOs;
			newsDTO = parentNewsDTOs.get(imagePosition);
			position = imagePosition;

		}
		else {
			if (atlasPosition >= atlasParentNewsDTOs.size())
				atlasPosition = atlasParentNewsDTOs.size() - 1;
			if (atlasPosition < 0)
				atlasPosition = 0;

			parentNewsDTOs = atlasParentNewsDTOs;
			newsDTO = parentNewsDTOs.get(atlasPosition);
			position = atlasPosition;

		}
		// Writes the static type that fillData reads to choose the starting page.
		this.type = type;
		if(i.hasExtra("imgUrlCover"))
		{
			imgUrlCover = i.getStringExtra("imgUrlCover");
		}
	}

	private TextView title;

	/**
	 * A missing or empty title leaves the text that the layout provides.
	 */
	private void setTitle() {
		title = (TextView) this.findViewById(R.id.new_title);

		if (newsDTO != null && !TextUtils.isEmpty(newsDTO.getTitle())) {
			title.setText(newsDTO.getTitle());
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main looper and may
	 * touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Moves forward: every index is advanced first, then the code decides which list to
			// relaunch from.
			if (msg.what == FLUSH) {
				try {
					// 点击向左滑动
					if (!isStartActivity) {
						// 先判断是否可以向左滑动
						position++;
						// Only the index of the active list moves here; imagePosition is advanced
						// separately below when a Recommend list runs out.
						if (atlasType == AtlasType.Recommend) {
							atlasPosition++;
						} else {
							imagePosition++;
						}

						// Still inside the current list: relaunch with the same atlasType. isclose
						// true finishes this instance, and type 0 opens the new one on its first
						// page.
						if (position < parentNewsDTOs.size()) {
							isStartActivity = true;
							ShowAtlasContentActivity(AtlasContentActivity.this,
									imagePosition, imageParentNewsDTOs, true, 0,
									atlasType, atlasPosition, atlasParentNewsDTOs, -1);
						} else if (atlasType == AtlasType.Recommend) {
							// Recommend list exhausted, so continue with the next image item. For
							// example, with 3 recommend items at position 2, position becomes 3,
							// and imagePosition goes from 4 to 5 and opens as an Image atlas if
							// the image list has at least 6 items.
							imagePosition++;
							// The arrow must still be visible; addAtascontentEecommend hides it on
							// the last item, which makes this path show the end toast.
							if (imageParentNewsDTOs == null
									|| imageParentNewsDTOs.isEmpty()
									|| imagePosition >= imageParentNewsDTOs
											.size()
									|| arrowhead.getVisibility() != View.VISIBLE) {
								Toast.makeText(AtlasContentActivity.this,
										"已经是最后啦!", Toast.LENGTH_SHORT).show();
							} else {
								isStartActivity = true;
								ShowAtlasContentActivity(
										AtlasContentActivity.this, imagePosition,
										imageParentNewsDTOs, true, 0, AtlasType.Image,
										0, null, -1);
							}
						} else {
							// Image list exhausted: position is pulled back to the last index and
							// only a toast is shown.
							position = parentNewsDTOs.size() - 1;
							Toast.makeText(AtlasContentActivity.this, "已经是最后啦!",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Moves backward: indices beyond the list are clamped to its last index before the
			// decrement, so the new value is always at most size minus 2.
			if (msg.what == FLUSHLEFT) {
				try {
					// 点击向右滑动
					if (!isStartActivity) {
						if (position >= parentNewsDTOs.size()) {
							position = parentNewsDTOs.size() - 1;
						}
						position--;

						if (atlasType == AtlasType.Recommend) {
							if (atlasPosition >= parentNewsDTOs.size()) {
								atlasPosition = parentNewsDTOs.size() - 1;
							}
							atlasPosition--;
						} else {
							if (imagePosition >= parentNewsDTOs.size()) {
								imagePosition = parentNewsDTOs.size() - 1;
							}
							imagePosition--;
						}
						// Type 1 opens the previous item on its last page, so the reader continues
						// backward through it.
						if (position >= 0) {
							isStartActivity = true;
							ShowAtlasContentActivity(AtlasContentActivity.this,
									imagePosition, imageParentNewsDTOs, true, 1,
									atlasType, atlasPosition, atlasParentNewsDTOs, -1);

							// Called after startActivityForResult so that this transition slides
							// in from the left.
							overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Ignored while the recommendation page is shown. INVISIBLE is used instead of GONE so
			// the bars keep their space while hidden.
			if (msg.what == REFRESH_DOUBLEBAR) {

				if (atlascomtentrecommendlayout.getVisibility() == View.GONE) {
					if (atlascontenttitle.getVisibility() == View.VISIBLE) {
						atlascontenttitle.setVisibility(View.INVISIBLE);

						atlascontentlayout.setVisibility(View.INVISIBLE);
					} else {
						atlascontenttitle.setVisibility(View.VISIBLE);

						atlascontentlayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run too, and that method does
			// nothing because the Handler is not subclassed.
			return false;
		}

	});

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// currentIndex is read by changedata, saveImageToAlbum and the fling detector.
			currentIndex = index;
			changedata();
		}

		@Override
		public void onPageScrolled(int index, float offset, int offsetPixels) {
		}

		// Goes back one item only when the pager is idle on page 0, a previous item exists and a
		// rightward fling was recorded.
		@Override
		public void onPageScrollStateChanged(int state) {
			// 停在第一页且已向右甩动时，切换到上一个图集
			if (state == ViewPager.SCROLL_STATE_IDLE && currentIndex == 0
					&& position > 0 && isLeftThrou) {
				handler.sendEmptyMessage(FLUSHLEFT);
			}
		}
	};

	private TextView textview;
	private View viewPager_buttom;

	/**
	 * Binds every view, registers click listeners, adds the placeholder page and attaches the
	 * adapter. The share panel is added only when the share element check succeeds; otherwise the
	 * share button is hidden.
	 */
	private void initView() {
		viewPager_buttom = this.findViewById(R.id.layout_vp_buttom);
		atlascontentlayout = (LinearLayout) this
				.findViewById(R.id.atlascontentlayout);
		atlascomtentrecommendlayout = (LinearLayout) this
				.findViewById(R.id.atlascomtentrecommendlayout);
		atlascontentbuttom = (LinearLayout) this
				.findViewById(R.id.new_layout_below);
		atlascontenttitle = (LinearLayout) this
				.findViewById(R.id.atlascontenttitle);

		commentinfo = (TextView) this.findViewById(R.id.tv_comment_info);
		praiseCount = (TextView) this.findViewById(R.id.praiseCount);
		stepCount = (TextView) this.findViewById(R.id.stepCount);
		btn_comment = (Button) this.findViewById(R.id.btn_comment);
		textview = (TextView) this.findViewById(R.id.text_view);
		// 返回图标
		back = (Button) this.findViewById(R.id.back);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		// 点赞图标
		praise = (ImageButton) this.findViewById(R.id.Praise);
		// 踩图标
		btnStep = (ImageButton) this.findViewById(R.id.btnStep);
		// 收藏图标
		btn_collect = (ImageButton) this.findViewById(R.id.btn_collect);
		// 保存图为到本地
		btn_download = (Button) this.findViewById(R.id.btn_download);
		// 分享图标
		btn_share = (Button) this.findViewById(R.id.btn_share);
		viewPager = (GalleryViewPager) findViewById(R.id.layout_vp);
		btnLookAuthor = (ImageButton) findViewById(R.id.btnLookAuthor);
		puppyChat = (ImageButton) findViewById(R.id.puppyChat);
		puppyChatDot = (ImageView) findViewById(R.id.puppyChatDot);
		puppyChat.setOnClickListener(this);

		back.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		praise.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnLookAuthor.setOnClickListener(this);

		btn_collect.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// Must come before the adapter is created, so the pager shows a default photo while the
		// content loads.
		addDefaultImage();

		// The adapter calls this on a single tap on a page, which toggles the title and
		// description bars.
		SingleClick mSingleClick = new SingleClick() {

			@Override
			public void isSingleClick() {
				handler.sendEmptyMessage(REFRESH_DOUBLEBAR);
			}

		};
		viewPager.setOnPageChangeListener(pageChangeListener);
		// The adapter keeps listViews itself, and fillData sets it on the pager again after
		// changing the list.
		pageAdapter = new UrlPagerAdapter(this, listViews, mSingleClick);
		viewPager.setAdapter(pageAdapter);

		commentinfo.setOnClickListener(this);

		ElementJudgeUtil.shareElement(new ElementJudgeUtil.IElementJudgeBack() {

			@Override
			public void success() {
				shareView = ShareReflection.reflectShareView(AtlasContentActivity.this);

				if (shareView != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM;
					// The view returned by ShareReflection is cast to RelativeLayout, so it must
					// be one. It is added hidden at the bottom, and showShareLayout slides it in
					// later.
					webViewParent.addView((RelativeLayout) shareView, params);
					((RelativeLayout) shareView).setVisibility(View.GONE);
					btn_share.setOnClickListener(AtlasContentActivity.this);

				} else {
					btn_share.setVisibility(View.GONE);
				}
			}

			@Override
			public void faild(int retrunCode, String msg) {
				btn_share.setVisibility(View.GONE);
			}
		});
		
		initContactView();
	}


	private ImageView puppyChatDot;
	private ImageButton puppyChat;
	/**
	 * Hides the whole chat container, so the puppyChat button it holds is not shown.
	 */
	private void initContactView(){
		findViewById(R.id.puppyChatView).setVisibility(View.GONE);
	}
	//更改界面状态
	@SuppressWarnings("deprecation")
	private void changedata() {
		// An index at or beyond the photo count means the recommendation page is showing: the bars
		// are hidden and the recommendation layout is shown. On a photo page the counter and
		// description are shown instead. Only the first data bean's photo list is consulted.
		if (currentIndex >= atlasContentDto.getData().get(0).getPhotosList().size()) {
			title.setVisibility(View.GONE);
			// 下面整行
			atlascontentbuttom.setVisibility(View.GONE);

			atlascontenttitle.setVisibility(View.GONE);
			atlascomtentrecommendlayout.setVisibility(View.VISIBLE);
			textview.setVisibility(View.GONE);
			atlascontentlayout.setVisibility(View.GONE);
			viewPager_buttom.setVisibility(View.GONE);

		} else {
			viewPager_buttom.setVisibility(View.VISIBLE);
			atlascomtentrecommendlayout.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			textview.setVisibility(View.VISIBLE);
			// 下面整行
			atlascontentbuttom.setVisibility(View.VISIBLE);
			// atlasContentImageDto is null until fillData runs, and the counter is skipped until
			// then.
			if(atlasContentImageDto!=null)
			{
				// Builds "index/total" followed by four spaces; for example, the third of 10
				// photos gives "3/10    ".
				StringBuffer js=new StringBuffer(""+(currentIndex+1));
				js.append("/"+atlasContentImageDto.size()+"    ");
				StringBuilder builder=new StringBuilder(js);
				builder.append(atlasContentImageDto.get(currentIndex).getDesc());
				SpannableString span=new SpannableString(builder);
				AbsoluteSizeSpan span2=new AbsoluteSizeSpan(DensityUtil.dip2px(this,21));
				// Enlarges the counter prefix to 21 dip. The span end is the prefix's byte length,
				// which equals its character count because it holds only digits, a slash and
				// spaces: 8 in the example above.
				span.setSpan(span2, 0, js.toString().getBytes().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				textview.setText(span);
			}
		}
		// On the recommendation page, paging is enabled only if that page holds a photo DTO; the
		// inflated recommendation View disables it.
		if (currentIndex >= atlasContentDto.getData().get(0).getPhotosList().size()) {
			Object object = listViews.get(currentIndex);
			if (object instanceof AtlasContentImageDto) {
				viewPager.setEnable(true);
			} else {
				viewPager.setEnable(false);
			}
		}
	}

	/**
	 * Packs the extras that initData reads and starts the activity with request code 6000. The
	 * context must be an Activity because of the casts. isclose also finishes the caller right
	 * after starting.
	 */
	public static void ShowAtlasContentActivity(Context context, int imagePosition,
			List<ReturnNewsDTO> imageParentNewsDTOs, boolean isclose, int type,
			AtlasType atlasType, int atlasPosition,
			List<ReturnNewsDTO> atlasParentNewsDTOs, int code) {

		Intent i = new Intent(context, AtlasContentActivity.class);

		i.putExtra("atlasType", atlasType);

		i.putExtra("imageParentNewsDTOs",
				(Serializable) imageParentNewsDTOs);
		i.putExtra("imagePosition", imagePosition);

		i.putExtra("code", code);

		// Without this list the new instance reads null for atlasParentNewsDTOs and 0 for
		// atlasPosition.
		if (atlasParentNewsDTOs != null) {
			i.putExtra("atlasParentNewsDTOs", (Serializable) atlasParentNewsDTOs);
			i.putExtra("atlasPosition", atlasPosition);
		}

		i.putExtra("type", type);
		
		((Activity)context).startActivityForResult(i, 6000);

		if(isclose) {
			((Activity)context).finish();
		}
	}
	
	/**
	 * Same as the overload above, and also passes imgUrlCover, which shareContent uses as the
	 * share image.
	 */
	public static void ShowAtlasContentActivity(Context context,int imagePosition,
			List<ReturnNewsDTO> imageParentNewsDTOs,boolean isclose,int type,
			AtlasType atlasType,int atlasPosition,
			List<ReturnNewsDTO> atlasParentNewsDTOs,int code,String imgUrlCover) {
		
		Intent i = new Intent(context, AtlasContentActivity.class);
		
		i.putExtra("atlasType",atlasType);
		
		i.putExtra("imageParentNewsDTOs",
				(Serializable) imageParentNewsDTOs);
		i.putExtra("imagePosition", imagePosition);
		
		i.putExtra("code", code);
		
		if (atlasParentNewsDTOs != null) {
			i.putExtra("atlasParentNewsDTOs",(Serializable)
					atlasParentNewsDTOs);
			i.putExtra("atlasPosition", atlasPosition);
		}
		
		i.putExtra("type", type);
		
		i.putExtra("imgUrlCover", imgUrlCover);
		
		((Activity)context).startActivityForResult(i, 6000);
		
		if(isclose) {
			((Activity)context).finish();
		}
	}
	/**
	 * 添加默认图片
	 * */
	private void addDefaultImage() {
		// A fresh ImageView showing the default news photo. It fills page 0 until fillData removes
		// it.
		ImageView imageView = new ImageView(this);
		com.jh.common.image.ImageLoader.load(this,imageView, "-1", R.drawable.default_news_photo);
		listViews.add(imageView);
	}
	/**
	 * Builds an intent for one news item made from an id and a title, as a one-element Image list
	 * at position 0. With no type or code extras, initData reads type 0 and code -1.
	 */
	public static Intent getIntent(Context context,String newsid,String title,String partid)
	{

		ReturnNewsDTO tempDto = new ReturnNewsDTO();
		tempDto.setTitle(title);
		tempDto.setNewsId(newsid);
		
		
		Intent i = new Intent(context, AtlasContentActivity.class);
		// CLEAR_TOP makes an existing instance of this activity in the task, and everything above
		// it, be cleared when the intent is used.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("atlasType", AtlasType.Image);

		List<ReturnNewsDTO> imageParentNewsDTOs=new ArrayList<ReturnNewsDTO>();
		imageParentNewsDTOs.add(tempDto);
		
		i.putExtra("imageParentNewsDTOs",
						 (Serializable) imageParentNewsDTOs);
		i.putExtra("imagePosition", 0);
		
		return i;
	}
	
	/**
	 * Updates the comment count after the comment screens return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 with result code 100 adds one comment to the local count.
		if (requestCode == 2 && resultCode == 100) {
			newsDTO.setCommentCount(newsDTO.getCommentCount() + 1);
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
		} else if(requestCode == NEWSCOMMENTLISTACT){//评论列表返回刷新
			// The comment list returns the exact total in its "count" extra, which replaces the
			// local count.
			int num = data.getIntExtra("count", 0);
			newsDTO.setCommentCount(num);
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
		}
	}

	/**
	 * Registers this activity as the news dialog implementation while it is visible; onPause
	 * clears it on NewsApplication.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ToastUtil mToastUtil=new ToastUtil();
		mToastUtil.setNewsDialogImpl(this);
		DataCollectManager.collectDataEntrancePager("0x0005");
	}

	@Override
	protected void onPause() {
		super.onPause();
		((NewsApplication)this.getApplication()).setNewsDialogImpl(null);
		DataCollectManager.collectDataExitPager("0x0005");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When GuideViewTouch consumes a fling, the event is turned into ACTION_CANCEL before normal
	 * dispatch, so the pager and its children drop the gesture instead of also scrolling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back is consumed on key-up and goes through exit, so the start-page check also applies to
	 * the hardware key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			exit();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * Finishes this screen. If it is the only activity in its task, the plug-in's start activity
	 * is launched first with CLEAR_TOP, so the user does not leave the app.
	 */
	private void exit() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(2);
		// Entry 0 of getRunningTasks is the current task; more than one activity there means
		// finishing is enough.
		if (runningTaskInfos != null
				&& runningTaskInfos.get(0).numActivities > 1) {

		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, StartpagePlug_in.getInstance()
					.getStartActivity());
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Dispatches every click by comparing the clicked view with the stored buttons; each branch
	 * first records a data-collection event with the news id.
	 */
	@Override
	public void onClick(View v) {
		if (back == v) {
			exit();
		} else if (btnBack==v) {
			exit();
		}
		else if (btn_comment == v) {
			/* 点击评论 */
			DataCollectManager.collectData("0x0005", "0x0013",newsDTO!=null?newsDTO.getNewsId():null);
			// Commenting needs the network; NewsCommentActivity opens with a PostCommentDTO for
			// this news.
			if (checkNewWork(false)) {
				PostCommentDTO comment = new PostCommentDTO();
				ReturnNewsDTO dto = this.newsDTO;
				comment.setNewId(dto.getNewsId());
				String s = "00000000-0000-0000-0000-000000000000";
				comment.setParentId(s);
				comment.setToUserId(ContextDTO.getUserId());
				NewsCommentActivity.startActivityWithNameFromContent(this,
						comment, "");
			}else{
				showToast("网络连接失败，请检查网络");
			}
		} else if (praiseStepEnable && praise == v && !TextUtils.isEmpty(praiseCount.getText().toString())) {
			// This branch runs only when no praise or step request is in flight (praiseStepEnable)
			// and the count text has loaded. Either button's selected state blocks both actions,
			// so a user can praise or step once, not both.
			DataCollectManager.collectData("0x0005", "0x0015",newsDTO!=null?newsDTO.getNewsId():null);
			if (praise.isSelected()) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("您已赞过");

			} else if (btnStep.isSelected()) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("您已踩过");

			} else {
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					PraisesAndStepAndroid(1);
				} else {
					BaseToastV.getInstance(getApplicationContext()).showToastShort("当前网络不可用");
				}
			}
		}

		else if (praiseStepEnable && btnStep == v && !TextUtils.isEmpty(stepCount.getText().toString())) {
			DataCollectManager.collectData("0x0005", "0x0016",newsDTO!=null?newsDTO.getNewsId():null);
			// Mirrors the praise branch, with clickType 2 sent to PraisesAndStepAndroid.
			if (btnStep.isSelected()) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("您已踩过");

			} else if (praise.isSelected()) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("您已赞过");
			} else {
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					PraisesAndStepAndroid(2);

				} else {
					BaseToastV.getInstance(getApplicationContext()).showToastShort("当前网络不可用");
				}
			}
		} else if (btn_download == v) {
			/* 点击保存 */
			DataCollectManager.collectData("0x0005", "0x0024",newsDTO!=null?newsDTO.getNewsId():null);
			// Saving needs the network, because the image may have to be downloaded first.
			if (NetworkUtils.isNetworkAvailable(this)) {
				this.saveImageToAlbum();
			} else {
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}

		} else if (btn_share == v) {
			shareContent();

		} else if (commentinfo == v) {

			NewsCommentListActivity.startActivityWithNameForResult(this,newsDTO,
					NEWSCOMMENTLISTACT);

		} else if (btn_collect == v) {
			// 收藏点击事件
			
			DataCollectManager.collectData("0x0005", "0x0012",newsDTO!=null?newsDTO.getNewsId():null);
			// Both adding and removing a favorite require network and a logged-in user; otherwise
			// a login prompt opens.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				// 网络未连接打提示
				showToastShort("网络连接失败，请检查网络");
			} else {
				// The button's selected state is the current favorite state, so a tap requests the
				// opposite.
				if (!btn_collect.isSelected()) {
					NewsApplication.getUser_2();
					if (User.isLogined()) {
						refreshIntentCollectState(true);
					}else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				} else {
					NewsApplication.getUser_2();
					if (User.isLogined()) {
						refreshIntentCollectState(false);
					}else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				}
			}
		}else if(v==btnLookAuthor){
			DataCollectManager.collectData("0x0005", "0x0029",newsDTO!=null?newsDTO.getNewsId():null);
				Intent i = new Intent(this, NewsWriterActivity.class);
				// Each id is passed only when getAuthorInfos filled it in.
				if(!TextUtils.isEmpty(userId))
				{
					i.putExtra("NewsWriterID", userId);
				}
				if(!TextUtils.isEmpty(orgId))
				{
					i.putExtra("NewsOrgID", orgId);
				}
				startActivity(i);
				
		}else if(v==puppyChat){
			// Clears the unread dot and opens chat for the first image item's news id.
			puppyChatDot.setVisibility(View.GONE);			
			ContactReflection.startActvity(getApplicationContext(), imageParentNewsDTOs.get(0).getNewsId(), 
					 "好友热聊", true);
		}

	}

	/**
	 * 根据图片地址获取本地保存路径
	 * */
	private String getImagePath(String url) {
		// The target is the external storage PhotoWallFalls folder (created if missing) plus the
		// URL's last path segment with ".jpg" appended; for example, ".../a/pic.png" gives
		// "PhotoWallFalls/pic.png.jpg".
		String imageName = getPathName(url)+".jpg";
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ "PhotoWallFalls/";
		File file = new File(path);
		if (!isFileMkdir(path)) {
			file.mkdirs();
		}
		String fileName = path + imageName;
		return fileName;
	}

	private String getPathName(String url) {
		// Falls back to the current time in milliseconds for an empty URL. A URL without a slash
		// gives lastIndexOf -1, so the substring starts at 0 and the whole URL is kept.
		String name = System.currentTimeMillis() + "";
		try {
			if(!TextUtils.isEmpty(url)){
				name = url.substring(url.lastIndexOf("/") + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 判断当前文件夹是否存在
	 * */
	private boolean isFileMkdir(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 保存当前图片到相册中
	 * */
	private void saveImageToAlbum() {
		// Nothing to save until fillData has loaded the photo list.
		if(atlasContentImageDto==null||atlasContentImageDto.isEmpty()){
			showToast("保存出错，请重试");
			return;
		}
		// One dialog is created lazily and reused for later saves.
		if (saveDialog == null) {
			saveDialog = new ProgressDialog(this, true);
			saveDialog.setMessage("图片保存中");
		}
		saveDialog.show();
		// The photo under currentIndex; its isSave flag remembers earlier saves, so a repeat tap
		// skips the work.
		cacheDto = atlasContentImageDto.get(currentIndex);
		BaseTask baseTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				try {
					imageFileName = getImagePath(cacheDto
							.getPhotoAdress());
					ContentResolver cr = getContentResolver();
					// Looks for a MediaStore row whose DATA column equals the target path. A match
					// means the file is already in the album, and only the flag is set.
					Cursor csr = cr
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.Media.DATA,
											MediaStore.Images.ImageColumns.DATE_TAKEN },
									MediaStore.Images.ImageColumns.DATA + "=?",
									new String[] { imageFileName },
									MediaStore.Images.ImageColumns.DATA);
					if (csr.moveToNext()) {
						cacheDto.setSave(true);
					} else {
						// Otherwise the image is downloaded synchronously to the target path
						// inside this background task, and success registers it with MediaStore.
						DownloadService.getInstance().syncAdvanceTask(
								cacheDto.getPhotoAdress(),
								imageFileName);

					}

				} catch (Exception e) {
					throw new JHException();
				}
			}

			@Override
			public void success() {
				super.success();
				saveDialog.dismiss();
				try {
					// Set in doTask when the file was already in MediaStore, so no new row is
					// inserted.
					if (cacheDto.isSave()) {
						toast.setText("已保存");
						toast.show();
					} else {
						if (!TextUtils.isEmpty(imageFileName)) {
							ContentResolver cr = getContentResolver();
							// Registers the downloaded file in MediaStore with the current time as
							// the taken date and orientation 0, so album apps can list it.
							ContentValues values = new ContentValues(4);
							long date = System.currentTimeMillis();
							values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
									date);
							values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
									"image/png");
							values.put(MediaStore.Images.ImageColumns.ORIENTATION,
									0);
							values.put(MediaStore.Images.ImageColumns.DATA,
									imageFileName);
							cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							cacheDto.setSave(true);
							toast.setText("已保存至图库");
							toast.show();
						} else {
							cacheDto.setSave(false);
							toast.setText("保存失败");
							toast.show();
						}
					}
				} catch (Exception e) {
					cacheDto.setSave(false);
					e.printStackTrace();
					toast.setText("保存失败");
					toast.show();
				}
			}

			@Override
			public void fail(JHException e) {
				super.fail(e);
				cacheDto.setSave(false);
				saveDialog.dismiss();
				toast.setText("保存失败");
				toast.show();
			}
		};

		// The dialog was already shown above, so an image already saved only dismisses it and
		// repeats the "saved" message without starting the task.
		if (cacheDto.isSave()) {
			saveDialog.dismiss();
			toast.setText("已保存");
			toast.show();
		} else {
			excuteTask(baseTask);
		}

	}

	/**
	 * true adds a favorite through AddFavoriteTask, and false removes one through
	 * RemoveFavoriteTask. Each callback sets btn_collect to the state the server confirmed.
	 */
	private void refreshIntentCollectState(boolean collect) {
		if (collect) {
			IAddResult iResult = new IAddResult() {

				@Override
				public void success(Object object) {
					
					// Both success and failure take the selected state from the returned DTO's
					// result flag, so the button follows the server.
					btn_collect.setSelected(((ReturnNewsDTO) object)
							.isResult() ? true : false);
					toast.setText("收藏成功");
					toast.show();
				}

				@Override
				public void fail(Object object) {
					String error = ((ReturnNewsDTO) object).getError();
					if (!TextUtils.isEmpty(error)) {
						toast.setText(String.valueOf(error));
						toast.show();
					}

					btn_collect.setSelected(((ReturnNewsDTO) object)
							.isResult() ? true : false);
				}
			};
			AddFavoriteTask addFavorite = new AddFavoriteTask(this, newsDTO,
					iResult, 2);

			excuteTask(addFavorite);

		} else {
			IAddResult iResult = new IAddResult() {
				@Override
				public void success(Object object) {
					
					String error=((ReturnNewsDTO) object).getError();
					// A remove reply carrying the "article deleted" message keeps the button
					// selected and shows that message; any other reply clears the selection and
					// deletes the local favorite row for this user.
					if(!TextUtils.isEmpty(error)&&error.equals("文章已删除"))
					{
						btn_collect.setSelected(true);
						toast.setText(error);
						toast.show();
					}
					else {
						btn_collect.setSelected(false);
						NewsFavouriteDBHelper.getInstance()
								.delete(((ReturnNewsDTO) object).getNewsId(),
										ContextDTO.getUserId(), null);
						toast.setText("取消收藏");
						toast.show();
					}
				}

				@Override
				public void fail(Object object) {
					// A failed removal leaves the item shown as a favorite.
					btn_collect.setSelected(true);
				}
			};
			RemoveFavoriteTask removeTask = new RemoveFavoriteTask(newsDTO, iResult);

			excuteTask(removeTask);

		}
	}

	private Toast toast;
	private ProgressDialog progressDialog;
	protected ProgressDialog shareDialog;

	protected String shareUrl;

	private UrlPagerAdapter pageAdapter;

	private TextView commentinfo;

	private TextView praiseCount;

	private TextView stepCount;

	private GestureDetector gestureDetector;

	private NewsPushDialog newsdialog;
	private String shareMessage;
	private IshareView shareView;
	private SharedPreferences sp;

	/**
	 * Parses the page HTML with Jsoup. The text of elements with class "content" becomes
	 * shareMessage. The first img with a non-empty data-src becomes shareImageUrl; if none has
	 * one, shareImageUrl ends with the last, empty attribute value.
	 */
	protected void setShareContentImgUrl(String pageContent) {
		if(pageContent != null){
			Document doc_html = Jsoup.parse(pageContent);
			String shareContent = doc_html.getElementsByClass("content").text();
			if (!TextUtils.isEmpty(shareContent)) {
				shareMessage = shareContent;
			}
			Elements imgs=doc_html.getElementsByTag("img");
			if (imgs == null || imgs.size() == 0)
			{
				return;
			}
			for (Element link : imgs) 
			{
				shareImageUrl = link.attr("data-src");
				if (!TextUtils.isEmpty(shareImageUrl)) 
				{
					break;
				}
	        
			}
		}
	}
	/**
	 * The share progress dialog is created and shown only on the first share tap.
	 */
	private boolean firstLoadShare = true;
	/**
	 * queryNewsRunnable fills the share content only once; later taps reuse what it set.
	 */
	private boolean setShare;
	private int currentIndex = 0;
	
	
	/**
	 * Toggles the share panel, then prepares the share image and content. The progress dialog
	 * closes only when dissmissShareDialog sees both loadImgStatus and loadShortUrlStatus set to
	 * 1.
	 */
	private void shareContent() {
		showShareLayout();
	
		String pageContent = "";
		setShareContentImgUrl(pageContent);
		shareImageUrl =imgUrlCover ;
		// Without a supporting share app only a message is shown, and no content is prepared.
		Boolean isSupport = ShareReflection.executeCheckSupportShare(shareView);
		if(!isSupport)
		{
			showToastShort(getString(R.string.no_share_app));
		}else
		try {
			HttpUtil.getURL_BASE();
			if(firstLoadShare){
				shareDialog = new ProgressDialog(this, true);
				shareDialog.show();
				firstLoadShare = false;
			}
			if (!TextUtils.isEmpty(shareImageUrl)&&shareImageUrl.startsWith("http://")) {

				String fileName = FileCache.getInstance(this)
						.getLocalFileAbsoluteName(shareImageUrl,
								FileCache.FileEnum.IMAGE);
				File file = new File(fileName);

				// A non-empty cached file counts as loaded at once; otherwise the download
				// listener sets the flag when the download finishes.
				if (file != null && file.exists()&& file.length()>0) {
					loadImgStatus = 1;
					dissmissShareDialog(shareDialog);
				} else {

					DownloadService.getInstance().executeDownloadTask(
							shareImageUrl, fileName,
							webviewPicDownLoadListener);
				}
			}

			shareUrl = newsDTO.getShareUrl();
			ShareReflectionNormal.setSquareShareUrl(shareView,shareUrl);
			// runOnUiThread from the main thread runs the Runnable at once, so the content flag is
			// already set before the download completes.
			if (!setShare) {
				runOnUiThread(queryNewsRunnable);
			}
			// The share view calls this for each target app. It records which app was chosen and
			// returns the text built for that app.
			shareView.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
				@Override
				public String getShareShortUrlContent(String shareUrl, String imgUrl, String title, String content, String message,
													  String appName, int type) {

					DataCollectManager.collectData("0x0005",
							DataCollectManager.getShareAppCollectCode(shareView.getShareAppPackName()),
							newsDTO == null ? null : newsDTO.getNewsId());
					return ShareReflection.getShareContentStrByShareIdForNews(
							shareUrl, title, content, message, appName, type);
				}
			});
			setShare = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Success and failure both mark the image step done, so a failed download never leaves the
	 * share dialog open.
	 */
	DownloadListener webviewPicDownLoadListener = new DownloadListener() {

		@Override
		public void setDownAllSize(float alllength) {

		}

		@Override
		public void setDownloadedSize(float downloadedlength) {

		}

		@Override
		public void success(String sUrl, String sSaveLocation) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

		@Override
		public void failed(String sUrl, Exception e) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

	};
	
	
	/**
	 * 结束Progressdialog
	 * */
	public void dissmissShareDialog(ProgressDialog dialog) {
		// Two-flag gate. For an http image, both the image and the content must be ready;
		// otherwise the content alone is enough. Both flags are reset after dismissing. Example:
		// the download finishes first and sets loadImgStatus to 1, but nothing closes until the
		// Runnable sets loadShortUrlStatus to 1 and calls this again.
		if (!TextUtils.isEmpty(shareImageUrl)&&shareImageUrl.startsWith("http://") ) {
			if (loadImgStatus == 1 && loadShortUrlStatus == 1 && dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			}
		} else {
			if (loadShortUrlStatus == 1 && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			}
		}
	}

	/**
	 * 0 means pending and 1 means ready; only dissmissShareDialog resets them to 0.
	 */
	private int loadImgStatus = 0;
	private int loadShortUrlStatus = 0;
	/**
	 * Builds the share title, text, URL and image, and hands them to the share view.
	 */
	Runnable queryNewsRunnable = new Runnable() {
		@Override
		public void run() {
			// Set first so the dissmissShareDialog call at the end can close the dialog.
			loadShortUrlStatus = 1;
			
			String titleStr = newsDTO.getTitle();
			String content = "图集分享";
			String title;
			if (TextUtils.isEmpty(titleStr)) {
				title = getString(R.string.platform);
			} else {
				// Titles longer than 30 characters are cut; for example, a 45-character title
				// keeps its first 30.
				if (titleStr.length() > 30) {
					titleStr = titleStr.substring(0, 30);
				}
				title = titleStr;
			}
			String message = "图集分享";
			
			String shareUrl = "";
			String appName = getString(R.string.platform);
			String imgUrl = null;
			
			if (!TextUtils.isEmpty(shareImageUrl)) {
				imgUrl = shareImageUrl;
			}
			
			// Uses the news short URL when the DTO reports a result and has one. Otherwise it uses
			// the activity's shareUrl when a default news id exists, and an empty string in all
			// other cases.
			if (newsDTO.isResult() && !TextUtils.isEmpty(newsDTO.getShortUrl())) {
				shareUrl = newsDTO.getShortUrl() ;
			} else if(NewsApplication.existDefaultNewsId()){
				shareUrl=AtlasContentActivity.this.shareUrl;
			}
			// "&source=share" is appended to whichever URL was chosen, even an empty one.
			HashMap<Integer, String> contentMap = ShareReflection.executeGetShareContentForNews(shareUrl+ "&source=share" , title, content, message, appName);
			// An empty, "null" or non-http image falls back to the app icon URL saved in the
			// "shareappicon" preferences.
			if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl) || !imgUrl.startsWith("http://")) {
				imgUrl = getSharedPreferences("shareappicon",
						MODE_PRIVATE).getString("shareappicon", "");
			}
				if(imgUrl!=null&&imgUrl.toLowerCase().equals("null"))
				{
					imgUrl="";
				}
			ShareReflection.executeSetShareContentMap(shareView, shareUrl+ "&source=share", title, contentMap, imgUrl, message, appName, 3, 3);

			dissmissShareDialog(shareDialog);

		}

	};

	/**
	 * Toggles the panel. When showing, it slides up from a distance equal to its own height over
	 * 500 ms, and the cancel button calls hideShareLayout.
	 */
	private void showShareLayout() {

		cancleButton listener = new cancleButton() {
			@Override
			public void click() {
				hideShareLayout();
			}
		};

		ShareReflection.executeSetGridViewAndSetCancleButton(shareView, listener);

		// GONE and INVISIBLE both count as hidden, so a tap on the share button shows the panel.
		if (((RelativeLayout) shareView).getVisibility() == View.GONE
				|| ((RelativeLayout) shareView).getVisibility() == View.INVISIBLE) {
			((RelativeLayout) shareView).setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					((RelativeLayout) shareView).getHeight(), 0);
			animation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(animation);
		} else {
			((RelativeLayout) shareView).setVisibility(View.GONE);
		}

	}

	private void hideShareLayout() {
		// Only a visible panel is hidden, with the reverse 500 ms slide-down.
		if (((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
			((RelativeLayout) shareView).setVisibility(View.GONE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					((RelativeLayout) shareView).getHeight());
			animation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(animation);
		}

	}

	/**
	 * Filled by getAuthorInfos and passed to NewsWriterActivity when non-empty.
	 */
	private String userId = "";
	private String orgId = "";
	private ImageButton btnLookAuthor;

	/**
	 * Last state returned by InitPraiseTask: 1 praised, 2 stepped, anything else neither.
	 */
	private int praiseAndStepState = 0;
	/**
	 * Cleared while a praise or step request runs; onClick ignores both buttons until a callback
	 * sets it back.
	 */
	private boolean praiseStepEnable = true;
	
	/**
	 * Restores the selected state of the praise and step buttons from the server; a failure only
	 * clears praise.
	 */
	private void initPraiseState() {
		try {
			InitPraiseTask task = new InitPraiseTask(this,newsDTO.getNewsId(),new IAddResult() {
				@Override
				public void success(Object object) {
					int state = (Integer) object;
					praiseAndStepState = state;
					if (state == 1) {
						praise.setSelected(true);
					}else if (state == 2) {
						btnStep.setSelected(true);
					}else{
						praise.setSelected(false);
						btnStep.setSelected(false);
					}
				}
				@Override
				public void fail(Object object) {
					praise.setSelected(false);
				}
			});
			excuteTask(task);
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs only for a logged-in user. InitFavoriteTask sets the button from its Boolean result.
	 */
	private void initFavState() {
		// 已登录状态，从网络获取收藏状态
		if (ILoginService.getIntance().isUserLogin()) {
			InitFavoriteTask task = new InitFavoriteTask(this, newsDTO,
					new IAddResult() {
						@Override
						public void success(Object object) {
							boolean res = (Boolean) object;
							if (res) {
								btn_collect.setSelected(true);
							} else {
								btn_collect.setSelected(false);
							}
						}

						@Override
						public void fail(Object object) {
						}
					});

			excuteTask(task);
			// 判断是否从服务器获取了收藏状态
			boolean isRead = NewsCacheDb.getInstance().select(
					ContextDTO.getCurrentUserId(), newsDTO.getNewsId());
			// GetCollectTask runs only once per user and news: its success and failure both record
			// the pair in NewsCacheDb. It also sets btn_collect, so whichever of the two tasks
			// finishes last decides the state shown.
			if (!isRead) {
				// 网络获取收藏状态
				GetCollectTask collectTask = new GetCollectTask(this, newsDTO,
						new IAddResult() {
							@Override
							public void success(Object object) {
								btn_collect.setSelected(true);
								NewsCacheDb.getInstance().inserta(
										newsDTO.getNewsId(),
										ContextDTO.getCurrentUserId());
							}

							@Override
							public void fail(Object object) {
								btn_collect.setSelected(false);
								NewsCacheDb.getInstance().inserta(
										newsDTO.getNewsId(),
										ContextDTO.getCurrentUserId());
							}
						});
				excuteTask(collectTask);

			}
		}
	}

	/**
	 * 赞踩文章 clickType:1-赞；2-踩
	 * */
	private synchronized void PraisesAndStepAndroid(final int clickType) {
		// clickType 1 praises and 2 steps. Clicks are disabled first, then the local state lookup
		// runs, and its callback starts the network request on the UI thread.
		try {
			praiseStepEnable = false;
			NewsPraiseStepDBHelper.getInstance().getPraiseStepState(newsDTO
					.getNewsId(), ContextDTO.getCurrentUserId(),
					new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(Object object) {
							runOnUiThread(new Runnable() {
								public void run() {
									BaseActivityTask task = new BaseActivityTask(AtlasContentActivity.this,
										null){
										String result = null;
										int statetype = 0;
										@Override
										public void doTask() throws JHException {
											statetype = clickType; 
											try {
												result = HttpRequestUtil.getPraiseAndeStep(clickType, newsDTO);
											} catch (ContextDTO.UnInitiateException e) {
												e.printStackTrace();
											}
											
										}
										@Override
										public void success(){
											praiseStepEnable = true;
											// Only the exact reply "true" counts. The count is
											// parsed from the TextView and increased by one (for
											// example "12" becomes "13"), and the new state is
											// stored locally.
											if(result!=null&&result.equals("true")){
												if (statetype == 1) {
													praise.setSelected(true);
													praiseCount.setText(String.valueOf(Integer.parseInt(praiseCount.getText().toString()) + 1));
												}else{
													btnStep.setSelected(true);
													stepCount.setText(String.valueOf(Integer.parseInt(stepCount.getText().toString()) + 1));
													
												}
												NewsPraiseStepDBHelper.getInstance().setPraiseAndStep(statetype,newsDTO.getNewsId(), ContextDTO.getCurrentUserId());
											}else{
												if (statetype == 1) {
													praise.setSelected(false);
												}else{
													btnStep.setSelected(false);
												}
											}
										}
										@Override
										public void fail(String errorMsg){
											// Any failure clears that button's selection and
											// re-enables both buttons.
											praiseStepEnable = true;
											if (statetype == 1) {
												praise.setSelected(false);
											}else{
												btnStep.setSelected(false);
											}
										}
									};
									excuteTask(task);
								}
							});
						}
					});
		} catch (Exception e) {
			// If the lookup throws before any callback, clicks are enabled again here.
			praiseStepEnable = true;
			e.printStackTrace();
		}
	}

	/**
	 * Frees the bitmap behind a BitmapDrawable; the ImageView must not draw that drawable again
	 * afterwards.
	 */
	private void recycleImage(ImageView imageView) {
		if (imageView.getDrawable() != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Photos of the first data bean; changedata and saveImageToAlbum index it with currentIndex.
	 */
	private List<AtlasContentImageDto> atlasContentImageDto;
	/**
	 * Set by LoadingNetData and cached on newsDTO by showData, so a later instance for the same
	 * DTO skips loading.
	 */
	private AtlasContentDto atlasContentDto;
	/**
	 * Pager pages in order: the placeholder ImageView (removed once loaded), then one
	 * AtlasContentImageDto per photo, then the recommendation View if there is one.
	 */
	private ArrayList<Object> listViews = null;

	

	/**
	 * Builds the real page list from the first data bean: photos, then the recommendation page. It
	 * then removes the placeholder and sets the adapter again so the pager picks up the changed
	 * list.
	 */
	private void fillData() {

		// showData calls this only when getData() is non-empty, so get(0) has an element to read.
		if (atlasContentDto == null || atlasContentDto.getData() == null
				|| atlasContentDto.getData().get(0) == null) {
			return;
		}
		atlasContentImageDto = atlasContentDto.getData().get(0)
				.getPhotosList();

		List<ReturnNewsDTO> recommends = atlasContentDto.getData().get(0)
				.getNewsList();
		if (atlasContentImageDto != null && !atlasContentImageDto.isEmpty()) {
			for (AtlasContentImageDto item : atlasContentImageDto) {
				try {
					listViews.add(item);
				} catch (Exception e) {
					e.printStackTrace();
					System.gc();
				}
			}
			// Runs while the placeholder still sits at index 0, with currentIndex still 0.
			changedata();
		}

		/*
		 * 添加推荐阅读
		 */
		if (recommends != null && !recommends.isEmpty()) {

			try {
				addAtascontentEecommend(recommends);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Index 0 is the placeholder added in addDefaultImage, so the first photo moves to index
		// 0.
		try {
			// 移除占位的默认图片
			listViews.remove(0);

			viewPager.setAdapter(pageAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type 0 opens on the first photo. Type 1 opens on the last page, for example index 5 for
		// five photos plus a recommendation page, with paging disabled.
		if (type == 0) {
			viewPager.setEnable(true);
			viewPager.setCurrentItem(0);
		} else if(type == 1) {
			viewPager.setEnable(false);
			viewPager.setCurrentItem(listViews.size() - 1);
		}

	}

	/**
	 * Inflates the recommendation page, fills its slots and makes the arrow post FLUSH.
	 */
	private void addAtascontentEecommend(List<ReturnNewsDTO> recommends) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.atlascontentrecommend,null);
		arrowhead = (ImageView) v.findViewById(R.id.atlascontentrearrowhead);
		// On the last item of the active list the arrow is hidden, which also makes FLUSH in
		// Recommend mode stop with the end message.
		if ((position == parentNewsDTOs.size() - 1) && arrowhead != null) {
			arrowhead.setVisibility(View.GONE);
		}
		listViews.add(v);
		// Only the first four items get a slot, layout_t1 to layout_t4; later ones are inflated
		// but attached nowhere.
		for (int i = 0; i < recommends.size(); i++) {
			addView(v, i, recommends);
		}
		arrowhead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = Message.obtain();
				msg.what = FLUSH;
				handler.sendEmptyMessage(FLUSH);

			}
		});
	}
	/**
	 * Inflates one recommendation tile and puts it in the slot for index i. It tags the slot with
	 * the index and the whole list for clickListener, and loads the thumbnail and title.
	 */
	private void addView(View v, int i, List<ReturnNewsDTO> recommends) {
		ReturnNewsDTO tempItem = recommends.get(i);
		View view = LayoutInflater.from(this).inflate(
				R.layout.atlascontentrecommenditem, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);

		if(dm != null) {
		// Square thumbnail of half the screen width minus 16 px; for example, 1080 px gives 524
		// px.
		int itemwidth = (dm.widthPixels / 2) - 16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemwidth, itemwidth);
		image.setLayoutParams(params);
		}

		TextView title = (TextView) view.findViewById(R.id.title);
		if (i == 0) {
			LinearLayout first = (LinearLayout) v
					.findViewById(R.id.layout_t1);
			first.addView(view);
			first.setTag(R.id.image, Integer.valueOf(i));
			first.setTag(R.id.title, recommends);
			first.setOnClickListener(this.clickListener);
		} else if (i == 1) {
			LinearLayout d = (LinearLayout) v
					.findViewById(R.id.layout_t2);
			d.setTag(R.id.image, Integer.valueOf(i));
			d.setTag(R.id.title, recommends);
			d.setOnClickListener(this.clickListener);
			d.addView(view);
		} else if (i == 2) {
			LinearLayout d = (LinearLayout) v
					.findViewById(R.id.layout_t3);
			d.setTag(R.id.image, Integer.valueOf(i));
			d.setTag(R.id.title, recommends);
			d.setOnClickListener(this.clickListener);
			d.addView(view);
		} else if (i == 3) {
			LinearLayout d = (LinearLayout) v
					.findViewById(R.id.layout_t4);
			d.setTag(R.id.image, Integer.valueOf(i));
			d.setTag(R.id.title, recommends);
			d.setOnClickListener(this.clickListener);
			d.addView(view);
		}
		// 推荐不足时补一个不可见的占位项
		if (recommends.size() <= 1 || (recommends.size() <= 2 && i == 1)) {
			
			// With one recommendation, or on the second of exactly two, an invisible tile of the
			// same size and title is added to layout_t4, so it takes space without being seen.
			View placeholderView = LayoutInflater.from(this).inflate(
					R.layout.atlascontentrecommenditem, null);
			ImageView placeholderImage = (ImageView) placeholderView.findViewById(R.id.image);
			TextView placeholderTitle = (TextView) placeholderView.findViewById(R.id.title);
			if(dm != null) {
			int itemwidth = (dm.widthPixels / 2) - 16;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemwidth, itemwidth);
			placeholderImage.setLayoutParams(params2);
			}
			LinearLayout d = (LinearLayout) v
					.findViewById(R.id.layout_t4);
			d.addView(placeholderView);
			String firstTitle = "";
			if (!TextUtils.isEmpty((tempItem.getTitle()))) {
				firstTitle = tempItem.getTitle();
			}
			placeholderTitle.setText(firstTitle);
			placeholderTitle.setVisibility(View.INVISIBLE);
			placeholderImage.setVisibility(View.INVISIBLE);
		}
	
		// The default news photo shows until the thumbnail loads or if it fails.
		com.jh.common.image.ImageLoader.load(this, image, tempItem.getNewsPhotoURL(),R.drawable.default_news_photo);
		title.setText(tempItem.getTitle());

	}
	/**
	 * Offline, the count from the intent stays; online, the refreshed list updates the comment
	 * count in the callback.
	 */
	private void getComments() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			newsDTO.queryRefreshNewsCommentList(this,1, new Runnable() {
				@Override
				public void run() {
					commentinfo
							.setText(newsDTO.getCommentCount() + "条评论");
				}
			});
		}
	}

	/**
	 * Opens a tapped recommendation. The index and list come from the tags set in addView.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer position = (Integer) v.getTag(R.id.image);
			@SuppressWarnings("unchecked")
			List<ReturnNewsDTO> imageParentNewsDTOs = (List<ReturnNewsDTO>) v.getTag(R.id.title);
			final ReturnNewsDTO returnNewsDTO = imageParentNewsDTOs.get(position);
			// The reading-limit manager decides whether the item may open; it calls
			// gotoNewsContent when it may.
			LimitReadManager limitReadManager = new LimitReadManager(AtlasContentActivity.this);//内容页展示阅读限制
			NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(AtlasContentActivity.this) {
				@Override
				public void gotoNewsContent(ReturnNewsDTO returnNewsDTO, PartDTO part, int type) {
					List<ReturnNewsDTO> imageParentNewsDTOs1=new ArrayList<ReturnNewsDTO>();
					imageParentNewsDTOs1.add(returnNewsDTO);
					// Opens the item as a one-element Image atlas without finishing this screen
					// (isclose false).
					ShowAtlasContentActivity(AtlasContentActivity.this, 0, imageParentNewsDTOs1, false,0,
							AtlasType.Image,0, null, -1);
					// A status other than 4 is changed to 4 and recorded through
					// updateNewsHasRead.
					if (returnNewsDTO.getStatus() != 4) {
						returnNewsDTO.setStatus(4);
						NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(returnNewsDTO.getNewsId());
					}
				}
			};
			limitReadManager.setNewsLimitReadCallback(callback);
			limitReadManager.clickToRecommendContent(returnNewsDTO);
		}
	};
	public interface SingleClick {
		void isSingleClick();
	}

	/**
	 * Turns flings at the edges of the pager into item changes.
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning true makes dispatchTouchEvent cancel the touch stream.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// 当前的位置为最后

			if (currentIndex == listViews.size() - 1) {
				// 切换到下个界面
				if ((e1.getX() - e2.getX()) >= flaggingWidth) {
					handler.sendEmptyMessage(FLUSH);
					return true;
				}
			}
			// On the last page, a leftward fling of at least flaggingWidth posts FLUSH; for
			// example, x from 900 to 600 is 300, which passes a 270 px threshold. On the first
			// page, a rightward fling only sets isLeftThrou, and the page listener switches once
			// the pager settles.
			if (currentIndex == 0) {
				float moveX = e1.getX() - e2.getX();
				if (moveX <= -flaggingWidth) {
					isLeftThrou = true;
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Loads the atlas content in the background. success and fail both dismiss the loading dialog
	 * and go through showData.
	 */
	class LoadingNetData extends BaseTask {
		@Override
		public void doTask() throws JHException {
			try {
				
				 // Content already attached to the DTO (by showData in an earlier instance) is
				 // used as it is, with no network or database call.
				 if(newsDTO.getContentDto()!=null) {
					 atlasContentDto = newsDTO.getContentDto();
				 }
				 else if(NetworkUtils.isNetworkAvailable(AtlasContentActivity.this)) {
				 // A non-empty server reply also stores the photo list in PartListDBHelper, so
				 // getDataFromLocal can use it offline later.
				 atlasContentDto =HttpRequestUtil.getRecommendRead(newsDTO.getNewsId());

							if (atlasContentDto != null
									&& atlasContentDto.getData()!=null&& !atlasContentDto.getData().isEmpty()) {

								PartListDBHelper.getInstance().insertAtlasToNews(
										newsDTO, atlasContentDto.getData().get(0).getPhotosList());

							}
							else {
								// An empty server reply falls back to the local copy.
								getDataFromLocal();
							}
				
				}
				else {
					getDataFromLocal();
				}


			} catch (Exception e) {
				// After an exception the local copy is tried, then the error is rethrown; fail
				// still runs showData with whatever was loaded.
				e.printStackTrace();
				getDataFromLocal();
				throw new JHException(e);
			}

		}
		/**
		 * Wraps cached photos in a new successful AtlasContentDto with one bean and no
		 * recommendations. With nothing cached, atlasContentDto is left as it was.
		 */
		private void getDataFromLocal()
		{
			List<AtlasContentImageDto> mAtlasContentImageDtos = PartListDBHelper
					.getInstance().getAtlasList(newsDTO);
			if (mAtlasContentImageDtos != null
					&& !mAtlasContentImageDtos.isEmpty()) {
				atlasContentDto = new AtlasContentDto();
				atlasContentDto.setIsSuccess(true);
				AtlasContentDto temp = new AtlasContentDto();
				
				// Bean is an inner class, so it needs an enclosing AtlasContentDto instance; temp
				// provides one.
				AtlasContentDto.Bean bean = temp.new Bean();
				bean.setPhotosList(mAtlasContentImageDtos);
				
				List<AtlasContentDto.Bean> beans = new ArrayList<AtlasContentDto.Bean>();
				beans.add(bean);
				atlasContentDto.setData(beans);
				
			}
		}

		@Override
		public void success() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			showData();
		}

		/**
		 * Fills the gallery from non-empty content and caches it on newsDTO. A server message is
		 * shown and closes the screen. Anything else shows a network error and leaves the
		 * placeholder page.
		 */
		private void showData() {
			if (atlasContentDto != null && atlasContentDto.getData()!=null&&!atlasContentDto.getData().isEmpty()) {
				newsDTO.setContentDto(atlasContentDto);
				fillData();
				
			
			} else if(atlasContentDto != null&&!TextUtils.isEmpty(atlasContentDto.getMessage())){
				// A server message ends the screen, because there is nothing to show.
				String s = atlasContentDto.getMessage();
				if(!TextUtils.isEmpty(s)){
					Toast.makeText(AtlasContentActivity.this,s,Toast.LENGTH_SHORT).show();
					finish();
				}
			}else{
				Toast.makeText(AtlasContentActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void fail(JHException e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			showData();
		}
	}

}
