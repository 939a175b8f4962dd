/*
 * Shows the details of one activity read from the local ActivitysDAO cache for the current user,
 * with the id and name passed as Intent extras by startActivity. onCreate wires the views and
 * click handlers, then initData fills the header and initSlideView adds two tabbed fragments,
 * newest then hottest. Tapping the join area opens ActivityPartakeActivity only while the activity
 * is open; the back button clears ListRefreshManager's refresh status before closing.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.ssquare.cache.ActivitysDAO;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.ThemeUtil;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.ActivityDTO;
import com.jh.ssquare.fragment.ActivityDetailHotestFragment;
import com.jh.ssquare.fragment.ActivityDetailLastestFragment;
import com.jh.ssquare.view.slideview.PagerSlideData;
import com.jh.ssquare.view.slideview.PagerSlideView;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityDetailActvity extends  SquareBaseFragmentActivity{
	
	protected TextView  titleTextView;
	private Button backButton;
	private ImageView shareButton;
	private ImageView activityIcon;
	private TextView activityNameView;
	private TextView activityContent;
	private LinearLayout joinLayout;
	private TextView activityCount;
	private TextView activityEndDate;
	private PagerSlideView pagerSlideView;
	
	private FrameLayout DetailFramgent;
	
	private ActivitysDAO activitysDAO;
	
	private ActivityDTO activityDTO;
	private String activityId;
	private String activityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view work because initData, called at the end of onCreate, reads the
		// activity through it.
		activitysDAO=new ActivitysDAO(this);
		setContentView(R.layout.ssquare_activity_detail);
		
		backButton=(Button) findViewById(R.id.activitydetail_btnBack);
		shareButton=(ImageView) findViewById(R.id.activitydetail_share);
		
		titleTextView=(TextView) findViewById(R.id.activitydetail_title);
		activityIcon=(ImageView) findViewById(R.id.activitydetail_icon);
		activityNameView=(TextView) findViewById(R.id.activitydetail_topicname);
		activityContent=(TextView) findViewById(R.id.activitydetail_content);
		activityCount=(TextView) findViewById(R.id.activitydetail_conunt);
		joinLayout=(LinearLayout) findViewById(R.id.activitydetail_join);
		activityEndDate=(TextView) findViewById(R.id.activitydetail_date);
		pagerSlideView=(PagerSlideView) findViewById(R.id.activitydetail_slideview);
		
		// Tab styling uses the theme's tab_button_nor color, looked up by name through ThemeUtil.
		pagerSlideView.setTabsValue(false, getResources().getColor(R.color.slideview_dividecolor), 0, 
				getResources().getColor(ThemeUtil.getInstance().getColorResId(this, "tab_button_nor")), 0, 0, 0);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ListRefreshManager.getInstance().clearRefreshStatus();
				finish();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		joinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joining needs a non-zero actStatus and a positive compareData result for the end
				// time against now; otherwise a toast says the activity has ended.
				if(activityDTO.getActStatus()!=0&&TimeUtils.compareData(activityDTO.getEndTime(), new Date())>0){
					ActivityPartakeActivity.startActivity(ActivityDetailActvity.this, activityId, activityName);
				}else{
					Toast.makeText(ActivityDetailActvity.this, "该活动已经结束", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// initData may call finish() when no activity is found, but onCreate still goes on to
		// build the slide view.
		initData();
		
		initSlideView();
		
	}
	
	private void initData() {
		activityId=getIntent().getStringExtra("activityId");
		activityName=getIntent().getStringExtra("activityName");
		if(!TextUtils.isEmpty(activityId))
		{
			// Only looked up for a non-empty id; an empty or absent id leaves activityDTO null,
			// which closes the screen below.
			activityDTO=activitysDAO.getActivity(activityId,ContextDTO.getCurrentUserId());
		}
		if(activityDTO==null)
		{
			finish();
		}else {
			
			titleTextView.setText(activityDTO.getActTheme());
			ImageLoader.load(ActivityDetailActvity.this, activityIcon, activityDTO.getActIconPath(), 
					R.drawable.activity_default_icon, -1, -1);
			
			activityNameView.setText("#"+activityDTO.getActTheme()+"#");
			activityContent.setText(activityDTO.getDescription());
			
			// sdf stays null when there is no end time; the second null check keeps format from
			// being called on it, and the end-date view then keeps its layout text.
			SimpleDateFormat  sdf = null;
			if(activityDTO.getEndTime()!=null)
			{
				// omit the year when the activity ends in the current year
				if(activityDTO.getEndTime().getYear()==(new Date()).getYear())
				{
					sdf = new SimpleDateFormat("MM月dd日 HH:mm");
				}else {
					sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
			}
			if(activityDTO.getEndTime()!=null)
			{
				activityEndDate.setText(sdf.format(activityDTO.getEndTime()));
			}
			
		}
	}
	
	/**
	 * Page order in the list sets tab order: newest is added first and hottest second; both
	 * fragments are created by class name with no arguments.
	 */
	private void initSlideView() {
		ArrayList<PagerSlideData> pages = new ArrayList<PagerSlideData>();
		PagerSlideData newestPage = new PagerSlideData();
		newestPage.setPagerTitle(getString(R.string.slide_newest));
		ActivityDetailLastestFragment newestFragment = (ActivityDetailLastestFragment) Fragment.instantiate(this, ActivityDetailLastestFragment.class.getName());
		
		newestPage.setPager(newestFragment);
		pages.add(newestPage);

		PagerSlideData hottestPage = new PagerSlideData();
		hottestPage.setPagerTitle(getString(R.string.slide_hottest));
		ActivityDetailHotestFragment hottestFragent = (ActivityDetailHotestFragment) Fragment.instantiate(this, ActivityDetailHotestFragment.class.getName());
		
		hottestPage.setPager(hottestFragent);
		pages.add(hottestPage);

		pagerSlideView.setData(pages, getSupportFragmentManager());
		
	}
	
	public static void startActivity(Context context,String activityId,String activityName){
		Intent intent = new Intent(context, ActivityDetailActvity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("activityName", activityName);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this screen back to the top with
		// the screens above it closed, so returning from ActivityPartakeActivity does not stack a
		// second detail screen when one is already in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
