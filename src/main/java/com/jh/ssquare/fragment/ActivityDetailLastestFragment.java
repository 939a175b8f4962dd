/*
 * Lists the newest posts of one activity, from ActivitysDetailDAO and from the network with an
 * id-and-time cursor. The base fragment calls needFresh, getDataFromLocal and
 * getAppForumDataFromNetServices; the last picks pager and cursor from the load type and mNotices,
 * then queues a GetActivityDetailLatestTask. Its callbacks merge results by load type, rewrite the
 * newest-list cache and post the load type to handler.
 */
package com.jh.ssquare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.cache.ActivitysDetailDAO;
import com.jh.ssquare.callback.IActivityDetailLatest;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.ActivityDetailLatestListParms;
import com.jh.ssquare.dto.ActivityDetailLatestReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.webservices.GetActivityDetailLatestTask;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ActivityDetailLastestFragment extends CirclesMessageFragment {
	private ActivitysDetailDAO detailDAO;
	private String activityId="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailDAO = new ActivitysDetailDAO(getActivity());
		// A missing "activityId" extra leaves activityId null rather than "".
		activityId = getActivity().getIntent().getStringExtra("activityId");
	}

	/**
	 * Only delegates; unlike the hottest fragment it does not call setNoRefresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected boolean needFresh() {
		// Keyed by activityId; updated below on every load except load-more.
		return ListRefreshManager.getInstance().activityDetailLastestNeedRefresh(activityId);
	}

	@Override
	protected List<NoticeContentDTO> getDataFromLocal(long sendTime, int pager) {
		// Ignores both arguments and returns the whole cached newest list for this user and
		// activity.
		return detailDAO.getNewestActivityDetails(ContextDTO.getCurrentUserId(), activityId);
	}

	@Override
	protected void getAppForumDataFromNetServices(int fromTag) {
		// With no network the method returns without posting any handler message.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 0: refresh, 1: newer messages, 2: load more
			if (fromTag != SquareConstants.LOADTYPE_ADDMORE) {
				ListRefreshManager.getInstance().activityDetailLastestUpdateStatus(activityId);

			}
			ActivityDetailLatestListParms param = new ActivityDetailLatestListParms();
			param.setLoginUserId(ILoginService.getIntance().getLastUserId());
			param.setPageCount(20);
			// First load: pager 0, no cursor, and a spinner only if nothing is listed yet.
			if (fromTag == SquareConstants.LOADTYPE_FIRST) {
				if ( (mNotices == null || mNotices.size() == 0)&&NetworkUtils.isNetworkAvailable(getActivity())) {
					setProgressViewVisible(true);
				}
				param.setIUSInfoPager(0);
			} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
				// Refresh: pager 0 with the top row as cursor; if row 0 has id A sent at T, the
				// request carries A and T. An empty list sends no cursor.
				param.setIUSInfoPager(0);
				if (mNotices != null && mNotices.size() > 0) {
					param.setLastId(mNotices.get(0).getNoticeId());
					param.setIUSInfoTime(mNotices.get(0).getSendTime());
				}
			} else if (fromTag == SquareConstants.LOADTYPE_ADDMORE) {
				// Load-more: pager 1 with the bottom row as cursor, so with 20 rows the cursor is
				// row 19.
				param.setIUSInfoPager(1);
				if (mNotices != null && mNotices.size() > 0) {
					param.setLastId(mNotices.get(mNotices.size() - 1)
							.getNoticeId());
					param.setIUSInfoTime(mNotices.get(mNotices.size() - 1)
							.getSendTime());
				} else {
					// With nothing listed, load-more sends a random UUID and the current time
					// instead.
					param.setLastId(UUID.randomUUID().toString());
					param.setIUSInfoTime(new Date());
				}
			}

			ActivityDetailLatestReqDTO contentList = new ActivityDetailLatestReqDTO();
			contentList.setTopicId(activityId);
			contentList.setParms(param);

			GetActivityDetailLatestTask getactivityDetailLastedTask = new GetActivityDetailLatestTask(
					contentList, new IActivityDetailLatest() {

						@Override
						public void onSuccess(List<NoticeContentDTO> contents) {
							if (mNotices == null || mNotices.size() == 0)
								setProgressViewVisible(false);
							// Null or empty results change neither list nor cache, but the handler
							// message is still posted.
							if (contents != null && contents.size() > 0) {
								processData(contents);
								// First load clears the list and deletes cached newest rows before
								// the insert below, so both then hold only this page.
								if (fromTag == SquareConstants.LOADTYPE_FIRST) {
									mNotices.clear();
									mNotices.addAll(0, contents);
									detailDAO.deletNewestActivityDetails(ContextDTO.getCurrentUserId(), activityId);
								} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
									// Refresh results go above the existing rows.
									mNotices.addAll(0, contents);
								} else {
									mNotices.addAll(contents);
								}
								// Every load type inserts, so refresh and load-more pages build up
								// in the cache until the next first load.
								detailDAO.insertNewestActivityDetails(contents, ContextDTO.getCurrentUserId(), activityId);
							}

							// The message what equals fromTag; an unknown tag posts nothing.
							if (fromTag == SquareConstants.LOADTYPE_FIRST) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
							} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);

							} else if (fromTag == SquareConstants.LOADTYPE_ADDMORE) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);

							}

						}

						// On failure list and cache are untouched; only the spinner and handler
						// message are handled.
						@Override
						public void onFail(String errorMessage) {
							if (mNotices == null || mNotices.size() == 0)
								setProgressViewVisible(false);
							if (fromTag == SquareConstants.LOADTYPE_FIRST) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
							} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);

							} else if (fromTag == SquareConstants.LOADTYPE_ADDMORE) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);

							}
						}
					});
			excutor.addTask(getactivityDetailLastedTask);
		}
	}

	@Override
	protected SquarePartType getChildFragmentType() {
		return SquarePartType.activityDetailNewest;
	}

}
