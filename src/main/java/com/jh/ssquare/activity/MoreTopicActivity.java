/*
 * Lists hot topics, showing the locally cached list first and then replacing or extending it with
 * pages fetched from the network. Pull-down refresh anchors its request at the first row's id and
 * pull-up load more at the last row's, both through loadNetData with 20 per page. mTopics is
 * shared with the adapter, so every change is followed by notifyDataSetChanged. Tapping a row
 * opens the topic's detail screen by its hashtag.
 */
package com.jh.ssquare.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.adapter.HotTopicAdapter;
import com.jh.ssquare.cache.HotTopicsDAO;
import com.jh.ssquare.callback.IGetHotTopicServiceCallback;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.GetHotTopicParam;
import com.jh.ssquare.dto.GetHotTopicReqDTO;
import com.jh.ssquare.dto.HotTopicDTO;
import com.jh.ssquare.view.SoftInputLayout;
import com.jh.ssquare.webservices.GetHotTopicServiceTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreTopicActivity extends SquareBaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, SoftInputLayout.OnResizeListener {

	/**
	 * The same list object backs HotTopicAdapter, so it is mutated in place and never replaced.
	 */
	private List<HotTopicDTO> mTopics;

	protected PullToRefreshView mRefreshView;
	private HotTopicAdapter adapter;
	/**
	 * Becomes true after the first non-empty network result, which clears the list first so cached
	 * rows are dropped instead of mixed with fresh ones. Example: five cached rows and a first
	 * fetch of 20 leave exactly those 20.
	 */
	private boolean loadFirst = false;
	protected ListView mListView;
	protected RelativeLayout mRlNoData;
	protected TextView mHint;
	private ImageView iv_no_data_icon;
	private ImageView loading_ImageView;
	private SoftInputLayout softInputLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.square_str_more_topic_text);
		setContentView(R.layout.ssquare_moretopic);
		initview();
	}


	private void initview() {
		loading_ImageView = (ImageView) findViewById(R.id.loading_ImageView);
		iv_no_data_icon = (ImageView) findViewById(R.id.iv_no_data_icon);
		mRlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		mHint = (TextView) findViewById(R.id.tv_no_data_hint);
		setHide(getString(R.string.square_str_notice_no_data));
		mRefreshView = (PullToRefreshView) findViewById(R.id.moretopic_refresh_view);
		mListView = (ListView) findViewById(R.id.moretopic_list_view);
		mTopics = new ArrayList<HotTopicDTO>();
		adapter = new HotTopicAdapter(mContext, mTopics);
		mListView.setAdapter(adapter);
		mRlNoData.setVisibility(View.GONE);
		softInputLayout = (SoftInputLayout) findViewById(R.id.moretopic_main_layout);
		softInputLayout.setOnResizeListener(this);
		softInputLayout.setVisibility(View.VISIBLE);
		mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
		// Tapping the empty-state area reruns initData, reloading both cache and network.
		mRlNoData.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		mRefreshView.setNoAddMore(false);
		mRefreshView.setNoRefresh(false);
		mRefreshView.setOnFooterRefreshListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		mListView.setOnItemClickListener(clickListener);
		initData();
	}
	private void setHide(final String hide) {
        SpannableStringBuilder style = new SpannableStringBuilder(hide);
        mHint.setText(style);
    }
	
    private void initData() {
        // The local cache goes on screen first; the network refresh then runs with topicCount 0
        // and, when it returns rows, replaces them.
        loadLocalData(0, -1, 20);
        loadNetData(0, 0, 20); 
    }
    
	private void loadLocalData(final int loadType, final int topicCount, 
			final int pageSize) {
		HotTopicsDAO dao = new HotTopicsDAO(this);
		// The whole cached list for the current user is appended, without paging.
		List<HotTopicDTO> list = dao.getHotTopic(ContextDTO.getCurrentUserId());
		if(list != null && list.size() > 0){
			mTopics.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
	
	// loadType: 0 = refresh from the top, 1 = load more at the bottom
	private void loadNetData(final int loadType, final int topicCount, 
			final int pageSize) {
		// With no network this returns quietly without ending the refresh indicator;
		// onHeaderRefresh and loadMoreTopic check the network first and end it themselves.
		if(!NetworkUtils.isNetworkAvailable(mContext)) {
			return ;
		}
		// Both pull directions are locked while the request runs so a second one cannot start; the
		// callback unlocks them.
		mRefreshView.setNoAddMore(true);
		mRefreshView.setNoRefresh(true);
		
		GetHotTopicReqDTO reqDTO = new GetHotTopicReqDTO();
		GetHotTopicParam param = new GetHotTopicParam();
		// The anchor id is the first row's on refresh and the last row's on load more; with an
		// empty list no lastId is set.
		if(loadType == 0 
		        && mTopics.size() > 0) {
			param.setLastId(mTopics.get(0).getTopicId());
		} else if(loadType == 1
                && mTopics.size() > 0) {
			param.setLastId(mTopics.get(mTopics.size() - 1).getTopicId());
		}
		param.setLoginUserId(ILoginService.getIntance().getLastUserId());
		// topicPager carries loadType, so the request holds 0 for refresh and 1 for load more.
		param.setTopicPager(loadType);
		param.setPageCount(pageSize);
		param.setTopicCount(topicCount);
		reqDTO.setParam(param);
		
		excuteTask(new GetHotTopicServiceTask(
		        mContext, reqDTO, new IGetHotTopicServiceCallback() {
                    
                    @Override
                    public void getHotTopicService(List<HotTopicDTO> list) {
                    	if(mRefreshView != null){
                    		mRefreshView.setNoAddMore(false);
                    		mRefreshView.setNoRefresh(false);	
                            if(loadType == 0) {
                            	mRefreshView.onHeaderRefreshComplete();
                            } else{
                            	mRefreshView.onFooterRefreshComplete();
                            }
                    	}
                        if(list != null && list.size() > 0) {
                            if(!loadFirst) {
                                mTopics.clear();
                                loadFirst = true;
                            }
                            if(loadType == 0) {
                                // New refresh rows go in front of the existing ones; load-more
                                // rows go at the end.
                                mTopics.addAll(0, list);
                            } else if(loadType == 1) {
                                mTopics.addAll(list);
                            }
                        }
                        // Only a null list is treated as failure; an empty list changes nothing
                        // and shows no message.
                        if(list == null ){
                        	BaseToastV.getInstance(mContext).showToastShort("加载失败");
                        }
                        adapter.notifyDataSetChanged();
                    }
        }));
    }
	
	private void loadMoreTopic() {
	    if(!NetworkUtils.isNetworkAvailable(mContext)) {
	        BaseToastV.getInstance(mContext).showToastShort("请检查网络");
	        mRefreshView.onFooterRefreshComplete();
	        return;
	    }
	    // The last row's count is sent as topicCount, or 0 when the list is empty.
	    int count = mTopics.size() == 0 ? 0 : mTopics.get(mTopics.size() - 1).getCount();
        loadNetData(1, count, 20);
	}
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mTopics directly, so it assumes the list has no header rows.
			HotTopicDTO dto=mTopics.get(position);
			// Rows with an empty name do nothing; others open the detail for the name wrapped in
			// #.
			String topicName = dto.getTopicName();
			if(!TextUtils.isEmpty(topicName)){
				TopicDetailsActivity.startActivity(mContext, "#" + topicName + "#");				
			}
			
		}
	};
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and the item is still passed to the base class.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!NetworkUtils.isNetworkAvailable(mContext)) {
			BaseToastV.getInstance(mContext).showToastShort("请检查网络");
			mRefreshView.onHeaderRefreshComplete();
			return;
		}
		// Refresh sends the first row's count, mirroring loadMoreTopic, which sends the last
		// row's.
		int count = mTopics.size() == 0 ? 0 : mTopics.get(0).getCount();
		loadNetData(0, count, 20);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	    loadMoreTopic();
	}
	
	class LoadMoreListener implements View.OnClickListener {
	    
	    @Override
	    public void onClick(View v) {
	        // Load more is only triggered when at least one topic is shown.
	        if(mTopics.size() > 0) {
	            loadMoreTopic();
	        }
	    }
	}
	
}
