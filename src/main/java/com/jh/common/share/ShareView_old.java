package com.jh.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated  
public class ShareView_old extends RelativeLayout {
	
    /**
     * Package-name constants are compared with ResolveInfo.activityInfo.packageName in
     * getShareAppInfos and with ShareInfo package names in shareToFriend.
     */
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    public static final String SINAWB_PACKAGENAME = "com.sina.weibo";
    public static final String SINAWB3G_PACKAGENAME = "com.sina.weibog3";
	  public static final String WX_PACKAGENAME = "com.tencent.mm";
	  /**
	   * These class names tell apart two share activities in the same package: getShareAppInfos
	   * labels WX_CLASS_NAME as the friend entry, and shareToFriend matches the stored start class
	   * against both names.
	   */
	  private static final String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
	  private static final String WX_GROUP_CLASS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	  
	  public static final String YX_PACKAGENAME = "im.yixin";
	  /**
	   * In shareToFriend, YX_CLASS_NAME maps to doShareToYX mode 1 and YX_GROUP_CLASS_NAME to mode
	   * 2.
	   */
	  private static final String YX_CLASS_NAME = "im.yixin.activity.share.ShareToSnsActivity";
	  private static final String YX_GROUP_CLASS_NAME = "im.yixin.activity.share.ShareToSessionActivity";
	  
    public static final String LW_PACKAGENAME = "com.alibaba.android.babylon";
    
    /**
     * This package is matched only so it can be skipped; its entry is added separately, from asset
     * credentials.
     */
    private static final String RENREN_PACKAGENAME="com.renren.mobile.android";
	
	private static final String TENCENTWB_PACKAGENAME="com.tencent.WBlog";
	
	private static final String SINAWB_HD_PACKAGENAME="com.sina.weibotab";
 
	private static final String MMS_PACKAGENAME="com.android.mms";
	
	private static final String MMS_SONY_PACKAGENAME="com.sonyericsson.conversations";
	/**
	 * Matched only so that it gets no entry.
	 */
	private static final String BLUETOOTH_PACKAGENAME="com.android.bluetooth";
	
	/**
	 * Read from the shareAppId.xml asset in getShareAppInfos and passed to the client setup in
	 * shareToFriend.
	 */
	private String rrApiKey,rrSecretKey,rrAppId;
	

	/**
	 * Filled by setShareContent. shareToFriend stops with a failure toast while shareContent is
	 * null or empty.
	 */
	private String shareContent,shareTitle,shareImageUrl,shareWebPageUrl,shareMessage,shareActionName;
	private GridView gridView;
	private LayoutInflater inflater;
	private Button button;
	private List<ShareInfo>shareInfos;
	private shareResult sResult;
	private cancleButton cButton;
	private Context context;
	private ShareContentEvent shareContentEvent;
	private HashMap<Integer, String>shareContentMap;
	private ProgressBar progressBar;
	/**
	 * -1 means no target has been tapped yet, and shareContentToOthers refuses to share in that
	 * state.
	 */
	private int currentSharePosition=-1;
	/**
	 * isQQFirst is per instance and isFrist is static. Both are reset at the start of every scan
	 * so that only the first matching activity of that package becomes an entry.
	 */
	private boolean isQQFirst;
	private static boolean isFrist=false;
	private TextView shareListTitle;
	private TextView share_line_up,share_line_down;
	long lastTime=1L;
	
	public ShareView_old(Context context) {
		super(context);
		this.context=context;
		inflater=LayoutInflater.from(context);
		// Every constructor runs initView, so the list of share targets is computed once per
		// instance and is not refreshed later.
		initView();
	}

	public ShareView_old(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater=LayoutInflater.from(context);
		initView();
	}

	public ShareView_old(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		inflater=LayoutInflater.from(context);
		initView();
		
	}
	
	public void setShareContentEvent(ShareContentEvent shareContentEvent) {
		this.shareContentEvent = shareContentEvent;
	}

	public void setCancleButton(cancleButton cButton){
		this.cButton=cButton;
	}
	
	/**
	 * This overload stores the per-key map and shares its default content (key 2004), as
	 * ShareView does.
	 */
	public void setShareContent(String webPageUrl,String title,HashMap<Integer, String> shareContetnt,String imageUrl,String message ,String actionName,shareResult result){
		 this.shareWebPageUrl=webPageUrl;
		 this.shareTitle=title;
		 this.shareContentMap=shareContetnt;
		 // The map must be non-null, because get on a null map throws NullPointerException.
		 this.shareContent=shareContetnt.get(2004);
		 this.shareImageUrl=imageUrl;
		 this.shareMessage=message;
		 this.shareActionName=actionName;
		 this.sResult=result;
	}
	
	public void setShareContent(String webPageUrl,String title,String shareContetnt,String imageUrl,String message ,String actionName){
		// A null result means no success or cancel callbacks fire.
		setShareContent(webPageUrl, title, shareContetnt, imageUrl, message, actionName, null);
	}
	
	public void setShareContent(String webPageUrl,String title,String shareContetnt,String imageUrl,String message,String actionName,shareResult result){
		this.shareWebPageUrl=webPageUrl;
		this.shareTitle=title;
		this.shareContent=shareContetnt;
		this.shareImageUrl=imageUrl;
		this.shareMessage=message;
		this.shareActionName=actionName;
		this.sResult=result;
	}

	/**
	 * Returns true only when the scan found at least one target.
	 */
	public boolean checkSupportShare(){
		if(shareInfos!=null&&shareInfos.size()>0){
			return true;
		}else{
			return false;
		}
	
	}
	
	private void initView(){
		
		// With attachToRoot true, inflate returns this view itself, so the layout params below
		// apply to the ShareView.
		View v=inflater.inflate(R.layout.shareviewlayout, this,true);
		LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		gridView=(GridView) v.findViewById(R.id.shareview_apps);
		button=(Button) v.findViewById(R.id.shareview_cancel); 
		setBackgroundResource(R.drawable.papernormal);
		share_line_up=(TextView) findViewById(R.id.share_line_up);
		share_line_down=(TextView) findViewById(R.id.share_line_down);
		shareInfos=getShareAppInfos();
		shareListTitle=(TextView) v.findViewById(R.id.share_list_title);
		// When no targets are found, the grid gets no adapter and checkSupportShare returns false.
		if(shareInfos!=null){
			if(shareInfos.size()>0){
				ShareAdapter adapter=new ShareAdapter(context,shareInfos);
				adapter.setButtonClick(new ShareAdapter.ImageButtonClick() {
					
					@Override
					public void click(int position) {
						// The position is stored before the content check so that
						// shareContentToOthers can finish the share after ShareContentEvent
						// supplies the content.
						setCurrentSharePosition(position);
						if(!TextUtils.isEmpty(shareContent)){
							shareToFriend(position);
						}else{
							if(shareContentEvent!=null){
								shareContentEvent.getShareContent();
							}else{
								BaseToastV.getInstance(context).showToastLong("分享失败");
							}
						}	
					}
				});
				gridView.setAdapter(adapter);
			}
				
		}
		// Cancel notifies cButton and sResult.cancle, each one only if it is set.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cButton!=null){
					cButton.click();
				}
				if(sResult!=null){
					sResult.cancle();
				}
			}
		});
	}
	
	 public void shareContentToOthers(){
		 if(getCurrentSharePosition()==-1){
			 BaseToastV.getInstance(context).showToastLong("分享失败");
			 return;
		 }
		 shareToFriend(getCurrentSharePosition());
	 }
	
	public void setShareTitleVisibility(int visibility){
		 shareListTitle.setVisibility(visibility);
	 }
	  
	public void setShareUpLineVisibility(int visibility){
		share_line_up.setVisibility(visibility);
	}
	
	public void setShareDownLineVisibility(int visibility){
		share_line_down.setVisibility(visibility);
	}
	
	
	/**
	 * Each ResolveInfo yields at most one entry, in query order, and an entry is added only when
	 * appName ends up non-empty. For example, if QQ_PACKAGENAME exposes two activities, only the
	 * first one is listed.
	 */
	private List<ShareInfo> getShareAppInfos(){
		isFrist=false;
		isQQFirst=true;
		List<ShareInfo> infos = new ArrayList<ShareInfo>();
		    // getLocalShareApps also loads the static app IDs, so it must run before the checks
		    // below read ShareUtil.wxAppId and ShareUtil.yxAppId.
		    List<ResolveInfo> mApps = getLocalShareApps(context);
            if(mApps!=null&&mApps.size()>0){
            	for (ResolveInfo resolveInfo : mApps) {
                	String currentPackageName =resolveInfo.activityInfo.packageName;
                	String appName=null;
                	int resId=0;
                	
                	if(currentPackageName.equals(BLUETOOTH_PACKAGENAME)){
                		 
                 	}else if(currentPackageName.equals(MMS_PACKAGENAME)||currentPackageName.equals(MMS_SONY_PACKAGENAME)){
                 		appName="信息";
                 		resId=R.drawable.share_platform_sms;
                 	}else if(currentPackageName.equals(SINAWB_PACKAGENAME)||currentPackageName.equals(SINAWB3G_PACKAGENAME)){
                 		appName="新浪微博";
                 		resId=R.drawable.share_platform_sina;
                     }
                 	
                    else if(currentPackageName.equals(QQ_PACKAGENAME)){
                    	if(isQQFirst){
                    		isQQFirst=false;
                    		appName="腾讯QQ";
                    		resId=R.drawable.share_platform_qq;
                    	}
                    }else if(currentPackageName.equals(TENCENTWB_PACKAGENAME)){
                 		appName="腾讯微博";
                 		resId=R.drawable.share_platform_tencent;
                    }else if(currentPackageName.equals(RENREN_PACKAGENAME)){
                    	// 人人网不通过本地应用列表加入
                    }
                     
                    else if(currentPackageName.equals(LW_PACKAGENAME)){
                    	if(!isFrist){
                    		isFrist=true;
                    		appName="来往";
                    		resId=R.drawable.share_platform_laiwang;
                    	}
                    }else if(currentPackageName.equals(WX_PACKAGENAME)){
                    	// With no app ID configured, only the WX_CLASS_NAME activity is listed.
                    	// With one configured, every activity of the package is listed:
                    	// WX_CLASS_NAME as the friend entry and any other activity as the timeline
                    	// entry.
                    	if(TextUtils.isEmpty(ShareUtil.wxAppId)){
                    		if(resolveInfo.activityInfo.name.equals(WX_CLASS_NAME)){
                    			appName="微信";
            					resId=R.drawable.share_platform_wxfriend;
                    		}
                       }else {
							if(resolveInfo.activityInfo.name.equals(WX_CLASS_NAME)){
								appName="微信好友";
								resId=R.drawable.share_platform_wxfriend;
							}else{
								appName="微信朋友圈";
								resId=R.drawable.share_platform_wxgroup;
							}
					   }
                    }else if(currentPackageName.equals(YX_PACKAGENAME)){
                    	// Same rule as above: without yxAppId only YX_CLASS_NAME appears; with it,
                    	// any other activity of the package is shown with the second label and
                    	// icon.
                    	if(TextUtils.isEmpty(ShareUtil.yxAppId)){
                    		if(resolveInfo.activityInfo.name.equals(YX_CLASS_NAME)){
                    			appName="易信";
                    			resId=R.drawable.share_platform_yx;
                    		}
                    	}else {
							if(resolveInfo.activityInfo.name.equals(YX_CLASS_NAME)){
								appName="易信好友";
								resId=R.drawable.share_platform_yx;
							}else{
								appName="易信朋友圈";
								resId=R.drawable.share_platform_yxfriend;
							}
					   }
                    }
                     
                    if(!TextUtils.isEmpty(appName)){
                    	ShareInfo shareInfo=new ShareInfo();
                    	shareInfo.setAppName(appName);
                    	shareInfo.setPackageName(currentPackageName);
                    	shareInfo.setStartClass(resolveInfo.activityInfo.name);
                    	shareInfo.setResId(resId);
                    	infos.add(shareInfo);
                   }
            	}
            
                // The credential-based entry is appended only when the query found at least one
                // app and all three credentials are non-empty, so when present it is always last.
                rrAppId=AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "rrAppId");
            	rrApiKey=AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "rrApiKey");
            	rrSecretKey=AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "rrSecretKey");
            	if((!TextUtils.isEmpty(rrAppId))&&(!TextUtils.isEmpty(rrApiKey))&&(!TextUtils.isEmpty(rrSecretKey))){
            		 ShareInfo shareInfo =new ShareInfo();
                     shareInfo.setAppName("人人网");
                     shareInfo.setPackageName("com.renren.mobile.android");
                     // Its start class is empty because it is handled by package name in
                     // shareToFriend, not by starting an activity.
                     shareInfo.setStartClass("");
                     shareInfo.setResId(R.drawable.share_platform_renren);
                     
                     infos.add(shareInfo);
            	}
            }
           
		return infos;
	}
	
	private List<ResolveInfo> getLocalShareApps(Context context) {
		 // App IDs are cached in static ShareUtil fields and read from assets only while they are
		 // still empty.
		 if(TextUtils.isEmpty(ShareUtil.yxAppId)){
    		 ShareUtil.yxAppId= AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "yxAppId");
    	 }
    	 if(TextUtils.isEmpty(ShareUtil.wxAppId)){
    		 ShareUtil.wxAppId= AppSystem.getInstance().readXMLFromAssets("shareAppId.xml", "wxAppId");
    	 }
		 List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
		 
		 shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	 shareIntent.setType("image/*");
		mApps = context.getPackageManager().queryIntentActivities(shareIntent,0);

		return mApps;
	}
	
	/**
	 * 根据包名分享
	 */
	private void doShareByGoogle(String packageName, String lcName, String strType,
			String image, String subject, String text, String url) {
		// Returns silently when the package, the class or the text is missing or empty.
		if (packageName == null || packageName.equals("")
				|| lcName == null || lcName.equals("")) {
			return;
		}
		if (text == null || text.equals("")) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(packageName, lcName));
		if (strType == null) {
			intent.setType("image/*");
		} else {
			intent.setType(strType);
		}
		if (image != null) {
			File file = new File(image);
			if (file != null && file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else {
				intent.setType("text/*");
			}
		}
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (url != null) {
			if (text.indexOf("http://") < 0) {
				intent.putExtra(Intent.EXTRA_TEXT, text + url);
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that may not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public void setCancleButtonVisibile(boolean isVisible){
		if(isVisible){
			button.setVisibility(VISIBLE);
		}else{
			button.setVisibility(GONE);
		}
	}
	
	public void setGridView(int numColumns,int horizontalSpacing){
		if(gridView!=null){
			gridView.setNumColumns(numColumns);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}
	
	public void getShareContent(int position){
	}
	
	/**
	 * sResult.success is called with the package before the content check, so it fires even when
	 * the share then fails for empty content.
	 */
	public void shareToFriend(int position){
		
		final String packName=shareInfos.get(position).getPackageName();
		if(sResult!=null){
			sResult.success(packName);
		}
		
		if(shareContent==null||shareContent.equals("")){
				BaseToastV.getInstance(context).showToastLong("分享失败");
				return;
		}
		
		
		if(packName.equals("com.tencent.mm")){ //微信分享
			// With the "shareApp" marker, the web page url is appended to the content. Any other
			// message is cut to its first 100 characters; for example, a 150-character message
			// keeps characters 0 to 99.
			String shareUrlWXStr = shareContent;
			String messageStr = "";
			if(!TextUtils.isEmpty(shareMessage)){
				if(shareMessage.equals("shareApp")){
					messageStr = "";
					if(shareUrlWXStr == null || "".equals(shareUrlWXStr)){
						shareUrlWXStr = "";
					}else{
						shareUrlWXStr = shareUrlWXStr+shareWebPageUrl;
					}
				}else{
					if(shareMessage.length()>100){
						messageStr = shareMessage.substring(0, 100);
					}else{
						messageStr = shareMessage;
					}
				}
			}
			
			// 微信好友与朋友圈均不做处理
			if(shareInfos.get(position).getStartClass().equals(WX_CLASS_NAME)){
			}else if(shareInfos.get(position).getStartClass().equals(WX_GROUP_CLASS_NAME)){
			}
		}else if(packName.equals("com.tencent.mobileqq")){ //qq好友分享
			// The context is reset on the shared singleton before each share.
			ShareToQQ.getInstance(context).setContext(context);
			ShareToQQ.getInstance(context).doShareToQQ(shareTitle, shareContent, shareImageUrl, shareWebPageUrl, shareActionName);
		}else if(packName.equals(LW_PACKAGENAME)){ //来往不做处理
		}else if(packName.equals(RENREN_PACKAGENAME)){ //人人网应用分享
			// The client is initialised with the asset credentials on every share.
			ShareToRenRen.getInstance(context).initRennClient(rrAppId, rrApiKey, rrSecretKey);
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage, shareTitle, shareContent, shareActionName,shareImageUrl, shareWebPageUrl);
		}else if(packName.equals(YX_PACKAGENAME)){ //易信分享
			
			// Any start class other than the two known names makes no call.
			if(shareInfos.get(position).getStartClass().equals(YX_CLASS_NAME)){ //易信好友
				ShareToYX.getInstance(context).doShareToYX(1,  shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareActionName,context);
			}else if(shareInfos.get(position).getStartClass().equals(YX_GROUP_CLASS_NAME)){ //易信朋友圈
				ShareToYX.getInstance(context).doShareToYX(2,  shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareActionName,context);
			}
		}
		else if(packName.equals(TENCENTWB_PACKAGENAME)||packName.equals(SINAWB_PACKAGENAME)||packName.equals(SINAWB3G_PACKAGENAME)){ //微博：只拼接内容，不发起分享
			// The default text is "#action#【title】url". A plain message is trimmed so the message
			// fits in 140 minus that prefix length; for example, a 40-character prefix trims a
			// 120-character message to 100. Math.max keeps the end index at 0 when the prefix
			// alone exceeds 140. The trim writes back to shareMessage, so later shares use the
			// shortened text.
			String content="#"+shareActionName+"#【"+shareTitle+"】"+shareWebPageUrl;
			
			if(!TextUtils.isEmpty(shareMessage)){
				if(shareMessage.equals("shareApp")){
					content="#"+shareActionName+"#"+shareContent+shareWebPageUrl;
				}else{
					if(shareMessage.length()>140-content.length()){
					   shareMessage=shareMessage.substring(0, Math.max(0, 140-content.length()));
					}
					content="#"+shareActionName+"#【"+shareTitle+"】"+shareMessage+shareWebPageUrl;
				}
			}
		}else{ 
			// Every other package receives the content, the url and a source suffix through
			// ShareUtil.initShareIntent.
			String content=shareContent+shareWebPageUrl+" (来自@"+shareActionName+")";
			ShareUtil.initShareIntent(context, packName, shareTitle , content);
		}
	}

	public void setProgressBar(ProgressBar progressBar){
		this.progressBar=progressBar;
	}
	
	/**
	 * Called when a target is tapped while shareContent is empty; the stored position lets
	 * shareContentToOthers complete the share.
	 */
	public static interface ShareContentEvent{
		public void getShareContent();	
	}
	
	public static interface cancleButton{
		public void click();
	}
	/**
	 * success receives the chosen package name, and cancle fires from the cancel button.
	 */
	public static interface shareResult{
		public void success(String packgeName);
		public void cancle();
		public void faild();
		
	}	 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		// An AT_MOST spec with a very large size lets the view take its full content height, for
		// example inside a scroll container. The shift by 2 keeps the size out of the two high
		// bits that MeasureSpec uses for the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public int getCurrentSharePosition() {
		return currentSharePosition;
	}

	public void setCurrentSharePosition(int currentSharePosition) {
		this.currentSharePosition = currentSharePosition;
	}
}
