/*
 * Lets the user report one news item: the id and title come from the launching intent, the user
 * types a description, and the send button posts it as a feedback record to a remote service.
 * Sending runs through a BaseActivityTask: doTask builds and posts the request, and success or
 * fail reads the reply and shows a toast. A reported success closes the screen. The task object is
 * created on the first tap and reused on later taps.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedBackDTO;
import com.jh.common.bean.FeedbackInfoDTO;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class NewsReportActivity extends NewsBaseActivity
{
    private Button include_nav_comment_return;
    private Button include_nav_save_button_save;
    private TextView include_nav_textview_title;
    private EditText report_content;
    
    private String newsId;
    private String newsTitle;
    
    private String serverAddress;
    private BaseActivityTask uploadReportTask;

    /**
     * The base URL is built once per instance from the configured feedback address plus a fixed
     * service path; the method name is appended on each send.
     */
    public NewsReportActivity()
    {
    	serverAddress = AddressConfig.getInstance().getFeedBackAddress() + "Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/";
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, in which case null is sent as the news id or title.
        Intent intent = getIntent();
        newsId = intent.getStringExtra("NewsID");
        newsTitle = intent.getStringExtra("NewsTitle");
        setContentView(R.layout.activity_report_news);
        // getViews has to run before initStates and initEvents, which use the fields it fills.
        getViews();
        initStates();
        initEvents();
    }

    private void getViews()
    {
        include_nav_comment_return = (Button) findViewById(R.id.include_nav_save_button_return);
        include_nav_textview_title = (TextView) findViewById(R.id.include_nav_textview_title);
        include_nav_save_button_save = (Button) findViewById(R.id.include_nav_save_button_save);
        report_content  =  (EditText) findViewById(R.id.report_content);
    }

    private void initStates()
    {
        include_nav_textview_title.setText(R.string.report_news);
        include_nav_save_button_save.setText(R.string.send);

    }
    
    private void initEvents() {
    	include_nav_comment_return.setOnClickListener(new View.OnClickListener()
    	{
    	    
    	    @Override
    	    public void onClick(View v)
    	    {
    	        finish();
    	    }
    	});
    	
    	include_nav_save_button_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network the task is neither created nor run.
				if (!NetStatus.hasNet(NewsReportActivity.this)) {
					showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					// Built lazily and kept, so repeated taps hand the same task instance to
					// excuteTask.
					if (uploadReportTask == null) {
						uploadReportTask = new BaseActivityTask(NewsReportActivity.this, getString(R.string.sending_)) {
							// Raw reply handed from doTask to success; null when doTask could not
							// send.
							String serverRresult = null;
							@Override
							public void doTask() throws JHException {
								try {
								    JHHttpClient client = ContextDTO.getWebClient();
									FeedbackInfoDTO feedbackInfoDTO = new FeedbackInfoDTO();
									feedbackInfoDTO.setAppId(AppSystem.getInstance().getAppId());
									feedbackInfoDTO.setAppPackageId(AppSystem.getInstance().getAppPackageId());
									Context context = AppSystem.getInstance().getContext();
									PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
									feedbackInfoDTO.setClientVersion(packageInfo.versionName);
									// The description is trimmed, so text made only of spaces is
									// sent as an empty string; it is sent even when empty.
									feedbackInfoDTO.setDescription(report_content.getText().toString().trim());
									feedbackInfoDTO.setPhoneModel(Build.MODEL);
									feedbackInfoDTO.setPhoneOS("android " + Build.VERSION.RELEASE);
									feedbackInfoDTO.setProcessState("0");
									feedbackInfoDTO.setUserId(ContextDTO.getUserId());
									String userName = ContextDTO.getUserName();
									// Falls back to the stored account name when the context's
									// user name is null or empty.
									if (userName==null || userName.equals("")) {
										userName = SharedPreferencesUtil.getInstance().getAccount();
									}
									feedbackInfoDTO.setUserName(userName);
									feedbackInfoDTO.setOpinionInfoType(1); //1为新闻举报
									feedbackInfoDTO.setNewsId(newsId);
									feedbackInfoDTO.setNewsTitle(newsTitle);

									String method = "SubmitAppFeekback";
									String url = serverAddress+ method;
									// Timeouts are 30 000 ms to connect and 90 000 ms to read, set
									// on the client before each request.
									client.setConnectTimeout(30*1000);
									client.setReadTimeout(90*1000);
									FeedBackDTO backDTOSend = new FeedBackDTO();
									backDTOSend.setFeedbackInfoDTO(feedbackInfoDTO);
									// The feedback record is wrapped in a FeedBackDTO and
									// serialized to JSON as the request body.
									serverRresult = client.request(url, GsonUtil.format(backDTOSend));
								} catch (ContextDTO.UnInitiateException e) {
									serverRresult = null;
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
								BaseToast.show(NewsReportActivity.this, R.string.send_falied);
							}
							
							@Override
							public void success() {
								super.success();
								// A report counts as sent only when the reply parses to a
								// ReturnInfoDTOExt whose IsSuccess flag is true. A null reply, a
								// null parse result or a false flag all show the failure toast and
								// keep the screen open.
								ReturnInfoDTOExt resultDtoExt = serverRresult == null ? null : GsonUtil.parseMessage(serverRresult, ReturnInfoDTOExt.class);
								if (resultDtoExt != null && resultDtoExt.isIsSuccess()) {
									BaseToast.show(NewsReportActivity.this, R.string.report_success);
									NewsReportActivity.this.finish();
								} else {
									BaseToast.show(NewsReportActivity.this, R.string.send_falied);
								}
							}
						};
					}
					excuteTask(uploadReportTask);
				}
			}
		});
		
    }

}
