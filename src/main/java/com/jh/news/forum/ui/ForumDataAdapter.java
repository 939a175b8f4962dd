/*
 * Fills a forum list with one row per news post, taken from a private PartDTO copy. setDataList
 * copies a part's lists into that copy, and notifyDataSetChanged rebuilds the visible row list
 * from its default news before the base class redraws, so new data shows only after both calls.
 * getForumView reuses rows through ViewHolder and runs a fixed chain of bind helpers, then tags
 * each row's buttons with its post so onClick can dispatch by view ID. Copy, favourite and report
 * run through one shared dialog into pullFunction. Praise and favourite work runs off the UI
 * thread and posts UI updates back through handler.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrateBex.MyPersonalPagerReflction;
import com.BrateBex.SquareReflction;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.forum.bean.AuthorData;
import com.jh.news.forum.callback.IForumCollectionCallback;
import com.jh.news.forum.callback.IForumImageItemClick;
import com.jh.news.forum.callback.IForumShare;
import com.jh.news.forum.database.ForumAuthorDB;
import com.jh.news.forum.task.ForumCollectionTask;
import com.jh.news.forum.view.ForumPullFunctionDialog;
import com.jh.news.forum.view.PredicateLayout;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.activity.NewsReportActivity;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 新闻论坛数据填充适配器
 */
public class ForumDataAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Action codes the dialog listeners pass to pullFunction to pick copy, favourite or report.
	 */
	private final static int Function_collection = 0x01;
	private final static int Function_copy = 0x02;
	private final static int Function_report = 0x03;
	/**
	 * Local copy of the part; setDataList refills its lists in place, and the praise, list and
	 * comment code read its default news and part ID.
	 */
	private PartDTO part = new PartDTO();
	private Activity context;
	private LayoutInflater minInflater;
	/**
	 * Grid column widths derived in the constructor: one image gets two thirds of the screen width
	 * and several images get a quarter each; for a 1080 px screen that is 720 px and 270 px.
	 */
	private int SINGLEWIDTH;
	private int MULTIWIDTH;
	/**
	 * The text-package clipboard service that clipbarForumUrl writes the share URL into.
	 */
	private ClipboardManager mClipboardManager;

	// 正在处理点赞请求的新闻ID
	private List<String> tempPraiseList;
	/**
	 * Regex for splitting picture URLs on a literal '|', which needs escaping because '|' means
	 * alternation in a regex; "a.jpg|b.jpg" yields two URLs.
	 */
	private String split = "\\|";
	private int gender_female = R.drawable.female;
	private int gender_male = R.drawable.male;
	/**
	 * Rows currently shown; getCount, getItem and getView read only this list, which
	 * notifyDataSetChanged refills from part.
	 */
	private List<Object> tempList = new ArrayList<Object>();
	/**
	 * One dialog shared by all rows: onClick stores the tapped post in it before showing it, and
	 * pullFunction reads that post back.
	 */
	private ForumPullFunctionDialog pullDialog;
	/**
	 * Runs favourite add and remove tasks; a task is queued only when hasTask reports false.
	 */
	private ConcurrenceExcutor excutor;

	private IForumImageItemClick imageClickCallback;
	/**
	 * Optional host callback for sharing; every use is null-checked.
	 */
	private IForumShare shareCallback;

	/**
	 * Supplies the share view that hideShareLayout hides.
	 */
	private ForumFragment forumFragment;

	/**
	 * 用于将后台线程的结果投递回UI线程
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Views looked up once per inflated row and kept as the row's tag; mPicAdapter stays with the
	 * row so its image grid keeps one adapter across reuse.
	 */
	public static class ViewHolder {
		RelativeLayout forum_ontop_rl;
		ImageButton forum_ontop_pull_btn;

		RelativeLayout forum_author_info;
		ImageView forum_item_head;
		TextView forum_author_null_time;
		TextView forum_item_name;
		ImageView forum_item_gender;
		TextView forum_item_city;
		TextView forum_item_submit_time;
		ImageButton forum_item_pull_btn;

		TextView forum_content;

		ImageButton forum_praise_iv;
		TextView forum_praise_number;
		LinearLayout forum_praise;

		LinearLayout forum_share;

		TextView forum_comment_number;
		LinearLayout forum_comment;

		GridView forum_imageshow_gv;
		LinearLayout location_froum_zone;
		ForumPicShowAdapter mPicAdapter;

		PredicateLayout forum_add_label;

		TextView froum_location;

		ImageView forum_publish_type_gold_limit;
		ImageView forum_publish_type_jurisdiction_limit;
		ImageView forum_publish_type_video;
		ImageView forum_publish_type_audio;
	}

	/**
	 * Writes only the post's favourite flag, never the holder; onClick later reads that flag to
	 * label the dialog. Logged-out users get false without a database query, and logged-in users
	 * get the result through the database callback.
	 */
	private void setFavStatus(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		if (ILoginService.getIntance().isUserLogin()) {
			NewsFavouriteDBHelper.getInstance().getAlreadyGood(newsDTO.getNewsId(),
					ContextDTO.getCurrentUserId(),
					new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(Object o) {
							// Only a non-null Boolean true marks the post as favourited; null or
							// false clears the flag.
							if (o != null && (Boolean) o) {
								newsDTO.setCurrentUserFavStatus(true);
							} else {
								newsDTO.setCurrentUserFavStatus(false);
							}
						}
					});
		} else {
			newsDTO.setCurrentUserFavStatus(false);
		}
	}

	/**
	 * 查询文章是否已经点赞/点踩，并刷新点赞按钮状态
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setPraiseStatus(final ViewHolder holder, final ReturnNewsDTO newsDTO) {

		// Stored state 1 maps to praise status 1 with the button selected, state 2 maps to -1 with
		// the button unselected, and anything else maps to 0. View changes are posted to handler
		// because the callback's thread is set by the database helper.
		NewsPraiseStepDBHelper.getInstance().getPraiseStepState(
				newsDTO.getNewsId(), ContextDTO.getCurrentUserId(),
				new DBExecutorHelper.FinishDBTask() {
					@Override
					public void finish(Object o) {
						if (o != null && (Integer) o == 1) {// 如果查询到已经点过赞，则把点赞按钮设置为已点赞状态
							newsDTO.setCurrentUserPraiseStatus(1);
							handler.post(new NotifyPraiseRunnable(
									holder.forum_praise_iv, true));
						} else if (o != null && (Integer) o == 2) {
							newsDTO.setCurrentUserPraiseStatus(-1);
							handler.post(new NotifyPraiseRunnable(
									holder.forum_praise_iv, false));
						} else {
							newsDTO.setCurrentUserPraiseStatus(0);
							handler.post(new NotifyPraiseRunnable(
									holder.forum_praise_iv, false));
						}

						// Redraws the praise count after the status post, on the same handler
						// queue.
						handler.post(new Runnable() {
							@Override
							public void run() {
								setForumPraiseData(holder, newsDTO);
							}
						});
					}
				});
	}

	/**
	 * 刷新论坛点赞数
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumPraiseData(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// A count of 0 shows the "赞" label, 1 to 999 show the number, and more than 999 shows
		// "999+"; for example 57 gives "57" and 1234 gives "999+". A negative count matches no
		// branch and leaves the text empty.
		String praise_count = "";
		String praise = "赞";
		if (newsDTO.getPraisesCount() == 0) {
			praise_count = praise;
		} else if (newsDTO.getPraisesCount() > 999) {// 当点赞数超过3位数的时候，显示999+
			praise_count = "999+";
		} else if (newsDTO.getPraisesCount() <= 999 && newsDTO.getPraisesCount() > 0) {
			praise_count = newsDTO.getPraisesCount() + "";
		}
		holder.forum_praise_number.setText(praise_count);
	}

	/**
	 * 刷新论坛评论数
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumCommentData(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// Same rule as the praise count, with the "评论" label shown for zero comments.
		String comment_count = "";
		String comment = "评论";
		if (newsDTO.getCommentCount() == 0) {
			comment_count = comment;
		} else if (newsDTO.getCommentCount() > 999) {// 当评论数超过3位数的时候，显示999+
			comment_count = "999+";
		} else if (newsDTO.getCommentCount() <= 999 && newsDTO.getCommentCount() > 0) {
			comment_count = newsDTO.getCommentCount() + "";
		}
		holder.forum_comment_number.setText(comment_count);
	}

	/**
	 * * 刷新论坛内容
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumContent(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// Null or empty content shows blank. Text of 140 or more characters keeps its first 140
		// and gets "..." appended, so a 200-character post shows 143 characters, and so does one
		// of exactly 140.
		String content = newsDTO.getContent();
		if (TextUtils.isEmpty(content)) {
			content = "";
		} else {
			if (content.length() >= 140) {
				content = content.substring(0, 140) + "...";
			}
		}
		holder.forum_content.setText(content);
		// The location row is hidden when there is no location, so a recycled row does not keep
		// the previous post's place.
		String location = newsDTO.getLocation();
		if (!TextUtils.isEmpty(location)) {
			holder.location_froum_zone.setVisibility(View.VISIBLE);
			holder.froum_location.setText(location);
		} else {
			holder.location_froum_zone.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新置顶状态
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumTopStatus(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// A pinned post (onTop 1) shows the pinned header, which has its own pull button, and
		// makes the item pull button INVISIBLE so it keeps its layout space.
		if (newsDTO.getOnTop() == 1) {
			holder.forum_ontop_rl.setVisibility(View.VISIBLE);
			holder.forum_item_pull_btn.setVisibility(View.INVISIBLE);
		} else {
			holder.forum_ontop_rl.setVisibility(View.GONE);
			holder.forum_item_pull_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 论坛图片URL
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumPicShow(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// Starts as an empty array so urls is defined even when the post has no pictures.
		String[] urls = new String[] {};
		String Url = newsDTO.getPicMinMore();
		if (!TextUtils.isEmpty(Url)) {
			urls = Url.split(split);
		}
		// 设置图文信息
		if (!TextUtils.isEmpty(Url)) {
			holder.forum_imageshow_gv.setVisibility(View.VISIBLE);

			// One image gives one wide column, exactly four give a 2x2 grid, and any other count
			// gives three narrow columns; two images, for example, use the three-column layout.
			int contentImageLength = urls.length;
			if (contentImageLength == 1) {
				holder.forum_imageshow_gv.setNumColumns(1);
				holder.forum_imageshow_gv.setColumnWidth(SINGLEWIDTH);
			} else if (contentImageLength == 4) {
				holder.forum_imageshow_gv.setNumColumns(2);
				holder.forum_imageshow_gv.setColumnWidth(MULTIWIDTH);
			} else {
				holder.forum_imageshow_gv.setNumColumns(3);
				holder.forum_imageshow_gv.setColumnWidth(MULTIWIDTH);
			}
			// A reused holder gets the new URL list; a new picture adapter is created only when
			// the holder has none.
			if (holder.mPicAdapter != null) {
				holder.mPicAdapter.setPicUrlList(urls);
			} else {
				holder.mPicAdapter = new ForumPicShowAdapter(context);
			}
			// The first URL is stored under a keyed tag so it survives the plain tag that
			// setOnClickListener later sets on the same view; the share branch of onClick reads
			// it.
			holder.forum_share.setTag(R.id.forumshareimageurl, urls[0]);
			holder.forum_imageshow_gv.setAdapter(holder.mPicAdapter);
			holder.forum_imageshow_gv.setTag(urls);
			holder.forum_imageshow_gv.setOnItemClickListener(this);
		} else {
			holder.forum_imageshow_gv.setVisibility(View.GONE);
			// Cleared so a recycled row does not share the previous post's image.
			holder.forum_share.setTag(R.id.forumshareimageurl, null);
		}
	}

	/**
	 * 论坛读取状态
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumReadStatus(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// Grey text (#999999) marks a post with status 4 or one the praise database reports as
		// read; other posts get dark text (#333333).
		if (newsDTO.getStatus() == 4
				|| NewsPraiseStepDBHelper.getInstance().isRead(
						newsDTO.getNewsId())) {
			holder.forum_content
					.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.forum_content
					.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 论坛标签
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setForumTagsData(final ViewHolder holder, final ReturnNewsDTO newsDTO) {

		// Clears tags and type icons first, so each addView in setIconVisible and checkLimitType
		// attaches a detached view, and icons are placed before the tag buttons.
		holder.forum_add_label.removeAllViews();

		List<String> newsTag = newsDTO.getNewsTag();

		int newsType = newsDTO.getPublishMethod();
		setIconVisible(holder, newsType);
		checkLimitType(holder, newsDTO);

		if (newsTag != null && newsTag.size() > 0) {
			for (int i = 0; i < newsTag.size(); i++) {
				// Inflates one label_button per tag and keeps the tag text in the view's tag for
				// the touch handler.
				RadioButton rb = (RadioButton) minInflater.inflate(
						R.layout.label_button, null);
				rb.setText(newsTag.get(i));
				rb.setTag(newsTag.get(i));

				// Consumes every touch event by returning true; only ACTION_UP opens
				// NewsSearchActivity with the tag as the "tag" extra, and ACTION_DOWN does
				// nothing.
				rb.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						String tag = (String) v.getTag();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							Intent intent = new Intent(context,
									NewsSearchActivity.class);
							intent.putExtra("tag", tag);
							context.startActivity(intent);
						}
						return true;
					}
				});
				holder.forum_add_label.addView(rb);
			}
		}
	}

	/**
	 * 论坛作者信息
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void setAuthorData(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// Logs the content and author at error level on every bind.
		Log.e("forumadapter", newsDTO.getContent()+"------AUTORO="+newsDTO.getAuthor());
		// Only the creation time is shown when both the post's author and the author cached in
		// ForumAuthorDB are null, or when the author's user ID is empty or equals the constant in
		// this condition.
		if ((newsDTO.getAuthor() == null && ForumAuthorDB.getInstance(context)
				.getForum(newsDTO).getAuthor() == null)
				|| TextUtils.isEmpty(newsDTO.getAuthor().getUserId())
				|| newsDTO.getAuthor().getUserId()
						.equals("00000000-0000-0000-0000-000000000000")) {
			holder.forum_author_info.setVisibility(View.GONE);
			holder.forum_author_null_time.setVisibility(View.VISIBLE);
			holder.forum_author_null_time.setText(DateUtils
					.setCommentReplyTime_NoYear(newsDTO.getCreatedDate(), false));

		} else {
			holder.forum_author_null_time.setVisibility(View.GONE);
			AuthorData data = newsDTO.getAuthor();
			// Falls back to the author cached for this post in ForumAuthorDB.
			if (data == null) {
				data = ForumAuthorDB.getInstance(context).getForum(newsDTO)
						.getAuthor();
			}
			holder.forum_author_info.setVisibility(View.VISIBLE);
			ImageLoader.load(context, holder.forum_item_head, data.getPhoto(),
					R.drawable.news_ic_user_header);
			// Shows "佚名" when the user name is empty.
			holder.forum_item_name
					.setText(TextUtils.isEmpty(data.getUserName()) ? "佚名"
							: data.getUserName());

			// Sex 0 hides the gender icon, 1 uses the female drawable, and any other value uses
			// the male drawable.
			if (data.getSex() == 0) {
				holder.forum_item_gender
				.setVisibility(View.GONE);
			} else {
				holder.forum_item_gender
						.setVisibility(View.VISIBLE);
				holder.forum_item_gender
						.setBackgroundResource((data.getSex() == 1 ? gender_female
								: gender_male));
			}
			String city = data.getLiveCity();
			if (!TextUtils.isEmpty(city)) {
				// The city is shown with a "来自:" prefix and cleared when absent, so recycled rows
				// stay correct.
				holder.forum_item_city.setText("来自:" + data.getLiveCity());
			} else {
				holder.forum_item_city.setText("");
			}
			holder.forum_item_submit_time
					.setText(DateUtils.setCommentReplyTime_NoYear(
							newsDTO.getCreatedDate(), false));
		}
	}

	/**
	 * icon类型控制
	 * 
	 * @param holder
	 * @param newsType
	 */
	private void setIconVisible(ViewHolder holder, int newsType) {
		// Publish method 1 shows the audio icon, 2 the video icon, 4 both, and any other value
		// neither. Because setForumTagsData has just cleared the layout, the removeView calls act
		// on views that are already detached.
		if (newsType == 1) {
			holder.forum_add_label.addView(holder.forum_publish_type_audio);
			holder.forum_add_label.removeView(holder.forum_publish_type_video);
		} else if (newsType == 2) {
			holder.forum_add_label.addView(holder.forum_publish_type_video);
			holder.forum_add_label.removeView(holder.forum_publish_type_audio);
		} else if (newsType == 4) {
			holder.forum_add_label.addView(holder.forum_publish_type_audio);
			holder.forum_add_label.addView(holder.forum_publish_type_video);
		} else {
			holder.forum_add_label.removeView(holder.forum_publish_type_video);
			holder.forum_add_label.removeView(holder.forum_publish_type_audio);
		}
	}

	/**
	 * 业务限制控制
	 * 
	 * @param holder
	 * @param newsDTO
	 */
	private void checkLimitType(final ViewHolder holder, final ReturnNewsDTO newsDTO) {
		// The gold-limit icon is added only when the post's gold group is non-empty, and the
		// jurisdiction icon only when its authority group is non-empty; both helpers return true
		// for a null post or a null or empty group.
		if (newsHasGoldLimit(newsDTO)) {
			holder.forum_add_label.removeView(holder.forum_publish_type_gold_limit);
		} else {
			holder.forum_add_label.addView(holder.forum_publish_type_gold_limit);
		}
		if (newsHasJurisdictionLimit(newsDTO)) {
			holder.forum_add_label.removeView(holder.forum_publish_type_jurisdiction_limit);
		} else {
			holder.forum_add_label.addView(holder.forum_publish_type_jurisdiction_limit);
		}
	}

	/**
	 * Reads the screen width through ImageLoader for both grid widths. pullDialog has no
	 * initializer, so the null check passes here; it wires the three dialog buttons once and also
	 * creates the ten-argument executor.
	 */
	public ForumDataAdapter(Activity context, ForumFragment forumFragment) {
		this.context = context;
		this.forumFragment = forumFragment;
		this.minInflater = LayoutInflater.from(context);
		SINGLEWIDTH = (ImageLoader.getInstance(context).getScreenWidth() * 2) / 3;
		MULTIWIDTH = ImageLoader.getInstance(context).getScreenWidth() / 4;
		this.mClipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		this.tempList = new ArrayList<Object>();
		this.tempPraiseList = new ArrayList<String>();
		if (pullDialog == null) {
			pullDialog = new ForumPullFunctionDialog(context);
			pullDialog.setCopyListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pullFunction(
							pullDialog
									.getData(), Function_copy);
				}
			});
			pullDialog.setCollectionListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pullFunction(
							pullDialog.getData(),
							Function_collection);
				}
			});
			pullDialog.setReportListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pullFunction(
							pullDialog.getData(),
							Function_report);
				}
			});
			if (excutor == null) {
				excutor = new ConcurrenceExcutor(10);
			}
		}
	}

	public IForumShare getShareCallback() {
		return shareCallback;
	}

	public void setShareCallback(IForumShare shareCallback) {
		this.shareCallback = shareCallback;
	}

	public IForumImageItemClick getImageClickCallback() {
		return imageClickCallback;
	}

	public void setImageClickCallback(IForumImageItemClick imageClickCallback) {
		this.imageClickCallback = imageClickCallback;
	}

	/**
	 * Data that is not a ReturnNewsDTO is ignored, but the dialog is always cancelled at the end.
	 * Report needs network and login, favourite needs login and toggles on the current flag, and
	 * copy needs neither. Each branch records a collection event code with the news ID first.
	 */
	protected void pullFunction(Object data, int function) {
		if (data != null && data instanceof ReturnNewsDTO) {
			ReturnNewsDTO news = (ReturnNewsDTO) data;
			if (function == Function_report) {

				DataCollectManager.collectDataByCurrentServiceType("0x0028",
						news.getNewsId());
				if (NetworkUtils
						.isNetworkAvailable(context)) {// 判断网络是否可用
					if (ILoginService.getIntance()
							.isUserLogin()) {
						Intent intent = new Intent(context,
								NewsReportActivity.class);
						intent.putExtra("NewsID",
								news.getNewsId());
						intent.putExtra("NewsTitle",
								news.getTitle());
						context.startActivity(intent);

					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}

				} else {
					BaseToastV.getInstance(context).showToastShort("请检查网络");
				}

			} else if (function == Function_collection) {
				DataCollectManager.collectDataByCurrentServiceType("0x0012",
						news.getNewsId());
				if (ILoginService.getIntance()
						.isUserLogin()) {
					// The toggle depends on the flag that setFavStatus set during the last bind.
					if (news.isCurrentUserFavStatus()) {
						removeFavorite(news);
					} else {
						addFavorite(news);
					}
				} else {
					BaseToastV.getInstance(context)
							.showToastShort("请先登录");
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}

			} else if (function == Function_copy) {
				DataCollectManager.collectDataByCurrentServiceType("0x0027",
						news.getNewsId());
				clipbarForumUrl(news);
			}
		}
		pullDialog.cancel();
	}

	/**
	 * The success callback may come from a worker thread, so the list refresh is posted to
	 * handler.
	 */
	private void addFavorite(final ReturnNewsDTO news) {
		ForumCollectionTask task = new ForumCollectionTask(news, context);
		task.setCallback(new IForumCollectionCallback() {

			@Override
			public void collectionSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});

			}
		});
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}

	/**
	 * On success with the error "文章已删除", the post stays favourited and the error is shown as a
	 * toast. Any other success clears the flag, deletes the local favourite row and shows "取消收藏".
	 * A failure keeps the flag set.
	 */
	private void removeFavorite(final ReturnNewsDTO news) {
		RemoveFavoriteTask task = new RemoveFavoriteTask(news,
				new IAddResult() {
					@Override
					public void success(Object object) {
						if (((ReturnNewsDTO) object).getError().equals(
								"文章已删除")) {
							news.setCurrentUserFavStatus(true);
							BaseToastV.getInstance(context)
									.showToastShort(
											String.valueOf(((ReturnNewsDTO) object)
													.getError()));
						} else {
							news.setCurrentUserFavStatus(false);
							// 删除收藏数据
							NewsFavouriteDBHelper.getInstance().delete(
									((ReturnNewsDTO) object).getNewsId(),
									ContextDTO.getUserId(), null);
							BaseToastV.getInstance(context)
									.showToastShort("取消收藏");
						}
					}

					@Override
					public void fail(Object object) {
						news.setCurrentUserFavStatus(true);
						BaseToastV.getInstance(context).showToastShort(
								"取消失败");
					}
				});
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}

	}

	/**
	 * 将分享url复制到粘贴板
	 * 
	 * @param news
	 *            要复制分享url的新闻
	 */
	private void clipbarForumUrl(ReturnNewsDTO news) {
		// Copies the post's share URL, then confirms with a toast.
		mClipboardManager.setText(news.getShareUrl());
		BaseToastV.getInstance(context).showToastShort("复制成功");
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the rows from the part's default news on every refresh; its hot spot and news
		// lists are never displayed.
		tempList.clear();
		List<ReturnNewsDTO> newsListDefault = part.getDefaultNews();
		tempList.addAll(newsListDefault);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tempList.size();
	}

	@Override
	public Object getItem(int position) {
		return tempList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position serves as the row ID.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return getForumView(position, convertView);
	}

	private View getForumView(final int position, View convertView) {
		final ViewHolder holder;
		// The cast relies on tempList being filled only from default news.
		ReturnNewsDTO newsDTO = (ReturnNewsDTO) tempList.get(position);
		// A new row is inflated without a parent, and its views are looked up once; reused rows
		// get their holder back from the tag.
		if (convertView == null) {
			convertView = minInflater.inflate(
					R.layout.activity_forum_item_layout, null);

			holder = new ViewHolder();

			holder.forum_ontop_rl = (RelativeLayout) convertView
					.findViewById(R.id.forum_ontop_rl);
			holder.forum_ontop_pull_btn = (ImageButton) convertView
					.findViewById(R.id.forum_ontop_pull_btn);

			holder.forum_author_info = (RelativeLayout) convertView
					.findViewById(R.id.forum_author_info);
			holder.forum_item_head = (ImageView) convertView
					.findViewById(R.id.forum_item_head);
			holder.forum_author_null_time = (TextView) convertView
					.findViewById(R.id.forum_author_null_time);
			holder.forum_item_name = (TextView) convertView
					.findViewById(R.id.forum_item_name);
			holder.forum_item_gender = (ImageView) convertView
					.findViewById(R.id.forum_item_gender);
			holder.forum_item_submit_time = (TextView) convertView
					.findViewById(R.id.forum_item_submit_time);
			holder.forum_item_pull_btn = (ImageButton) convertView
					.findViewById(R.id.forum_item_pull_btn);

			holder.forum_content = (TextView) convertView
					.findViewById(R.id.forum_content);

			holder.forum_praise_iv = (ImageButton) convertView
					.findViewById(R.id.forum_praise_iv);

			holder.forum_imageshow_gv = (GridView) convertView
					.findViewById(R.id.forum_imageshow_gv);

			holder.forum_add_label = (PredicateLayout) convertView
					.findViewById(R.id.forum_add_label);

			holder.forum_publish_type_gold_limit = (ImageView) convertView
					.findViewById(R.id.forum_publish_type_gold_limit);
			holder.forum_publish_type_jurisdiction_limit = (ImageView) convertView
					.findViewById(R.id.forum_publish_type_jurisdiction_limit);
			holder.forum_publish_type_video = (ImageView) convertView
					.findViewById(R.id.forum_publish_type_video);
			holder.forum_publish_type_audio = (ImageView) convertView
					.findViewById(R.id.forum_publish_type_audio);

			holder.forum_praise = (LinearLayout) convertView
					.findViewById(R.id.forum_praise);
			holder.forum_praise_number = (TextView) convertView
					.findViewById(R.id.forum_praise_number);

			holder.forum_share = (LinearLayout) convertView
					.findViewById(R.id.forum_share);

			holder.forum_comment = (LinearLayout) convertView
					.findViewById(R.id.forum_comment);
			holder.forum_comment_number = (TextView) convertView
					.findViewById(R.id.forum_comment_number);
			holder.forum_item_city = (TextView) convertView
					.findViewById(R.id.forum_item_city);

			holder.froum_location = (TextView) convertView
					.findViewById(R.id.location_froum);
			holder.location_froum_zone = (LinearLayout) convertView
					.findViewById(R.id.location_froum_zone);

			// Each new holder gets its own picture adapter, which setForumPicShow then refills on
			// every bind.
			holder.mPicAdapter = new ForumPicShowAdapter(context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 论坛内容
		setForumContent(holder, newsDTO);

		// 是否是置顶
		setForumTopStatus(holder, newsDTO);

		// 作者信息
		setAuthorData(holder, newsDTO);

		// 图片展示
		setForumPicShow(holder, newsDTO);

		// 判断文章是否已读
		setForumReadStatus(holder, newsDTO);

		// 论坛标签
		setForumTagsData(holder, newsDTO);

		// 判断此文章是点赞还是踩了(赞：1，踩：-1，不变：0)
		setPraiseStatus(holder, newsDTO);

		// 是否收藏了
		setFavStatus(holder, newsDTO);

		// 论坛赞
		setForumPraiseData(holder, newsDTO);

		// 论坛评论数
		setForumCommentData(holder, newsDTO);

		// 点击事件
		setOnClickListener(holder, newsDTO);

		// All bind helpers above rewrite every view they touch, so a recycled row shows only the
		// current post.
		return convertView;
	}

	/**
	 * 获取数据列表
	 * 
	 * @return
	 */
	public List<ReturnNewsDTO> getList() {
		// Returns the part copy's live default-news list, not tempList, so changes to it appear
		// only after notifyDataSetChanged.
		return part.getDefaultNews() != null ? part.getDefaultNews() : null;
	}

	/**
	 * 权限组为空时返回true
	 * 
	 * @param news
	 * @return
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		// True for a null post or a null or empty authority group; checkLimitType then removes the
		// icon.
		return news == null
				|| (news.getAuthorityGroupFromJson() == null || news
						.getAuthorityGroupFromJson().size() == 0);
	}

	/**
	 * 金币组为空时返回true
	 * 
	 * @param news
	 * @return
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		// True for a null post or a null or empty gold group; checkLimitType then removes the
		// icon.
		return news == null
				|| (news.getGoldGroupFromJson() == null || news
						.getGoldGroupFromJson().size() == 0);
	}

	/**
	 * Rebinds every tag on each getView so a recycled row acts on its current post; the head view
	 * uses the keyed forum_headview tag, and all clicks go to this adapter's onClick.
	 */
	private void setOnClickListener(ViewHolder holder, ReturnNewsDTO newsDTO) {

		/** 更多功能按钮 */
		holder.forum_item_pull_btn.setTag(newsDTO);
		holder.forum_item_pull_btn.setOnClickListener(this);

		holder.forum_ontop_pull_btn.setTag(newsDTO);
		holder.forum_ontop_pull_btn.setOnClickListener(this);

		holder.forum_item_head.setTag(R.id.forum_headview, newsDTO);
		holder.forum_item_head.setOnClickListener(this);

		holder.forum_praise.setTag(newsDTO);
		holder.forum_praise.setOnClickListener(this);

		holder.forum_praise_iv.setTag(newsDTO);
		holder.forum_praise_iv.setOnClickListener(this);

		holder.forum_comment.setTag(newsDTO);
		holder.forum_comment.setOnClickListener(this);

		holder.forum_share.setTag(newsDTO);
		holder.forum_share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both pull buttons load the post into the shared dialog and label its favourite entry
		// "收藏" or "取消收藏" from the post's flag.
		if (v.getId() == R.id.forum_item_pull_btn) {
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			pullDialog.setData(news);
			boolean isFav = news.isCurrentUserFavStatus();
			String collText = "收藏";
			if (isFav) {
				collText = "取消收藏";
			}
			pullDialog.setCollectionText(collText);
			pullDialog.show();
			hideShareLayout();
		} else if (v.getId() == R.id.forum_ontop_pull_btn) {
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			pullDialog.setData(news);
			boolean isFav = news.isCurrentUserFavStatus();
			String collText = "收藏";
			if (isFav) {
				collText = "取消收藏";
			}
			pullDialog.setCollectionText(collText);
			pullDialog.show();
			hideShareLayout();
		} else if (v.getId() == R.id.forum_item_head) {
			// A user ID that matches the last logged-in user, ignoring case, opens the user's own
			// page; any other ID opens the public personal page.
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag(R.id.forum_headview);
			AuthorData auth = news.getAuthor();
			String userId = auth.getUserId();
			String userName = auth.getUserName();
			String userPhoto = auth.getPhoto();
			String signature = auth.getPersonalized();

			if (!TextUtils.isEmpty(userId)
					&& userId.equalsIgnoreCase(ILoginService.getIntance()
							.getLastUserId())) {
				MyPersonalPagerReflction.gotoMyPager(context, userId, userName,
						userPhoto, signature, AppSystem.getInstance().getAppId());
			} else {
				SquareReflction
						.startPersonalShare(context, userId, userName, userPhoto,
								signature, AppSystem.getInstance().getAppId());
			}
		} else if (v.getId() == R.id.forum_praise || v.getId() == R.id.forum_praise_iv) {
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			DataCollectManager.collectDataByCurrentServiceType("0x0015",
					news.getNewsId());
			// tempPraiseList blocks repeat taps: while a post's ID is in it, taps are ignored.
			// Already praised or stepped-on posts show a toast and release the ID at once.
			if (!tempPraiseList.contains(news.getNewsId())) {
				tempPraiseList.add(news.getNewsId());
				if (news.getCurrentUserPraiseStatus() == 1) {// 已经顶过
					BaseToastV.getInstance(context).showToastShort("您已经赞过");
					tempPraiseList.remove(news.getNewsId());
				} else if (news.getCurrentUserPraiseStatus() == -1) {// 已经踩过
					BaseToastV.getInstance(context).showToastShort("您已经踩过");
					tempPraiseList.remove(news.getNewsId());
				} else if (news.getCurrentUserPraiseStatus() == 0) {// 当前不赞也不踩
					// The ID stays in tempPraiseList until the request in praiseForum ends.
					praiseForum(news);
				}
			}
			hideShareLayout();
		} else if (v.getId() == R.id.forum_comment) {
			// Closes any open share panel, then opens the comment list for a result with the part
			// ID and -1.
			if (shareCallback != null) {
				shareCallback.dismissShare();
			}
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			NewsCommentListActivity.startActivityFromForumForResult(context,
					news, part.getPartId(), -1);
		} else if (v.getId() == R.id.forum_share) {
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			// The image URL comes from the keyed tag that setForumPicShow set; it is null when the
			// post has no pictures.
			String imageUrl = (String) v.getTag(R.id.forumshareimageurl);
			if (shareCallback != null) {
				shareCallback.shareForum(news, imageUrl);
			}
		}
	}

	/**
	 * 论坛点赞
	 * 
	 * @param newsDTO
	 */
	private void praiseForum(final ReturnNewsDTO newsDTO) {
		// Sends praise request type 1 on a new thread, and only the exact string "true" counts as
		// success. On success it raises the local count, stores state 1 in the praise database,
		// updates the cached post in the part list database, then releases the ID and refreshes on
		// handler. Any other result releases the ID through handler, and the exception path
		// removes it without posting.
		new Thread() {
			public void run() {
				try {
					String result = HttpRequestUtil.getPraiseAndeStep(1, newsDTO);
					if (result != null && result.equals("true")) {
						newsDTO.setCurrentUserPraiseStatus(1);
						newsDTO.setPraisesCount(newsDTO.getPraisesCount() + 1);

						NewsPraiseStepDBHelper.getInstance()
								.setPraiseAndStep(1, newsDTO.getNewsId(),
										ContextDTO.getCurrentUserId());

						List<ReturnNewsDTO> temp = new ArrayList<ReturnNewsDTO>();
						temp.add(newsDTO);
						PartListDBHelper.getInstance().updateNews(temp,
								part.getPartId());

						handler.post(new Runnable() {

							@Override
							public void run() {
								tempPraiseList.remove(newsDTO.getNewsId());
								notifyDataSetChanged();
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								tempPraiseList.remove(newsDTO.getNewsId());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					tempPraiseList.remove(newsDTO.getNewsId());
				}
			};
		}.start();
	}

	/**
	 * Sets the praise button's selected state; true marks it as praised.
	 */
	class NotifyPraiseRunnable implements Runnable {
		boolean type;
		ImageButton view;

		private NotifyPraiseRunnable(ImageButton view, boolean flag) {
			this.type = flag;
			this.view = view;
		}

		@Override
		public void run() {
			view.setSelected(type);
		}
	}

	/**
	 * Copies into the existing lists of part instead of replacing it, and triggers no redraw, so
	 * callers must call notifyDataSetChanged afterward.
	 */
	public void setDataList(PartDTO partDTO) {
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
	}

	@Override
	public void onItemClick(final AdapterView<?> arg0, final View arg1, int arg2,
			long arg3) {
		// Gathers every URL from the tapped grid's adapter so the viewer can page through all
		// images, and passes the tapped cell's tag, read as a String, as the "image" extra.
		ArrayList<String> imglist = new ArrayList<String>();
		ForumPicShowAdapter adapter = (ForumPicShowAdapter) arg0.getAdapter();
		String[] urls = adapter.getPicUrlList();
		if (urls != null && urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				imglist.add(urls[i]);
			}
		}

		Intent intent = new Intent();
		String tag =(String) arg1.getTag();
		intent.putExtra("image",tag);// 大图
		intent.putStringArrayListExtra("paths", imglist);
		intent.setClass(context, ImageShowActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Called after opening the pull dialog and after praise taps; casts the fragment's share view
	 * to RelativeLayout and hides it only when it is visible.
	 */
	private void hideShareLayout() {
		IshareView shareview = forumFragment.getShareView();
		if (shareview != null
				&& ((RelativeLayout) shareview).getVisibility() == View.VISIBLE) {
			((RelativeLayout) shareview).setVisibility(View.GONE);
		}

	}
}
