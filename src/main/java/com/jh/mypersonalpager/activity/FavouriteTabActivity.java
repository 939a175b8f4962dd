/*
 * Shows the user's saved items as swipeable tabs. It asks the component registry for a
 * news-favourites provider and a media-favourites provider, wraps each fragment it finds with its
 * tab title, and hands the list to the pager view. A provider that is not registered produces no
 * tab. The back button closes the screen.
 */
package com.jh.mypersonalpager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.jh.common.collect.BaseCollectFragmentActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.mypersonalpager.pagerslideview.PagerSlideData;
import com.jh.mypersonalpager.pagerslideview.PagerSlideView;
import com.jh.newsinterface.constants.NewsConstants;
import com.jh.newsinterface.interfaces.IGetNewsFavouriteFragment;
import com.pelmedor.commonlib.R;
import com.pelmedor.mystorysinterface.constants.MVPMyStorysConstants;
import com.pelmedor.mystorysinterface.interfaces.IGetMyFavoriteFragment;

import java.util.ArrayList;

public class FavouriteTabActivity extends BaseCollectFragmentActivity implements View.OnClickListener {

	private Button btnBack;
	private PagerSlideView pagerSlideView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before buildComponents, because the findViewById lookups there
		// search this content view.
		setContentView(R.layout.activity_tab_favourite);
		buildComponents();
		// Listeners are bound after buildComponents so that btnBack is already assigned.
		bindListeners();
		initComponents();
	}
	
	private void buildComponents() {
		btnBack = (Button)findViewById(R.id.btnBack);
		pagerSlideView = (PagerSlideView)findViewById(R.id.viewPager);
	}
	
	private void bindListeners() {
		btnBack.setOnClickListener(this);
	}
	
	private void initComponents() {
		ArrayList<PagerSlideData> pagerSlideDatas = new ArrayList<PagerSlideData>();
		
		//添加新闻收藏
		IGetNewsFavouriteFragment iGetNewsFavouriteFragment = (IGetNewsFavouriteFragment)ImplerControl.getInstance().getImpl(NewsConstants.NEWS_COMPONENT_NAME, "IGetNewsFavouriteFragment", null);
		// A null result means the news component is absent, so its tab is skipped.
		if (iGetNewsFavouriteFragment != null) {
			Fragment fragment = iGetNewsFavouriteFragment.GetFavouriteFragment(this);
			PagerSlideData data = new PagerSlideData();
			data.setPagerTitle(getString(R.string.news_favourite_title));
			data.setPager(fragment);
			pagerSlideDatas.add(data);
		}
		
		//添加媒体收藏
		IGetMyFavoriteFragment iGetMyFavoriteFragment = (IGetMyFavoriteFragment)ImplerControl.getInstance().getImpl(MVPMyStorysConstants.MyStorys, "IGetMyFavoriteFragment", null);
		if (iGetMyFavoriteFragment != null) {
			Fragment fragment = iGetMyFavoriteFragment.getMyFavoriteFragment(this);
			PagerSlideData data = new PagerSlideData();
			data.setPagerTitle(getString(R.string.media_favourite_title));
			data.setPager(fragment);
			pagerSlideDatas.add(data);
		}
		
		// PagerSlideView.setData also drops any entry whose title is empty or whose fragment is
		// null, so an empty list gives a pager with no tabs.
		pagerSlideView.setData(pagerSlideDatas, getSupportFragmentManager());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
		}
	}
}
