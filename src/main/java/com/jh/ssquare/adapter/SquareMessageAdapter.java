/*
 * Turns a list of NoticeContentDTO posts into list rows for a square feed, where each row shows
 * either one post or one hot-data entry taken from a post. notifyDataSetChanged flattens
 * mNoticeList into itemList, and getView picks the notice half or the hot half of one shared row
 * layout by item type. Built rich text for post bodies, comments and praise names is cached in
 * maps keyed by id; while isScroll is true, plain strings are shown and nothing new is cached.
 * Click listeners read what they need from view tags set during binding. Delete actions run tasks
 * on one shared executor; on success, local DAOs and the list are updated and the list is rebuilt.
 */
package com.jh.ssquare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.jh.ssquare.activity.MoreTopicActivity;
import com.jh.ssquare.activity.NoticeDetailsActivity;
import com.jh.ssquare.activity.NoticeTextLinkActivity;
import com.jh.ssquare.activity.PersonalShareActivity;
import com.jh.ssquare.activity.PublishImgShowActivity;
import com.jh.ssquare.activity.TopicDetailsActivity;
import com.jh.ssquare.cache.ActivitysDAO;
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
import com.jh.ssquare.common.TextOnLongClickListenCopy;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.DataShare;
import com.jh.ssquare.dto.DeleteCommentReqDTO;
import com.jh.ssquare.dto.DeleteNoticeReqDTO;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.NoticeHotDataDTO;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.jh.ccp.view.AlertView;
import com.jh.ssquare.view.ChooseHeadDialog;
import com.jh.ssquare.webservices.DeleteNoticeCommentTask;
import com.jh.ssquare.webservices.DeleteNoticeTask;
import com.jh.util.DensityUtil;
import com.jh.utils.BusinessUtil;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器
 */
public class SquareMessageAdapter extends BaseAdapter {

    /**
     * Resource id reused as a tag key. Notice rows store notice.getSource() under it and hot rows
     * store the hot type, and onStartAPPListener casts it back to Integer.
     */
    public static final int ITEM_SOURCE = R.id.hot_view;
	private Activity mContext;
	private List<NoticeContentDTO> mNoticeList;
	private LayoutInflater mInflater;
	private AlertView alertView;
	/**
	 * Column widths for the picture grid, fixed at construction: two thirds of the screen width
	 * for a single picture, a quarter for multi-picture grids.
	 */
	private final int SINGLEWIDTH;
	private final int MULTIWIDTH;
	/**
	 * Flattened rows actually shown. Each entry is a NoticeContentDTO or a one-entry
	 * List<NoticeHotDataDTO>. It is filled only by notifyDataSetChanged, so the adapter shows
	 * nothing until that runs once.
	 */
	private List<Object> itemList = new ArrayList<Object>();
	/**
	 * Rendered text caches. Comments are keyed by comment id, praise and content by notice id.
	 * Only praiseCache is cleared by notifyDataSetChanged or removePraiseCache; the other two keep
	 * their entries for the adapter's lifetime.
	 */
	private Map<String,CharSequence> commentCache = new HashMap<String, CharSequence>();
	private Map<String,CharSequence> praiseCache = new HashMap<String, CharSequence>();
	private Map<String,CharSequence> contentCache = new HashMap<String, CharSequence>();
	/**
	 * Shared scratch buffer for the scroll-time praise line. It is emptied before each use, so it
	 * must only be used on the UI thread inside initPraiseComment.
	 */
	private StringBuilder builder = new StringBuilder();

	private CommentsDAO commentsDAO;
	private RecommendsDAO recommendsDAO;
	private ActivitysDAO activitysDAO;
	
	/**
	 * Passed to the DAOs when local comment or recommend records are deleted, so removals hit the
	 * same feed partition this adapter shows.
	 */
	private SquarePartType circlePartType = SquarePartType.recommend;

    /**
     * Every delete task, for posts and comments alike, is queued on this one executor instance.
     */
    private ConcurrenceExcutor excutor;
	
	/**
	 * When true, binding takes cheap paths: raw strings instead of emoji and link spans, no
	 * comment rows, and no new entries in the praise or content caches.
	 */
	private boolean isScroll;
	
	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	private OnClickListener sendFail = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	private Bitmap defaultHead;

	/**
	 * Keeps the activity for inflating rows, starting screens and showing dialogs. The notice list
	 * is held by reference, so callers who change it must call notifyDataSetChanged to rebuild
	 * itemList.
	 */
	@SuppressWarnings("deprecation")
	public SquareMessageAdapter(Activity ctx, List<NoticeContentDTO> noticeList, SquarePartType circlePartType) {
		this.mContext = ctx;
		this.mNoticeList = noticeList;
		this.circlePartType = circlePartType;
    	defaultHead= BitmapFactory.decodeResource(ctx.getResources(),R.drawable.square_ic_contact_picture);
		mInflater = LayoutInflater.from(mContext);
		alertView = new AlertView(mContext);
		// 设置多图行内容的最大，最小宽度
		SINGLEWIDTH = ImageLoader.getInstance(ctx).getScreenWidth()*2/3;
		MULTIWIDTH = ImageLoader.getInstance(ctx).getScreenWidth()/4;

		commentsDAO = new CommentsDAO(ctx);
		recommendsDAO = new RecommendsDAO(ctx);
		activitysDAO = new ActivitysDAO(ctx);
        excutor = new ConcurrenceExcutor(1);
	}

	/**
	 * Drops one notice's built praise line so the next bind rebuilds it. The key must be the
	 * notice id that initPraiseComment uses as its cache key.
	 */
	public void removePraiseCache(String uiDetailId) {
		if (praiseCache.containsKey(uiDetailId)) {
			praiseCache.remove(uiDetailId);
		}
	}

	/**
	 * The notice whose praise/comment popup was opened last. initPopWindow compares it with the
	 * next clicked notice to decide whether to reopen, and callers read it through
	 * getPopupwindowNotice.
	 */
	private NoticeContentDTO popupwindowNotice;

	private PopupWindow popupWindow;

	/**
	 * Time in milliseconds of the last popup dismissal, written by the popup's dismiss listener
	 * and read by initPopWindow's 500 ms check.
	 */
	private long endTime;
	
    public NoticeContentDTO getPopupwindowNotice() {
		return popupwindowNotice;
	}
    
    private SpannableStringBuilder createBuilder(CharSequence value){
		return new SpannableStringBuilder(value);
    }
    
    private ISendComment sendComment;
	
	private OnClickListener clickPraise;

	private TextOnLongClickListenCopy textCopy;
	
	public void setClickPraise(OnClickListener clickPraise){
		this.clickPraise = clickPraise;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	

	
	/**
	 * Long-press dialog for one comment. Copy is always offered; delete is shown only when the
	 * last logged-in user id equals the comment's user id.
	 */
	private void showCopyDeleteDialog(final NoticeContentDTO notice,final NoticeCommentDTO noticeCommentDTO){
		
		final ChooseHeadDialog showCopyDeleteDialog = new ChooseHeadDialog(mContext);
		
		showCopyDeleteDialog.setItemContent(R.string.square_str_copy, R.string.square_str_delete, -1);
		
		// A null last user id hides the delete button, so a logged-out user can only copy.
		if (ILoginService.getIntance().getLastUserId() != null && 
				ILoginService.getIntance().getLastUserId().equals(noticeCommentDTO.getUserId())) {
			//该评论是自己所创
			showCopyDeleteDialog.btnTwo.setVisibility(View.VISIBLE);
			showCopyDeleteDialog.setFileOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doDeleteComment(noticeCommentDTO,notice,showCopyDeleteDialog);		
				}

			});
			
		}else{
			showCopyDeleteDialog.btnTwo.setVisibility(View.GONE);
		}
		
		/**
		 * 复制
		 */
		showCopyDeleteDialog.setCameraOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Copies the raw comment text, without emoji spans or name prefix, to the system
				// clipboard, then closes the dialog.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(noticeCommentDTO.getCometContent());
				BaseToastV.getInstance(mContext).showToastShort(mContext.getString(R.string.square_str_copied_to_the_clipboard));
				showCopyDeleteDialog.dismiss();				
			}
		});
		
		
		showCopyDeleteDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		showCopyDeleteDialog.show();
	}
	
	/**
	 * 删除评论
	 */
	private void doDeleteComment(final NoticeCommentDTO noticeCommentDTO,final NoticeContentDTO notice,final ChooseHeadDialog showCopyDeleteDialog){
		
				// Builds the delete request from the comment id, the post's notice id and the
				// current user id. The dialog closes right after queuing, before the server
				// replies.
				DeleteCommentReqDTO req = new DeleteCommentReqDTO();
				req.setCometId(noticeCommentDTO.getId());
				req.setIUSInfoId(notice.getNoticeId());
				req.setUserId(ILoginService.getIntance().getLastUserId());
					
				DeleteNoticeCommentTask task = new DeleteNoticeCommentTask(mContext, req, new IDeleteNoticeCommentCallback() {
					
					@Override
					public void notifyDeleteNoticeComment(int commentDeletionStatus, CircleReturnInfoDTO circleReturnInfo) {
						 // Local state changes only when the status is 1 and the return info
						 // reports success; any other result leaves the comment in place and shows
						 // a short failure toast.
						 if ((commentDeletionStatus == 1) && circleReturnInfo!=null && circleReturnInfo.isIsSuccess()) {
							
							//删除本地评论记录
							commentsDAO.deleteComment(notice.getNoticeId(), noticeCommentDTO.getId() , circlePartType, ContextDTO.getCurrentUserId());
							
							notice.getComment().remove(noticeCommentDTO);
							//通知数据变量变化
			                notifyDataSetChanged();
						 }else{
                             BaseToastV.getInstance(mContext).showToastShort("删除失败");
						 } 
					}
				});
				
				// Runs asynchronously. The callback removes the comment from both the local DAO
				// and the in-memory notice, then rebuilds the rows.
				excutor.addTask(task);
				//销毁对话框
				showCopyDeleteDialog.dismiss();
		
	}
	
	
	
	@Override
	public int getCount() {
		// Counts flattened rows, not notices, so one notice with two hot entries contributes two
		// rows.
		return itemList.size();
	}
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds itemList from mNoticeList and clears praiseCache. Each notice with hot data is
		// replaced in place by one row per hot entry. Example: [A, B with hot h1 and h2, C]
		// becomes [A, [h1], [h2], C].
		itemList.clear();
		praiseCache.clear();
		itemList.addAll(mNoticeList);
		int length = mNoticeList.size();
		for (int i = 0; i < length; i++) {
			NoticeContentDTO noticeContentDTO = mNoticeList.get(i);
			List<NoticeHotDataDTO> hotData = noticeContentDTO.getHotData();
			if (hotData != null && hotData.size()>0) {
				// indexOf works by equals, so the row is taken out at the position of this notice
				// in the current, partly rebuilt list. Earlier expansions have already shifted it.
				int indexOf = itemList.indexOf(noticeContentDTO);
				itemList.remove(indexOf);
				for (int j = 0; j < hotData.size(); j++) {
					List<NoticeHotDataDTO> itemHot = new ArrayList<NoticeHotDataDTO>();
					// Only the first hot entry of a notice gets hasTitle true, so the section
					// label and divider are drawn once above that notice's group.
					if (j>0) {
						hotData.get(j).setHasTitle(false);
					}else{
						hotData.get(j).setHasTitle(true);
					}
					itemHot.add(hotData.get(j));
					itemList.add(indexOf + j, itemHot);
				}
			}
		}
		// Called last so the ListView re-queries getCount and getView against the finished
		// itemList.
		super.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable across rebuilds.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Every row inflates the same layout holding both the notice and the hot sections. Both
		// sets of views are looked up once and kept in the holder for recycling.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ssquare_item_list_notice, null);
			holder = new ViewHolder();
			
			initNoticeView(holder, convertView);
			
			
			initHotView(holder, convertView);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Object item = getItem(position);
		// Stored under a separate key so it does not overwrite the default tag, which
		// initPraiseComment sets to the notice for the more-comments click.
		holder.mViewCommentMore.setTag(Integer.MAX_VALUE, position);
		// Anything that is not a NoticeContentDTO is taken to be a hot-entry list, matching the
		// two kinds notifyDataSetChanged puts into itemList.
		if (item instanceof NoticeContentDTO) {
			holder.notice_view.setVisibility(View.VISIBLE);
			holder.hotView.setVisibility(View.GONE);
			initNoticeData((NoticeContentDTO)item,holder);
		}else {
			holder.notice_view.setVisibility(View.GONE);
			holder.hotView.setVisibility(View.VISIBLE);
			initHotData((List<NoticeHotDataDTO>) item,holder);
		}
		
		return convertView;
	}
	
	/**
	 * Binds one hot-data row from the first entry and, when present, a second entry. The entry
	 * type decides the click behavior, and every tag a listener needs is set here.
	 */
	private void initHotData(List<NoticeHotDataDTO> item,ViewHolder holder) {
		holder.mTvHotTitle.setVisibility(View.VISIBLE);
		holder.mTvHotDes.setTextColor(mContext.getResources().getColor(R.color.notice_flag_link));
		holder.mTvHotTitle.setTag(ITEM_SOURCE, item.get(0).getType());
		holder.mTvHotTitle2.setTag(ITEM_SOURCE, item.get(0).getType());
		holder.hotView1.setTag(ITEM_SOURCE, item.get(0).getType());
		holder.hotView2.setTag(ITEM_SOURCE, item.get(0).getType());
		// Type 13 binds titles and rows to startTopic, with the title as the plain tag. Every
		// other type binds onStartAPPListener, with title and URL under the two integer keys.
		switch (item.get(0).getType()) {
		case 13:
			holder.mTvHotTitle.setText(item.get(0).getTitle());
			holder.mTvHotTitle.setTextColor(mContext.getResources().getColor(R.color.notice_username_blue));
			if (item.size() == 2) {
				holder.hotView2.setTag(item.get(1).getTitle());
				holder.hotView2.setOnClickListener(startTopic);
				holder.mTvHotTitle2.setText(item.get(1).getTitle());
				holder.mTvHotTitle2.setTextColor(mContext.getResources().getColor(R.color.notice_username_blue));
				holder.mTvHotTitle2.setTag(item.get(1).getTitle());
				holder.mTvHotTitle2.setOnClickListener(startTopic);
			}
			holder.hotView1.setTag(item.get(0).getTitle());
			holder.hotView1.setOnClickListener(startTopic);
			holder.mTvHotTitle.setTag(item.get(0).getTitle());
			holder.mTvHotTitle.setOnClickListener(startTopic);
			holder.hotHuatiFlag.setVisibility(View.VISIBLE);
			break;
		default:
			holder.mTvHotTitle.setOnClickListener(onStartAPPListener);
			// onStartAPPListener reads the title from MAX_VALUE, the URL from MIN_VALUE and the
			// type from ITEM_SOURCE. The appPacket tag is not set on hot views.
			holder.mTvHotTitle.setTag(Integer.MAX_VALUE, item.get(0).getTitle());
			holder.mTvHotTitle.setTag(Integer.MIN_VALUE, item.get(0).getUrl());
			holder.mTvHotTitle.setText(item.get(0).getTitle());
			holder.mTvHotTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			if (item.size() == 2) {
				holder.mTvHotTitle2.setText(item.get(1).getTitle());
				holder.mTvHotTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.mTvHotTitle2.setTag(item.get(1).getTitle());
				holder.mTvHotTitle2.setOnClickListener(onStartAPPListener);
				holder.mTvHotTitle2.setTag(Integer.MAX_VALUE, item.get(1).getTitle());
				holder.mTvHotTitle2.setTag(Integer.MIN_VALUE, item.get(1).getUrl());
				holder.hotView2.setOnClickListener(onStartAPPListener);
				holder.hotView2.setTag(Integer.MAX_VALUE, item.get(1).getTitle());
				holder.hotView2.setTag(Integer.MIN_VALUE, item.get(1).getUrl());
			}
			holder.hotHuatiFlag.setVisibility(View.GONE);
			holder.hotView1.setOnClickListener(onStartAPPListener);
			holder.hotView1.setTag(Integer.MAX_VALUE, item.get(0).getTitle());
			holder.hotView1.setTag(Integer.MIN_VALUE, item.get(0).getUrl());
			break;
		}
		// The label and divider follow the hasTitle flag set in notifyDataSetChanged. The label is
		// blanked on false so a recycled row never shows another group's label.
		if (item.get(0).isHasTitle()) {
			holder.mTvHotFlag.setText(item.get(0).getLabel());
			holder.mTvHotFlag.setVisibility(View.VISIBLE);
			holder.iv_divider.setVisibility(View.VISIBLE);
		}else{
			holder.mTvHotFlag.setVisibility(View.GONE);
			holder.iv_divider.setVisibility(View.GONE);
			holder.mTvHotFlag.setText("");
		}
		holder.mTvHotDes.setText(item.get(0).getContent());
		if(TextUtils.isEmpty(item.get(0).getImageUrl())){
			holder.mHotImage.setVisibility(View.GONE);
		} else {
			// A photo URL equal to the literal "tempurl" together with source 99 swaps in a
			// bundled drawable, hides the title and turns the description black. Otherwise the
			// image URL loads with a default placeholder.
			holder.mHotImage.setVisibility(View.VISIBLE);
			// 要替换图片的热词
			if (TextUtils.equals("tempurl", item.get(0).getPhotoUrl())
					&& item.get(0).getSource() == 99) {
				ImageLoader.getInstance(mContext).load1(holder.mHotImage,
						"", R.drawable.square_sale);
				holder.mTvHotTitle.setVisibility(View.GONE);
				holder.mTvHotDes.setTextColor(mContext.getResources().getColor(R.color.black));
			} else {
				ImageLoader.getInstance(mContext).load1(
						holder.mHotImage, item.get(0).getImageUrl(),
						R.drawable.square_default_1);
			}
		}
		// The second hot view is shown only for a two-entry list; otherwise it is hidden so a
		// recycled row shows nothing from its last bind.
		if (item.size() == 2) {
			holder.hotView2.setVisibility(View.VISIBLE);
			holder.mTvHotDes2.setText(item.get(1).getContent());
			if(TextUtils.isEmpty(item.get(1).getImageUrl())){
				holder.mHotImage2.setVisibility(View.GONE);
			} else {
				holder.mHotImage2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(mContext).load1(
						holder.mHotImage2, item.get(1).getImageUrl(),
						R.drawable.square_default_1);
			}
		} else {
			holder.hotView2.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Looks up the hot-section views once per inflated row. The more button's listener never
	 * changes, so it is set here instead of on every bind.
	 */
	private void initHotView(ViewHolder holder, View convertView) {
		holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
		holder.hotView = convertView.findViewById(R.id.hot_view);
		holder.hotView1 = convertView.findViewById(R.id.hot_view1);
		holder.hotHuatiFlag = convertView.findViewById(R.id.view_huati_flag);
		holder.hotMore = convertView.findViewById(R.id.hot_tv_more);
		holder.mTvHotFlag = (TextView) convertView.findViewById(R.id.hot_tv_flag);
		holder.mTvHotTitle = (TextView) convertView.findViewById(R.id.hot_tv_title);
		holder.mTvHotDes = (TextView) convertView.findViewById(R.id.hot_tv_des);
		holder.mHotImage = (ImageView) convertView.findViewById(R.id.hot_iv_image);
		holder.hotView2 = convertView.findViewById(R.id.hot_view2);
		holder.mTvHotTitle2 = (TextView) convertView.findViewById(R.id.hot_tv_title2);
		holder.mTvHotDes2 = (TextView) convertView.findViewById(R.id.hot_tv_des2);
		holder.mHotImage2 = (ImageView) convertView.findViewById(R.id.hot_iv_image2);
		// Opens MoreTopicActivity with no extras, whatever the row holds.
		holder.hotMore.setOnClickListener(onStartMoreTopicListener);
	}
	
	/**
	 * Binds one post: header, optional source app, delete button, body (link or plain form), then
	 * the praise/comment block or the send-failure row. The notice is tagged onto the views whose
	 * listeners need it.
	 */
	private void initNoticeData(final NoticeContentDTO notice, final ViewHolder holder) {
		notice.getUserId();
		String headerIcon = notice.getUserPhotoUrl();
		String username = notice.getUserName();
		
		// An empty user name is shown as a fixed placeholder string; the header URL is still
		// passed to Uri.parse as is.
		if (TextUtils.isEmpty(username)) {
			username = "佚名";
		}
		Uri uri = Uri.parse(headerIcon);
		holder.mIvHead.setImageURI(uri);
		holder.mTvNoticeWriter.setText(username);
		holder.mTvPublishTime.setText(notice.getDateString());
		holder.mTvFullText.setTag(notice);
		holder.mTvNoticeWriter.setTag(notice);
		holder.mIvHead.setTag(notice);
		holder.iv_divider.setVisibility(View.VISIBLE);
		
		/**
		 * 文字内容长按事件（复制）
		 */
		holder.mTvTextContent.setOnLongClickListener(textCopy);
		// The source-app label is the click target for onStartAPPListener, so package, name,
		// download URL and source all go into tags here.
		if(TextUtils.isEmpty(notice.getAppName())){
			holder.mTvFromApp.setVisibility(View.GONE);
			holder.mTvLaiZi.setVisibility(View.GONE);
		} else {
			holder.mTvLaiZi.setVisibility(View.VISIBLE);
			holder.mTvFromApp.setVisibility(View.VISIBLE);
			holder.mTvFromApp.setText(notice.getAppName());
			holder.mTvFromApp.setTag(R.id.appPacket, notice.getAppPackageName());
			holder.mTvFromApp.setTag(Integer.MAX_VALUE, notice.getAppName());
			holder.mTvFromApp.setTag(Integer.MIN_VALUE, notice.getAppDownloadUrl());
			holder.mTvFromApp.setTag(ITEM_SOURCE, notice.getSource());
		}
		// Delete is offered only on the user's own posts with source 9 whose send status is not 3.
		if (ILoginService.getIntance().getLastUserId() != null && 
				ILoginService.getIntance().getLastUserId().equals(notice.getUserId())&& notice.getSource()==9 && notice.getSendStatus()!=3) {
			holder.mBtDeleteNotice.setVisibility(View.VISIBLE);
			holder.mBtDeleteNotice.setTag(notice);
		} else {
			holder.mBtDeleteNotice.setVisibility(View.GONE);
		}
		// Hidden on every bind because initNoLinkNotice shows it again only when a comment title
		// exists, so recycled rows start clean.
		holder.mTvFlagComment.setVisibility(View.GONE);
		
		// 链接或者无链接处理文字
		if (notice.getSource()==9) {
			// Source 9 posts render photos and an optional comment-forward line; all other sources
			// render a share card from getDataObj.
			initNoLinkNotice(notice, holder);
		} else {
			initLinkNotice(notice, holder);
		}
		
		// 点赞和评论处理
		if (ILoginService.getIntance().getLastUserId() != null && 
				ILoginService.getIntance().getLastUserId().equals(notice.getUserId())&& notice.getSendStatus()==1) {
			// 发送失败时不显示点赞和评论
			holder.mRlSendFail.setVisibility(View.VISIBLE);
			// For the user's own posts with send status 1, the praise/comment block is replaced by
			// the failure row, which gets the notice as its tag.
			holder.mRlSendFail.setTag(notice);
			holder.mRlSendFail.setOnClickListener(sendFail);
			holder.mLlPraiseCommentContent.setVisibility(View.GONE);
		} else {
			holder.mRlSendFail.setVisibility(View.GONE);
			holder.mRlSendFail.setOnClickListener(null);
			initPraiseComment(notice, holder);
		}
		holder.mBtCommentNotice.setTag(notice);
	}
	
	/**
	 * Looks up the notice-section views and attaches every listener that does not depend on the
	 * bound item. The listeners read what they need from tags set later in initNoticeData and its
	 * helpers.
	 */
	private void initNoticeView(ViewHolder holder, View convertView) {
		holder.notice_view = convertView.findViewById(R.id.notice_view);
		holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
		holder.mIvHead = (SimpleDraweeView) convertView.findViewById(R.id.header_view);
		holder.mTvFlagLink = (TextView) convertView.findViewById(R.id.tv_flag_link);
		holder.mTvPinglun1 = (TextView) convertView.findViewById(R.id.pinglun1);
		holder.mTvPinglun2 = (TextView) convertView.findViewById(R.id.pinglun2);
		holder.mTvPinglun3 = (TextView) convertView.findViewById(R.id.pinglun3);
		holder.mTvPinglun4 = (TextView) convertView.findViewById(R.id.pinglun4);
		holder.mTvPinglun5 = (TextView) convertView.findViewById(R.id.pinglun5);
		holder.mTvNoticeWriter = (TextView) convertView.findViewById(R.id.tv_notice_writer);
		holder.mTvTextContent = (TextView) convertView.findViewById(R.id.tv_notice_text_content);
		holder.mRlNoticeLink = (RelativeLayout) convertView.findViewById(R.id.rl_notice_link);
		holder.mIvLinkPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_link_pic);
		holder.mTvLinkTitle = (TextView) convertView.findViewById(R.id.tv_link_title);
		holder.mTvFlagComment = (TextView) convertView.findViewById(R.id.tv_flag_comment);
		holder.mTvFromApp = (TextView) convertView.findViewById(R.id.tv_from_app);
		holder.mTvLaiZi = (TextView) convertView.findViewById(R.id.laizi);
		holder.mGvShaiPic = (GridView) convertView.findViewById(R.id.gv_shai_pic);
		holder.mTvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
		holder.mBtDeleteNotice = (TextView) convertView.findViewById(R.id.btn_delete_notice);
		holder.mBtCommentNotice = (SimpleDraweeView) convertView.findViewById(R.id.iv_comment_notice);
		holder.mLlPraiseCommentContent = (LinearLayout) convertView.findViewById(R.id.ll_praise_comment_content);
		holder.mLlPraise = (RelativeLayout) convertView.findViewById(R.id.ll_praise);
		holder.mRlSendFail = convertView.findViewById(R.id.rl_send_fail);
		holder.mViewCommentMore = convertView.findViewById(R.id.view_more);
		holder.mTvPraiseUsername = (TextView) convertView.findViewById(R.id.tv_praise_username);
		holder.mLlNoticeComment = (LinearLayout) convertView.findViewById(R.id.tv_notice_comment);
		holder.mTvFullText = (TextView) convertView.findViewById(R.id.tv_full_text);
		holder.mTVTextContentLink = (TextView)convertView.findViewById(R.id.tv_notice_text_link_content);
		

		holder.mTvFullText.setOnClickListener(onShwoFullContentListener);
		holder.mViewCommentMore.setOnClickListener(onShwoFullContentListener);
		holder.mVSeparate = convertView.findViewById(R.id.v_separate);
		holder.mTvNoticeWriter.setOnClickListener(onShowPersonalNoticesListener);
		holder.mIvHead.setOnClickListener(onShowPersonalNoticesListener);
		holder.mBtDeleteNotice.setOnClickListener(onDeleteOwnerNoticeListener);
		holder.mTVTextContentLink.setOnClickListener(onStartTextLinkListener);
		// Each row keeps its own picture adapter, and initNoLinkNotice swaps in new URLs on every
		// bind instead of making a new adapter.
		holder.showAdapter = new NoticePicShowAdapter(mContext);
		
		holder.mRlNoticeLink.setOnClickListener(onStartLinkListener);
		holder.mTvFlagComment.setOnClickListener(onStartLinkListener);
		holder.mIvLinkPic.setScaleType(ScaleType.CENTER_CROP);
		holder.mTvFromApp.setOnClickListener(onStartAPPListener);
		// Each text view that may hold clickable spans gets a touch listener from
		// StringUtils.getLinkedTextViewListener.
		holder.mTvTextContent.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		holder.mTvPinglun1.setOnLongClickListener(commentCopyDelete);
		holder.mTvPinglun2.setOnLongClickListener(commentCopyDelete);
		holder.mTvPinglun3.setOnLongClickListener(commentCopyDelete);
		holder.mTvPinglun4.setOnLongClickListener(commentCopyDelete);
		holder.mTvPinglun5.setOnLongClickListener(commentCopyDelete);
		holder.mTvPinglun1.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		holder.mTvPinglun2.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		holder.mTvPinglun3.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		holder.mTvPinglun4.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		holder.mTvPinglun5.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
		// Before Honeycomb the content and link title are not ellipsized and the title has no line
		// limit; from Honeycomb on, both end with an ellipsis and the title stops at two lines.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {  
			holder.mTvTextContent.setEllipsize(null);
			holder.mTvLinkTitle.setEllipsize(null);
			holder.mTvLinkTitle.setMaxLines(Integer.MAX_VALUE);
		} else {
			holder.mTvTextContent.setEllipsize(TextUtils.TruncateAt.END);
			holder.mTvLinkTitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.mTvLinkTitle.setMaxLines(2);
		}
		holder.mBtCommentNotice.setOnClickListener(BtCommentListener);
		holder.mGvShaiPic.setOnItemClickListener(onShowBigPhotoListener);
		// The praise line holds ClickableSpans from setPraiseText, which respond to taps only with
		// a LinkMovementMethod.
		holder.mTvPraiseUsername.setMovementMethod(LinkMovementMethod.getInstance());  
	}

	/**
	 * Shows the praise names and up to five comments. The whole block is hidden when a post has
	 * neither, and the separator shows only when both exist.
	 */
	private void initPraiseComment(NoticeContentDTO notice,
			ViewHolder holder) {
		List<NoticePraiseDTO> noticeSupport = notice.getPraises();
		List<NoticeCommentDTO> noticeComment = notice.getComments();
		
		if (((noticeComment!=null && noticeComment.size()>0) || (noticeSupport!=null && noticeSupport.size()>0))) {
			holder.mLlPraiseCommentContent.setVisibility(View.VISIBLE);
			
			/**
			 *  更多点击事件需要传笔记对象
			 */
			if(notice.isHasMoreComment()){
				// onShwoFullContentListener reads the notice from this default tag to open the
				// details screen.
				holder.mViewCommentMore.setVisibility(View.VISIBLE);
				holder.mViewCommentMore.setTag(notice);
			}else{
				holder.mViewCommentMore.setVisibility(View.GONE);
			}
			
			//如果包含评论和点赞,则显示分割线
			if(noticeComment!=null && noticeSupport!=null && noticeComment.size()>0 && noticeSupport.size()>0){
				//显示分割线
				holder.mVSeparate.setVisibility(View.VISIBLE);
			}else{
				holder.mVSeparate.setVisibility(View.GONE);
			}
			
			// Cached praise text is used when present. Otherwise either a quick unstyled string or
			// the full span string is built, depending on isScroll.
			if (noticeSupport != null && noticeSupport.size()>0) {
				holder.mLlPraise.setVisibility(View.VISIBLE);
				CharSequence charSequence = praiseCache.get(notice.getNoticeId());
				if (charSequence == null) {
					// Scroll text is not cached, so the full version replaces it on the next bind
					// after scrolling stops. It lists up to four names, each followed by a comma:
					// with five praisers, "A,B,C,D,".
					if (isScroll) {
						builder.delete(0, builder.length());
						for (int i = 0; i < noticeSupport.size(); i++) {
							builder.append(noticeSupport.get(i).getUserName()).append(",");
							if(i==3){
								break;
							}
						}
						charSequence = builder.toString();
					}else{
						charSequence = setPraiseText(noticeSupport);
						praiseCache.put(notice.getNoticeId(), charSequence);
					}
				}
				holder.mTvPraiseUsername.setText(charSequence);
			}else{
				holder.mLlPraise.setVisibility(View.GONE);
			}
			// Comment rows are built only when not scrolling, which avoids emoji and span work
			// during fast scrolls.
			if (isScroll) {
				holder.mLlNoticeComment.setVisibility(View.GONE);
			}else{
				if (noticeComment!=null && noticeComment.size()>0) {
					// All five rows are hidden first so a recycled row shows none of the previous
					// post's comments beyond this post's count.
					initCommentView(holder);
					for(int i=0;i<noticeComment.size();i++){
						NoticeCommentDTO noticeCommentDTO = noticeComment.get(i);
						noticeCommentDTO.getId();
						CharSequence setComment = commentCache.get(noticeCommentDTO.getId());
						// A cache miss builds the text with setComment, which caches it itself
						// when isScroll is false.
						if (setComment == null) {
							setComment = setComment(noticeCommentDTO);
						}
						
						// Only indexes 0 to 4 have rows, so comments past the fifth are looped
						// over but never shown. Each row gets the comment and the post as tags for
						// the long-press dialog.
						switch(i){
						case 0:
							holder.mTvPinglun1.setText(setComment);
							holder.mTvPinglun1.setVisibility(View.VISIBLE);
							holder.mTvPinglun1.setTag(Integer.MIN_VALUE, noticeCommentDTO);
							holder.mTvPinglun1.setTag(Integer.MAX_VALUE, notice);
							break;
						case 1:
							holder.mTvPinglun2.setText(setComment);
							holder.mTvPinglun2.setVisibility(View.VISIBLE);
							holder.mTvPinglun2.setTag(Integer.MIN_VALUE, noticeCommentDTO);
							holder.mTvPinglun2.setTag(Integer.MAX_VALUE, notice);
							break;
						case 2:
							holder.mTvPinglun3.setText(setComment);
							holder.mTvPinglun3.setVisibility(View.VISIBLE);
							holder.mTvPinglun3.setTag(Integer.MIN_VALUE, noticeCommentDTO);
							holder.mTvPinglun3.setTag(Integer.MAX_VALUE, notice);
							break;
						case 3:
							holder.mTvPinglun4.setText(setComment);
							holder.mTvPinglun4.setVisibility(View.VISIBLE);
							holder.mTvPinglun4.setTag(Integer.MIN_VALUE, noticeCommentDTO);
							holder.mTvPinglun4.setTag(Integer.MAX_VALUE, notice);
							break;
						case 4:
							holder.mTvPinglun5.setText(setComment);
							holder.mTvPinglun5.setVisibility(View.VISIBLE);
							holder.mTvPinglun5.setTag(Integer.MIN_VALUE, noticeCommentDTO);
							holder.mTvPinglun5.setTag(Integer.MAX_VALUE, notice);
							break;
						}
					}
					holder.mLlNoticeComment.setVisibility(View.VISIBLE);
				}else{
					holder.mLlNoticeComment.setVisibility(View.GONE);
				}
			}
		}else{
			holder.mLlPraiseCommentContent.setVisibility(View.GONE);
		}
	}

	private void initCommentView(ViewHolder holder) {
		//置空评论
		holder.mTvPinglun1.setVisibility(View.GONE);
		holder.mTvPinglun2.setVisibility(View.GONE);
		holder.mTvPinglun3.setVisibility(View.GONE);
		holder.mTvPinglun4.setVisibility(View.GONE);
		holder.mTvPinglun5.setVisibility(View.GONE);
	}

	/**
	 * Binds a share card for posts not from source 9: label, body text, and a clickable box with
	 * the share picture and title from the DataShare object.
	 */
	private void initLinkNotice(NoticeContentDTO notice,
			final ViewHolder holder) {
		holder.mGvShaiPic.setVisibility(View.GONE);
		holder.mTvFlagLink.setVisibility(View.VISIBLE);
		holder.mTvFlagLink.setText(notice.getLabel());
		holder.mTvFullText.setVisibility(View.GONE);
		String content = notice.getContent();
		if (TextUtils.isEmpty(content)) {
			holder.mTvTextContent.setVisibility(View.GONE);
			holder.mTvFullText.setVisibility(View.GONE);
			holder.mTVTextContentLink.setVisibility(View.GONE);
		}else{
			// A body that has a URL and is longer than 140 characters goes to the separate link
			// view, which opens NoticeTextLinkActivity. Anything else, and everything while
			// scrolling, goes through shortText.
			if (isScroll) {
				shortText(notice,holder,content,false);
			}else if (!StringUtils.hasUrl(content) || content.length()<=140) {
				shortText(notice,holder,content,false);
			} else {
				holder.mTvFullText.setVisibility(View.GONE);
				holder.mTvTextContent.setVisibility(View.GONE);
				holder.mTVTextContentLink.setVisibility(View.VISIBLE);
				holder.mTVTextContentLink.setText(content);
				holder.mTVTextContentLink.setTag(content);
			}
		}
		String title = "";
		// getDataObj is cast straight to DataShare. Without it, the card still shows, with an
		// empty title and no picture.
		DataShare shareData = (DataShare) notice.getDataObj();
		if (shareData != null) {
			if (!TextUtils.isEmpty(shareData.getTitle())) {
				title = shareData.getTitle();
			}
			if (TextUtils.isEmpty(shareData.getPhotoUrl())) {
				holder.mIvLinkPic.setVisibility(View.GONE);
			} else {
				holder.mIvLinkPic.setVisibility(View.VISIBLE);
				Uri uri = Uri.parse(shareData.getPhotoUrl());
				holder.mIvLinkPic.setImageURI(uri);
			}
			// onStartLinkListener reads the URL from MAX_VALUE and the title from MIN_VALUE to
			// open the browser.
			holder.mRlNoticeLink.setTag(Integer.MAX_VALUE, shareData.getShareUrl());
			holder.mRlNoticeLink.setTag(Integer.MIN_VALUE, shareData.getTitle());
		} else {
			holder.mIvLinkPic.setVisibility(View.GONE);
		}
		holder.mRlNoticeLink.setVisibility(View.VISIBLE);
		holder.mTvLinkTitle.setText(title);
	}

	/**
	 * Binds a source 9 post: hides the link card, shows the comment-forward line when a comment
	 * title exists, lays out the body, and sets up the picture grid.
	 */
	private void initNoLinkNotice(NoticeContentDTO notice,
			final ViewHolder holder) {
		holder.mTvFlagLink.setVisibility(View.GONE);
		holder.mRlNoticeLink.setVisibility(View.GONE);

		// 评论转发
		if (!TextUtils.isEmpty(notice.getCommentTitle())) {
			// The forward line opens the post's own URL and title through onStartLinkListener, the
			// same listener the share card uses.
			holder.mTvFlagComment.setVisibility(View.VISIBLE);
			holder.mTvFlagComment.setText(String.format(
					mContext.getString(R.string.square_str_comment_user),
					notice.getCommentTitle()));
			holder.mTvFlagComment.setTag(Integer.MAX_VALUE, notice.getUrl());
			holder.mTvFlagComment.setTag(Integer.MIN_VALUE, notice.getTitle());
		}

		String noticeContent = notice.getContent();
		if (TextUtils.isEmpty(noticeContent)) {
			holder.mTvTextContent.setVisibility(View.GONE);
			holder.mTvFullText.setVisibility(View.GONE);
			holder.mTVTextContentLink.setVisibility(View.GONE);
		}else{
			if (isScroll) {
				shortText(notice,holder,noticeContent,true);
			}else if (!StringUtils.hasUrl(noticeContent) || noticeContent.length()<=140) {
				shortText(notice,holder,noticeContent,true);
			} else {
				holder.mTvFullText.setVisibility(View.GONE);
				holder.mTvTextContent.setVisibility(View.GONE);
				holder.mTVTextContentLink.setVisibility(View.VISIBLE);
				holder.mTVTextContentLink.setText(noticeContent);
				holder.mTVTextContentLink.setTag(noticeContent);
			}
		}
		if (TextUtils.isEmpty(notice.getPhotoUrl()) && TextUtils.isEmpty(notice.getThumPhotoUrl())) {
			holder.mGvShaiPic.setVisibility(View.GONE);
		} else {
			// The grid is shown when either the photo URL or the thumbnail URL is set, and it
			// reads its URLs from getContentImages.
			holder.mGvShaiPic.setVisibility(View.VISIBLE);
			String[] urls = notice.getContentImages();
			int contentImageLength = urls.length;
			// One picture gives 1 wide column; exactly four give a 2 by 2 grid; any other count
			// gives 3 columns at MULTIWIDTH, so 5 pictures form rows of 3 and 2.
			if (contentImageLength==1) {
				holder.mGvShaiPic.setNumColumns(1);
				holder.mGvShaiPic.setColumnWidth(SINGLEWIDTH); 
			}else if(contentImageLength==4){
				holder.mGvShaiPic.setNumColumns(2);
				holder.mGvShaiPic.setColumnWidth(MULTIWIDTH); 
			}else{
			   holder.mGvShaiPic.setNumColumns(3);
			   holder.mGvShaiPic.setColumnWidth(MULTIWIDTH);  //设置列表项宽 
			}
			// The grid's tag is the notice, which onShowBigPhotoListener uses to get the full-size
			// URLs for the tapped cell.
			if (urls != null && holder.showAdapter != null) {
				holder.showAdapter.setPicUrlList(urls);
			}
			holder.mGvShaiPic.setAdapter(holder.showAdapter);
			holder.mGvShaiPic.setTag(notice);
		}
	}

	/**
	 * Shows the body in the normal text view, with a full-text link when it is over 140
	 * characters. isContent picks the StringUtils.getKeyword form for source 9 posts and the plain
	 * emoji form for others.
	 */
	protected void shortText(NoticeContentDTO notice,
			final ViewHolder holder,String noticeContent,boolean isContent) {
		holder.mTVTextContentLink.setVisibility(View.GONE);
		
		// The threshold matches the 140 used by the callers: a 141-character body shows the
		// full-text link, a 140-character one does not.
		if (noticeContent.length()>140) {
			holder.mTvFullText.setVisibility(View.VISIBLE);
		}else{
			holder.mTvFullText.setVisibility(View.GONE);
		}
		holder.mTvTextContent.setVisibility(View.VISIBLE);
		// Cached by notice id. While scrolling, the raw string is shown and not cached, so the
		// styled version is built on the first bind after scrolling stops.
		CharSequence charSequence = contentCache.get(notice.getNoticeId());
		if (charSequence == null) {
			if (isScroll) {
				charSequence = noticeContent;
			} else {
				SpannableString text = EmojiUtil.getInstace(mContext).getEmoji(mContext,noticeContent);
				if (isContent) {
					charSequence = StringUtils.getKeyword(mContext, text, 140);
				}else{
					charSequence = text;
				}
				contentCache.put(notice.getNoticeId(), charSequence);
			}
		}
		holder.mTvTextContent.setText(charSequence);
		holder.mTvTextContent.setTag(noticeContent);
	}

	// 查看全文
	private android.view.View.OnClickListener onShwoFullContentListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the notice set in initNoticeData or initPraiseComment. The details screen
			// starts for result with request code 1001.
			NoticeContentDTO dto = (NoticeContentDTO) v.getTag();
			NoticeDetailsActivity.startActivityForResult(mContext, dto.getNoticeId(),-1, 1001);
		}
	};
	
	// 删除自己的笔记
	private android.view.View.OnClickListener onDeleteOwnerNoticeListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final NoticeContentDTO noticeContent = (NoticeContentDTO) v.getTag();
			// Without a network, the confirm dialog is never shown, so no delete starts offline,
			// not even the local-only kind.
			if (!NetUtils.isNetworkConnected(mContext)) {
				BaseToastV.getInstance(mContext).showToastShort("当前网络未连接，您只能使用部分功能");
				return;
			}
			alertView.setContent(mContext.getString(R.string.square_str_prompt_delete_content));
			DeleteNoticeListener deleteListener = new DeleteNoticeListener(noticeContent);
			alertView.setOnConfirmListener(deleteListener);
			alertView.setCanceledOnTouchOutside(true);
			alertView.show();
		}
	};
	
	// 点赞和评论
	private android.view.View.OnClickListener BtCommentListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button's tag is the notice set at the end of initNoticeData, so the popup always
			// acts on the row's current post.
			final NoticeContentDTO notice = (NoticeContentDTO) v.getTag();
			initPopWindow(v, notice);
		}
	};
	
	// 启动话题页面
	private android.view.View.OnClickListener startTopic = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hot rows of type 13 store the topic title as the plain tag, and it is passed to the
			// topic screen as is.
			String topic = (String) v.getTag();
			TopicDetailsActivity.startActivity(mContext, topic);
		}
	};
	
	// 个人信息页面
	private android.view.View.OnClickListener onShowPersonalNoticesListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads the notice tagged on the name and avatar and opens that author's personal
			// share page.
			final NoticeContentDTO contentDTO = (NoticeContentDTO) v.getTag();
			PersonalShareActivity.startPersonalShare(mContext, contentDTO.getUserId(),
					contentDTO.getUserName(), contentDTO.getUserIcon(), null ,contentDTO.getAppId());
		}
	};
	
	// 长按评论复制和删除
	private android.view.View.OnLongClickListener commentCopyDelete = new android.view.View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Both tags are set in initPraiseComment's switch for the comment shown in this row.
			NoticeContentDTO notice = (NoticeContentDTO) v.getTag(Integer.MAX_VALUE);
			NoticeCommentDTO noticeCommentDTO = (NoticeCommentDTO) v.getTag(Integer.MIN_VALUE);
			showCopyDeleteDialog(notice, noticeCommentDTO);
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};
	
    // 链接
    private android.view.View.OnClickListener onStartLinkListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Without a network, a toast shows and no browser screen opens.
			if (!NetUtils.isNetworkConnected(mContext)) {
                BaseToastV.getInstance(mContext).showToastShort(mContext.getString(R.string.square_str_no_network));
				return;
			}
			SquareUtils.startBrowse(mContext, (String) v.getTag(Integer.MAX_VALUE), (String) v.getTag(Integer.MIN_VALUE));
		}
	};
	 // 跳转文字链接activity
    private android.view.View.OnClickListener onStartTextLinkListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the full body string set by initLinkNotice or initNoLinkNotice, passed to
			// NoticeTextLinkActivity as the "content" extra.
			String content = (String) v.getTag();
			Intent intent = new Intent(mContext,NoticeTextLinkActivity.class);
			intent.putExtra("content", content);
            mContext.startActivity(intent);
		}
	};
	
	// 启动app
	private android.view.View.OnClickListener onStartAPPListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Works for both the source-app label on posts and the hot rows: first tries to launch
			// the installed package, and falls back to download or browse when that throws.
			String appName = (String) view.getTag(Integer.MAX_VALUE);
			String packetName = (String) view.getTag(R.id.appPacket);
			String appDownUrl = (String) view.getTag(Integer.MIN_VALUE);
			try {
				FileUtils.startAppByPackageName(mContext,packetName);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("xyt appDownUrl:" + appDownUrl);
				// A download URL ending in .apk is fetched with the package-archive MIME type; any
				// other URL is opened in the browser.
				if (appDownUrl!=null && appDownUrl.endsWith(".apk")) {
					System.out.println("xyt AppDownLoader:");
					new AppDownLoader(mContext).downLoadAppOnNotify(appDownUrl,"application/vnd.android.package-archive");
				} else {
					// The ITEM_SOURCE tag must hold an Integer here. For type 17 with no URL,
					// BusinessUtil.getAdsWallUrl supplies one before browsing.
					int urlType = (Integer)view.getTag(ITEM_SOURCE);
					if (urlType == 17 && TextUtils.isEmpty(appDownUrl)) {
						// 广告墙
						appDownUrl = BusinessUtil.getAdsWallUrl();
						System.out.println("xyt urlType:" + urlType);
					}
					SquareUtils.startBrowse(mContext, appDownUrl, appName);
				}
			}
		}
	};
    
	 // 查看更多话题
    private android.view.View.OnClickListener onStartMoreTopicListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext,MoreTopicActivity.class);
			mContext.startActivity(intent);
		}
	};

	private OnItemClickListener onShowBigPhotoListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> GridView, View view,
				int position, long id) {
			
			// The grid's tag is the notice. The viewer gets every URL from getPhotoImages, plus
			// the tapped position as the start index.
			NoticeContentDTO notice = (NoticeContentDTO) GridView.getTag();
			Bundle bundle = new Bundle();
			String[] split = notice.getPhotoImages();
			ArrayList<String> urls = new ArrayList<String>();
			for (String url : split) {
				urls.add(url);
			}
			bundle.putString("imgShow", "noticeShow");
			bundle.putStringArrayList("noticeShow", urls);
			bundle.putInt("index", position);
			PublishImgShowActivity.startViewPicToChat(mContext, bundle);
		}
	};

	/**
	 * Toggles the praise/comment popup. Clicking a different post always opens a new one. Clicking
	 * the same post closes it, and reopens it only if no dismissal happened in the last 500 ms.
	 */
	private void initPopWindow(View view, NoticeContentDTO notice) {
		if (popupWindow == null) {
			initPopup(view,notice);
		} else {
			// The popup reference is dropped after every click, so the next click for any post
			// goes through initPopup again.
			popupWindow.dismiss();
			popupWindow = null;
			//进行区分
			if(!popupwindowNotice.equals(notice)){
				initPopup(view,notice);
			} else {
				//额外添加时间比较
				popupwindowNotice = null;
				// An outside touch on the same button dismisses the popup and sets endTime just
				// before this click arrives; within 500 ms the click counts as the closing tap and
				// no new popup opens.
				if((System.currentTimeMillis()-endTime) > 500){
					initPopup(view,notice);
				}
			}
		}
	}

	/**
	 * Builds a new 198 by 44 dp popup for this post, places it to the left of the clicked button,
	 * and sets the praise label and the enabled state from the post's praise list and send status.
	 */
	private void initPopup(final View view, final NoticeContentDTO notice) {
		popupwindowNotice = notice;
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.ssquare_popup_notice, null);
		int width = DensityUtil.dip2px(mContext, 198);
		int height = DensityUtil.dip2px(mContext, 44);
		popupWindow = new PopupWindow(contentView, width, height);
		// Screen position of the button. The popup's left edge is placed at its x minus the popup
		// width, and its top 11 dp above the button's top.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// The dismiss time is kept for initPopWindow's 500 ms check against double toggling.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				endTime = System.currentTimeMillis();
			}
		});
		// 动画效果
		popupWindow.setAnimationStyle(R.style.popupAnimStyle);
		// 在控件左侧显示
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				location[0] - popupWindow.getWidth(), location[1]
						- DensityUtil.dip2px(mContext, 11));
		
		View mBtPraise = contentView.findViewById(R.id.bt_notice_praise);
		TextView mTvPraise = (TextView) contentView.findViewById(R.id.tv_notice_praise);
		TextView mTvComment = (TextView) contentView.findViewById(R.id.tv_notice_comment);
		
		NoticePraiseDTO noticePraise = null;
		// Looks for a praise by the last logged-in user. The cancel label is shown only when that
		// praise exists and PraiseStatusManager also has an entry for this notice and user.
		for (NoticePraiseDTO praise : notice.getPraises()) {
			if (praise.getSupport_UId().equals(ILoginService.getIntance().getLastUserId())) {
				noticePraise = praise;
				break;
			}
		}
		if (noticePraise == null) {
			//赞
    		mTvPraise.setText(mContext.getString(R.string.square_str_praise));
		} else if(PraiseStatusManager.getInstance().isExist(notice.getNoticeId(), ContextDTO.getCurrentUserId())){
			//取消赞
    		mTvPraise.setText(mContext.getString(R.string.square_str_cancel));
    	}else{
    		//赞
    		mTvPraise.setText(mContext.getString(R.string.square_str_praise));
    	}
		mBtPraise.setOnClickListener(clickPraise);
		
		View mBtComment = contentView.findViewById(R.id.bt_notice_comment);
		// Closes the popup and hands the post to the ISendComment set by setSendComment; without
		// one, the click only closes the popup.
		mBtComment.setOnClickListener(new OnClickListener() {//发表评论
			
			@Override
			public void onClick(android.view.View v) {
				popupWindow.dismiss();
				if(sendComment != null){//加个判断，防止程序挂掉
					sendComment.send(notice);
				}
			}
		
		});
		// Praise and comment stay enabled only for send status 0; any other status disables both
		// buttons and labels.
		if(notice.getSendStatus()==0){
			mBtPraise.setEnabled(true);
			mBtComment.setEnabled(true);
			mTvPraise.setEnabled(true);
			mTvComment.setEnabled(true);
		}else{
			mBtPraise.setEnabled(false);
			mBtComment.setEnabled(false);
			mTvPraise.setEnabled(false);
			mTvComment.setEnabled(false);
		}
	}

	/**
	 * Builds one comment line. While scrolling, a plain "name: content" or "name回复reply: content"
	 * string is returned, uncached. Otherwise a span string with clickable names is built, stored
	 * in commentCache and returned.
	 */
	private CharSequence setComment(final NoticeCommentDTO noticeCommentDTO) {
	    CharSequence result;
	    String id = noticeCommentDTO.getId();
		if (isScroll) {
			if (TextUtils.isEmpty(noticeCommentDTO.getReplyuid())) {
				result = noticeCommentDTO.getCommentUserName() + ": " + noticeCommentDTO.getCometContent();
			}else{
				result = noticeCommentDTO.getCommentUserName() + "回复" + noticeCommentDTO.getReplyName() + ": " + noticeCommentDTO.getCometContent();
			}
		}else{
			CharSequence text = getCmmentLink(noticeCommentDTO);
			String name = noticeCommentDTO.getCommentUserName();
			String replyuid = noticeCommentDTO.getReplyuid();
			SpannableStringBuilder builder;
			//判断是否是回复
			if (TextUtils.isEmpty(replyuid) || replyuid.equals("00000000-0000-0000-0000-000000000000")) {//非回复
				// A reply id that is empty or equals the constant checked above is shown as a
				// plain comment.
				String commentName =name + ": ";
				builder = createBuilder(commentName);
				result = builder;
				// The clickable span covers the name plus the colon: for "Tom: " it spans 0 to 4,
				// i.e. "Tom:".
				setCommentUser(noticeCommentDTO, builder, 0, name.length()+1);
				builder.append(text);
				commentCache.put(id, result);
			}else {
				// 回复别人的
				String replyName = noticeCommentDTO.getReplyName();
				// Reply layout is name, reply word, reply name, colon. With name "Tom", a reply
				// word of length r and reply name "Amy", the spans are 0 to 3, 3 to 3+r and 3+r to
				// 6+r.
				String reply = mContext.getResources().getString(R.string.square_str_reply_to);
				String comment = name+reply+replyName + ": ";
				builder = createBuilder(comment);
				result = builder;

				//评论者
				setCommentUser(noticeCommentDTO, builder, 0, name.length());
				//回复
				int replayLength = name.length() + reply.length();
				// The reply word gets the comment color; only the two names are clickable.
				builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.notice_comment)), name.length(), replayLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//被评论者
				int replyNameLength = replayLength+replyName.length();
				final String replyUserId = replyuid;
				final String replyUserName = replyName;
				// Opens the replied-to user's page with the current app id and no icon, since the
				// comment holds only the reply id and name.
				builder.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						PersonalShareActivity.startPersonalShare(mContext, replyUserId,
								replyUserName, null, null, AppSystem.getInstance().getAppId());
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(mContext.getResources().getColor(R.color.comment_user));
						ds.setUnderlineText(false);
					}
				}, replayLength, replyNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(text);
				commentCache.put(id, result);
			}
		}
		return result;
	}
	/**
	 * Converts emojis in the comment body, then runs the text through a temporary TextView with
	 * web-URL autolinking. The caller appends what the view holds after the name spans.
	 */
	private CharSequence getCmmentLink(NoticeCommentDTO noticeCommentDTO) {
		TextView  textView = new TextView(mContext);
		String cometContent = noticeCommentDTO.getCometContent();
		SpannableString emoji = EmojiUtil.getInstace(mContext).getEmoji(mContext, cometContent);
		textView.setText(emoji);
		textView.setTextColor(mContext.getResources().getColor(R.color.notice_comment));
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView.getText();
	}

	/**
	 * 为昵称添加个人主页跳转
	 */
	private void setCommentUser(final NoticeCommentDTO noticeCommentDTO, final SpannableStringBuilder style,
			final int start,final int end) {
		// The span runs from start to end, exclusive at both ends, so text appended later does not
		// inherit it.
		style.setSpan(new MyClickablieSpan(noticeCommentDTO), start, end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
	
	/**
	 * 继承ClickableSpan绑定每一个昵称的点击事件
	 */
	class MyClickablieSpan extends ClickableSpan {
	
		/**
		 * Span on a commenter name that opens that user's personal page, with the current app id
		 * and the comment's user id, name and icon.
		 */
		private NoticeCommentDTO noticeCommentDTO;
	
		public MyClickablieSpan(NoticeCommentDTO noticeCommentDTO) {
			this.noticeCommentDTO = noticeCommentDTO;
		}
	
		/**
		 * 跳转到个人主页
		 */
		@Override
		public void onClick(View widget) {
			PersonalShareActivity.startPersonalShare(mContext, noticeCommentDTO.getUserId(),
					noticeCommentDTO.getUserName(), noticeCommentDTO.getUserIcon(), null ,AppSystem.getInstance().getAppId());
	
		}

		/**
		 * 设置昵称颜色
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.comment_user));
			ds.setUnderlineText(false);//设置超链接无下划线
		}
	
	}
	
	/**
	 * Builds the praise line: up to three non-empty names joined by commas, each clickable, all in
	 * the user color. When there are more than three praisers, a formatted count in black is
	 * appended.
	 */
	private CharSequence setPraiseText(List<NoticePraiseDTO> noticeSupport) {
		SpannableStringBuilder style = createBuilder(""); //用来存放复杂字符串的格式的。  
		int start=0,end = 0;
		int  size = 3;
		
		List<String> names = new ArrayList<String>();
		// Names stop at three non-empty ones, so entries with empty names are skipped without
		// using up a slot.
		for (int i = 0; i < noticeSupport.size(); i++) {
			// 限制显示固定个数的点赞人
			if (names.size() >= size) {
				break;
			}
			final NoticePraiseDTO noticePraiseDTO = noticeSupport.get(i);
			String name = noticePraiseDTO.getUserName();
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			// Tracks offsets as names are appended. For "Ann" then "Bo", the spans cover 0 to 3
			// and 4 to 6, and the text becomes "Ann,Bo,", with its last comma removed after the
			// loop.
			end += name.length()+1;
			names.add(name);
			style.append(name + ",");
			
				// 点赞人昵称点击跳转个人主页
				ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						PersonalShareActivity.startPersonalShare(mContext,
								noticePraiseDTO.getSupport_UId(),
								noticePraiseDTO.getUserName(),
								noticePraiseDTO.getUserPhotoUrl(),
								null,
								AppSystem.getInstance().getAppId());
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					}
				};
				
				// end-1 leaves the comma outside the clickable range.
				style.setSpan(clickableSpan, start, end-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
				start = end;
		}
		// 去掉末尾的逗号
		style.delete(style.length()-1 > 0 ? style.length()-1 : 0, style.length());
		// 点赞人昵称颜色
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_user)),
				0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// The count uses the full praise list size. With 5 praisers, three names are shown and the
		// formatted string gets 5, even if some names were empty.
		if (noticeSupport.size() > size) {
			// 多余点赞者省略整体显示颜色
			String lot = String.format(mContext.getResources().getString(R.string.square_str_lot_of_praise),noticeSupport.size());
			style.append(lot);
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)),
					style.length() - lot.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Returns a copy of the built text so the mutable builder itself is never cached.
		return style.subSequence(0, style.length());
	}

	/**
	 * Must be set for the popup's comment button to do anything beyond closing the popup.
	 */
	public void setSendComment(ISendComment sendComment) {
		this.sendComment = sendComment;
	}

	/**
	 * Confirm handler for deleting one's own post. Send status 1 removes the post only from local
	 * storage and the list; any other status asks the server first and removes locally on success.
	 */
	class DeleteNoticeListener implements
			android.content.DialogInterface.OnClickListener {

		private NoticeContentDTO notice;

		public DeleteNoticeListener(NoticeContentDTO noticeContent) {
			this.notice = noticeContent;
		}
		
		

		public NoticeContentDTO getNotice() {
			return notice;
		}



		public void setNotice(NoticeContentDTO notice) {
			this.notice = notice;
		}



		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Posts with status 1 are deleted locally with no server call, by notice.getId()
			// rather than the notice id used on the server path.
			if (notice.getSendStatus()==1) {
				
		        recommendsDAO.deleteRecommend(notice.getId(), ContextDTO.getCurrentUserId(), circlePartType);
		        activitysDAO.removeJoinActivity(notice.getTopic(), ContextDTO.getCurrentUserId());
		        
				mNoticeList.remove(notice);
				//通知数据变量变化
                notifyDataSetChanged();
				
			}else{
				//执行删除笔记
				
				DeleteNoticeReqDTO req = new DeleteNoticeReqDTO();
				// The server request needs the notice id and the last logged-in user id.
				req.setIUSInfoId(notice.getNoticeId());
				req.setUserId(ILoginService.getIntance().getLastUserId());
					
				DeleteNoticeTask task = new DeleteNoticeTask(mContext, req, new IDeleteNoticeCallback() {
					
					@Override
					public void notifyDeleteNoticeStatus(ReturnInfoExt returnInfo, String noticeId) {
						 // On success, the recommend record with the returned id, the joined topic
						 // and the in-memory post are all removed before the rows are rebuilt; on
						 // failure, only a toast shows.
						 if (returnInfo!=null && returnInfo.isIsSuccess()) {
			                  //删除本地缓存推荐笔记
			                  recommendsDAO.deleteRecommend(noticeId, ContextDTO.getCurrentUserId(), circlePartType);
			                  //删除本地话题列表
			                  activitysDAO.removeJoinActivity(notice.getTopic(), ContextDTO.getCurrentUserId());
			                  //本地数据源Remove要删除的笔记 
				              mNoticeList.remove(notice);
				              //通知数据变量变化
				              notifyDataSetChanged();
						 }else{
                             BaseToastV.getInstance(mContext).showToastShort("删除失败");
						 } 
					}
				});
				
				// Queued on the shared executor; the list changes only when the callback reports
				// success.
				excutor.addTask(task);
			}
		}
		
	}

	/**
	 * View Holder
	 */
	class ViewHolder {
		/**
		 * One holder serves both halves of the shared row layout. getView shows one half and hides
		 * the other, so both sets of fields are always filled.
		 */
		View notice_view;
		public ImageView iv_divider;
		
		SimpleDraweeView mIvHead;
		TextView mTvFlagLink;
		TextView mTvPinglun1,mTvPinglun2,mTvPinglun3,mTvPinglun4,mTvPinglun5;
		TextView mTvNoticeWriter;
		TextView mTvTextContent;
		RelativeLayout mRlNoticeLink;
		SimpleDraweeView mIvLinkPic;
		TextView mTvLinkTitle;
		TextView mTvFlagComment;
		TextView mTvFromApp,mTvLaiZi,mTvFullText;
		GridView mGvShaiPic;
		TextView mTvPublishTime;
		TextView mBtDeleteNotice;

		/**
		 * Made once per row in initNoticeView and reused on rebinds; its URL list is replaced for
		 * each picture post.
		 */
		NoticePicShowAdapter showAdapter;

		
		SimpleDraweeView mBtCommentNotice;
		LinearLayout mLlPraiseCommentContent;
		RelativeLayout mLlPraise;

		View mRlSendFail;

		TextView mTvPraiseUsername;

		LinearLayout mLlNoticeComment;

		View mViewCommentMore;

		TextView mTVTextContentLink;
		View mVSeparate;
		
		//活动笔记
		View hotView;
		/**
		 * The hot half of the row: up to two entries, each with a title, description and image,
		 * plus a section label, topic flag and more button.
		 */
		public View hotView1;
		View hotMore;
		TextView mTvHotFlag,mTvHotTitle;
		TextView mTvHotDes;
		ImageView mHotImage;
		public View hotView2;
		public TextView mTvHotTitle2;
		public TextView mTvHotDes2;
		public ImageView mHotImage2;
		View hotHuatiFlag;
	}
}
