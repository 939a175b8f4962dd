/*
 * Shows the signed-in user's favourite news in a list. onCreate takes the user from
 * NewsApplication, then loadData asks that user object for the favourites. In its callback,
 * loadData either builds a MyFavouriteAdapter over the returned list or shows the nocollectshow
 * panel. A footer pull and a click on add_more_rl both ask the user for more favourites, reread
 * the list from the user, call setNumber and refresh the adapter. The user object owns the list
 * and a favourites result DTO, and every callback reads both.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.utils.DateUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.adapter.MyFavouriteAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.util.List;

public class MyFavouriteActivity extends NewsBaseActivity implements View.OnClickListener {

    private PullToRefreshView refreshControl;
    private ListView lvMyFavourite;
    private MyFavouriteAdapter adapter;
    private ProgressDialog dialog;
    private LayoutInflater inflater;
    
	private int totalCount;
	private User user;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private int currentsize;
	private int newsize;
	private int todayCount;
	private LinearLayout nocollectshow;

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourite);
        inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setOnClick();
        // The user must be non-null here, because the next line reads its favourites DTO straight
        // away.
        user = NewsApplication.getUser_2();
        totalCount = user.getRetrunFavoritesDTO().getTotalCount();
        // The dialog is created before loadData, because loadData shows it as its first step.
        dialog=new ProgressDialog(this,getString(R.string.is_loading),true);
		loadData();
    }

	@Override
	protected void onStart() {
		super.onStart();		
	}
	
	/**
	 * Shows the progress dialog, and the query callback dismisses it before looking at the result.
	 * An empty list with a true result shows the empty panel as it is. An empty list with a false
	 * result also swaps in a retry tip and makes the panel hide itself and call loadData again on
	 * click.
	 */
	private void loadData(){
		dialog.show();
		user.queryMyFavouriteNews(this,new Runnable(){
	
			@Override
			public void run() {
				dialog.dismiss();
				boolean result = user.getRetrunFavoritesDTO().isResult();
				myAllFavouriteNews = user.getMyFavouriteNews();
		    	if(myAllFavouriteNews.size()==0){
					if(result){//没有收藏数据
						nocollectshow.setVisibility(View.VISIBLE);
					}else{//网络错误	
						nocollectshow.setVisibility(View.VISIBLE);
						TextView tip_textview = (TextView) nocollectshow.findViewById(R.id.tip);
						tip_textview.setText(R.string.get_myfav_fail_click_pic_refresh);
						// Each failed load sets a fresh listener, which replaces any earlier one
						// on the same panel.
						nocollectshow.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								nocollectshow.setVisibility(View.GONE);
								loadData();
							}
						});
					}
				}else{
					// The size of the first page is kept so that later loads can record the new
					// size next to it.
					currentsize = myAllFavouriteNews.size();
					adapter = new MyFavouriteAdapter(MyFavouriteActivity.this, myAllFavouriteNews);
			    	lvMyFavourite.setAdapter(adapter);
				}
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5000 with RESULT_OK reloads the list; every result is still passed on
		// to super.
		if(requestCode==5000 && resultCode==Activity.RESULT_OK){
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 判断今日收藏数
	 */
	private int getTodaynum(List<ReturnNewsDTO> myAllFavouriteNews) {
		int num = 0;
		// Counts the entries whose favourite date, formatted by DateUtils.getStringTime, equals
		// the localized today string. For example, three favourites of which two format as today
		// give 2.
		for (int x = 0; x < myAllFavouriteNews.size(); x++) {
			long time = myAllFavouriteNews.get(x).getFavoriteDate().getTime();
			String date = DateUtils.getStringTime(time);
			if (getString(R.string.today).equals(date)) {
				num++;
			}
		}
		return num;
	}
    
    
	
	private void setOnClick() {
	}

    private void findView() {
        lvMyFavourite=(ListView)findViewById(R.id.activity_my_favourite_listview);
        lvMyFavourite.setDivider(null);
		nocollectshow = (LinearLayout) findViewById(R.id.nocollectshow);

		
		refreshControl = (PullToRefreshView)this.findViewById(R.id.refreshcontrol);
		// Only a footer listener is registered below, so paging happens only from the bottom of
		// the list.
		refreshControl.setNoRefresh(true);
		refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Unlike the add-more click path, this path can create the adapter when none
				// exists yet.
				user.queryMoreMyFavouriteNews(MyFavouriteActivity.this,new Runnable(){
					public void run() {
						
						boolean result = user.getRetrunFavoritesDTO().isResult();
						if(result){
							myAllFavouriteNews = user.getMyFavouriteNews();
							newsize = myAllFavouriteNews.size();
							setNumber();
							// The adapter is created here when the first load returned no items.
							if(adapter==null){
								adapter = new MyFavouriteAdapter(MyFavouriteActivity.this, myAllFavouriteNews);
								lvMyFavourite.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							currentsize=newsize;
						}else{
							showToast(getString(R.string.loadfail));
						}
						
						// Runs on both success and failure so the footer always leaves its
						// refreshing state.
						refreshControl.onFooterRefreshComplete();
					}
				});
			}
		});
		

    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_more_rl) {
			// 点击加载更多
			user.queryMoreMyFavouriteNews(MyFavouriteActivity.this,new Runnable(){
				public void run() {
					boolean result = user.getRetrunFavoritesDTO().isResult();
					if(result){
						myAllFavouriteNews = user.getMyFavouriteNews();
						newsize = myAllFavouriteNews.size();
						setNumber();
						adapter.notifyDataSetChanged();
						currentsize=newsize;
					}else{
						showToast(getString(R.string.loadfail));
					}
				}
			});
		}
	}
	
	

	
	/**
	 * Copies the total and today counts from the user's favourites DTO into fields.
	 */
	public void setNumber(){

		totalCount = user.getRetrunFavoritesDTO().getTotalCount();
		todayCount = user.getRetrunFavoritesDTO().getTodayCount();
		
		// A negative count from the DTO is clamped, so -3 becomes 0.
		if(totalCount<0){
			totalCount=0;
		}
		if(todayCount<0){
			todayCount=0;
		}
	}

}
