/*
 * Feeds a ListView with the rows of one news section: an optional carousel header row, then the
 * section's news items, each drawn in a three-image, left-image or right-image layout. Data enters
 * through setDataList, which refills the adapter's own PartDTO. getCount, getItem, getItemViewType
 * and getView all read that object, and they shift news indexes by one whenever the header row
 * exists. The header view comes from an IGetTurnViewData implementation looked up in the
 * constructor; without one, hot items get no row. A separate carousel path builds its pages
 * through initViewPagerAdapter and loadPart, and taps on its images go either to advertisement
 * handling or to the read-limit check before a content screen opens.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrateBex.AdvertisementReflection;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.common.utils.DateUtils;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.util.DensityUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list adapter and also as the page-selected task and page loader for its own carousel
 * pager, so TurnHotNewsViewPagerListener and TurnViewPagerAdapter call back into doTask and
 * loadPart.
 */
public class HomeDataAdapter extends BaseAdapter implements TurnHotNewsViewPagerListener.IDoTaskTurnOnPageSelected,
		ViewPagerAdapter.ILoadProNextPartInfo {

	/**
	 * Section data owned by this adapter. setDataList clears and refills its lists, so getHotSpot,
	 * getDefaultNews and getNewsList must not return null here.
	 */
	private PartDTO part = new PartDTO();
	private Activity context;
	private int delay = 5000;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Number of hot items. It is set by setDataList and again by loadPartTask, and it is used to
	 * place the carousel dots.
	 */
	private int hotCounts;
	private List<HotSpotNewsDTO> hots;
	private TurnHotNewsViewPagerListener<HotSpotNewsDTO> turnListener;
	/**
	 * The seven dot views of the current carousel page, refilled on each loadPartTask. The list is
	 * created by initViewPagerAdapter, so loadPart hits a null list if that has not run first.
	 */
	private List<View> mDotsView;
	private TurnViewPagerAdapter adapter;
	private TurnViewPager pager;
	private TurnImageOnClick turnImageOnClick = new TurnImageOnClick();
	private LayoutInflater minInflater;
	/**
	 * Receives the selected carousel page index through doTask. It may stay null, in which case
	 * page changes are ignored.
	 */
	private IRefreshCurrentIndex refreshCurrent;
	/**
	 * Provider of the header carousel view. When the lookup returns null, the adapter lays out
	 * news rows only, even if hot items exist.
	 */
	private IGetTurnViewData mGetTurnViewData;
	private static final int TURN_IMAGE_INTO_AD = 1;
	/**
	 * Number of dot slots in the page layout; loadPartTask right-aligns the visible dots within
	 * these seven slots.
	 */
	private static final int viewCount = 7;
	private int itemImageWidth;
	private int itemImageHeight;
	private int hotImageWidth;
	private int hotImageHeight;
	private boolean isHideCommentCount = false;
	/**
	 * Height in pixels of each of the three thumbnails in the three-image row.
	 */
	private int threeImgHeight;
	
	/**
	 * Looks up the turn-view provider and computes every image size once, so binding a row does no
	 * measuring.
	 */
	public HomeDataAdapter(Activity context) {
		this.context = context;
		mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance().getImpl(
				"turnview", "IGetTurnViewData", null);
		 
		// 高度为屏幕分割的三个的高
		CellphonePropertiesUtils.Screen screen = CellphonePropertiesUtils.getScreenPix(context);
		// Example: a 1080-pixel-wide screen gives 1080/3 = 360, and 360/1.5 = 240 pixels, which
		// makes each thumbnail box 3:2 wide to high.
		threeImgHeight = (int) ((screen.widthPixels/3)/1.5);
		// 获取LayoutInflater
		minInflater = LayoutInflater.from(context);
		// 图片的实际宽度
		itemImageWidth = DensityUtil.dip2px(context, 94) * 2;
		// The decode size passed to ImageLoader for list thumbnails is twice the 94x72 dp box, so
		// on a 3x-density screen it asks for 564x432 pixels.
		itemImageHeight = DensityUtil.dip2px(context, 72) * 2;
		// 轮播图片的宽度和高度
		hotImageWidth = new HardwareInfo(context).getScreenWidth();
		// Carousel images are decoded at full screen width and a fixed 191 dp height; getTurnView
		// also uses this size for the header row's layout params.
		hotImageHeight = DensityUtil.dip2px(context, 191);
	}


	/**
	 * With a provider and at least one hot item, the header takes one extra row. For example, 10
	 * news and 2 hot items give 11 rows, while the same data without a provider gives 10.
	 */
	public int getCount() {
		if (mGetTurnViewData != null) {
			return part.getHotSpot() != null
					&& part.getHotSpot().size() != 0 ? part.getDefaultNews()
					.size() + 1 : part.getDefaultNews().size();
		} else {
			return part.getDefaultNews().size();
		}		
	}


	/**
	 * Row 0 returns the whole hot list when hot items exist and a turn view provider is there;
	 * every other row is then shifted down by one into the news list, as in getCount and getView.
	 */
	public Object getItem(int position) {
		return !hasHotsNews() || mGetTurnViewData == null ? part.getDefaultNews().get(position)
				: position == 0 ? part.getHotSpot() : part.getDefaultNews()
						.get(position - 1);
	}

	/**
	 * 是否有更多的热点信息
	 * 
	 * @return
	 */
	public boolean hasHotsNews() {
		// True only when the hot list is non-null and non-empty. Callers combine it with the
		// provider check to decide whether row 0 is the carousel.
		return part.getHotSpot() != null && part.getHotSpot().size() != 0 ? true
				: false;
	}
	public TurnViewPager getPager() {
		return pager;
	}


	public long getItemId(int position) {
		return position;
	}

	/**
	 * Dispatch uses the same tests as getItemViewType, so the ListView hands back a convertView of
	 * the matching type. Row 0 is the carousel when hot items and a provider both exist, and any
	 * news whose getPicMinMore contains '|' gets the three-image layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (hasHotsNews()) {
			// Hot items without a provider get no header row, so positions index the news list
			// directly.
			if (mGetTurnViewData == null) {
				String temp = part.getDefaultNews().get(position).getPicMinMore();
				if (!TextUtils.isEmpty(temp) && temp.contains("|")) {
					return getAnotherView(position, convertView);
				} else {
					return getotherView(position, convertView);
				}
			} else {
				// convertView is not passed on; the carousel view is fetched from the provider on
				// every call.
				if (position == 0) {
					return getTurnView(convertView);
				} else {
					String temp = part.getDefaultNews().get(position - 1).getPicMinMore();
					if (!TextUtils.isEmpty(temp) && temp.contains("|")) {
						return getAnotherView(position - 1, convertView);
					} else {
						return getotherView(position - 1, convertView);
					}
				}
			}
		} else {
			String temp = part.getDefaultNews().get(position).getPicMinMore();
			if (!TextUtils.isEmpty(temp) && temp.contains("|")) {
				return getAnotherView(position, convertView);
			} else {
				return getotherView(position, convertView);
			}
		}
	}

	/**
	 * Binds one news item into the three-image layout, inflating it and caching its views in a
	 * ViewHolder on first use. The position here is already an index into the news list.
	 */
	private View getAnotherView(int position, View convertView) {
		final ReturnNewsDTO newsDTO = part.getDefaultNews().get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = minInflater.inflate(R.layout.news_partitem_threeimage,
					null);
			// 显示评论数量
			mHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			mHolder.review = (ImageView) convertView.findViewById(R.id.review);

			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.ontop = (ImageView) convertView.findViewById(R.id.ontop);
			mHolder.createdate = (TextView) convertView
					.findViewById(R.id.createdate);

			mHolder.news_type_iv = (ImageView) convertView
					.findViewById(R.id.news_type_iv);
			mHolder.news_type_iv_another = (ImageView) convertView
					.findViewById(R.id.news_type_iv_another);
			mHolder.news_type_gold_limit = (ImageView) convertView
					.findViewById(R.id.news_type_gold_limit);
			mHolder.news_type_jurisdiction_limit = (ImageView) convertView
					.findViewById(R.id.news_type_jurisdiction_limit);

			mHolder.threeImg1 = (ImageView) convertView.findViewById(R.id.img1);
			mHolder.threeImg2 = (ImageView) convertView.findViewById(R.id.img2);
			mHolder.threeImg3 = (ImageView) convertView.findViewById(R.id.img3);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 新闻是否读过
		if (newsDTO.getStatus() == 4
				|| NewsPraiseStepDBHelper.getInstance().isRead(
						newsDTO.getNewsId())) {
			// Status 4, or a read mark in NewsPraiseStepDBHelper, greys the title. Both branches
			// set a color, so a recycled row never keeps the previous item's color.
			mHolder.title.setTextColor(Color.parseColor("#999999"));
		} else {
			mHolder.title.setTextColor(Color.parseColor("#333333"));
		}

		// 新闻标题栏
		if (newsDTO.getTitle() != null) {
			mHolder.title.setText(newsDTO.getTitle().trim());
		}

		if (newsDTO.getOnTop() == 1) {
			mHolder.ontop.setVisibility(View.VISIBLE);
		} else {
			mHolder.ontop.setVisibility(View.GONE);
		}

		mHolder.createdate.setText(DateUtils.setCommentReplyTime_NoYear(
				newsDTO.getCreatedDate(), false));

		int publishMethod = newsDTO.getPublishMethod();
		setIconVisible(mHolder, publishMethod);

		// This method is reached only when getPicMinMore contains '|'. For example, "a|b|c" splits
		// into three URLs, one per thumbnail.
		String[] split = newsDTO.getPicMinMore().split("\\|");
		// Layout heights are rewritten only when the first thumbnail's height differs from
		// threeImgHeight, so recycled rows that were already resized skip the relayout.
		if(mHolder.threeImg1.getLayoutParams().height != threeImgHeight){
			layoutParams = mHolder.threeImg1.getLayoutParams(); 
			layoutParams.height = threeImgHeight;
			mHolder.threeImg1.setLayoutParams(layoutParams);
			layoutParams = mHolder.threeImg2.getLayoutParams(); 
			layoutParams.height = threeImgHeight;
			mHolder.threeImg2.setLayoutParams(layoutParams);
			layoutParams = mHolder.threeImg3.getLayoutParams(); 
			layoutParams.height = threeImgHeight;
			mHolder.threeImg3.setLayoutParams(layoutParams);
		}
		setCommentCount(mHolder, newsDTO);
		// A value with fewer than three parts makes a later index throw. For example, "a|b|"
		// splits into two parts because trailing empty strings are dropped, so split[2] throws.
		// The exception is printed, and the thumbnails loaded before it keep their images.
		try {
			ImageLoader.load(context, mHolder.threeImg1, split[0],R.drawable.default_news, itemImageWidth,
					itemImageHeight);
			ImageLoader.load(context, mHolder.threeImg2, split[1],R.drawable.default_news, itemImageWidth,
					itemImageHeight);
			ImageLoader.load(context, mHolder.threeImg3, split[2],R.drawable.default_news, itemImageWidth,
					itemImageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 金币，与权限限制
		checkLimitType(mHolder, newsDTO);
		return convertView;

	}

	/**
	 * 获取turnview控件
	 * @param convertView
	 * @return
	 */
	private View getTurnView(View convertView) {
		// Each call asks the provider for the view of this section's part id and sizes it to
		// screen width by 191 dp using AbsListView params, the type a ListView expects for its
		// children.
		ITurnViewPager turnview = mGetTurnViewData.getTurnView(part.getPartId());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(hotImageWidth,hotImageHeight);  
		((View) turnview).setLayoutParams(params);  
		// Taps on the carousel are forwarded to clickTurnView, which turns them into a ClickEvent.
		turnview.setTurnImageOnClickListener(new TurnImageOnClickListener() {
			
			@Override
			public void clickTurnView(CarouselFigureDto hot) {
				HomeDataAdapter.this.clickTurnView(hot);
			}
		});
		return (View)turnview;
	}
	
	/**
	 * Posts a ClickEvent carrying the activity and the tapped CarouselFigureDto on the default
	 * EventControler bus; handling is left to subscribers of that bus.
	 */
	private void clickTurnView(CarouselFigureDto hot){
		ClickEvent event = new ClickEvent("", 0);
		event.setContext(context);
		event.setObject(hot);
		EventControler.getDefault().post(event);
	}

	// lateral报纸版公共部件
	private View getotherView(int position, View convertView) {
		// Binds a single-image or banner row. An orderStatus of 0 selects the layout with the
		// image on the left, and any other value selects the one with the image on the right. Both
		// branches bind the same fields except for the date format.
		final ReturnNewsDTO newsDTO = part.getDefaultNews().get(position);

		if (part.getOrderStatus() == 0) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = minInflater.inflate(R.layout.news_partitem_leftimage,
						null);
				holder = new ViewHolder();

				holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
				holder.review = (ImageView) convertView.findViewById(R.id.review);

				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.createdate = (TextView) convertView
						.findViewById(R.id.createdate);
				holder.newsLayout = (RelativeLayout) convertView
						.findViewById(R.id.newsLayout);
				holder.news_type_iv = (ImageView) convertView
						.findViewById(R.id.news_type_iv);
				holder.imgBanner = (ImageView) convertView
						.findViewById(R.id.imgBanner);
				holder.news_type_iv_another = (ImageView) convertView
						.findViewById(R.id.news_type_iv_another);
				holder.ontop = (ImageView) convertView
						.findViewById(R.id.ontop);// 是否置顶
				holder.imgAdsIcon = (ImageView) convertView
						.findViewById(R.id.imgAdsIcon);// 资源文件广告的标识
				holder.imgInfoStream = (ImageView) convertView
						.findViewById(R.id.imgInfoStream);// 文章的标签

				holder.news_type_gold_limit = (ImageView) convertView
						.findViewById(R.id.news_type_gold_limit);
				holder.news_type_jurisdiction_limit = (ImageView) convertView
						.findViewById(R.id.news_type_jurisdiction_limit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Ad type 23 turns the row into a full-width banner 80 dp high and hides the normal
			// news block; the other fields are not rebound for such rows.
			if (newsDTO.getNewsAdType() == 23) {
				holder.newsLayout.setVisibility(View.GONE);
				holder.imgAdsIcon.setVisibility(View.VISIBLE);
				holder.imgBanner.setVisibility(View.VISIBLE);
				ImageLoader.load(context, holder.imgBanner, newsDTO.getNewsPhoto(),
						R.drawable.default_news, hotImageWidth, DensityUtil.dip2px(context, 80));
			} else {
				// A recycled row that last showed a banner is switched back to the news block, and
				// its banner bitmap is cleared.
				if (holder.imgBanner.getVisibility() == View.VISIBLE) {
					holder.imgBanner.setVisibility(View.GONE);
					holder.imgAdsIcon.setVisibility(View.GONE);
					holder.newsLayout.setVisibility(View.VISIBLE);
					holder.imgBanner.setImageBitmap(null);
				}
				
				if (newsDTO.getNewsAdType() == 22) {
					holder.imgInfoStream.setVisibility(View.VISIBLE);
				} else {
					holder.imgInfoStream.setVisibility(View.GONE);
				}
				
				if (TextUtils.isEmpty(newsDTO.getContent())) {
					holder.content.setText("");
				} else {
					holder.content.setText(newsDTO.getContent().trim());
				}
				// The thumbnail source is getPicMinMore, falling back to getNewsPhoto; if both are
				// empty, the icon is hidden.
				String Url = newsDTO.getPicMinMore();
				if (TextUtils.isEmpty(Url)) {
					Url = newsDTO.getNewsPhoto();
				}
				if (!TextUtils.isEmpty(Url)) {
					Url = resetUrl(Url);
					
					holder.icon.setVisibility(View.VISIBLE);
					// The placeholder is set before loading, so a recycled row does not keep
					// showing the previous item's picture while the new one loads.
					holder.icon.setImageResource(R.drawable.default_news);
					ImageLoader.load(context, holder.icon, Url,
							R.drawable.default_news, itemImageWidth, itemImageHeight);

				} else {
					holder.icon.setVisibility(View.GONE);
				}
				if (newsDTO.getStatus() == 4
						|| NewsPraiseStepDBHelper.getInstance().isRead(
								newsDTO.getNewsId())) {
					holder.title.setTextColor(Color.parseColor("#999999"));
				} else {
					holder.title.setTextColor(Color.parseColor("#333333"));
				}
				int publishMethod = newsDTO.getPublishMethod();
				setIconVisible(holder, publishMethod);
				
				if (newsDTO.getOnTop() == 1) {
					holder.ontop.setVisibility(View.VISIBLE);
				} else {
					holder.ontop.setVisibility(View.GONE);
				}
				if (newsDTO.getTitle() != null) {
					holder.title.setText(newsDTO.getTitle().trim());
				}

				// 标题先换，隐藏显示内容摘要
				ViewTreeObserver vto = holder.title.getViewTreeObserver();
				// A listener is added on every bind and runs once, just before the next draw, when
				// the title's line count is known.
				vto.addOnPreDrawListener(getOnPreDrawListener(holder, newsDTO));
				
				// Ad types 22 and 23 show no date. Otherwise this branch shows the date without
				// the year, unlike the right-image branch.
				if (newsDTO.getNewsAdType() == 22 || newsDTO.getNewsAdType() == 23) {
					holder.createdate.setText("");
				} else {
					holder.createdate.setText(DateUtils.setCommentReplyTime_NoYear(
							newsDTO.getCreatedDate(), false));
				}
				
				setCommentCount(holder, newsDTO);
				// 金币，与权限限制
				checkLimitType(holder, newsDTO);
			}
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = minInflater.inflate(R.layout.news_partitem_rightimage,
						null);
				holder = new ViewHolder();
				holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
				holder.review = (ImageView) convertView.findViewById(R.id.review);

				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.createdate = (TextView) convertView
						.findViewById(R.id.createdate);
				holder.news_type_iv = (ImageView) convertView
						.findViewById(R.id.news_type_iv);
				holder.news_type_iv_another = (ImageView) convertView
						.findViewById(R.id.news_type_iv_another);
				holder.newsLayout = (RelativeLayout) convertView
						.findViewById(R.id.newsLayout);
				holder.imgBanner = (ImageView) convertView
						.findViewById(R.id.imgBanner);
				holder.ontop = (ImageView) convertView
						.findViewById(R.id.ontop);// 是否置顶
				holder.imgAdsIcon = (ImageView) convertView
						.findViewById(R.id.imgAdsIcon);// 资源文件广告的标识
				holder.imgInfoStream = (ImageView) convertView
						.findViewById(R.id.imgInfoStream); // 资讯流标签

				holder.news_type_gold_limit = (ImageView) convertView
						.findViewById(R.id.news_type_gold_limit);
				holder.news_type_jurisdiction_limit = (ImageView) convertView
						.findViewById(R.id.news_type_jurisdiction_limit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (newsDTO.getNewsAdType() == 23) {
				holder.newsLayout.setVisibility(View.GONE);
				holder.imgAdsIcon.setVisibility(View.VISIBLE);
				holder.imgBanner.setVisibility(View.VISIBLE);
				ImageLoader.load(context, holder.imgBanner, newsDTO.getNewsPhoto(),
						R.drawable.default_news, hotImageWidth,
						DensityUtil.dip2px(context, 80));
			} else {
				if (holder.imgBanner.getVisibility() == View.VISIBLE) {
					holder.imgBanner.setVisibility(View.GONE);
					holder.imgAdsIcon.setVisibility(View.GONE);
					holder.newsLayout.setVisibility(View.VISIBLE);
					holder.imgBanner.setImageBitmap(null);
				}

				if (newsDTO.getNewsAdType() == 22) {
					holder.imgInfoStream.setVisibility(View.VISIBLE);
				} else {
					holder.imgInfoStream.setVisibility(View.GONE);
				}
				
				if (TextUtils.isEmpty(newsDTO.getContent())) {
					holder.content.setText("");
				} else {
					holder.content.setText(newsDTO.getContent().trim());
				}
				String Url = newsDTO.getPicMinMore();
				if (TextUtils.isEmpty(Url)) {
					Url = newsDTO.getNewsPhoto();
				}
				if (!TextUtils.isEmpty(Url)) {
					Url = resetUrl(Url);
					
					
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.default_news);
					ImageLoader.load(context, holder.icon, Url,
							R.drawable.default_news, itemImageWidth, itemImageHeight);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
				if (newsDTO.getStatus() == 4
						|| NewsPraiseStepDBHelper.getInstance().isRead(
								newsDTO.getNewsId())) {
					holder.title.setTextColor(Color.parseColor("#999999"));
				} else {
					holder.title.setTextColor(Color.parseColor("#333333"));
				}
				int publishMethod = newsDTO.getPublishMethod();
				setIconVisible(holder, publishMethod);
				if (newsDTO.getOnTop() == 1) {
					holder.ontop.setVisibility(View.VISIBLE);
				} else {
					holder.ontop.setVisibility(View.GONE);
				}
				if (newsDTO.getTitle() != null) {
					holder.title.setText(newsDTO.getTitle().trim());
				}
				ViewTreeObserver vto = holder.title.getViewTreeObserver();
				vto.addOnPreDrawListener(getOnPreDrawListener(holder, newsDTO));

				if (newsDTO.getNewsAdType() == 22 || newsDTO.getNewsAdType() == 23) {
					holder.createdate.setText("");
				} else {
					// The date uses setCommentReplyTime here, while the left-image branch uses the
					// no-year variant.
					holder.createdate.setText(DateUtils
							.setCommentReplyTime(newsDTO.getCreatedDate()));
				}
				setCommentCount(holder, newsDTO);
				// 金币，与权限限制
				checkLimitType(holder, newsDTO);
			}

		}

		return convertView;
	}

	/**
	 * Builds a one-shot pre-draw listener: after its first call it removes itself from the title's
	 * observer, and it returns true so that frame is still drawn.
	 */
	private ViewTreeObserver.OnPreDrawListener getOnPreDrawListener(
			final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		return new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				// 当title达到两行时隐藏摘要
				if (holder.title.getLineCount() >= 2) {
					// When the title wraps to two or more lines, the summary is made INVISIBLE,
					// which keeps its space in the layout; otherwise the summary text is set
					// again.
					holder.content.setVisibility(View.INVISIBLE);
				} else {
					holder.content.setVisibility(View.VISIBLE);
					// 设置内容摘要
					if (TextUtils.isEmpty(newsDTO.getContent())) {
						holder.content.setText("");
					} else {
						holder.content.setText(newsDTO.getContent().trim());
					}
				}
				// Removing the listener after one pass stops it from running on every later frame
				// of this row.
				holder.title.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		};
	}

	/**
	 * Maps the publish method to the two media badges: 1 shows only the audio icon, 2 only the
	 * video icon, 4 both, and any other value hides both.
	 */
	private void setIconVisible(ViewHolder holder, int publishMethod) {
		if (publishMethod == 1) {
			holder.news_type_iv.setVisibility(View.VISIBLE);
			holder.news_type_iv_another.setVisibility(View.GONE);
			holder.news_type_iv.setImageResource(R.drawable.audioicon);
		} else if (publishMethod == 2) {
			holder.news_type_iv_another.setVisibility(View.VISIBLE);
			holder.news_type_iv.setVisibility(View.GONE);
			holder.news_type_iv_another.setImageResource(R.drawable.videoicon);
		} else if (publishMethod == 4) {
			holder.news_type_iv.setVisibility(View.VISIBLE);
			holder.news_type_iv_another.setVisibility(View.VISIBLE);
			holder.news_type_iv.setImageResource(R.drawable.audioicon);
			holder.news_type_iv_another.setImageResource(R.drawable.videoicon);
		} else {
			holder.news_type_iv.setVisibility(View.GONE);
			holder.news_type_iv_another.setVisibility(View.GONE);

		}
	}

	/**
	 * Each badge is hidden when its helper returns true, which happens for a null news or a
	 * missing or empty group list. It is shown when the news carries at least one group entry.
	 */
	private void checkLimitType(ViewHolder holder, ReturnNewsDTO newsDTO) {
		if (newsHasGoldLimit(newsDTO)) {
			holder.news_type_gold_limit.setVisibility(View.GONE);
		} else {
			holder.news_type_gold_limit.setVisibility(View.VISIBLE);
		}
		if (newsHasJurisdictionLimit(newsDTO)) {
			holder.news_type_jurisdiction_limit.setVisibility(View.GONE);
		} else {
			holder.news_type_jurisdiction_limit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rewrites picture URLs that start with the file-server address into thumbnail requests sized
	 * itemImageWidth by itemImageHeight; URLs from other hosts are returned unchanged.
	 */
	private String resetUrl(String Url){
		String address = AddressConfig.getInstance().getAddress("FileServerAddress");
		if (Url.startsWith(address)) {
			// The cut keeps only what comes nine characters past the first '?'. With '?' at index
			// 20 the result starts at index 29, and with no '?' indexOf gives -1, so it starts at
			// index 8. Any exception is printed, and Url keeps the last value assigned before it.
			try {
				// 文件服务器的图片,采用缩略图读取
				Url = Url.substring(Url.indexOf("?") + 9);
				// 修正拼写错误的widht参数
				Url = Url.replace("widht=", "width=");

				// Everything from the first "&width=" onward is dropped, so an existing size
				// request is replaced by the one appended below.
				if (Url.contains("width=")) {
					String[] urlSplit = Url.split("&width=");
					Url = urlSplit[0];
				}
				Url = HttpRequestUtil.THUM_IMAGE + Url
						+ "&width=" + itemImageWidth + "&height="
						+ itemImageHeight;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Url;
	}

	/**
	 * 初始化滑动图
	 * 
	 * @param home_main_taketurnsviewpager
	 */
	private void initViewPagerAdapter(TurnViewPager home_main_taketurnsviewpager) {
		// Points hots at the section's hot list, which loadPartTask later reads by page position.
		// With no hot items the pager is hidden, so pages left from earlier data do not show.
		hots = part.getHotSpot();
		if (hots != null && hots.size() != 0) {
			home_main_taketurnsviewpager.setVisibility(View.VISIBLE);
			if (adapter == null) {

			}
			// Each call with hot items builds a fresh pager adapter and dot list. The page
			// listener is created only once and is just given the new list and this adapter as its
			// task.
			adapter = new TurnViewPagerAdapter(hots, context);
			adapter.setViewId(R.layout.turn_view_pager);
			adapter.setLoadInfo(this);
			mDotsView = new ArrayList<View>();
			home_main_taketurnsviewpager.setAdapter(adapter);
			if (turnListener == null) {
				turnListener = new TurnHotNewsViewPagerListener<HotSpotNewsDTO>();
			}
			turnListener.setList(hots);
			turnListener.setDoTask(this);
			home_main_taketurnsviewpager.setOnPageChangeListener(turnListener);
		} else {
			// 当有老数据的情况要隐藏
			home_main_taketurnsviewpager.setVisibility(View.GONE);
		}
	}

	/**
	 * Type 0 is the carousel row, 2 a three-image row and 1 every other news row; the values must
	 * stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = 1;
		// 有热点图，就会在第一行，热点新闻显示在固定第一项，单独设置一个viewType
		if (hasHotsNews() && mGetTurnViewData != null) {
			if (position == 0) {
				viewType = 0;
			} else {
				String temp = part.getDefaultNews().get(position-1)
						.getPicMinMore();
				if (!TextUtils.isEmpty(temp) && temp.contains("|")) {
					viewType = 2;
				} else {
					viewType = 1;
				}
			}
		} else {
			String temp = part.getDefaultNews().get(position).getPicMinMore();
			if (!TextUtils.isEmpty(temp) && temp.contains("|")) {
				viewType = 2;
			} 
		}
		
		return viewType;
	}

	/**
	 * Callback for the carousel page that became current; doTask passes it the page position.
	 */
	public interface IRefreshCurrentIndex{
		/**
		 * 刷新当前view
		 */
		public void refreshCurrent(int index);
	}
	/**
	 * Three types match the 0 to 2 range returned by getItemViewType; the ListView keeps a
	 * separate recycle pool for each type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Caches the child views of one row and is stored as that row's tag. One class serves all
	 * three row layouts, so the fields a layout does not look up stay null.
	 */
	public static class ViewHolder {
		ImageView icon, ontop, news_type_iv,news_type_iv_another, imgBanner;
		TextView title, createdate, content,comment_count;
		RelativeLayout newsLayout;
		TurnViewPager home_main_taketurnsviewpager;
		TextView home_main_tv_title;
		RelativeLayout home_main_columnlayout;
		LinearLayout home_pager_ll_addview;
		ImageView review;

		ImageView news_type_gold_limit;
		ImageView news_type_jurisdiction_limit;
		ImageView threeImg1;
		ImageView threeImg2;
		ImageView threeImg3;
		
		private ImageView imgAdsIcon;   // 广告icon
		private ImageView imgInfoStream;
	}

	/**
	 * 重置数据
	 * 
	 * @param partDTO
	 */
	public void setDataList(PartDTO partDTO) {
		// Clearing before copying makes repeated calls replace the data rather than append to it.
		// hotSpot, defaultNews and newsList must be non-null on both this part and partDTO,
		// because clear and addAll are called on them directly.
		part.getHotSpot().clear();
		part.getDefaultNews().clear();
		part.getNewsList().clear();

		part.getHotSpot().addAll(partDTO.getHotSpot());
		part.getDefaultNews().addAll(partDTO.getDefaultNews());
		
		part.setModifyTime(partDTO.getModifyTime());
		part.getNewsList().addAll(partDTO.getNewsList());
		
		part.setOrder(partDTO.getOrder());
		part.setOrderStatus(partDTO.getOrderStatus());
		part.setPartId(partDTO.getPartId());
		part.setPartName(partDTO.getPartName());
		part.setReturnNewsListDTO(partDTO.getReturnNewsListDTO());
		// The ListView is notified only after every field is copied, because getCount and getView
		// read the part directly.
		notifyDataSetChanged();
		this.hotCounts = part.getHotSpot() == null ? 0 : part.getHotSpot()
				.size();

	}

	public PartDTO getDataList() {
		return part;
	}

	/**
	 * Page-selected callback from TurnHotNewsViewPagerListener; the list is ignored and only the
	 * position is forwarded.
	 */
	@Override
	public <T> void doTask(List<T> list, int position) {

		if (refreshCurrent != null) {
			refreshCurrent.refreshCurrent(position);
		}
	}

	public IRefreshCurrentIndex getRefreshCurrent() {
		return refreshCurrent;
	}

	public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrent) {
		this.refreshCurrent = refreshCurrent;
	}

	/**
	 * Called by TurnViewPagerAdapter with a page index and that page's inflated view; it delegates
	 * to loadPartTask.
	 */
	@Override
	public void loadPart(int position, View view) {
		loadPartTask(position, view);
	}


	/**
	 * Fills one carousel page from hots.get(position) and redraws its dot row. It needs hots and
	 * mDotsView already set by initViewPagerAdapter.
	 */
	@SuppressWarnings("deprecation")
	private void loadPartTask(int position, View view) {
		HotSpotNewsDTO hot = hots.get(position);
		hotCounts = hots.size();
		// 获取控件
		ImageView iv = (ImageView) view.findViewById(R.id.turn_view_iv);
		ImageView turn_ad_iv = (ImageView) view.findViewById(R.id.turn_ad_iv);
		TextView title = (TextView) view.findViewById(R.id.turn_view_title);

		View dot0 = view.findViewById(R.id.home_main_v_dot0);
		View dot1 = view.findViewById(R.id.home_main_v_dot1);
		View dot2 = view.findViewById(R.id.home_main_v_dot2);
		View dot3 = view.findViewById(R.id.home_main_v_dot3);
		View dot4 = view.findViewById(R.id.home_main_v_dot4);
		View dot5 = view.findViewById(R.id.home_main_v_dot5);
		View dot6 = view.findViewById(R.id.home_main_v_dot6);

		mDotsView.clear();
		mDotsView.add(dot0);
		mDotsView.add(dot1);
		mDotsView.add(dot2);
		mDotsView.add(dot3);
		mDotsView.add(dot4);
		mDotsView.add(dot5);
		mDotsView.add(dot6);

		// Visible dots are right-aligned. With 3 hot items, slots 0 to 3 are hidden and 4 to 6 are
		// shown, and page 0 highlights slot 0 + 7 - 3 = 4. With 9 hot items all dots are shown,
		// and only pages 2 to 8 map to a slot to highlight.
		for (int j = 0; j < viewCount; j++) {
			if (j < viewCount - hotCounts) {
				mDotsView.get(j).setVisibility(View.GONE);
			} else {
				mDotsView.get(j).setVisibility(View.VISIBLE);
				if (j + hotCounts - viewCount == position) {

					mDotsView.get(j).setBackgroundResource(
							R.drawable.vp_index_focus);
				} else {

					mDotsView.get(j).setBackgroundResource(
							R.drawable.vp_index_normal);
				}
			}
		}
		if (hotCounts == 0) {
			try {	
				mDotsView.get(viewCount - 1).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String titleStr = hot.getNewsTitle();
		String photoUrl = hot.getHotSpotPhoto();
		String newsId = hot.getNewsId();
		hot.getADId();
		String imageUrl = hot.getADPhoto();
		String content = hot.getContent();
		if(TextUtils.isEmpty(content)){
		}

		// The default picture is set first, so a reused page view does not show the previous image
		// while the new one loads.
		iv.setImageResource(R.drawable.default_rebo);
		// 广告情况的相关处理
		if (newsId != null
				&& newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
			// Pages whose news id equals the constant above are shown as advertisements: the
			// content text replaces the title, the ad marker is shown, and the image comes from
			// getADPhoto instead of getHotSpotPhoto.
			if (!TextUtils.isEmpty(content)) {
				title.setText(content);
			} else {
				title.setText("");
			}

			turn_ad_iv.setVisibility(View.VISIBLE);
			ImageLoader.load(context, iv, imageUrl,
					R.drawable.default_rebo, hotImageWidth,
					hotImageHeight);
			// Both tags are read back on click, and TurnImageOnClick needs the HotSpotNewsDTO
			// stored under scrollgridview_default_news.
			iv.setTag(R.id.scrollgridview_default_news, hot);
			iv.setTag(R.id.scrollgridview_part_list, hots);
			iv.setOnClickListener(turnImageOnClick);

		} else {
			turn_ad_iv.setVisibility(View.GONE);
			title.setText(titleStr);

			ImageLoader.load(context, iv, photoUrl,
					R.drawable.default_rebo, hotImageWidth,
					hotImageHeight);
			iv.setTag(R.id.scrollgridview_default_news, hot);
			iv.setTag(R.id.scrollgridview_part_list, hots);
			iv.setOnClickListener(turnImageOnClick);
		}

	}

	/**
	 * Click handler shared by every carousel image. It depends on the tag set in loadPartTask and
	 * branches on the same id comparison.
	 */
	class TurnImageOnClick implements View.OnClickListener {

		
		@Override
		public void onClick(View v) {
			HotSpotNewsDTO hot = (HotSpotNewsDTO) v
					.getTag(R.id.scrollgridview_default_news);
			String newsId = hot.getNewsId();
			if ("00000000-0000-0000-0000-000000000000".equalsIgnoreCase(newsId)) {
				
				// A tap on an ad records a data-collection event under the fixed code, with the ad
				// id or null when no ad object is attached, and then hands the ad to
				// AdvertisementReflection.
				AdvertiseResponseDTO advertiseBean = hot.getAdvertiseDTO();
				DataCollectManager.collectDataByCurrentServiceType(
						"0x0036",
	                    advertiseBean == null ? null : advertiseBean.getADId());

				AdvertisementReflection.executeClickAdvertise(context,
						advertiseBean, 1);
			} else {
				ArrayList<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();
				hots.add(hot);
				
				// The read-limit check and the content screen see only these copied fields of the
				// hot item.
				ReturnNewsDTO returnNewsDTO = new ReturnNewsDTO();
				returnNewsDTO.setNewsId(hot.getNewsId());
				returnNewsDTO.setAuthorityGroup(hot.getAuthorityGroup());
				returnNewsDTO.setTitle(hot.getNewsTitle());
				returnNewsDTO.setGold(hot.getGold());
				returnNewsDTO.setDetailUrl(hot.getDetailUrl());
				returnNewsDTO.setShareUrl(hot.getShareUrl());
				returnNewsDTO.setPublishMethod(hot.getPublishMethod());
				// The DTO goes to clickToReadNews. The callback's gotoNewsContent override opens
				// the video screen for publish method 2 and the regular content screen otherwise,
				// titled with the section name, or with an empty string when the name is null.
				LimitReadManager manager = new LimitReadManager(context);
				NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(context){
					@Override
					public void gotoNewsContent(ReturnNewsDTO dto, PartDTO part,
							int sourceView) {
						List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
						returnNewsDTOs.add(dto);
						String title = null;
						if (HomeDataAdapter.this.part != null) {
							title = HomeDataAdapter.this.part.getPartName();
						}
						if (title == null) {
							title = "";
						}
						if (dto.getPublishMethod() == 2) {
							List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
							list.add(dto);
							NewsContentActivity_forVideo.startNewsContentActivitywithClass(HomeDataAdapter.this.context, list, 0, "",
									"", Integer.valueOf(5000),
									NewsContentActivity_forVideo.class);
						} else {
							NewsContentActivity.startNewsContentActivity(HomeDataAdapter.this.context,
									returnNewsDTOs, 0, title, "from_home_hot",
									Integer.valueOf(5000));
						}
					}
				};
				manager.setNewsLimitReadCallback(callback);
				manager.clickToReadNews(returnNewsDTO, null);

			}
		}

	}

	/**
	 * Returns the list held by the adapter's part as it is; the ternary gives null only when that
	 * list is null.
	 */
	public List<ReturnNewsDTO> getList() {
		return part.getDefaultNews() != null ? part.getDefaultNews() : null;
	}

	
	/**
	 * Recursively deletes entries under dir whose last-modified time in milliseconds is below
	 * numDays, clearing a subdirectory's contents before trying to delete the subdirectory itself,
	 * and returns how many entries were deleted. An exception, such as a null listFiles result, is
	 * printed and the count reached so far is returned.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	/**
	 * True when the news is null or has no authority groups; checkLimitType then hides the
	 * jurisdiction badge.
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news){
		return news==null || news.getAuthorityGroupFromJson()==null || news.getAuthorityGroupFromJson().size()==0;
	}
	
	/**
	 * The same test against the gold groups, which drives the gold badge.
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news){
		return news==null || news.getGoldGroupFromJson()==null || news.getGoldGroupFromJson().size()==0;
	}

	/**
	 * 设置评论数
	 * @param holder
	 * @param newsDTO
	 */
	private void setCommentCount(ViewHolder holder,ReturnNewsDTO newsDTO) {
		// When isHideCommentCount is set, both the count and its icon stay hidden whatever the
		// count is.
		if(isHideCommentCount) {
			holder.comment_count.setVisibility(View.GONE);
			holder.review.setVisibility(View.GONE);
			return;
		}
		
		String comment_count=null;
		// Zero hides the counter. Counts from 1 to 999 show the number, and anything above 999
		// shows "999+", so 1500 becomes "999+". A negative count matches neither test, so the text
		// is set to null.
		if (newsDTO.getCommentCount() == 0) {
			holder.comment_count.setVisibility(View.GONE);
			holder.review.setVisibility(View.GONE);
		} else {
			holder.comment_count.setVisibility(View.VISIBLE);
			holder.review.setVisibility(View.VISIBLE);
			if (newsDTO.getCommentCount() > 999) {
				comment_count = "999+";
			}
			if (newsDTO.getCommentCount() <= 999
					&& newsDTO.getCommentCount() > 0) {
				comment_count = newsDTO.getCommentCount() + "";
			}
			holder.comment_count.setText(comment_count);
		}
		
	}
	
}
