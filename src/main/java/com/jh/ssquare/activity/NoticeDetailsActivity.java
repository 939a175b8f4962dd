/*
 * Shows one square notice: author, time, emoji-converted text, a picture grid, a grid of likes and
 * the comment list, plus a delete button that only the author sees. It first shows the cached copy
 * from RecommendsDAO, then asks GetRecommendDetailTask for a fresh one, and showNotice redraws
 * every part from whichever arrives. finish is overridden so that every exit, back press or
 * delete, returns the noticeId and the caller's list position. The result is RESULT_DELETE once
 * deleted is set, and RESULT_BRING otherwise.
 */
package com.jh.ssquare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.ssquare.adapter.NoticePicShowAdapter;
import com.jh.ssquare.adapter.ShareCommentAdatper;
import com.jh.ssquare.adapter.ShareSupportAdatper;
import com.jh.ssquare.cache.RecommendsDAO;
import com.jh.ssquare.callback.IDeleteNoticeCallback;
import com.jh.ssquare.callback.IGetRecommendDetail;
import com.jh.ssquare.common.EmojiUtil;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.DeleteNoticeReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ccp.view.AlertView;
import com.jh.ssquare.webservices.DeleteNoticeTask;
import com.jh.ssquare.webservices.GetRecommendDetailTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * 动态详情：作者、全文、图片、赞过的人和全部评论；自己的动态可删除。
 * 删除后返回SquareConstants.RESULT_DELETE，否则返回RESULT_BRING，data带"noticeId"和"position"
 */
public class NoticeDetailsActivity extends SquareBaseActivity {

	private String noticeId;
	private int position;
	/**
	 * Set only after a successful server delete; finish reads it to choose the result code.
	 */
	private boolean deleted = false;
	/**
	 * Null until showNotice runs; the failure toast depends on that, and the picture click depends
	 * on it being set.
	 */
	private NoticeContentDTO notice;
	private RecommendsDAO recommendsDAO;

	private SimpleDraweeView mIvHead;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvContent;
	private GridView mGvPics;
	private GridView mGvPraise;
	private Button mBtnDelete;
	private NoticePicShowAdapter picAdapter;
	private ShareSupportAdatper supportAdapter;
	private ShareCommentAdatper commentAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActionBar != null) {
			mActionBar.setTitle(R.string.square_str_notice_details);
		}
		setContentView(R.layout.ssquare_activity_notice_details);
		noticeId = getIntent().getStringExtra("noticeId");
		// Defaults to -1 when the caller gave no position, and is handed back unchanged in the
		// result.
		position = getIntent().getIntExtra("position", -1);
		recommendsDAO = new RecommendsDAO(this);

		ListView listView = (ListView) findViewById(R.id.lv_notice_details_comments);
		View header = View.inflate(this, R.layout.ssquare_notice_details_header, null);
		mIvHead = (SimpleDraweeView) header.findViewById(R.id.iv_notice_details_head);
		mTvName = (TextView) header.findViewById(R.id.tv_notice_details_name);
		mTvTime = (TextView) header.findViewById(R.id.tv_notice_details_time);
		mTvContent = (TextView) header.findViewById(R.id.tv_notice_details_content);
		mGvPics = (GridView) header.findViewById(R.id.gv_notice_details_pics);
		mGvPraise = (GridView) header.findViewById(R.id.gv_notice_details_praise);
		mBtnDelete = (Button) header.findViewById(R.id.btn_notice_details_delete);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listView.addHeaderView(header);

		picAdapter = new NoticePicShowAdapter(this);
		mGvPics.setAdapter(picAdapter);
		supportAdapter = new ShareSupportAdatper(this);
		mGvPraise.setAdapter(supportAdapter);
		commentAdapter = new ShareCommentAdatper(this);
		listView.setAdapter(commentAdapter);

		mGvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The photo list is copied into an ArrayList because the Bundle accepts only that
				// type. notice is always set here, since picture cells exist only after showNotice
				// has filled the adapter.
				ArrayList<String> urls = new ArrayList<String>();
				for (String url : notice.getPhotoImages()) {
					urls.add(url);
				}
				Bundle bundle = new Bundle();
				bundle.putString("imgShow", "noticeShow");
				bundle.putStringArrayList("noticeShow", urls);
				// index is the tapped cell, so the viewer opens on that picture; tapping the third
				// cell, for example, passes 2.
				bundle.putInt("index", index);
				PublishImgShowActivity.startViewPicToChat(NoticeDetailsActivity.this, bundle);
			}
		});
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertView alertView = new AlertView(NoticeDetailsActivity.this);
				alertView.setContent(getString(R.string.square_str_prompt_delete_content));
				alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteNotice();
					}
				});
				alertView.setCanceledOnTouchOutside(true);
				alertView.show();
			}
		});

		// 先显示缓存，再从服务端取最新的
		NoticeContentDTO local = recommendsDAO.getNoticeById(noticeId, ContextDTO.getCurrentUserId());
		// A cached entry with no user id is treated as incomplete and is not shown.
		if (local != null && local.getUserId() != null) {
			showNotice(local);
		}
		excuteTask(new GetRecommendDetailTask(this, noticeId, new IGetRecommendDetail() {
			@Override
			public void getNoticeDetail(NoticeContentDTO contentDTO) {
				// A null reply keeps whatever is already shown; the toast appears only when
				// neither the cache nor the server gave a notice.
				if (contentDTO != null) {
					showNotice(contentDTO);
				} else if (notice == null) {
					BaseToastV.getInstance(NoticeDetailsActivity.this).showToastShort(
							getString(R.string.square_str_get_fail));
				}
			}
		}));
	}

	private void showNotice(NoticeContentDTO dto) {
		notice = dto;
		// Ownership is recomputed on every show. It is true only when a current user id exists and
		// equals the author id, and it drives the delete button below.
		notice.setMime(ContextDTO.getCurrentUserId() != null && ContextDTO.getCurrentUserId().equals(notice.getUserId()));
		if (!TextUtils.isEmpty(notice.getUserIcon())) {
			mIvHead.setImageURI(Uri.parse(notice.getUserIcon()));
		}
		mTvName.setText(notice.getUserName());
		mTvTime.setText(TimeUtils.getInterval(notice.getSendTime()));
		String content = notice.getContent();
		// A null body becomes an empty string before emoji conversion.
		mTvContent.setText(EmojiUtil.getInstace(this).getEmoji(this, content == null ? "" : content));
		picAdapter.setPicUrlList(notice.getPhotoImages());
		picAdapter.notifyDataSetChanged();
		// Each grid is hidden when its adapter is empty, so a text-only notice has no blank
		// picture area.
		mGvPics.setVisibility(picAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		supportAdapter.setmPraiseList(notice.getPraises());
		supportAdapter.notifyDataSetChanged();
		mGvPraise.setVisibility(supportAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		commentAdapter.setmPraiseList(notice.getComments());
		commentAdapter.notifyDataSetChanged();
		mBtnDelete.setVisibility(notice.isMime() ? View.VISIBLE : View.GONE);
	}

	private void deleteNotice() {
		DeleteNoticeReqDTO req = new DeleteNoticeReqDTO();
		req.setIUSInfoId(noticeId);
		req.setUserId(ContextDTO.getCurrentUserId());
		excuteTask(new DeleteNoticeTask(this, req, new IDeleteNoticeCallback() {
			@Override
			public void notifyDeleteNoticeStatus(ReturnInfoExt info, String uiNoticId) {
				// A null info or an unsuccessful reply leaves the notice in place and only shows a
				// toast.
				if (info != null && info.isIsSuccess()) {
					// The cached copy is removed using the id the callback reports, and deleted is
					// set before finish so the caller receives RESULT_DELETE.
					recommendsDAO.deleteRecommend(uiNoticId, ContextDTO.getCurrentUserId(), null);
					deleted = true;
					finish();
				} else {
					BaseToastV.getInstance(NoticeDetailsActivity.this).showToastShort("删除失败");
				}
			}
		}));
	}

	@Override
	public void finish() {
		// Runs on every exit; for example, a notice opened from position 3 and deleted gives the
		// caller RESULT_DELETE with its noticeId and position 3.
		Intent data = new Intent();
		data.putExtra("noticeId", noticeId);
		data.putExtra("position", position);
		setResult(deleted ? SquareConstants.RESULT_DELETE : SquareConstants.RESULT_BRING, data);
		super.finish();
	}

	/**
	 * @param position 动态在调用方列表中的位置，随结果带回；-1表示不在列表中
	 */
	public static void startActivityForResult(Activity activity, String noticeId, int position, int requestCode) {
		// The extra keys match the ones onCreate reads.
		Intent intent = new Intent(activity, NoticeDetailsActivity.class);
		intent.putExtra("noticeId", noticeId);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, requestCode);
	}
}
