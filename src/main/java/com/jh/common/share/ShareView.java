/*
 * Shows a share panel: a grid of installed apps that accept an image share, plus optional extra
 * entries, and routes a tap to the share controller for that package. Each constructor runs
 * initView, which reads configured app ids, builds the shareInfos list and attaches an adapter.
 * Its click handler makes sure the share image is cached locally, downloading it if needed, before
 * gotoshare runs. gotoshare calls shareToFriend when content has been marked ready, otherwise asks
 * the ShareContentEvent to supply it. shareToFriend may share to the square first and then calls
 * shareToApp, whose controller callbacks end in shareToTargetFinish; that method dismisses the
 * progress dialog through shareProgressHandler and reports to the shareResult. The content fields,
 * currentSharePosition, hasSetShareContent and squareUrl are shared by all these steps.
 */
package com.jh.common.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectService;
import com.jh.common.collect.db.CollectDBHelper;
import com.jh.common.control.AppShareController;
import com.jh.common.control.SnsTaskCallBack;
import com.jh.common.control.SquareShareController;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.ShareInfoDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.common.share.common.NormalWebComponentReflection;
import com.jh.common.utils.ShareUrls;
import com.jh.component.Components;
import com.jh.exception.JHException;
import com.jh.net.JHFileNotFoundException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.model.Apptype;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareView extends RelativeLayout implements IshareView {
	/**
	 * Used as the share target name in both the upload record and the ShareDto of a square share.
	 */
	private static final String SQUARE_NAME = "square";
	/**
	 * Read once per instance at construction; commitShareInfoToService posts the square share
	 * record to this address.
	 */
	private final String SHARESERVICEADDRESS = com.jh.common.utils.ShareUrls
			.AddPicFromUrl();
	private Context context;
	protected static final int SHARE_TO_SQUARE = 0;
	/**
	 * initView passes this value to addView to pick the grid built by GridViewFactory.
	 */
	protected static final int SHARE_TO_FRIEND = 1;
	/**
	 * Set to true at the start of each listing pass and cleared by the first QQ package match, so
	 * later activities of that package are skipped.
	 */
	private boolean isQQFirst;
	private shareResult sResult;
	/**
	 * success receives the package name of the chosen grid entry; cancle is called by the cancel
	 * button.
	 */
	public interface shareResult {
		public void success(String appPackageName);
		public void faild();
		public void cancle();
	}

	/**
	 * gotoshare reads this flag to choose between shareToFriend and the ShareContentEvent, and
	 * shareToTargetFinish shows a failure toast while it is false.
	 */
	public void setHasShareContent(boolean hasSet) {
		this.hasSetShareContent = hasSet;
	}

	private LayoutInflater inflater;
	private LinearLayout shareview_addview;
	private View layout_2;
	private Button button;
	private TextView share_line_up;
	private TextView share_line_down;
	private TextView shareListTitle;
	private TextView share_text_link;
	private GridView gridView;
	/**
	 * Filled by setShareContentInit; checkImageUrl can later set shareImageUrl to null.
	 */
	private String fromAppName, shareContent, shareTitle, shareWebPageUrl,
			shareImageUrl, shareMessage;
	/**
	 * Per-target content keyed by integer; getShareContent reads a key from it and falls back to
	 * shareContent.
	 */
	private Map<Integer, String> shareContentMap;
	/**
	 * sourceType goes into the ShareInfoDto source and shareType into the upload record; the
	 * shorter overloads pass 0 for shareType.
	 */
	private int sourceType,shareType;
	/**
	 * The app ids are loaded by getShareAppIds; an empty id changes which grid entries are listed
	 * and which content key shareToApp asks for.
	 */
	private String qqAppId;
	private String yxAppId;
	private String sinaAppWBId;
	private String wxAppId;
	
	/**
	 * The extra grid entry for this package is appended only when all three values are non-empty.
	 */
	private String rrAppId,rrApiKey,rrSecretKey;
	
	private ProgressDialog shareProgressDialog;
	/**
	 * Static, so it is shared by every ShareView; getShareAppInfos resets it before each pass and
	 * sets it on the first matching package, which gives that package at most one entry.
	 */
	private static boolean isFrist = false;
	private List<ShareInfo> shareInfos;
	private cancleButton cButton;
	/**
	 * -1 means no entry has been tapped yet; shareContentToOthers and getShareAppPackName both
	 * check for it before indexing shareInfos.
	 */
	private int currentSharePosition = -1;

	public int getCurrentSharePosition() {
		return currentSharePosition;
	}

	public void setCurrentSharePosition(int currentSharePosition) {
		this.currentSharePosition = currentSharePosition;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so callbacks
	 * on other threads can post here to dismiss the dialog on that thread. Any message dismisses
	 * it; the message contents are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler shareProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
				shareProgressDialog.dismiss();
			}
		}
	};
	
	/**
	 * Package names of company apps already added, so each such package gives at most one grid
	 * entry.
	 */
	private HashSet<String> enterpriseSet = new HashSet<String>();// 过滤企业应用重复项
	/**
	 * Each constructor sets context and inflater before initView, which needs both.
	 */
	public ShareView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();

	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * getShareAppInfos reads this flag when it decides whether this app's own share-to-contact
	 * activity is listed.
	 */
	public void setShowMyApp(boolean isShowMyApp){
		this.isShowMyApp = isShowMyApp;
	}
	
	private boolean isShowMyApp = true;
	
	/**
	 * Read on each shareToFriend call; when true and a user is logged in, the share also goes to
	 * the square.
	 */
	public void setShareToSquare(boolean shareToSquare){
		this.shareToSquare = shareToSquare;
	}
	private boolean shareToSquare = true;

	private ShareContentEvent shareContentEvent;

	@Override
	public void setShareContentEvent(ShareContentEvent shareContentEvent) {
		this.shareContentEvent = shareContentEvent;

	}

	@Override
	public void setCancleButton(cancleButton cButton) {
		this.cButton = cButton;
	}
	/**
	 * Only stores the fields; it does not set hasSetShareContent or the result callback.
	 */
	private void setShareContentInit(String webPageUrl, String title, String shareContent,
			String imageUrl, String message, String shareAppName,
			int sourceType,int shareType) {
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContent = shareContent;
		this.shareImageUrl = imageUrl;
		this.shareMessage = message;
		this.fromAppName = shareAppName;
		this.sourceType = sourceType;
		this.shareType = shareType;
	}
	
	/**
	 * Same as the full form with shareType 0.
	 */
	private void setShareContentInit(String webPageUrl, String title, String shareContent,
			String imageUrl, String message, String shareAppName,
			int sourceType) {
		setShareContentInit(webPageUrl, title, shareContent, imageUrl, message, shareAppName, sourceType, 0);
	}
	
	/**
	 * Unlike the overloads that take a shareResult, this one leaves hasSetShareContent unchanged,
	 * so a caller must also call setHasShareContent(true) for gotoshare to share directly.
	 */
	public void setShareContent(String webPageUrl, String title,
			 String description,String imageUrl, String message, String shareAppName,
			int sourceType,int shareType){
		setShareContentInit(webPageUrl, title, description, imageUrl, message, shareAppName, sourceType, shareType);
	}

	public void setShareContent(String webPageUrl, String title,
			 String description,String imageUrl, String message, String shareAppName,
			int sourceType){
		setShareContent(webPageUrl, title, description, imageUrl, message, shareAppName, sourceType, 0);
	}
	
	/**
	 * Delegates with shareType 0.
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl, String shareMessage,
			String shareAppName, final shareResult result,
			final int sourceType) {
		setShareContent(shareWebPageUrl, shareTitle,
				shareContent, shareImageUrl, shareMessage,
				shareAppName, result,
				sourceType,0);
		
	}
	/**
	 * Marks content as ready and replaces any earlier result callback, a null callback included.
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl, String shareMessage,
			String shareAppName, final shareResult result,
			final int sourceType,final int shareType) {
		setShareContentInit(shareWebPageUrl, shareTitle,
				shareContent, shareImageUrl, shareMessage,
				shareAppName, sourceType,shareType);
		hasSetShareContent = true;
		sResult = result;
	}
	
	
	
	/**
	 * 各个平台分享内容设置
	 * 
	 * @param shareWebPageUrl
	 *            分享链接地址
	 * @param shareTitle
	 *            标题
	 * @param shareContentMap
	 *            各个平台的分享内容:Map<Integer,String>,key：平台类型,Value:该平台的分享内容
	 * @param shareImageUrl
	 *            网络图片Url
	 * @param shareMessage
	 *            分享自定义信息
	 * @param shareAppName
	 * @param sourceType
	 * @param shareType
	 * @return 始终返回""
	 */
	@Override
	public String setShareContentMap(String shareWebPageUrl, String shareTitle,
			HashMap<Integer, String> shareContentMap, String shareImageUrl,
			String shareMessage, String shareAppName, final int sourceType,final int shareType) {
		// The map must be non-null. The entry under key 2004 becomes shareContent, which
		// getShareContent returns whenever a target's own key is missing or empty.
		String CheckStr = "";
		this.shareContentMap = shareContentMap;
		setShareContentInit(shareWebPageUrl, shareTitle,
				shareContentMap.get(2004),
				shareImageUrl, shareMessage, shareAppName, sourceType,shareType);
		hasSetShareContent = true;
		return CheckStr;
	}

	@Override
	public boolean checkSupportShare() {
		// True when at least one grid entry was listed.
		if (shareInfos != null && shareInfos.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * When the factory returns a grid it gets 4 columns and 5 px vertical spacing; otherwise a
	 * plain GridView is added, so gridView is non-null once this returns.
	 */
	public void addView(int type) {
			gridView = GridViewFactory.getGridView(context, type);
			if (gridView != null) {
				shareview_addview.addView(gridView);
				gridView.setNumColumns(4);
				gridView.setVerticalSpacing(5);
				gridView.setVerticalScrollBarEnabled(false);

			} else {
				gridView = new GridView(context);
				shareview_addview.addView(gridView);
			}
	}

	private void checkImageUrl() {
		if(!TextUtils.isEmpty(shareImageUrl)){
			if(!shareImageUrl.startsWith("http://") && !shareImageUrl.startsWith("https://")){
				shareImageUrl = null;
			}
		}
	}
	
	/**
	 * Order matters: the layout is inflated before its views are looked up, the grid exists before
	 * the adapter is set, and getShareAppIds runs before getShareAppInfos because the listing
	 * reads the app ids.
	 */
	private void initView() {
		setShowMyApp(isShowMyApp);
		layout_2 = inflater.inflate(R.layout.shareviewlayout, this, true);
		layout_2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		shareview_addview = (LinearLayout) layout_2
				.findViewById(R.id.shareview_addview);

		addView(SHARE_TO_FRIEND);
		button = (Button) layout_2.findViewById(R.id.shareview_cancel);
		setBackgroundResource(R.drawable.papernormal_white);
		share_line_up = (TextView) findViewById(R.id.share_line_up);
		share_line_down = (TextView) findViewById(R.id.share_line_down);
		share_text_link = (TextView) findViewById(R.id.share_text_link);
		clearTags();
		getShareAppIds();
		// Shown by gotoshare and dismissed through shareProgressHandler.
		shareProgressDialog = new ProgressDialog(context, "获取分享数据");
		shareProgressDialog.setCancelable(true);
		shareInfos = getShareAppInfos();
		shareListTitle = (TextView) layout_2
				.findViewById(R.id.share_list_title);
		// With no entries no adapter is set, the grid stays empty and checkSupportShare returns
		// false.
		if (shareInfos != null && shareInfos.size() > 0) {
			ShareAdapter adapter = new ShareAdapter(context, shareInfos);
			adapter.setButtonClick(new ShareAdapter.ImageButtonClick() {
				
				// Time of the last tap for this listener, in milliseconds.
				private long currentTime = 0L;
				
				@Override
				public void click(final int position) {
					
					// Taps less than 1000 ms after the previous one are ignored, and each ignored
					// tap still resets the time; with taps at 0, 600 and 1200 ms only the first
					// runs, since 1200 is 600 ms after the ignored tap at 600.
					if(System.currentTimeMillis()-this.currentTime < 1000){
						
						this.currentTime =System.currentTimeMillis();
						
						return;
					}
					this.currentTime =System.currentTimeMillis();
					setCurrentSharePosition(position);
					CollectService.startCollectService(context, CollectDBHelper.UploadInfoType.all);
					checkImageUrl();
					// If the image is already cached the share runs now; otherwise the download
					// callback calls gotoshare once the file is saved.
					if (!TextUtils.isEmpty(shareImageUrl)) {
						String imgLocalPath = getLocalImg(shareImageUrl);
						if (TextUtils.isEmpty(imgLocalPath)) {
							System.out.println("下载图片");
							downloadImgFromWeb(shareImageUrl, position);
						} else {
							gotoshare(position);
						}
					} else {
						gotoshare(position);
					}
				}

				
			});
			gridView.setAdapter(adapter);
		}
		// Tapping cancel only notifies the two listeners; hiding the panel is left to them.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cButton != null) {
					cButton.click();
				}
				if (sResult != null) {
					sResult.cancle();
				}
			}
		});
	}

	/**
	 * position must be a valid index into shareInfos. Each branch hands the same ShareDto and
	 * upload record to AppShareController; the branches differ in the method run on finish and in
	 * the content key and app id chosen in onGetShareContent. Any package not matched here, such
	 * as the SMS or company app entries, takes the final generic branch.
	 */
	private void shareToApp(String appName, final int position) {
		final UploadShareInfo uploadShareInfo = new UploadShareInfo();

		uploadShareInfo.setAppId(AppSystem.getInstance().getAppId());
		uploadShareInfo.setShareTo(appName);
		uploadShareInfo.setUserId(ContextDTO.getCurrentUserId());
		uploadShareInfo.setUrl(shareWebPageUrl);
		uploadShareInfo.setShareType(shareType);
		uploadShareInfo.setLocationId(CollectConfig.getInstance().getString("instance_id", ""));
		// The record is marked anonymous when no user is logged in.
		uploadShareInfo.setAnonymous(!ILoginService.getIntance().isUserLogin());
		final ShareDto shareDto = new ShareDto(shareWebPageUrl, shareTitle,
				shareContent, shareImageUrl, appName, shareMessage,
				fromAppName, shareContentMap);
		if (appName.equals("com.tencent.mm")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					shareToTargetFinish(position);
					AppShareController.shareToWeiXin(context, shareInfos.get(
							position).getStartClass());
				}

				@Override
				public String onGetShareContent() {
					// With no configured app id the content under key 2000 is used; otherwise the
					// id is put on the dto and key 2001 is used. Either way getShareContent falls
					// back to shareContent.
					String content = "";
					if (TextUtils.isEmpty(wxAppId)) {
						content = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(wxAppId);
						content = getShareContent(shareDto, 2001);
					}
					return content;

				}

			});

		} else if (appName.equals("com.tencent.mobileqq")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					
					shareToTargetFinish(position);
					AppShareController.shareToQQ(context);
				}

				@Override
				public String onGetShareContent() {

					// Same choice of key 2000 or 2001 as the first branch, driven by qqAppId.
					String content = "";
					if (TextUtils.isEmpty(qqAppId)) {
						content = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(qqAppId);
						content = getShareContent(shareDto, 2001);
					}
					return content;

				}

			});
		} else if (appName.equals("com.alibaba.android.babylon")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {

					shareToTargetFinish(position);
					AppShareController.shareToLW(context);

				}

				@Override
				public String onGetShareContent() {

					return getShareContent(shareDto, 2003);

				}

			});
		}else if (appName.equals("com.renren.mobile.android")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {

					shareToTargetFinish(position);
					AppShareController.shareToRenRen(context, rrApiKey, rrSecretKey);

				}

				@Override
				public String onGetShareContent() {
					// The app id is set on the dto before the key 2003 content is read, even when
					// it is empty.
					shareDto.setAppId(rrAppId);
					return getShareContent(shareDto, 2003);

				}

			});
		} else if (appName.equals("im.yixin")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					shareToTargetFinish(position);
					AppShareController.shareToYiXin(context, shareInfos.get(
							position).getStartClass());
				}

				@Override
				public String onGetShareContent() {
					// Same choice of key 2000 or 2001 as the first branch, driven by yxAppId.
					String content = "";
					if (TextUtils.isEmpty(yxAppId)) {
						content = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(yxAppId);
						content = getShareContent(shareDto, 2001);
					}
					return content;

				}

			});

		} else if (appName.equals("com.sina.weibo")) {
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					shareToTargetFinish(position);
					AppShareController.shareToSinaWB(context);

				}

				@Override
				public String onGetShareContent() {
					// Sets the configured id and reads key 2002.
					shareDto.setAppId(sinaAppWBId);
					return getShareContent(shareDto, 2002);

				}

			});
		}else if(appName.equals("com.tencent.WBlog")){
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					shareToTargetFinish(position);
					AppShareController.shareToTencentWB(context);

				}

				@Override
				public String onGetShareContent() {
					// Also reads key 2002, but does not set an app id on the dto.
					return getShareContent(shareDto, 2002);
				}
			});
		}else if(appName.equals("qrcode_share")){
		    
		    // Dismisses the progress dialog before this share starts.
		    shareProgressHandler.sendEmptyMessage(0);
		    
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {
				
				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					shareToTargetFinish(position);
					
					AppShareController.shareToQrcode(context, shareDto.getShareToAppName());
				}
				
				@Override
				public String onGetShareContent() {
					return getShareContent(shareDto, 2003);
				}
			});
			
		}
		
		else {
			// Any other package is handed on by its package name.
			AppShareController.getInstance().share(shareDto, context,uploadShareInfo,shareProgressHandler,shortUrlContentCallback,shareInfos.get(position).getStartClass(), new SnsTaskCallBack() {

				@Override
				public void onFinish(ShareInfoDto shareInfoDto) {
					
					shareToTargetFinish(position);
					
					AppShareController.shareToOtherApps(context, shareDto.getShareToAppName());
				}

				@Override
				public String onGetShareContent() {
					return getShareContent(shareDto, 2003);

				}

			});
		}
	}

	/**
	 * The upload record uses squareUrl when it is set, else the page URL; on finish the record is
	 * committed and the panel's finish step runs.
	 */
	private void shareToSquare(final int position,final ShareInfoDto shareInfoDto) {
		final UploadShareInfo uploadShareInfo = new UploadShareInfo();

		uploadShareInfo.setAppId(AppSystem.getInstance().getAppId());
		uploadShareInfo.setShareTo(SQUARE_NAME);
		uploadShareInfo.setUserId(ContextDTO.getCurrentUserId());
		uploadShareInfo.setUrl(TextUtils.isEmpty(squareUrl)?shareWebPageUrl:squareUrl);
		uploadShareInfo.setLocationId(CollectConfig.getInstance().getString("instance_id", ""));
		final ShareDto shareDto = new ShareDto(shareWebPageUrl, shareTitle,
				shareContent, shareImageUrl, SQUARE_NAME, shareMessage,
				fromAppName, shareContentMap);
		SquareShareController.getInstance().share(context, shareDto, shareInfoDto,uploadShareInfo,shareProgressHandler, position,shortUrlContentCallback, new SnsTaskCallBack() {
			
			@Override
			public void onFinish(ShareInfoDto shareInfoDto) {
				shareToSquareFinished(shareInfoDto, position);
			}
			
			@Override
			public String onGetShareContent() {
				return getShareContent(shareDto, 2003);
			}
		});
	}
	/**
	 * resId is a map key, not a resource. For a map of {2001: "A"} and key 2000 the lookup is
	 * null, so shareContent is returned; a null map gives the same fallback.
	 */
	private String  getShareContent(ShareDto shareDto ,int resId){
		String content = null;
		if (shareDto.getShareContentMap()!=null) {
			content = shareDto.getShareContentMap().get(resId);
		}
		if (TextUtils.isEmpty(content)) {
			content = shareContent;
		}
		return content;
	}
	
	/**
	 * Runs as a BaseTask on ConcurrenceExcutor and posts the dto as {"dto": ...} JSON. If no web
	 * client can be obtained the exception is printed and no request is sent, and the task still
	 * returns normally.
	 */
	private void commitShareInfoToService(final ShareInfoDto dto) {
		// 提交分享内容到普通分享服务
		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				JHHttpClient client = null;
				try {
					client = ContextDTO.getWebClient();
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
				LogUtil.newInstance(context).info("JHShare",
						"{\"dto\":" + GsonUtil.format(dto) + "}");
				if (client != null) {
					// 30-second connect timeout and 90-second read timeout.
					client.setConnectTimeout(30 * 1000);
					client.setReadTimeout(90 * 1000);
					client.request(
							SHARESERVICEADDRESS,
							"{\"dto\":"
									+ com.jh.util.GsonUtil.format(dto) + "}");
				}

			}

			@Override
			public void success() {
				LogUtil.newInstance(context).info("JHShare", "share  sucess");
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.newInstance(context).info("JHShare",
						"share error" + errorMessage);
				super.fail(errorMessage);
			}

		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}

	/**
	 * Each id is looked up by its key; an id left empty hides the app-id-specific entries and
	 * selects the fallback content keys.
	 */
	private void getShareAppIds() {
		wxAppId = ShareAppIdController.getShareAppId(context, "wxAppId");
		sinaAppWBId = ShareAppIdController.getShareAppId(context,
				"sinaWBAppId");
		qqAppId = ShareAppIdController.getShareAppId(context, "qqAppId");
		yxAppId = ShareAppIdController
				.getShareAppId(context, "yxAppId");
		
		rrAppId = ShareAppIdController
				.getShareAppId(context, "rrAppId");
		rrApiKey = ShareAppIdController.getShareAppId(context, "rrApiKey");
		rrSecretKey = ShareAppIdController.getShareAppId(context, "rrSecretKey");
	}

	/**
	 * 按当前选中的平台分享
	 */
	@Override
	public void shareContentToOthers() {
		// Nothing has been tapped yet, so there is no target to share to.
		if (getCurrentSharePosition() == -1) {
			BaseToastV.getInstance(context).showToastShort("分享失败");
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
	 * 检测是否安装微信
	 */
	private List<ResolveInfo>  getLocalWeichat(Context context) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setType("text/plain");
		shareIntent.setPackage("com.tencent.mm");
		List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(shareIntent, 0);
		return mApps;
	}

	/**
	 * Goes through each activity that accepts an image send, in the order the package manager
	 * returns them, and picks a label and icon by package; activities left without a label are
	 * dropped. Entries of this app's own package are kept only for the share-to-contact activity
	 * and only when isShowMyApp is true. The configured extra entry and the QR code entry are
	 * appended after the loop.
	 */
	private List<ShareInfo> getShareAppInfos() {
		isFrist = false;
		isQQFirst = true;
		List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
		List<ResolveInfo> mApps = getLocalShareApps(context);
		if (mApps != null && mApps.size() > 0) {
			for (final ResolveInfo info : mApps) {
				String pName = info.activityInfo.packageName;
				// The patterns are compiled again on each pass through the loop; the first three
				// match package names built from a fixed prefix, an alphanumeric id and a fixed
				// suffix.
				Pattern pattern = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");
				Matcher matcher = pattern.matcher(pName);
				Pattern pattern2 = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.appcustom$");
				Matcher matcher2 = pattern2.matcher(pName);
				Pattern pattern3 = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.news$");
				Matcher matcher3 = pattern3.matcher(pName);
				Pattern pattern4 = Pattern.compile("^com\\.jinher\\.commonlib$");
				Matcher matcher4 = pattern4.matcher(pName);
				// Logs every candidate package and activity at error level.
				LogUtil.newInstance(context).error("pName", "pName="+pName);
				LogUtil.newInstance(context).error("info.activityInfo.name", "info.activityInfo.name="+info.activityInfo.name);
				String aName = null;
				Drawable resDrawable = null;
				int resId = 0;
				if (pName.equals("com.android.bluetooth")) {// 不显示蓝牙
					continue;
				} else if (pName.equals("com.android.mms")||pName.equals("com.sonyericsson.conversations")) {
					aName = "信息";
					resId = R.drawable.share_platform_sms;
				} else if (pName.equals("com.sina.weibo")) {
					aName = "新浪微博";
					resId = R.drawable.share_platform_sina;
				} else if (pName.equals("com.tencent.mobileqq")) {// QQ只显示第一个分享入口
					if(!isQQFirst){
						continue;
					}
					isQQFirst = false;
					aName = "腾讯QQ";
					resId = R.drawable.share_platform_qq;
				} else if (pName.equals("com.tencent.WBlog")) {
					aName = "腾讯微博";
					resId = R.drawable.share_platform_tencent;
				}else if (pName.equals("com.renren.mobile.android")) {// 人人网按配置在列表末尾单独添加
					continue;
				}
				else if (pName.equals("com.alibaba.android.babylon")) {// 来往只显示一个
					if (!isFrist) {
						isFrist = true;
						aName = "来往";
						resId = R.drawable.share_platform_laiwang;
					}else {
						continue;
					}
				} else if (pName.equals("com.tencent.mm")) {
					// Without wxAppId only the ShareImgUI activity gives a single entry; with it,
					// the ShareImgUI and ShareToTimeLineUI activities give two entries with
					// different labels.
					if(TextUtils.isEmpty(wxAppId)){
						
						List<ResolveInfo> localWeichat=getLocalWeichat(context);
				        if (null==localWeichat||localWeichat.size()==0) {
				        	continue;  //无微信不显示
						}
						if(info.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")){
							aName ="微信";
							resId = R.drawable.share_platform_wxfriend;
						} else {
							continue; //只取一个微信图标
						}
					}else{
						if(info.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")){
							aName ="微信好友";
							resId = R.drawable.share_platform_wxfriend;
						} else if(info.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
							aName ="微信朋友圈";
							resId = R.drawable.share_platform_wxgroup;
						} else {
							continue;
						}
					}
				}else if(pName.equals("im.yixin")){
					// Without yxAppId only ShareToSnsActivity is labelled and other activities are
					// dropped later; with it, every other activity of the package gets the second
					// label.
					if(TextUtils.isEmpty(yxAppId)){
						if(info.activityInfo.name.equals("im.yixin.activity.share.ShareToSnsActivity")){
							aName = "易信";
							resId = R.drawable.share_platform_yx;
						}
					}else{
						if(info.activityInfo.name.equals("im.yixin.activity.share.ShareToSnsActivity")){
							aName = "易信好友";
							resId = R.drawable.share_platform_yx;
						}else {
							aName = "易信朋友圈";
							resId = R.drawable.share_platform_yxfriend;
						}
					}
					
				}else if (matcher.find()) {// 企业应用只显示一次
					if(!enterpriseSet.contains(info.activityInfo.packageName)){
						aName = info.activityInfo.applicationInfo.loadLabel(this.getContext().getPackageManager()).toString();
						resDrawable = info.activityInfo.applicationInfo.loadIcon(this.getContext().getPackageManager());
						enterpriseSet.add(info.activityInfo.packageName);
					}
				} else if (matcher2.find() || matcher3.find() || matcher4.find()) {//这里为企业相关类型应用的分享
					if(isShareToContact(info)){
						if(!enterpriseSet.contains(info.activityInfo.packageName)){
							aName = info.activityInfo.applicationInfo.loadLabel(this.getContext().getPackageManager()).toString();
							resDrawable = info.activityInfo.applicationInfo.loadIcon(this.getContext().getPackageManager());
							enterpriseSet.add(info.activityInfo.packageName);
						}
					}
				}

				// An entry for this app's own package is added only under the extra check below.
				if (!TextUtils.isEmpty(aName)) {
					if(!pName.equalsIgnoreCase(this.getContext().getPackageName())) {
						ShareInfo shareInfo = new ShareInfo();
						shareInfo.setAppName(aName);
						shareInfo.setPackageName(pName);
						shareInfo.setStartClass(info.activityInfo.name);
						shareInfo.setResId(resId);
						shareInfo.setResDrawable(resDrawable);
						shareInfos.add(shareInfo);
					} else {
						if(isShareToContact(info)&&isShowMyApp){
							ShareInfo shareInfo = new ShareInfo();
							shareInfo.setAppName(aName);
							shareInfo.setPackageName(pName);
							shareInfo.setStartClass(info.activityInfo.name);
							shareInfo.setResId(resId);
							shareInfo.setResDrawable(resDrawable);
							shareInfos.add(shareInfo);
						}
					}
				}
			}

		}
		
		// This entry has an empty start class, which shareToApp still passes to the controller.
		if(!TextUtils.isEmpty(rrAppId)&&!TextUtils.isEmpty(rrApiKey)&&!TextUtils.isEmpty(rrSecretKey)){
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setAppName("人人网");
			shareInfo.setPackageName("com.renren.mobile.android");
			shareInfo.setStartClass("");
			shareInfo.setResId(R.drawable.share_platform_renren);
			shareInfos.add(shareInfo);
		}
		
		// Its package name "qrcode_share" is the value shareToApp matches for the QR code branch.
		boolean hasComponent = Components.hasComponent("qrcode");
		if(hasComponent){
			ShareInfo qrcodeInfo = new ShareInfo();
			qrcodeInfo.setAppName("二维码");
			qrcodeInfo.setPackageName("qrcode_share");
			qrcodeInfo.setStartClass("");
			qrcodeInfo.setResId(R.drawable.share_type_qrcode);
			shareInfos.add(qrcodeInfo);
		}

		return shareInfos;
	}
	
	/**
	 * Compares the activity class name without regard to case.
	 */
	private boolean isShareToContact(ResolveInfo info) {
		return "com.jh.market.share.activity.ShareToContactActivity".equalsIgnoreCase(info.activityInfo.name);
	}

	/**
	 * Asks the package manager for every activity that handles ACTION_SEND with an image MIME
	 * type.
	 */
	private List<ResolveInfo> getLocalShareApps(Context context) {
		List<ResolveInfo> localInfos = new ArrayList<ResolveInfo>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setType("image/*");
		List<ResolveInfo> mApps = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		return mApps;
	}

	/**
	 * GONE also removes the button's space from the layout.
	 */
	public void setCancleButtonVisibile(boolean isVisible) {
		if (isVisible) {
			button.setVisibility(VISIBLE);
		} else {
			button.setVisibility(GONE);
		}
	}

	/**
	 * 设置分享面板的GridView属性
	 * 
	 * @param numColumns
	 *            GridView显示列数
	 * @param horizontalSpacing
	 *            每列之间间隔
	 */
	@Override
	public void setGridView(int numColumns, int horizontalSpacing) {
		if (gridView != null) {
			gridView.setNumColumns(numColumns);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}
	/**
	 * Set by callers for the square share record; shareToTargetFinish clears it once a share with
	 * content finishes, so later shares use the page URL.
	 */
	private String squareUrl;
	@Override
	public void setSquareShareUrl(String squareUrl){
		this.squareUrl = squareUrl;
	}
	
	
	
	/**
	 * 分享到好友
	 */
	public void shareToFriend(final int position) {
		if (shareContent == null && shareTitle == null) {
			BaseToastV.getInstance(context).showToastShort("分享失败");
			shareProgressHandler.sendEmptyMessage(0);
			return;
		}
		ShareInfo shareInfo = shareInfos.get(position);
		final ShareInfoDto dto = new ShareInfoDto();
		dto.setAppId(AppSystem.getInstance().getAppId());
		dto.setAppName(AppSystem.getInstance().getAPPName());
		dto.setAppType(Apptype.getApptype());
		dto.setContent(shareContent);
		// A new GUID is made for each share.
		dto.setIUSInfoId(GUID.getGUID());
		dto.setPhotoUrl(shareImageUrl);
		dto.setSmPhotoUrl(shareImageUrl);
		dto.setSource(sourceType);
		dto.setTitle(shareTitle);
		dto.setUserIcon("");
		dto.setUserId(ContextDTO.getCurrentUserId());
		dto.setUserName("");
		//分享到广场
		if (ILoginService.getIntance().isUserLogin()&&shareToSquare) {
			shareToSquare(position,dto);
		}
		shareToApp(shareInfo.getPackageName(), position);
	}

	/**
	 * Set by the result and map setters and by setHasShareContent.
	 */
	private boolean hasSetShareContent = false;
	/**
	 * Called from every controller callback: it dismisses the dialog, reports success with the
	 * package name, and then either shows a failure toast when content was never set or clears
	 * squareUrl.
	 */
	private void shareToTargetFinish(int position) {
		shareProgressHandler.sendEmptyMessage(0);
		String packName = shareInfos.get(position).getPackageName();
		if (sResult != null) {
			sResult.success(packName);
		}
		if (!hasSetShareContent) {
			BaseToastV.getInstance(context).showToastLong("分享失败");
		} else {
			squareUrl = "";
		}
	}
	/**
	 * Commits the record before finishing. When a square share runs, this path and the app share
	 * path each call shareToTargetFinish, so the result callback's success can run once from each.
	 */
	private void shareToSquareFinished(ShareInfoDto shareInfoDto,int position) {
		commitShareInfoToService(shareInfoDto);
		shareToTargetFinish(position);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public int getShareAppPackName() {
		if (shareInfos != null && currentSharePosition >= 0) {
			ShareInfo shareInfo = shareInfos.get(currentSharePosition);
			if (shareInfo.getAppName() != null) {
				String shareName = shareInfo.getAppName();
				if ("信息".equals(shareName)) {
					return 1006;
				} else if ("新浪微博".equals(shareName)) {
					return 1001;
				} else if ("腾讯QQ".equals(shareName)) {
					return 1003;
				} else if ("腾讯微博".equals(shareName)){
					return 1002;
				} else if ("微信".equals(shareName)
						|| "微信好友".equals(shareName)) {
					return 1004;
				} else if ("微信朋友圈".equals(shareName)) {
					return 1005;
				}

			}
		}
		return 0;
	}

	/**
	 * The callback handed to both controllers; it may be null.
	 */
	public IShareShortUrlContent getGetShortUrlContent() {
		return shortUrlContentCallback;
	}
	
	private IShareShortUrlContent shortUrlContentCallback;
	@Override
	public void setGetShortUrlContent(
			IShareShortUrlContent shortUrlContentCallback) {
		this.shortUrlContentCallback = shortUrlContentCallback;
	}
	
	@Override
	public void clearTags() {
		AppShareController.getInstance().getShareMap().clear();
		SquareShareController.getInstance().setShareDto(null);
	}
	
	/**
	 * FileCache derives the save path from the URL. On success the file is compressed to 120 by
	 * 160 and the share continues; on failure only a toast appears and gotoshare is not reached.
	 * The progress callbacks are left empty.
	 */
	private void downloadImgFromWeb(String shareImageUrl, final int position) {
		FileCache fileCache = FileCache.getInstance(context);
		final String shareImaLocalPath = fileCache.getLocalFileAbsoluteName(shareImageUrl, FileCache.FileEnum.IMAGE);
		DownloadService.getInstance().executeDownloadTask(shareImageUrl, shareImaLocalPath,
				new DownloadListener() {

					@Override
					public void success(String srcUrl, String saveLocation) {
						ImageFactory.compressPicPath(120, 160, shareImaLocalPath, context);
						gotoshare(position);
					}

					@Override
					public void setDownloadedSize(float downloadedSize) {

					}

					@Override
					public void setDownAllSize(float downLoadAllSize) {

					}

					@Override
					public void failed(String srcUrl, Exception e) {
						BaseToastV.getInstance(context).showToastLong("分享失败");
					}
				});
	}
	
	/**
	 * Lets callers dismiss the progress dialog through the same handler path.
	 */
	public void hideLoading(){
		shareProgressHandler.sendEmptyMessage(0);
	}

	/**
	 * The dialog is shown after dispatch. A dismiss message posted during dispatch, as on
	 * shareToFriend's failure path, is handled later on the handler's thread, so it closes the
	 * dialog shown here.
	 */
	private void gotoshare(int position) {

		if (hasSetShareContent) {
			shareToFriend(position);
		} else if (shareContentEvent != null) {
			shareContentEvent.getShareContent();
		} else {
			BaseToastV.getInstance(context).showToastLong("分享失败");
		}
		 if (!shareProgressDialog.isShowing()) {
			 shareProgressDialog.show();
		 }
	}
	
	/**
	 * Returns the compressed path when ShareUtil reports the URL as cached, otherwise an empty
	 * string. A missing file also gives an empty string, which makes the click handler download
	 * the image.
	 */
	private String getLocalImg(String imageUrl) {
		String imgLocalPath = "";
		if (!TextUtils.isEmpty(imageUrl)) {
			if (ShareUtil.hasImageCache(imageUrl)) {
				FileCache fileCache = new FileCache();
				String saveLocation = fileCache.getLocalFileAbsoluteName(imageUrl,FileCache.FileEnum.IMAGE);
				try {
					imgLocalPath = ImageFactory.compressPicPath(120, 160,
							saveLocation, context);
				} catch (JHFileNotFoundException e) {

				}
			}
		}
		return imgLocalPath;
	}
	
	@Override
	public void skipToWebContent(final Context context, String url, String linkText) {
		final CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(url);
		cusTomTable.setName(linkText);
		share_text_link.setText(linkText + " >>");
		share_text_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		share_text_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NormalWebComponentReflection.executeStartHtmlActivity(context, cusTomTable, true);
			}
		});
		
	}

	@Override
	public void onDestory() {
		if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
			shareProgressDialog.dismiss();
		}
	}
}
