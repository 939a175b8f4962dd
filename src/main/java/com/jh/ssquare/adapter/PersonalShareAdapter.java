/*
 * Binds a list of notice records into rows of a personal share feed. Each row shows a date, the
 * notice's own text or images, or a shared-link card, plus an optional source app, the names of
 * users who praised it and up to five comments. Listeners are attached once per inflated row and
 * read the row's data back from view tags set on every bind. Rendered praise and comment text is
 * cached by notice id and comment id, but only when `isScroll` is false; while scrolling, plain
 * strings are built instead. Comment and notice deletes run as server tasks on a one-slot
 * `ConcurrenceExcutor`, and their callbacks edit the list data and call `notifyDataSetChanged`.
 */
package com.jh.ssquare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.common.download.AppDownLoader;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.ssquare.activity.NoticeDetailsActivity;
import com.jh.ssquare.activity.PersonalShareActivity;
import com.jh.ssquare.cache.CommentsDAO;
import com.jh.ssquare.cache.RecommendsDAO;
import com.jh.ssquare.callback.IDeleteNoticeCallback;
import com.jh.ssquare.callback.IDeleteNoticeCommentCallback;
import com.jh.ssquare.callback.ISendComment;
import com.jh.ssquare.common.EmojiUtil;
import com.jh.ssquare.common.FileUtils;
import com.jh.ssquare.common.PraiseStatusManager;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.common.SquareUtils;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.DataShare;
import com.jh.ssquare.dto.DeleteCommentReqDTO;
import com.jh.ssquare.dto.DeleteNoticeReqDTO;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.jh.ccp.view.AlertView;
import com.jh.ssquare.view.ChooseHeadDialog;
import com.jh.ssquare.webservices.DeleteNoticeCommentTask;
import com.jh.ssquare.webservices.DeleteNoticeTask;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * `mContext` is cast to `PersonalShareActivity` when comments are sent and when details or deletes
 * are handled, so the adapter must be created by that activity.
 */
public class PersonalShareAdapter extends BaseAdapter {

	private Activity mContext;
	private List<NoticeContentDTO> mShareList = new ArrayList<NoticeContentDTO>();
	/**
	 * Scratch buffer reused on every scrolling bind to build plain praise-name text. It is cleared
	 * before each use, so it holds nothing between rows.
	 */
	private StringBuilder builder = new StringBuilder();
	/**
	 * Styled comment text keyed by comment id. It is filled only by non-scrolling binds, so a
	 * later bind of the same comment can reuse its spans.
	 */
	private Map<String, CharSequence> commentCache = new HashMap<String, CharSequence>();
	/**
	 * Styled praise-name text keyed by notice id. An entry stays valid until it is removed through
	 * `removePraiseCache`.
	 */
	private Map<String, CharSequence> praiseCache = new HashMap<String, CharSequence>();
	/**
	 * Supplied by the owner through `setClickPraise` and attached to the praise button of every
	 * popup this adapter opens.
	 */
	private View.OnClickListener clickPraise;
	/**
	 * The row's reply button carries its notice as its default tag, so this opens or toggles the
	 * praise/comment popup for that notice.
	 */
	private View.OnClickListener BtCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NoticeContentDTO tag = (NoticeContentDTO) v.getTag();
			initPopWindow(v, tag);
		}
	};

	/**
	 * At most one popup exists at a time; `initPopWindow` dismisses and nulls it before building a
	 * new one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Time of the last popup dismissal, written by the popup's dismiss listener and used by
	 * `initPopWindow` to tell a second tap from a fresh one.
	 */
	private long endTime;
	/**
	 * Notice the current popup was opened for, compared in `initPopWindow` to decide whether a tap
	 * on a button closes the popup or moves it.
	 */
	private NoticeContentDTO popupwindowNotice;
	private ISendComment sendComment;
	/**
	 * While true, binds build uncached plain strings instead of clickable spans. The owner is
	 * expected to set it while the list scrolls and clear it afterwards.
	 */
	private boolean isScroll;
	/**
	 * Comment text views carry their notice under key `Integer.MAX_VALUE` and their comment under
	 * key `Integer.MIN_VALUE`, both set in `initPraiseComment`.
	 */
	private View.OnLongClickListener commentCopyDelete = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			NoticeContentDTO tag = (NoticeContentDTO) v
					.getTag(Integer.MAX_VALUE);
			NoticeCommentDTO noticeCommentDTO = (NoticeCommentDTO) v
					.getTag(Integer.MIN_VALUE);
			showCopyDeleteDialog(tag, noticeCommentDTO);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	/**
	 * Created with a size of 1 in the constructor. Both delete tasks are queued here.
	 */
	private ConcurrenceExcutor excutor;
	/**
	 * Read from the login service at construction and replaceable through `setLoginUserId`. It is
	 * compared with `equals` on every bind, so it must not be null.
	 */
	private String loginUserId;
	/**
	 * A single confirmation dialog shared by all rows. Each tap on a delete button replaces its
	 * text and its confirm listener.
	 */
	private AlertView alertView;
	private View.OnClickListener deleteTvListener;

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Returns the live map, not a copy, so callers can inspect or change cached praise text
	 * directly.
	 */
	public Map<String, CharSequence> getPraiseCache() {
		return praiseCache;
	}

	/**
	 * Dropping a notice's entry makes the next bind of that row rebuild its praise names from
	 * `getPraises()`.
	 */
	public void removePraiseCache(String noticeid) {
		if (praiseCache.containsKey(noticeid)) {
			praiseCache.remove(noticeid);
		}
	}

	/**
	 * Builds a two-choice dialog for a long-pressed comment. "Copy" is always offered. "Delete" is
	 * shown and wired only when the comment's user id equals `loginUserId`.
	 */
	private void showCopyDeleteDialog(final NoticeContentDTO notice,
			final NoticeCommentDTO noticeCommentDTO) {
		final ChooseHeadDialog showCopyDeleteDialog = new ChooseHeadDialog(
				mContext);
		showCopyDeleteDialog.setItemContent(R.string.square_str_copy,
				R.string.square_str_delete, -1);
		// `noticeCommentDTO` comes from the view tag set in `initPraiseComment`, so it is the
		// comment bound to the pressed text view.
		if (loginUserId.equals(noticeCommentDTO.getUserId())) {
			showCopyDeleteDialog.btnTwo.setVisibility(View.VISIBLE);
			showCopyDeleteDialog
					.setFileOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除评论
							DeleteCommentReqDTO req = new DeleteCommentReqDTO();
							// The request names the comment id, the notice id and the currently
							// logged-in user.
							req.setCometId(noticeCommentDTO.getId());
							req.setIUSInfoId(notice.getNoticeId());
							req.setUserId(ILoginService.getIntance()
									.getLastUserId());
							DeleteNoticeCommentTask task = new DeleteNoticeCommentTask(
									mContext,
									req,
									new IDeleteNoticeCommentCallback() {

										@Override
										public void notifyDeleteNoticeComment(
												int status,
												CircleReturnInfoDTO dto) {
											// The row is changed only when the call status is 1
											// and the returned DTO reports success; any other
											// result leaves the data untouched and shows a failure
											// toast.
											if (status == 1 && dto != null
													&& dto.isIsSuccess()) {

												// The comment is removed from the local cache first,
												// then from the in-memory notice, so a later reload
												// from cache does not bring it back.
												commentsDAO
														.deleteComment(
																notice.getNoticeId(),
																noticeCommentDTO
																		.getId(),
																SquarePartType.personalShare,
																ContextDTO.getCurrentUserId());
												notice.getComment().remove(
														noticeCommentDTO);
												notifyDataSetChanged();
											} else {
												BaseToastV
														.getInstance(mContext)
														.showToastShort("删除失败");
											}
										}

									});
							// The task runs on the adapter's executor. The dialog closes right
							// away, without waiting for the server result.
							excutor.addTask(task);
							showCopyDeleteDialog.dismiss();
						}
					});
		} else {
			// Comments by other users can only be copied.
			showCopyDeleteDialog.btnTwo.setVisibility(View.GONE);
		}

		showCopyDeleteDialog
				.setCameraOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Copies only the raw comment body, not the author name or "reply to"
						// prefix that is shown in the row.
						ClipboardManager cmb = (ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(noticeCommentDTO.getCometContent());
						BaseToastV.getInstance(mContext)
								.showToastShort(
										mContext.getString(R.string.square_str_copied_to_the_clipboard));
						showCopyDeleteDialog.dismiss();
					}
				});
		showCopyDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		showCopyDeleteDialog.show();
	}

	public void setClickPraise(View.OnClickListener clickPraise) {
		this.clickPraise = clickPraise;
	}

	/**
	 * Toggles the popup for a notice. With no popup, it opens one. With an open popup for a
	 * different notice, it moves the popup there. For the same notice, it reopens only if the last
	 * dismissal was more than 500 ms ago.
	 */
	private void initPopWindow(final View view, final NoticeContentDTO notice) {
		if (null == popupWindow) {

			initPopup(view, notice);
		} else {
			popupWindow.dismiss();
			popupWindow = null;
			// `popupwindowNotice` is non-null here, because `popupWindow` and `popupwindowNotice`
			// are set together in `initPopup`.
			if (popupwindowNotice.equals(notice)) {
				popupwindowNotice = null;
				long currentTimeMillis = System.currentTimeMillis();
				// An outside touch on the same reply button dismisses the popup and stamps
				// `endTime` just before this click arrives. The gap is then near 0 ms, the popup
				// stays closed, and the button acts as a toggle.
				if (currentTimeMillis - endTime > 500) {
					initPopup(view, notice);
				}
			} else {
				initPopup(view, notice);
			}
		}
	}

	/**
	 * Inflates the 198×44 dp action popup and places it to the left of the anchor view. It labels
	 * the praise action from the current user's praise state and enables the actions only for
	 * notices whose send status is 0.
	 */
	private void initPopup(final View view, final NoticeContentDTO notice) {
		popupwindowNotice = notice;
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.ssquare_popup_notice, null);
		int width = DensityUtil.dip2px(mContext, 198);
		int height = DensityUtil.dip2px(mContext, 44);
		popupWindow = new PopupWindow(convertView, width, height);
		int[] po = new int[2];
		view.getLocationOnScreen(po);
		// On older platform versions, a `PopupWindow` closes on an outside touch only if it has a
		// background drawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// The stamp written here is what `initPopWindow` compares against its 500 ms window.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				endTime = System.currentTimeMillis();
			}
		});
		popupWindow.setAnimationStyle(R.style.popupAnimStyle);
		// x is the anchor's screen x minus the popup width, so the popup ends where the button
		// starts; y is raised 11 dp above the anchor's top. For example, an anchor at (900, 600)
		// with a 594 px popup at 3x density gives (306, 567).
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				po[0] - popupWindow.getWidth(),
				po[1] - DensityUtil.dip2px(mContext, 11));
		View mBtPraise = (convertView.findViewById(R.id.bt_notice_praise));
		TextView mTvPraise = (TextView) convertView
				.findViewById(R.id.tv_notice_praise);
		TextView mTvComment = (TextView) convertView
				.findViewById(R.id.tv_notice_comment);
		// Scans the praise list for an entry by the logged-in user; finding one switches the label
		// to the cancel text.
		NoticePraiseDTO isPraise = null;
		List<NoticePraiseDTO> praise = notice.getPraises();
		if (praise != null) {
			for (NoticePraiseDTO dto : praise) {
				if (dto.getSupport_UId().equals(loginUserId)) {
					isPraise = dto;
					break;
				}
			}
		}
		if (isPraise == null) {
			mTvPraise.setText(mContext.getString(R.string.square_str_praise));
		} else {
			if (PraiseStatusManager.getInstance().isExist(notice.getNoticeId(),
					ContextDTO.getCurrentUserId())) {
				mTvPraise.setText(mContext.getString(R.string.square_str_cancel));
			} else {
				mTvPraise.setText(mContext.getString(R.string.square_str_praise));
			}
			mTvPraise.setText(mContext.getString(R.string.square_str_cancel));
		}
		// The praise action is handled by the owner's listener, not here.
		mBtPraise.setOnClickListener(clickPraise);
		View mBtComment = (convertView.findViewById(R.id.bt_notice_comment));
		mBtComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before asking the activity to open comment entry for this
				// notice, with no reply target.
				popupWindow.dismiss();
				((PersonalShareActivity) mContext).sendComment(notice,
						null, null);
			}
		});
		// Send status 0 enables both actions; any other status disables the buttons and their
		// labels.
		if (notice.getSendStatus() == 0) {
			mBtPraise.setEnabled(true);
			mBtComment.setEnabled(true);
			mTvPraise.setEnabled(true);
			mTvComment.setEnabled(true);
		} else {
			mBtPraise.setEnabled(false);
			mBtComment.setEnabled(false);
			mTvPraise.setEnabled(false);
			mTvComment.setEnabled(false);
		}

	}

	public NoticeContentDTO getPopupwindowNotice() {
		return popupwindowNotice;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public List<NoticeContentDTO> getNoticeList() {
		return mShareList;
	}

	/**
	 * Builds the DAOs, the single-task executor, the confirmation dialog and the shared
	 * delete-button listener. The delete listener reads the notice from the button's tag and
	 * builds a fresh confirm handler on each tap.
	 */
	public PersonalShareAdapter(Activity context) {
		this.mContext = context;
		commentsDAO = new CommentsDAO(context);
		recommendsDAO = new RecommendsDAO(context);
		excutor = new ConcurrenceExcutor(1);
		// Captured once here; if the user changes later, the owner must call `setLoginUserId`.
		loginUserId = ILoginService.getIntance().getLastUserId();
		alertView = new AlertView(mContext);
		deleteTvListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final NoticeContentDTO noticeContent = (NoticeContentDTO) v.getTag();
				alertView.setContent(mContext.getString(R.string.square_str_prompt_delete_content));
				// Kept in a field so the confirm handler matches the notice of the last delete
				// tap.
				deleteListener = new DeleteNoticeListener(noticeContent);
				alertView.setOnConfirmListener(deleteListener);
				alertView.setCanceledOnTouchOutside(true);
				alertView.show();
			}
		};
	}

	@Override
	public int getCount() {
		return mShareList.size();
	}

	/**
	 * Returns the position itself rather than the notice; callers that need data use
	 * `getNoticeList`.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The "from app" label carries the app name under key `Integer.MAX_VALUE`, the package under
	 * `R.id.appPacket` and the download URL under key `Integer.MIN_VALUE`, all set in `getView`.
	 */
	private View.OnClickListener startApp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String appName = (String) v.getTag(Integer.MAX_VALUE);
			String packetName = (String) v.getTag(R.id.appPacket);
			String appDownUrl = (String) v.getTag(Integer.MIN_VALUE);
			try {
				// Any exception from the launch, including a missing package, falls through to the
				// download or browser path.
				FileUtils.startAppByPackageName(mContext, packetName);
			} catch (Exception e) {
				// 如果应用不存在，直接跳转下载应用地址
				if (appDownUrl != null && appDownUrl.endsWith(".apk")) {
					// A URL ending in ".apk" is downloaded with a notification using the Android
					// package MIME type. Any other URL, including null, is opened in a browser
					// page titled with the app name.
					new AppDownLoader(mContext).downLoadAppOnNotify(appDownUrl,
							"application/vnd.android.package-archive");
				} else {
					SquareUtils.startBrowse(mContext,
							appDownUrl, appName);
				}
			}

		}
	};
	private RecommendsDAO recommendsDAO;
	private DeleteNoticeListener deleteListener;

	/**
	 * Reuses the row's holder when one exists, then binds the notice at `position`. The steps are:
	 * delete-button visibility, date, body layout chosen by source, source app, tags for
	 * listeners, and finally praise and comments.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Listeners are attached only here, on first inflation. They get per-row data from tags,
		// so they stay correct when the row is recycled.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.ssquare_item_list_share, null);
			holder = new ViewHolder();
			holder.mRlShareText = (RelativeLayout) convertView
					.findViewById(R.id.rl_share_text);
			holder.mTvShareDay = (TextView) convertView
					.findViewById(R.id.tv_share_day);
			holder.mTvShareMonth = (TextView) convertView
					.findViewById(R.id.tv_share_month);
			holder.mTvShareDetailsText = (TextView) convertView
					.findViewById(R.id.tv_share_details_text);
			holder.mRlShareDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_share_detail);
			holder.mIvShareImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_share_image);
			holder.mTvShareDetails = (TextView) convertView
					.findViewById(R.id.tv_share_details);
			holder.mTvShareImageNum = (TextView) convertView
					.findViewById(R.id.tv_share_image_num);
			holder.mRlShareLink = (RelativeLayout) convertView
					.findViewById(R.id.rl_share_link);
			holder.mTvShareLinkComment = (TextView) convertView
					.findViewById(R.id.tv_share_link_comment);
			holder.mTvShareLinkFlag = (TextView) convertView
					.findViewById(R.id.tv_share_flag);
			holder.mTvShareLinkDetail = (TextView) convertView
					.findViewById(R.id.tv_share_link_detail);
			holder.mIvShareLinkImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_share_link_image);
			holder.mIvShareLinkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.mRlShare = (RelativeLayout) convertView
					.findViewById(R.id.rl_share);
			holder.mTvFromApp = (TextView) convertView
					.findViewById(R.id.tv_from_app);
			holder.mTvLaiZi = (TextView) convertView.findViewById(R.id.laizi);
			holder.mBtDeleteNotice = (TextView) convertView
					.findViewById(R.id.btn_delete_notice);
			holder.mBtCommentNotice = (ImageView) convertView
					.findViewById(R.id.iv_comment_notice);
			holder.mVSeparate = convertView.findViewById(R.id.v_separate);
			holder.mLlPraiseCommentContent = (LinearLayout) convertView
					.findViewById(R.id.ll_praise_comment_content);
			holder.mLlPraise = (RelativeLayout) convertView
					.findViewById(R.id.ll_praise);
			holder.mViewCommentMore = convertView
					.findViewById(R.id.view_more);
			holder.mTvPraiseUsername = (TextView) convertView
					.findViewById(R.id.tv_praise_username);
			holder.mLlNoticeComment = (LinearLayout) convertView
					.findViewById(R.id.tv_notice_comment);
			holder.mTvPinglun1 = (TextView) convertView
					.findViewById(R.id.pinglun1);
			holder.mTvPinglun2 = (TextView) convertView
					.findViewById(R.id.pinglun2);
			holder.mTvPinglun3 = (TextView) convertView
					.findViewById(R.id.pinglun3);
			holder.mTvPinglun4 = (TextView) convertView
					.findViewById(R.id.pinglun4);
			holder.mTvPinglun5 = (TextView) convertView
					.findViewById(R.id.pinglun5);
			ViewGroup.LayoutParams layoutParams = holder.mIvShareImage
					.getLayoutParams();
			// The image cell is made square at a quarter of the screen width; a 1080 px wide
			// screen gives 270×270 px.
			layoutParams.height = ImageLoader.getInstance(mContext)
					.getScreenWidth() / 4;
			layoutParams.width = layoutParams.height;
			holder.mIvShareImage.setLayoutParams(layoutParams);
			holder.mIvShareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The shared listener objects are attached to every row; only the tags differ between
			// rows.
			holder.mTvFromApp.setOnClickListener(startApp);
			holder.mBtDeleteNotice.setOnClickListener(deleteTvListener);
			// 评论和回复评论

			holder.mTvPinglun1.setOnLongClickListener(commentCopyDelete);
			holder.mTvPinglun2.setOnLongClickListener(commentCopyDelete);
			holder.mTvPinglun3.setOnLongClickListener(commentCopyDelete);
			holder.mTvPinglun4.setOnLongClickListener(commentCopyDelete);
			holder.mTvPinglun5.setOnLongClickListener(commentCopyDelete);

			// Each comment view gets its own touch listener from
			// `StringUtils.getLinkedTextViewListener`.
			holder.mTvPinglun1.setOnTouchListener(StringUtils
					.getLinkedTextViewListener(mContext));
			holder.mTvPinglun2.setOnTouchListener(StringUtils
					.getLinkedTextViewListener(mContext));
			holder.mTvPinglun3.setOnTouchListener(StringUtils
					.getLinkedTextViewListener(mContext));
			holder.mTvPinglun4.setOnTouchListener(StringUtils
					.getLinkedTextViewListener(mContext));
			holder.mTvPinglun5.setOnTouchListener(StringUtils
					.getLinkedTextViewListener(mContext));
			// 回复按钮
			holder.mBtCommentNotice.setOnClickListener(BtCommentListener);
			// 赞的人的名字
			holder.mTvPraiseUsername.setMovementMethod(LinkMovementMethod
					.getInstance());
			// Opening details needs the notice as the default tag and the position under
			// `Integer.MAX_VALUE`. `mRlShare` gets both on every bind; `mViewCommentMore` gets its
			// notice only when more comments exist.
			holder.mRlShare.setOnClickListener(startDetails);
			holder.mViewCommentMore.setOnClickListener(startDetails);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before any other binding so the "more" view always carries the current position,
		// even if it is hidden.
		holder.mViewCommentMore.setTag(Integer.MAX_VALUE, position);
		NoticeContentDTO notice = mShareList.get(position);
		// The delete button shows only for the logged-in user's own notices with source 9 and send
		// status other than 3; its tag then carries the notice for `deleteTvListener`.
		if (loginUserId.equals(notice.getUserId())
				&& notice.getSource() == 9
				&& notice.getSendStatus() != 3) {
			holder.mBtDeleteNotice.setVisibility(View.VISIBLE);
			holder.mBtDeleteNotice.setTag(notice);
		} else {
			holder.mBtDeleteNotice.setVisibility(View.GONE);
		}
		// Notices that do not show a date get blanks, so a recycled row does not keep the previous
		// row's date.
		if (notice.isShowDate()) {
			String[] dates = notice.getDateShow();
			if (dates != null) {
				// A one-element array is shown as the day only; otherwise element 0 fills the
				// month and element 1 fills the day.
				if (dates.length > 0 && dates.length == 1) {
					holder.mTvShareDay.setText(dates[0]);
					holder.mTvShareMonth.setText("");
				} else {
					holder.mTvShareMonth.setText(dates[0]);
					holder.mTvShareDay.setText(dates[1]);
				}

			} else {
				holder.mTvShareMonth.setText("13"+ mContext.getString(R.string.square_str_month));
				holder.mTvShareDay.setText("32");
			}
		} else {
			holder.mTvShareDay.setText("");
			holder.mTvShareMonth.setText("");
		}

		// Notices whose source is not 9 show as a link card with label, comment, title and
		// optional thumbnail; source 9 notices show their own text or images.
		if (notice.getSource() != 9) {
			holder.mRlShareLink.setVisibility(View.VISIBLE);
			holder.mRlShareDetail.setVisibility(View.GONE);
			holder.mRlShareText.setVisibility(View.GONE);
			String label = notice.getLabel();
			if (TextUtils.isEmpty(label)) {
				holder.mTvShareLinkFlag.setVisibility(View.GONE);
			} else {
				holder.mTvShareLinkFlag.setVisibility((View.VISIBLE));
				holder.mTvShareLinkFlag.setText(label);
			}
			String content = notice.getContent();
			if (TextUtils.isEmpty(content)) {
				holder.mTvShareLinkComment.setVisibility(View.GONE);
			} else {
				holder.mTvShareLinkComment.setVisibility((View.VISIBLE));
				holder.mTvShareLinkComment.setText(content);
			}
			String title = "";
			// The thumbnail and title come from the `DataShare` payload only when it is present
			// and has a non-empty title; otherwise the image is hidden and the title is blank.
			if (notice.getDataObj() != null
					&& !TextUtils.isEmpty(((DataShare) notice.getDataObj())
							.getTitle())) {
				DataShare ds = (DataShare) notice.getDataObj();

				title =ds.getTitle();

				if (TextUtils.isEmpty(ds.getPhotoUrl())) {
					holder.mIvShareLinkImage.setVisibility(View.GONE);
				} else {
					holder.mIvShareLinkImage.setVisibility(View.VISIBLE);
					Uri uri = Uri.parse(ds.getPhotoUrl());
					holder.mIvShareLinkImage.setImageURI(uri);
				}
			} else {
				holder.mIvShareLinkImage.setVisibility(View.GONE);
			}
			holder.mTvShareLinkDetail.setText(title);
		} else {
			holder.mRlShareLink.setVisibility(View.GONE);
			// With neither a photo URL nor a thumbnail URL, the text-only layout is used and emoji
			// codes in the content are rendered.
			if (TextUtils.isEmpty(notice.getPhotoUrl())&&TextUtils.isEmpty(notice.getThumPhotoUrl())) {
				holder.mRlShareDetail.setVisibility(View.GONE);
				holder.mRlShareText.setVisibility(View.VISIBLE);
				SpannableString emoji = EmojiUtil.getInstace(mContext).getEmoji(mContext, notice.getContent());
				holder.mTvShareDetailsText.setText(emoji);

			} else {
				// Only the first content image is shown. A second view shows the total count when
				// there are more; for 4 images it shows the count string formatted with 4.
				String[] pciUrls = notice.getContentImages();
				Uri uri = Uri.parse(pciUrls[0]);
				holder.mIvShareImage.setImageURI(uri);
				if (pciUrls.length > 1) {
					holder.mTvShareImageNum.setVisibility(View.VISIBLE);
					holder.mTvShareImageNum.setText(String.format(mContext
							.getString(R.string.square_str_notice_pic_num), pciUrls.length));
				} else {
					holder.mTvShareImageNum.setVisibility(View.GONE);
				}
				holder.mRlShareDetail.setVisibility(View.VISIBLE);
				holder.mRlShareText.setVisibility(View.GONE);
				SpannableString emoji = EmojiUtil.getInstace(mContext).getEmoji(mContext, notice.getContent());
				holder.mTvShareDetails.setText(emoji);
			}
		}
		// The source label and its "from" prefix appear only when the notice names an app.
		if (TextUtils.isEmpty(notice.getAppName())) {
			holder.mTvFromApp.setVisibility(View.GONE);
			holder.mTvLaiZi.setVisibility(View.GONE);
		} else {
			holder.mTvLaiZi.setVisibility(View.VISIBLE);
			holder.mTvFromApp.setVisibility(View.VISIBLE);
			holder.mTvFromApp.setText(notice.getAppName());
			// These three tags feed `startApp`.
			holder.mTvFromApp.setTag(R.id.appPacket, notice.getAppPackageName());
			holder.mTvFromApp.setTag(Integer.MAX_VALUE, notice.getAppName());
			holder.mTvFromApp.setTag(Integer.MIN_VALUE,
					notice.getAppDownloadUrl());
		}
		// The default tag and position tag are used by `startDetails`; the reply button gets the
		// same pair so the popup knows its notice.
		holder.mRlShare.setTag(notice);
		holder.mRlShare.setTag(Integer.MAX_VALUE, position);
		holder.mBtCommentNotice.setTag(Integer.MAX_VALUE, position);
		holder.mBtCommentNotice.setTag(notice);
		initPraiseComment(notice, holder);
		return convertView;
	}

	/**
	 * Shows the praise/comment block only when the notice has at least one praise or comment. The
	 * separator appears only when it has both.
	 */
	private void initPraiseComment(NoticeContentDTO notice, ViewHolder holder) {
		List<NoticePraiseDTO> noticeSupport = notice.getPraises();
		List<NoticeCommentDTO> noticeComment = notice.getComments();
		if ((noticeComment != null && noticeComment.size() > 0)
				|| (noticeSupport != null && noticeSupport.size() > 0)) {
			holder.mLlPraiseCommentContent.setVisibility(View.VISIBLE);
			// The "more" view is tagged with the notice only in this branch, so `startDetails`
			// gets a notice from it only when it is visible.
			if (notice.isHasMoreComment()) {
				holder.mViewCommentMore.setVisibility(View.VISIBLE);
				holder.mViewCommentMore.setTag(notice);
			} else {
				holder.mViewCommentMore.setVisibility(View.GONE);
			}

			if (noticeComment != null && noticeSupport != null
					&& noticeComment.size() > 0 && noticeSupport.size() > 0) {
				holder.mVSeparate.setVisibility(View.VISIBLE);
			} else {
				holder.mVSeparate.setVisibility(View.GONE);
			}
			// 点赞的人view处理
			if (noticeSupport != null && noticeSupport.size() > 0) {
				holder.mLlPraise.setVisibility(View.VISIBLE);
				// Cached praise text is used whenever present, in either scroll mode.
				CharSequence charSequence = praiseCache.get(notice
						.getNoticeId());
				if (charSequence == null) {
					// While scrolling, up to four names are joined, each followed by a comma, and
					// nothing is cached. The loop breaks after index 3, so five praisers give
					// "a,b,c,d,".
					if (isScroll) {
						builder.delete(0, builder.length());
						for (int i = 0; i < noticeSupport.size(); i++) {
							builder.append(noticeSupport.get(i).getUserName()).append(",").toString();
							if (i == 3) {
								break;
							}
						}
						charSequence = builder.toString();
					} else {
						// When not scrolling, clickable names are built once and stored under the
						// notice id.
						charSequence = setPraiseText(noticeSupport);
						praiseCache.put(notice.getNoticeId(), charSequence);
					}
				}
				holder.mTvPraiseUsername.setText(charSequence);
			} else {
				holder.mLlPraise.setVisibility(View.GONE);
			}
			// 评论view处理
			if (noticeComment != null && noticeComment.size() > 0) {
				// All five comment slots are hidden first. Then only the slots used by this notice
				// are shown, so a recycled row never keeps extra comments.
				initCommentView(holder);
				for (int i = 0; i < noticeComment.size(); i++) {
					NoticeCommentDTO noticeCommentDTO = noticeComment.get(i);
					String id = noticeCommentDTO.getId();
					// A cache miss calls `setComment`, which stores the result only when not
					// scrolling.
					CharSequence setComment = commentCache.get(id);
					if (setComment == null) {
						setComment = setComment(noticeCommentDTO);
					}
					// Only indexes 0 to 4 have a slot; comments after the fifth are skipped.
					switch (i) {
					case 0:
						holder.mTvPinglun1.setText(setComment);
						holder.mTvPinglun1.setVisibility(View.VISIBLE);
						holder.mTvPinglun1.setTag(Integer.MIN_VALUE,
								noticeCommentDTO);
						holder.mTvPinglun1.setTag(Integer.MAX_VALUE, notice);// notice
						break;
					case 1:
						holder.mTvPinglun2.setText(setComment);
						holder.mTvPinglun2.setVisibility(View.VISIBLE);
						holder.mTvPinglun2.setTag(Integer.MIN_VALUE,
								noticeCommentDTO);
						holder.mTvPinglun2.setTag(Integer.MAX_VALUE, notice);// notice
						break;
					case 2:
						holder.mTvPinglun3.setText(setComment);
						holder.mTvPinglun3.setVisibility(View.VISIBLE);
						holder.mTvPinglun3.setTag(Integer.MIN_VALUE,
								noticeCommentDTO);
						holder.mTvPinglun3.setTag(Integer.MAX_VALUE, notice);// notice
						break;
					case 3:
						holder.mTvPinglun4.setText(setComment);
						holder.mTvPinglun4.setVisibility(View.VISIBLE);
						holder.mTvPinglun4.setTag(Integer.MIN_VALUE,
								noticeCommentDTO);
						holder.mTvPinglun4.setTag(Integer.MAX_VALUE, notice);// notice
						break;
					case 4:
						holder.mTvPinglun5.setText(setComment);
						holder.mTvPinglun5.setVisibility(View.VISIBLE);
						holder.mTvPinglun5.setTag(Integer.MIN_VALUE,
								noticeCommentDTO);
						holder.mTvPinglun5.setTag(Integer.MAX_VALUE, notice);// notice
						break;
					}
				}
				holder.mLlNoticeComment.setVisibility(View.VISIBLE);
			} else {
				holder.mLlNoticeComment.setVisibility(View.GONE);
			}
		} else {
			holder.mLlPraiseCommentContent.setVisibility(View.GONE);
		}

	}

	private void initCommentView(ViewHolder holder) {
		holder.mTvPinglun1.setVisibility(View.GONE);
		holder.mTvPinglun2.setVisibility(View.GONE);
		holder.mTvPinglun3.setVisibility(View.GONE);
		holder.mTvPinglun4.setVisibility(View.GONE);
		holder.mTvPinglun5.setVisibility(View.GONE);
	}

	private SpannableStringBuilder createBuilder(CharSequence value) {
		return new SpannableStringBuilder(value);
	}

	/**
	 * 设置赞的文本
	 */
	private CharSequence setPraiseText(List<NoticePraiseDTO> noticeSupport) {
		// Builds comma-separated names for the first three praisers, each a clickable span opening
		// that user's share page. The text is colored as user names. When there are more than
		// three praisers, a black count message is appended.
		SpannableStringBuilder style = createBuilder("");
		int start = 0;
		int end = 0;
		int size = 3;
		List<String> names = new ArrayList<>();
		// `end` is the running length including each trailing comma; each span covers one name
		// without its comma. "Ann" then "Bo" gives spans 0–3 and 4–6 in "Ann,Bo,".
		for (int i = 0; i < noticeSupport.size() && names.size() < size; i++) {
			final NoticePraiseDTO noticePraiseDTO = noticeSupport.get(i);
			final String name = noticePraiseDTO.getUserName();
			end = end + (name.length() + 1);
			names.add(name);
				style.append(name + ",");
				style.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						PersonalShareActivity.startPersonalShare(mContext,
								noticePraiseDTO.getSupport_UId(),
								noticePraiseDTO.getUserName(),
								noticePraiseDTO.getUserPhotoUrl(), null,
								AppSystem.getInstance().getAppId());
					}

					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					};
				}, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = end;
		}
		// Removes the last trailing comma. This needs at least one name, which holds because the
		// only caller passes a non-empty list.
		style.delete(style.length() - 1, style.length());
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.comment_user)), 0, style.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The count message is formatted with the full praise count, for example 7, not with the
		// three names shown.
		if (noticeSupport.size() > size) {
			String format = String
					.format(mContext.getResources().getString(
							R.string.square_str_lot_of_praise), noticeSupport
							.size());
			style.append(format);
			style.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.black)), style.length()
					- format.length(), style.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Returns the styled text as a `CharSequence` so it can be cached and set on the view.
		return style.subSequence(0, style.length());
	}

	// 初始化评论。
	private CharSequence setComment(NoticeCommentDTO noticeCommentDTO) {
		// Formats one comment as "name: body" or "name + reply text + replied name: body".
		String id = noticeCommentDTO.getId();
		CharSequence sequence;
		// The scroll path returns plain strings, and it checks only for an empty reply id. Nothing
		// is cached, so a later non-scroll bind still builds spans.
		if (isScroll) {
			if (TextUtils.isEmpty(noticeCommentDTO.getReplyuid())) {
				return noticeCommentDTO.getCommentUserName() + ": "
						+ noticeCommentDTO.getCometContent();
			} else {
				return noticeCommentDTO.getCommentUserName() + "回复"
						+ noticeCommentDTO.getReplyName() + ": "
						+ noticeCommentDTO.getCometContent();
			}

		} else {
			CharSequence cmmentLink = getCmmentLink(noticeCommentDTO);
			SpannableStringBuilder style;
			String commentUserName = noticeCommentDTO.getCommentUserName();
			String replyuid = noticeCommentDTO.getReplyuid();
			// A reply id that is blank or equal to the all-zero literal is drawn as a plain
			// comment, without a reply target.
			if (!TextUtils.isEmpty(replyuid)
					&& !replyuid.equals("00000000-0000-0000-0000-000000000000")) {
				String replyName = noticeCommentDTO
						.getReplyName();
				String string = mContext.getResources().getString(
						R.string.square_str_reply_to);
				String strBegin = commentUserName + string
						+ replyName;
				String str = strBegin + ": ";
				style = createBuilder(str);
				sequence = style;
				// The commenter's name is clickable. With name "Al", a 2-character reply text and
				// reply name "Bo", the spans are 0–2 for the name, 2–4 gray for the reply text and
				// 4–6 clickable for "Bo".
				setCommentUser(noticeCommentDTO, style, 0,
						commentUserName.length());
				int commentLength = string.length();
				// Only the reply text between the two names gets the comment color.
				style.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.notice_comment)),
						commentUserName.length(), commentLength
								+ commentUserName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int nameEnd = commentLength + commentUserName.length();
				int replyLength = replyName.length() + nameEnd;
				// The anonymous subclass opens the replied-to user's page but keeps the user-name
				// drawing from `MyClickablieSpan`.
				style.setSpan(new MyClickablieSpan(noticeCommentDTO) {
					@Override
					public void onClick(View widget) {
						PersonalShareActivity.startPersonalShare(mContext, replyuid,
								replyName, null, null, AppSystem.getInstance().getAppId());
					}
				}, nameEnd, replyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.append(cmmentLink);
				commentCache.put(id, sequence);
			} else {
				// In a plain comment, the clickable span covers the name and the colon after it
				// (length + 1), not the space.
				String str = commentUserName + ": ";
				style = createBuilder(str);
				sequence = style;
				// The link-bearing body is appended after the prefix spans are set. The prefix
				// offsets therefore stay valid, and the result is cached under the comment id.
				setCommentUser(noticeCommentDTO, style, 0,
						commentUserName.length() + 1);
				style.append(cmmentLink);
				commentCache.put(id, sequence);
			}
		}
		return sequence;
	}

	/**
	 * Clickable span for a comment author. It opens that user's personal share page and draws in
	 * the user-name color without an underline.
	 */
	class MyClickablieSpan extends ClickableSpan {

		private NoticeCommentDTO noticeCommentDTO;

		public MyClickablieSpan(NoticeCommentDTO noticeCommentDTO) {
			this.noticeCommentDTO = noticeCommentDTO;

		}

		@Override
		public void onClick(View widget) {
			PersonalShareActivity.startPersonalShare(mContext,
					noticeCommentDTO.getUserId(),
					noticeCommentDTO.getUserName(),
					noticeCommentDTO.getUserIcon(), null, AppSystem.getInstance()
							.getAppId());
		};

		/**
		 * Overriding this replaces the default link look, so any subclass text is drawn in the
		 * user color with no underline.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.comment_user));
			ds.setUnderlineText(false);
		};
	}

	/**
	 * Marks `start`–`end` of the built text as a link to the comment author.
	 */
	private void setCommentUser(NoticeCommentDTO noticeCommentDTO,
			SpannableStringBuilder style, int start, int end) {
		style.setSpan(new MyClickablieSpan(noticeCommentDTO), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Uses a throwaway `TextView` with web-URL auto-linking so that setting the emoji-rendered
	 * body adds URL spans. The view's resulting text is returned; its text color is not part of
	 * that text.
	 */
	private CharSequence getCmmentLink(NoticeCommentDTO noticeCommentDTO) {
		TextView textView = new TextView(mContext);
		String cometContent = noticeCommentDTO.getCometContent();
		SpannableString emoji = EmojiUtil.getInstace(mContext).getEmoji(mContext, cometContent);
		textView.setText(emoji);
		textView.setTextColor(mContext.getResources()
				.getColor(R.color.notice_comment));
		// The auto-link mask is set after `setText`; the returned text contains whatever spans the
		// view holds at that point.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView.getText();
	}

	/**
	 * Opens the detail screen for the tagged notice, passing the row position and request code
	 * 1001 so the activity result can be matched to this row.
	 */
	private View.OnClickListener startDetails = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 进入朋友圈详情
			NoticeContentDTO notice = (NoticeContentDTO) v.getTag();
			// Both row and "more" view carry this position tag, so this cast does not fail for
			// them.
			int position = (Integer) v.getTag(Integer.MAX_VALUE);
			NoticeDetailsActivity.startActivityForResult(
					(PersonalShareActivity) mContext, notice.getNoticeId(),
					position, 1001);
		}
	};
	private CommentsDAO commentsDAO;

	/**
	 * Holds the row's child views so `findViewById` runs only when a row is first inflated.
	 */
	private class ViewHolder {
		RelativeLayout mRlShareText;
		TextView mTvShareDay;
		TextView mTvShareMonth;
		TextView mTvShareDetailsText;
		RelativeLayout mRlShareDetail;
		SimpleDraweeView mIvShareImage;
		TextView mTvShareDetails;

		TextView mTvShareImageNum;

		RelativeLayout mRlShareLink;
		TextView mTvShareLinkComment;
		TextView mTvShareLinkFlag;

		TextView mTvShareLinkDetail;
		SimpleDraweeView mIvShareLinkImage;

		RelativeLayout mRlShare;
		TextView mTvFromApp;
		TextView mTvLaiZi;
		public TextView mBtDeleteNotice;
		ImageView mBtCommentNotice;

		View mVSeparate;

		LinearLayout mLlPraiseCommentContent;

		RelativeLayout mLlPraise;

		View mViewCommentMore;

		TextView mTvPraiseUsername;

		LinearLayout mLlNoticeComment;

		TextView mTvPinglun1;
		TextView mTvPinglun2;
		TextView mTvPinglun3;
		TextView mTvPinglun4;
		TextView mTvPinglun5;
	}


	public void setSendComment(ISendComment sendComment) {
		this.sendComment = sendComment;
	}

	/**
	 * 删除通知
	 */
	class DeleteNoticeListener implements DialogInterface.OnClickListener {

		/**
		 * The notice to delete; it is bound when the confirm listener is created for a tap.
		 */
		private NoticeContentDTO notice;

		public DeleteNoticeListener(NoticeContentDTO notice) {
			this.notice = notice;
		}

		public NoticeContentDTO getNotice() {
			return notice;
		}

		public void setNotice(NoticeContentDTO notice) {
			this.notice = notice;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Send status 1 is handled locally: the recommend cache entry keyed by `getId()` and
			// the list item are removed with no server call. Any other status goes through the
			// server.
			if (notice.getSendStatus() == 1) {
				recommendsDAO.deleteRecommend(notice.getId(),
						ContextDTO.getCurrentUserId(), null);
				mShareList.remove(notice);
				notifyDataSetChanged();
			} else {
				// The server request names the notice id and the logged-in user. On success, the
				// callback removes the cache entry by the returned id, drops the notice from the
				// list, has the activity recompute date display, then refreshes.
				DeleteNoticeReqDTO req = new DeleteNoticeReqDTO();
				req.setIUSInfoId(notice.getNoticeId());
				req.setUserId(ILoginService.getIntance().getLastUserId());
				DeleteNoticeTask task = new DeleteNoticeTask(mContext, req,
						new IDeleteNoticeCallback() {

							@Override
							public void notifyDeleteNoticeStatus(
									ReturnInfoExt dto, String returnNoticeId) {
								if (dto != null && dto.isIsSuccess()) {
									recommendsDAO.deleteRecommend(
											returnNoticeId,
											ContextDTO.getCurrentUserId(), null);
									mShareList.remove(notice);
									((PersonalShareActivity) mContext).setDateShow();
									// The refresh runs after `setDateShow` so rebuilt rows read
									// the recalculated date flags.
									notifyDataSetChanged();
								} else {
									BaseToastV.getInstance(mContext)
											.showToastShort("删除失败");
								}
							}

						});
				excutor.addTask(task);
			}
		}
	}
}
