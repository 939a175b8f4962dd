/*
 * Lists the hottest posts of one activity, with a local copy in ActivitysDetailDAO. The base
 * fragment calls needFresh, getDataFromLocal and getAppForumDataFromNetServices; the last builds a
 * request from the current list and queues a GetActivityDetailHottest task, whose callbacks merge
 * results into mNotices by load type, rewrite the cache and post the load type to handler.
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
import com.jh.ssquare.callback.IActivityDetailHottest;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.ActivityDetailHottestListParms;
import com.jh.ssquare.dto.ActivityDetailHottestReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.webservices.GetActivityDetailHottest;

import java.util.List;

public class ActivityDetailHotestFragment extends CirclesMessageFragment {
	private ActivitysDetailDAO detailDAO;
	private String activityId = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailDAO = new ActivitysDetailDAO(getActivity());
		// A missing "activityId" extra makes activityId null, replacing the "" default.
		activityId = getActivity().getIntent().getStringExtra("activityId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// 不需要下拉刷新
		mRefreshView.setNoRefresh(true);
		return view;
	}

	@Override
	protected boolean needFresh() {
		// Keyed by activityId; getAppForumDataFromNetServices updates the same key on every load
		// except load-more.
		return ListRefreshManager.getInstance()
				.activityDetailHotsNeedRefresh(activityId);
	}

	@Override
	protected List<NoticeContentDTO> getDataFromLocal(long sendTime, int pager) {
		return detailDAO.getHottestActivityDetails(ContextDTO.getCurrentUserId(), activityId);
	}

	@Override
	protected void getAppForumDataFromNetServices(int fromTag) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// 2: load more
			if (fromTag != SquareConstants.LOADTYPE_ADDMORE) {
				ListRefreshManager.getInstance()
						.activityDetailHotsUpdateStatus(activityId);

			}
			// The spinner appears only while no rows are listed.
			if ((mNotices == null || mNotices.size() == 0)
					&& NetworkUtils.isNetworkAvailable(getActivity())) {
				setProgressViewVisible(true);
			}

			// Every request asks for 20 items for the last logged-in user; first loads and
			// refreshes send no cursor.
			ActivityDetailHottestListParms param = new ActivityDetailHottestListParms();
			param.setLoginUserId(ILoginService.getIntance().getLastUserId());
			param.setPageCount(20);
			if (fromTag == SquareConstants.LOADTYPE_ADDMORE && mNotices != null && mNotices.size() > 0) {
				// Load-more uses the last visible item as the cursor when mNotices is
				// non-empty. An empty list sends no cursor.
				param.setLastId(mNotices.get(mNotices.size()-1).getNoticeId());
			}

			ActivityDetailHottestReqDTO contentList = new ActivityDetailHottestReqDTO();
			contentList.setTopicId(activityId);
			contentList.setParms(param);

			GetActivityDetailHottest getactivityDetailLastedTask = new GetActivityDetailHottest(
					contentList, new IActivityDetailHottest() {

						@Override
						public void onSuccess(List<NoticeContentDTO> contents) {
							if (mNotices == null || mNotices.size() == 0)
								setProgressViewVisible(false);
							// Null or empty results leave mNotices and the cache untouched, but
							// the handler message below is still sent.
							if (contents != null && contents.size() > 0) {
								processData(contents);
								// A first load replaces the list and deletes cached rows before
								// the insert below, so 20 results leave exactly 20 rows in both.
								if (fromTag == SquareConstants.LOADTYPE_FIRST) {
									mNotices.clear();
									mNotices.addAll(0, contents);
									detailDAO.deletHottestActivityDetails(ContextDTO.getCurrentUserId(), activityId);
								} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
									// Refresh results go on top; load-more results are appended.
									mNotices.addAll(0, contents);
								} else {
									mNotices.addAll(contents);
								}
								// Runs for every load type, so refresh and load-more pages pile up
								// in the cache until the next first load.
								detailDAO.insertHottestActivityDetails(contents, ContextDTO.getCurrentUserId(), activityId);
							}

							// The message what equals fromTag; any other tag posts nothing.
							if (fromTag == SquareConstants.LOADTYPE_FIRST) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
							} else if (fromTag == SquareConstants.LOADTYPE_REFRESH) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);

							} else if (fromTag == SquareConstants.LOADTYPE_ADDMORE) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);

							}

						}

						// Failure leaves list and cache as they were; only the spinner and handler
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
		return SquarePartType.activityDetailHottest;
	}

}
