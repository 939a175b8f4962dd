/*
 * Feed screen for one user's posts. onCreate reads the user from the intent extras and builds the
 * header and adapter. It then shows the cached posts through loadLocalData before asking the
 * server with loadNetData(0). mNotices is the adapter's own list, so every load, delete or praise
 * edits it in place, and setDateShow recomputes the date headers and redraws. Pulling down reloads
 * the first page and replaces both the list and the cache; pulling up fetches the page after the
 * last shown notice and appends it. Comments and praises go through NoticeActions, which redraws
 * through the Runnable passed to it.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.adapter.PersonalShareAdapter;
import com.jh.ssquare.cache.PersonalShareDAO;
import com.jh.ssquare.callback.IGetPersonalHomeCallback;
import com.jh.ssquare.callback.ISendComment;
import com.jh.ssquare.common.NoticeActions;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.GetPersonalDataParam;
import com.jh.ssquare.dto.GetPersonalDataReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.view.ShareEditView;
import com.jh.ssquare.webservices.GetPersonalDataTask;
import com.pelmedor.commonlib.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人主页：某个用户发表的动态（先显示缓存，再从服务端取），可赞、评论，按天显示日期
 */
public class PersonalShareActivity extends SquareBaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private String userId;
	private String userName;
	private String userIcon;
	private String signature;
	private String appId;

	private PullToRefreshView mRefreshView;
	private ListView mListView;
	private TextView mTvNoData;
	private ShareEditView editView;
	private PersonalShareAdapter adapter;
	private List<NoticeContentDTO> mNotices;
	private PersonalShareDAO personalShareDAO;
	private ConcurrenceExcutor excutor;
	private NoticeActions noticeActions;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		userIcon = intent.getStringExtra("userIcon");
		signature = intent.getStringExtra("signature");
		appId = intent.getStringExtra("appId");
		// Without an appId extra, the posts are requested under the running app's id.
		if (TextUtils.isEmpty(appId)) {
			appId = AppSystem.getInstance().getAppId();
		}
		// mActionBar is set in the base class's onCreate, so super.onCreate must run first; it may
		// still be null.
		if (mActionBar != null && userName != null) {
			mActionBar.setTitle(userName);
		}
		setContentView(R.layout.ssquare_activity_personal_share);
		personalShareDAO = new PersonalShareDAO(this);
		// This screen's requests run on its own executor built with 5, which is separate from the
		// global queue behind excuteTask.
		excutor = new ConcurrenceExcutor(5);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mRefreshView = (PullToRefreshView) findViewById(R.id.personal_refresh_view);
		mListView = (ListView) findViewById(R.id.personal_list_view);
		mTvNoData = (TextView) findViewById(R.id.tv_personal_no_data);
		editView = (ShareEditView) findViewById(R.id.personal_edit_view);
		// The comment box stays hidden until sendComment shows it.
		editView.setVisibility(View.GONE);

		View header = View.inflate(this, R.layout.ssquare_personal_share_header, null);
		SimpleDraweeView ivHead = (SimpleDraweeView) header.findViewById(R.id.iv_personal_head);
		TextView tvName = (TextView) header.findViewById(R.id.tv_personal_name);
		TextView tvSignature = (TextView) header.findViewById(R.id.tv_personal_signature);
		if (!TextUtils.isEmpty(userIcon)) {
			ivHead.setImageURI(Uri.parse(userIcon));
		}
		tvName.setText(userName);
		tvSignature.setText(signature);
		// The header becomes list row 0, so ListView positions are one ahead of indexes in
		// mNotices.
		mListView.addHeaderView(header);

		adapter = new PersonalShareAdapter(this);
		noticeActions = new NoticeActions(this, excutor, SquarePartType.personalShare, new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
		// This aliases the adapter's list: adding to or clearing mNotices changes what the adapter
		// shows, so the field must not be reassigned.
		mNotices = adapter.getNoticeList();
		adapter.setClickPraise(this);
		adapter.setSendComment(new ISendComment() {
			@Override
			public void send(NoticeContentDTO contentDTO) {
				sendComment(contentDTO, null, null);
			}
		});
		mListView.setAdapter(adapter);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);

		// The cache is shown first so the screen has content while the request runs; a successful
		// refresh replaces it.
		loadLocalData();
		loadNetData(0);
	}

	private void loadLocalData() {
		// Cached rows are keyed by both the viewed user and the signed-in viewer, so two accounts
		// on one device keep separate caches.
		List<NoticeContentDTO> list = personalShareDAO.getPersonalShares(userId, ContextDTO.getCurrentUserId());
		mNotices.clear();
		if (list != null) {
			processData(list);
			mNotices.addAll(list);
		}
		setDateShow();
	}

	/**
	 * @param loadType 0 刷新，1 加载更多
	 */
	private void loadNetData(final int loadType) {
		// When offline, both refresh indicators are closed so the pull gesture does not keep
		// spinning; the list keeps what it already has.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			mRefreshView.onHeaderRefreshComplete();
			mRefreshView.onFooterRefreshComplete();
			return;
		}
		GetPersonalDataParam param = new GetPersonalDataParam();
		param.setLoginUserId(ILoginService.getIntance().getLastUserId());
		param.setPageCount(20);
		param.setIUSInfoPager(loadType);
		// Load-more asks for the page after the last shown notice; for example, with 20 shown it
		// sends the id of item 19. A refresh sends no lastId.
		if (loadType == 1 && mNotices.size() > 0) {
			param.setLastId(mNotices.get(mNotices.size() - 1).getNoticeId());
		}
		GetPersonalDataReqDTO req = new GetPersonalDataReqDTO();
		req.setParam(param);
		req.setUserId(userId);
		req.setAppId(appId);
		// The callback branches on the loadType captured by this call, not on any later pull.
		excutor.addTask(new GetPersonalDataTask(this, req, new IGetPersonalHomeCallback() {
			@Override
			public void getPersonalData(List<NoticeContentDTO> list) {
				if (loadType == 0) {
					mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), PersonalShareActivity.this));
				} else {
					mRefreshView.onFooterRefreshComplete();
				}
				// A null list means failure: a toast is shown, the current list is kept, and the
				// date headers are recomputed.
				if (list == null) {
					BaseToastV.getInstance(PersonalShareActivity.this).showToastShort(getString(R.string.square_str_get_fail));
					setDateShow();
					return;
				}
				String belongUserId = ContextDTO.getCurrentUserId();
				// A refresh deletes this user's cached posts for the current viewer and clears the
				// list, so the first page replaces what was there; load-more only appends.
				if (loadType == 0) {
					personalShareDAO.deletePersonalShares(userId, belongUserId);
					mNotices.clear();
				}
				// Every page received is written to the cache, so the next visit shows everything
				// fetched since the last refresh.
				personalShareDAO.insertPersonalShares(list, belongUserId);
				processData(list);
				mNotices.addAll(list);
				setDateShow();
			}
		}));
	}

	private void processData(List<NoticeContentDTO> list) {
		String curUserId = ContextDTO.getCurrentUserId();
		for (NoticeContentDTO notice : list) {
			// Each notice gets its relative time text and a flag saying whether the signed-in user
			// posted it.
			notice.setDateString(TimeUtils.getInterval(notice.getSendTime()));
			notice.setMime(notice.getUserId() != null && notice.getUserId().equals(curUserId));
		}
	}

	/**
	 * 每天的第一条动态前显示日期：今天、昨天只显示一项，其它为{月份, 日}
	 */
	public void setDateShow() {
		// Relies on mNotices being ordered by send time so that notices from the same day are
		// adjacent; the key of year plus day-of-year marks the first notice of each day.
		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		String lastDay = null;
		for (NoticeContentDTO notice : mNotices) {
			Date date = notice.getSendTime();
			// A notice without a send time gets no date header and does not change lastDay.
			if (date == null) {
				notice.setShowDate(false);
				continue;
			}
			cal.setTime(date);
			String day = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.DAY_OF_YEAR);
			// Example: two posts on day 45 followed by one on day 44 give showDate true, false,
			// true.
			notice.setShowDate(!day.equals(lastDay));
			lastDay = day;
			// With today as day 100, a post from day 100 reads 今天 and one from day 99 reads 昨天.
			// Any other post gets the month text plus a two-digit day; for example, 3 March gives
			// {3 + month string, "03"}.
			int diff = today.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
			boolean sameYear = today.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
			if (sameYear && diff == 0) {
				notice.setDateShow(new String[] { "今天" });
			} else if (sameYear && diff == 1) {
				notice.setDateShow(new String[] { "昨天" });
			} else {
				int d = cal.get(Calendar.DAY_OF_MONTH);
				notice.setDateShow(new String[] { (cal.get(Calendar.MONTH) + 1) + getString(R.string.square_str_month),
						d < 10 ? "0" + d : String.valueOf(d) });
			}
		}
		// The no-data text shows only when there are no notices; the header row does not count.
		mTvNoData.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadNetData(0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadNetData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情里删除了这条动态
		if (resultCode == SquareConstants.RESULT_DELETE && data != null) {
			// Only the first notice with the returned id is removed. The dates are then
			// recomputed, because the removed notice may have been the one carrying its day's
			// header.
			String noticeId = data.getStringExtra("noticeId");
			for (int i = 0; i < mNotices.size(); i++) {
				if (mNotices.get(i).getNoticeId().equals(noticeId)) {
					mNotices.remove(i);
					break;
				}
			}
			setDateShow();
		}
	}

	/**
	 * 评论或回复一条动态
	 * @param replyuid 回复人id，为空时是评论
	 * @param replyName 回复人名称
	 */
	public void sendComment(final NoticeContentDTO notice, final String replyuid, final String replyName) {
		// When the user is not signed in, login opens instead and the box is not shown.
		if (!ILoginService.getIntance().isUserLogin()) {
			LoginActivity.startLogin(this);
			return;
		}
		// The same edit view serves every comment. Its text and hint are reset and its send
		// listener is replaced, so only the most recent target notice receives a send.
		editView.setVisibility(View.VISIBLE);
		editView.onBack();
		editView.editTextRequestFocus();
		editView.setText("");
		if (TextUtils.isEmpty(replyuid)) {
			editView.setHint(getString(R.string.square_str_comment));
		} else {
			editView.setHint(getString(R.string.square_str_reply_to) + replyName + ":");
		}
		editView.setOnSendListener(new ShareEditView.OnSendListener() {
			@Override
			public void onSend(String str) {
				// Whitespace-only input is refused and the box stays open.
				if (TextUtils.isEmpty(str.trim())) {
					BaseToastV.getInstance(PersonalShareActivity.this).showToastShort(
							getString(R.string.square_str_content_cannot_be_empty));
					return;
				}
				editView.setText("");
				editView.setVisibility(View.GONE);
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The trimmed text passes through StringUtils.regexBlank before sending; a null
				// replyuid makes this a plain comment.
				noticeActions.sendComment(notice, StringUtils.regexBlank(str.trim()), replyuid, replyName);
			}
		});
	}

	/**
	 * 弹出框中的赞/取消赞
	 */
	@Override
	public void onClick(View v) {
		// The popup is closed before the login check, so it never stays open behind the login
		// screen.
		if (adapter.getPopupWindow() != null) {
			adapter.getPopupWindow().dismiss();
		}
		if (!ILoginService.getIntance().isUserLogin()) {
			LoginActivity.startLogin(this);
			return;
		}
		// This is the notice the popup was opened for; nothing happens if none is recorded.
		NoticeContentDTO notice = adapter.getPopupwindowNotice();
		if (notice == null) {
			return;
		}
		// The adapter's praise cache entry for this notice is dropped, then NoticeActions toggles
		// the praise and redraws through the Runnable.
		adapter.removePraiseCache(notice.getNoticeId());
		noticeActions.togglePraise(notice);
	}

	/**
	 * 打开某个用户的个人主页
	 */
	public static void startPersonalShare(Context context, String userId, String userName, String userIcon,
			String signature, String appId) {
		// Any extra may be null; onCreate falls back to the app's id when appId is empty.
		Intent intent = new Intent(context, PersonalShareActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.putExtra("userIcon", userIcon);
		intent.putExtra("signature", signature);
		intent.putExtra("appId", appId);
		context.startActivity(intent);
	}
}
