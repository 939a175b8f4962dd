/*
 * Screen showing an organization's profile: name, logo, address, description, phones and homepage.
 * onCreate first shows any profile cached as JSON under "ORGINFO" in this activity's private
 * preferences, then runs GetOwnerTask. Its IGetOrgInfo callback fills the views through setData,
 * or shows an empty or retry panel. Click handlers on the rows use the current dto to dial, open
 * the homepage or build a details URL.
 */
package com.jh.common.org;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageUrlView;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class GetOrgInfoActivity extends BaseCollectActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key for the title; startActivity writes it and onCreate reads it.
	 */
	private static final String ORGINFO_TITLE = "orgtitle";
	/**
	 * Tag marking phone views added at run time, so setData can remove them before adding new
	 * ones.
	 */
	private static final String SERVICE_PHONE_TAG = "servicePhone";
	/**
	 * Current profile; the row click handlers read it, and it is only assigned just before setData
	 * fills the views.
	 */
	private OrgInfoDto dto;
	private View include_nav_button_return;
	private TextView include_nav_textview_title;
	private ImageUrlView icon;
	private ImageView no_org_img;
	private TextView no_org_text;
	private TextView org_name;
	private TextView org_phone;
	private TextView org_address;
	private TextView org_description;
	private TextView org_url;
	private TextView serviceLine;
	private ImageView arrow_right;
	private View no_org_show;
	private View showInfo;
	private SharedPreferences sharePrefer;
	private LinearLayout orgDesLL;
	private LinearLayout orgTelLL;
	private LinearLayout orgWebLL;
	private LinearLayout servicePhoneLL;
	private LinearLayout phoneLL;
	private String loadMessage;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orginfo);
        sharePrefer = getPreferences(Context.MODE_PRIVATE);
        include_nav_button_return = findViewById(R.id.include_nav_button_return);
        include_nav_textview_title = (TextView) findViewById(R.id.include_nav_textview_title);
        icon = (ImageUrlView) findViewById(R.id.icon);
        // The default avatar serves as the placeholder, the default and the failure image, so the
        // logo area is never blank.
        Bitmap userDefaultBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.new_user_center)).getBitmap(); // 默认头像
        icon.setImage(userDefaultBitmap);
        icon.setDefaultResId(R.drawable.new_user_center);
        icon.setFailedResId(R.drawable.new_user_center);
        icon.setImageScaleTypeDefault();
        include_nav_button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        String title = getIntent().getStringExtra(ORGINFO_TITLE);
        setOrgInfoTitle(title);
        no_org_show = findViewById(R.id.no_org_show);
        showInfo = findViewById(R.id.showInfo);
        no_org_img = (ImageView) findViewById(R.id.no_org_img);
        no_org_text = (TextView) findViewById(R.id.no_org_text);
        org_name = (TextView) findViewById(R.id.org_name);
        org_phone = (TextView) findViewById(R.id.org_phone);
        org_address = (TextView) findViewById(R.id.org_address);
        org_description = (TextView) findViewById(R.id.org_description);
        org_url = (TextView) findViewById(R.id.org_url);
        serviceLine = (TextView) findViewById(R.id.service_line);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        orgDesLL = (LinearLayout) findViewById(R.id.org_des_ll);
        orgTelLL = (LinearLayout) findViewById(R.id.org_tel_ll);
        orgWebLL = (LinearLayout) findViewById(R.id.org_web_ll);
        servicePhoneLL = (LinearLayout) findViewById(R.id.servicephone_ll);
        phoneLL = (LinearLayout) findViewById(R.id.phone_ll);
        // Cached data is shown before the network task starts, so the screen has content while
        // loading.
        if(!TextUtils.isEmpty(sharePrefer.getString("ORGINFO", null)))
        {
        	dto = GsonUtil.parseMessage(sharePrefer.getString("ORGINFO", null), OrgInfoDto.class);
        	setData(dto);
        }
        excuteTask(new GetOwnerTask(this,callBack));
	}
	
	private void setOrgInfoTitle(String title){
		// An empty or missing title extra falls back to the orginfo string resource.
		if(TextUtils.isEmpty(title)){
			include_nav_textview_title.setText(R.string.orginfo);
		}else{
			include_nav_textview_title.setText(title);
		}
	}
	
	/**
	 * Attached to the empty panel only by fail, so tapping it runs the owner task again with the
	 * same callback.
	 */
	View.OnClickListener retryGet = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			excuteTask(new GetOwnerTask(GetOrgInfoActivity.this,callBack));
		}
	};
	
	private IGetOrgInfo callBack = new IGetOrgInfo() {
		
		@Override
		public void success(OrgInfoDto orgInfo) {
			dto = orgInfo;
			setData(orgInfo);
		}
		
		@Override
		public void noContent() {
			// The first call swaps the info view for the empty panel; if the panel is already
			// visible, only its text changes. The click listener is cleared either way, so an
			// earlier retry handler is removed.
			if(no_org_show.getVisibility() != View.VISIBLE){
				no_org_show.setVisibility(View.VISIBLE);
				showInfo.setVisibility(View.GONE);
			}else{
				no_org_text.setText("这家伙很懒，什么都没留下");
			}
			
			no_org_show.setOnClickListener(null);
		}
		
		@Override
		public void fail() {
			// The retry image, text and listener are set only when switching to the panel; if it
			// is already visible they are left as they are. Loading is hidden in both cases.
			if(no_org_show.getVisibility() != View.VISIBLE){
				no_org_show.setVisibility(View.VISIBLE);
				showInfo.setVisibility(View.GONE);
				no_org_img.setImageResource(R.drawable.news_empty);
				no_org_text.setText(R.string.get_fial_refresh_try);
				no_org_show.setOnClickListener(retryGet);
			}
			hideLoading();
		}
	};
	
	/**
	 * A null profile changes nothing. Each field is set only when non-empty, so an empty value
	 * leaves whatever the view showed before.
	 */
	private void setData(OrgInfoDto orgInfo){
		if(orgInfo != null){
			no_org_show.setVisibility(View.GONE);
			showInfo.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(orgInfo.getAddress())){
				org_address.setText(orgInfo.getAddress());
			}
			if(!TextUtils.isEmpty(orgInfo.getCompanyPhone())){
				org_phone.setText(orgInfo.getCompanyPhone());
				// A row's click listener is attached only when its value exists, so onClick never
				// handles a row with no data.
				orgTelLL.setOnClickListener(this);
			}
			if(!TextUtils.isEmpty(orgInfo.getDescription())){
				org_description.setText(orgInfo.getDescription());
			}
			// The arrow and the description click show only when detail content exists; otherwise
			// the arrow is INVISIBLE, keeping its space in the layout.
			if(!TextUtils.isEmpty(orgInfo.getDetailContent())){
				arrow_right.setVisibility(View.VISIBLE);
				orgDesLL.setOnClickListener(this);
			}else{
				arrow_right.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(orgInfo.getName())){
				org_name.setText(orgInfo.getName());
			}
			if(!TextUtils.isEmpty(orgInfo.getLogoUrl())){
				icon.setUrl(orgInfo.getLogoUrl());
			}
			if(!TextUtils.isEmpty(orgInfo.getHomePage())){
				SpannableString sp = new SpannableString(orgInfo.getHomePage());
				// Blue and underlined across the whole string, so the homepage reads as a link.
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				org_url.setText(sp);
				orgWebLL.setOnClickListener(this);
			}
			if(!TextUtils.isEmpty(orgInfo.getTelephone())){
				// Walks backward so that removing a child does not shift the index of children not
				// yet checked, and only tagged phone views are removed.
				for(int i = phoneLL.getChildCount() - 1; i >= 0; i--){
					if(SERVICE_PHONE_TAG.equals(phoneLL.getChildAt(i).getTag())){
						phoneLL.removeViewAt(i);
					}
				}
				// Comma-separated numbers each become a row; for example "123, 456" gives rows
				// "123" and "456", with spaces trimmed.
				String[] servicePhoneInfo = orgInfo.getTelephone().split(",");
				for(final String servicePhone:servicePhoneInfo){
					TextView servicePhoneTV = new TextView(this);
					servicePhoneTV.setTag(SERVICE_PHONE_TAG);
					servicePhoneTV.setText(servicePhone.trim());
					servicePhoneTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					servicePhoneTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					servicePhoneTV.setTextSize(16.f);
					servicePhoneTV.setBackgroundResource(R.drawable.org_bg_selector);
					servicePhoneTV.setTextColor(getResources().getColor(R.color.black));
					servicePhoneTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Each row dials its own trimmed number, captured by the final loop
							// variable.
							callTelphone(servicePhone.trim());
						}
					});
					phoneLL.addView(servicePhoneTV);
				}
				servicePhoneLL.setVisibility(View.VISIBLE);
				serviceLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Opens this screen with the given title; null or empty falls back to the default title.
	 */
	public static void startActivity(Context context, String title) {
		Intent intent = new Intent();
		intent.setClass(context, GetOrgInfoActivity.class);
		intent.putExtra(ORGINFO_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the homepage row opens the homepage URL from dto in the details
		// screen.
		if(v.getId() == R.id.org_web_ll){
			OrgDetailsInfoActivity.startActivity(this, "主页", dto.getHomePage());
		}else if(v.getId() == R.id.org_tel_ll){
			callTelphone(dto.getCompanyPhone());
		}else if(v.getId() == R.id.org_des_ll){
			gotoOrgInfoDetails();
		}
	}
	
	
	private void gotoOrgInfoDetails(){
		String orgDetailsInfoUrl = "";
		// Owner type 0 builds a user URL from subId, type 1 an organization URL from orgId. Any
		// other type leaves the URL empty, so nothing opens.
		if(dto.getOwnerType() == 0){
			//用户
			 orgDetailsInfoUrl = AddressConfig.getInstance().getAddress("EBCAddress")
					+ "/wap/PublisherInfo.htm?type=user&subid="
					+ dto.getSubId();
		}else if(dto.getOwnerType() == 1){
			//租户
			orgDetailsInfoUrl = AddressConfig.getInstance().getAddress("EBCAddress")
					+ "/wap/PublisherInfo.htm?type=org&subid="
					+ dto.getOrgId();
		}
		if(!TextUtils.isEmpty(orgDetailsInfoUrl)){
			OrgDetailsInfoActivity.startActivity(this, "详细信息", orgDetailsInfoUrl);
		}
	}

	private void callTelphone(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
	    // Entry here and the exit in onPause report the same page code, so each visible period is
	    // recorded as a pair.
	    DataCollectManager.collectDataEntrancePager("0x0014");
	}
	
	@Override
	protected void onPause ()
	{
		super.onPause();
	    DataCollectManager.collectDataExitPager("0x0014");
	}
	
	
}
