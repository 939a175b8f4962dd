/*
 * Shows the post list for one topic keyword taken from the launching intent. It does this by
 * filling the hooks of CirclesMessageFragment: the header view, the cache read, the network load
 * and the refresh check. onCreate stores the keyword with its first and last characters removed,
 * or finishes the activity when the extra is empty. Network loads build a paging request that
 * depends on the load type. Their callback merges the results into mNotices, rewrites the
 * TopicDetailsDAO cache for this user and keyword, and posts the load type to handler.
 */
package com.jh.ssquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.cache.TopicDetailsDAO;
import com.jh.ssquare.callback.IGetTopicDetailCallback;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.ActivityDetailLatestListParms;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.webservices.GetTopicDetailTask;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 热门话题详情页面
 */
public class TopicDetailsFragment extends CirclesMessageFragment {
	private TopicDetailsDAO topicDetailsDAO;

	/**
	 * Builds the header from the raw intent extra, so the shown text keeps the wrapping characters
	 * that onCreate strips from the field. It returns null when the extra is empty, which leaves
	 * the list without a header.
	 */
	private View getHeaderView() {
		View view = null;
		String keyword = getActivity().getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(keyword)) {
			// 显示话题关键字头部
			view = View.inflate(getActivity(),
					R.layout.ss_view_notice_keyword, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_keyword);
			textView.setText(keyword);
		}
		return view;
	}

	/**
	 * The stripped keyword is the key for the refresh status, the cached rows and the network
	 * task, so all three stay consistent with each other.
	 */
	protected String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicDetailsDAO = new TopicDetailsDAO(getActivity());
		
		if(getActivity().getIntent() != null) {
			keyword = getActivity().getIntent().getStringExtra("keyword");
		}
		// The first and last characters are cut off, for example "#abc#" becomes "abc".
		if(TextUtils.isEmpty(keyword)) {
			getActivity().finish();
		} else {
			// 去掉关键字首尾的包裹字符
			keyword = keyword.substring(1, keyword.length()-1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getHeadView() {
		return getHeaderView();
	}

	@Override
	protected boolean needFresh() {

		// Reads the per-keyword status that getAppForumDataFromNetServices updates on first loads
		// and refreshes.
		return ListRefreshManager.getInstance().topicDetailsNeedRefresh(
				keyword);
	}

	@Override
	protected List<NoticeContentDTO> getDataFromLocal(long createTime,
			int pageCount) {
		// createTime and pageCount are ignored, so every cached row for this keyword and the
		// current user comes back in one call.
		return topicDetailsDAO
				.getHotTopicDetails(keyword,
						ContextDTO.getCurrentUserId());
	}

	@Override
	protected void getAppForumDataFromNetServices(final int loadType) {
		// Without network, nothing is requested and no handler message is sent.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Only first loads and refreshes update the keyword's refresh status; paging to older
			// items leaves it as it was.
			if(loadType != SquareConstants.LOADTYPE_ADDMORE){
				ListRefreshManager.getInstance().topicDetailsUpdateStatus(
						keyword);
			}

			ActivityDetailLatestListParms parms = new ActivityDetailLatestListParms();
			parms.setLoginUserId(ContextDTO.getCurrentUserId());
			parms.setPageCount(20);

			// First load asks for page 0 with no anchor. Refresh asks for page 0 anchored at the
			// first (newest) item's send time and id. Add-more asks for page 1 anchored at the
			// last item. With an empty list, refresh and add-more send no anchor.
			if (loadType == SquareConstants.LOADTYPE_FIRST) {
				parms.setIUSInfoPager(0);
				// The spinner shows only when nothing is on screen yet.
				if ((mNotices == null || mNotices.size() == 0)) {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						setProgressViewVisible(true);
					}
				}
			} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
				if (mNotices != null && mNotices.size() > 0) {
					parms.setIUSInfoTime(mNotices.get(0).getSendTime());
					parms.setLastId(mNotices.get(0).getNoticeId());
				}
				parms.setIUSInfoPager(0);
			} else if (loadType == SquareConstants.LOADTYPE_ADDMORE) {
				if (mNotices != null && mNotices.size() > 0) {
					parms.setIUSInfoTime(mNotices.get(mNotices.size() - 1)
							.getSendTime());
					parms.setLastId(mNotices.get(mNotices.size() - 1)
							.getNoticeId());
				}
				parms.setIUSInfoPager(1);
			}

			GetTopicDetailTask task = new GetTopicDetailTask(getActivity(),
					parms, keyword, new IGetTopicDetailCallback() {

						@Override
						public void getTopicDetailList(
								List<NoticeContentDTO> appForum) {

							// Hides the spinner that was shown for an empty list; it is checked
							// before merging, while the list is still empty.
							if (mNotices == null || mNotices.size() == 0) {
								setProgressViewVisible(false);
							}
							if (appForum != null && appForum.size() > 0) {
								processData(appForum);
								// First load replaces the list and deletes the keyword's cache
								// before the insert below. Refresh puts the new items in front,
								// and add-more appends them. In each case, the received items are
								// then inserted into the cache.
								if (loadType == SquareConstants.LOADTYPE_FIRST) {
									mNotices.clear();
									mNotices.addAll(0, appForum);
									topicDetailsDAO.deleteHotTopicDetails(
											ContextDTO.getCurrentUserId(), keyword);
								} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
									mNotices.addAll(0, appForum);
								} else {
									mNotices.addAll(appForum);
								}
								topicDetailsDAO
										.insertHotTopicDetails(
												appForum,
												ContextDTO.getCurrentUserId(), keyword);
							}
							// The handler gets the load type whether or not any items arrived.
							if (loadType == SquareConstants.LOADTYPE_FIRST) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
							} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);
							} else if (loadType == SquareConstants.LOADTYPE_ADDMORE) {
								handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);
							}
						}

					});
			excutor.addTask(task);
		}
	}

	@Override
	protected SquarePartType getChildFragmentType() {
		return SquarePartType.topicDetail;
	}
}
