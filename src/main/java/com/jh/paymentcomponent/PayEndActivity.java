/*
 * Shows the outcome of a payment from the intent extras: "paycode" holds the result DTO,
 * "backdata" the payee data, and "backclass" the class to return to. On success (code 0) it shows
 * payee, amount and balance in coins and yuan. After two seconds it asks the server whether
 * password protection questions exist. If not, it offers a dialog that opens a web page to set
 * them; otherwise it returns to the caller on its own. The hasReturn flag makes every return path
 * act once and stops the delayed check after the user has left.
 */
package com.jh.paymentcomponent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.brateBex.BrateBex;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class PayEndActivity extends BaseCollectActivity {
	
	/**
	 * Defaults to -1, so a missing result DTO is shown as a failed payment.
	 */
	int code = -1;
	
	private PayEndDTO dto;
	private ImageView returnImageView;
	private PayeeData data;
	private DecimalFormat df;
	private String className;//点击返回时跳转的类名
	private boolean clickToSetPwp;
	private int NOSETPWPROTECTED = 1;//未设置密保问题
	/**
	 * Dialog id that onCreateDialog maps to the password protection prompt.
	 */
	private final int CREATE_SETPWDIALOG = 10;
	protected String goldAddress = AddressConfig.getInstance().getAddress("GoldAddress");
	/**
	 * Set only after the return intent has started; guards doTaskClickReturnBtn and the delayed
	 * check.
	 */
	private boolean hasReturn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payend);
		ActivityManager.getInstance().pushActivity(this);
		initData();
		initView();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// showDialog(CREATE_SETPWDIALOG) arrives here; any other id falls back to the default
		// handling.
		if(id == CREATE_SETPWDIALOG)
			return createPwPdialog();
		return super.onCreateDialog(id, args);
	}
	
	private Dialog createPwPdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PayEndActivity.this);
		// Not cancelable, so the user must choose. "Later" clicks the return icon and so goes back
		// to the caller. "Now" marks clickToSetPwp and opens the web page, and onResume then
		// returns when the user comes back.
		builder.setMessage("为了保证您的交易密码安全，请设置您的交易密保问题").setCancelable(false)
				.setPositiveButton("稍后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						returnImageView.performClick();
						dialog.cancel();
					}
				})
				.setNegativeButton("现在就去", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								clickToSetPwp = true;
								gotoBaseWebContentActivity();
							}
				});
		
		return builder.create();
	}
	
	private void gotoBaseWebContentActivity() {
		// The page address is built from goldAddress plus the current user id and session id as
		// query values.
		String webUrl = goldAddress + "PasswordProtect/Index?userId="
				+ ContextDTO.getCurrentUserId() + "&sessionId="
				+ ContextDTO.getCurrentSessionId()
				+ "&ChangeOrg=00000000-0000-0000-0000-000000000000&clientType=android";
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(webUrl);
		cusTomTable.setName("设置密保问题");
		doReflect(PayEndActivity.this,cusTomTable);
	}
	private void doReflect(Context context, CusTomTable cusTomTable) {
		//利用反射来屏蔽组件的差异性。
		Class<?> cls = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		// If BrateBex cannot find the web activity class, nothing opens and the user stays on this
		// screen.
		if(cls != null){
			Method method = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity","startNormalActivityNew", Context.class, CusTomTable.class, boolean.class);
			BrateBex.newInstance().execute(cls,method,context, cusTomTable, true);
		}
	}
	
	@Override
	protected void onResume() {
		// On coming back from the set-questions page to a success screen, returns to the caller
		// when a class name was given. The flag is then cleared so later resumes do not repeat
		// this. Success is detected by the title text.
		if(clickToSetPwp&&((TextView)findViewById(R.id.tv_title)).getText().equals("付款成功")){
			if(!TextUtils.isEmpty(className)){
				doTaskClickReturnBtn();
			}
			clickToSetPwp = false;
		}
		
		super.onResume();
	}
	
	/**
	 * 验证是否设置了密保问题
	 */
	private void checkIsSetPwdProtected() {
		// doTask posts the current user id to HasPasswordQuestions and parses the reply; an empty
		// reply or an uninitialised web client raises JHException. success shows the prompt when
		// the reply code equals NOSETPWPROTECTED; otherwise, on a success screen with a return
		// class, it goes back to the caller.
		BaseActivityTask checkPwPTask = new BaseActivityTask(PayEndActivity.this, null) {
			private ResponseObj obj;

			@Override
			public void doTask() throws JHException {
				// 跟服务器交互的代码
				try {
					String checkPwUrl = PayUrls.HasPasswordQuestions();
					JHHttpClient client = ContextDTO.getWebClient();
					ReqObj req = new ReqObj(ContextDTO.getCurrentUserId());
					String resultStr = client.request(checkPwUrl, GsonUtil.format(req));
					if(resultStr != null && !resultStr.equals("")){
						obj = GsonUtil.parseMessage(resultStr, ResponseObj.class);
					}else{
						throw new JHException("checkPwPTask error ");
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
					throw new JHException("init webclient error");
				}
			}

			@Override
			public void success() {
				//更新UI
				if(obj != null && obj.getCode() == NOSETPWPROTECTED){
					showSetPwPDialog();
				}else if(((TextView)findViewById(R.id.tv_title)).getText().equals("付款成功") &&  !TextUtils.isEmpty(className) ){
					doTaskClickReturnBtn();
				}
				
			}
			
			private void showSetPwPDialog(){
				PayEndActivity.this.showDialog(CREATE_SETPWDIALOG);	
			}
		};
		excuteTask(checkPwPTask);
	}
	
	/**
	 * Reply body of the password question check; only Code is read, compared with
	 * NOSETPWPROTECTED.
	 */
	class ResponseObj{
		private int Code;
		private String ExtBag;
		private String Message;
		public int getCode() {
			return Code;
		}
		public void setCode(int i) {
			Code = i;
		}
		public String getExtBag() {
			return ExtBag;
		}
		public void setExtBag(String extBag) {
			ExtBag = extBag;
		}
		public String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		
	}
	/**
	 * Request body serialised by GsonUtil.format, carrying the current user id as ownerId.
	 */
	class ReqObj{
		private String ownerId;

		public ReqObj(String ownerId){
			this.ownerId = ownerId;
		}
		public String getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
	}
	
	
	
	/**
	 * Without an intent, dto, data and className all stay null, which leads to the failure view
	 * with the generic server message.
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			dto = (PayEndDTO) intent.getSerializableExtra("paycode");
			data = (PayeeData) intent.getSerializableExtra("backdata");
			className = intent.getStringExtra("backclass");
		}
		if(data == null) {
		}
	}
	
	private void initView() {
		// Keeps at most two decimals, e.g. 1234 coins / 1000.0 = 1.234 is shown as "1.23" and 1500
		// as "1.5".
		df = new DecimalFormat("#.##");
		returnImageView = ((ImageView)findViewById(R.id.iv_retu));
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTaskClickReturnBtn();
			}
		});
		ImageView failIV = (ImageView)findViewById(R.id.iv_result_image_fail);//支付失败图标显示
		ImageView successIV = (ImageView)findViewById(R.id.iv_result_image_success);//支付成功图标显示
		TextView successTV = (TextView)findViewById(R.id.tv_result_text_success);
		TextView failTV = (TextView)findViewById(R.id.tv_result_text_fail);
		LinearLayout llfail = (LinearLayout)findViewById(R.id.ll_fail_remind);
		LinearLayout llsuccess = (LinearLayout)findViewById(R.id.ll_success_remind);
		
		TextView failCode = (TextView) findViewById(R.id.tv_fail_code);
		failCode.setVisibility(View.GONE);//不显示错误代码
		
		TextView successName = (TextView) findViewById(R.id.tv_success_payee_name);
		TextView successNumber = (TextView) findViewById(R.id.tv_success_paynumber);
		TextView successYuE = (TextView) findViewById(R.id.tv_success_yue);
		TextView failYuE = (TextView) findViewById(R.id.tv_fail_yue);
		TextView failMessage = (TextView) findViewById(R.id.tv_fail_message);
		TextView tv_fail_yue_rmb = (TextView) findViewById(R.id.tv_fail_yue_rmb);
		TextView tv_success_yue_rmb = (TextView) findViewById(R.id.tv_success_yue_rmb);
		TextView tv_success_paynumber_rmb = (TextView) findViewById(R.id.tv_success_paynumber_rmb);
		if(dto != null) {
			code = dto.getCode();
		}
		// Only code 0 counts as success; every other value, including the default -1, takes the
		// failure branch.
		if(code == 0) {
			((TextView)findViewById(R.id.tv_title)).setText("付款成功");
			findViewById(R.id.zhanghuyue).setVisibility(View.VISIBLE);
			failIV.setVisibility(View.GONE);
			successIV.setVisibility(View.VISIBLE);
			successTV.setVisibility(View.VISIBLE);
			failTV.setVisibility(View.GONE);
			llfail.setVisibility(View.GONE);
			llsuccess.setVisibility(View.VISIBLE);
			
			successName.setText(data.getPayeeName());
			// Coins are shown in yuan at 1000 coins per yuan, e.g. 2500 coins gives "￥2.5 元".
			String sStr=df.format(data.getPayNumber()/1000.0);
			successNumber.setText(data.getPayNumber()+" 金币");
			tv_success_paynumber_rmb.setText("￥"+sStr+" 元");
			sStr=df.format(dto.getData()/1000.0);
			successYuE.setText(dto.getData()+" 金币");
			tv_success_yue_rmb.setText("￥"+sStr+" 元");
			// Waits delayTime milliseconds before checking password questions, and skips the check
			// if the user has already returned.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(!hasReturn){
						checkIsSetPwdProtected();
					}
				}
					
				}, delayTime);
		}else{
			((TextView)findViewById(R.id.tv_title)).setText("付款失败");
			failIV.setVisibility(View.VISIBLE);
			successIV.setVisibility(View.GONE);
			successTV.setVisibility(View.GONE);

			llfail.setVisibility(View.VISIBLE);
			failTV.setVisibility(View.VISIBLE);
			llsuccess.setVisibility(View.GONE);
			failCode.setText("错误代码:"+code);
			
			// With a DTO the server's message is shown and the balance rows are hidden; without
			// one a generic server-error message is shown.
			if(dto != null) { 
				findViewById(R.id.zhanghuyue).setVisibility(View.GONE);
				failYuE.setVisibility(View.GONE);
				tv_fail_yue_rmb.setVisibility(View.GONE);
				failMessage.setText(dto.getMessage()+"\n");
			}else{
				failMessage.setText("由于服务器异常导致支付失败\n");
				failYuE.setVisibility(View.GONE);
				tv_fail_yue_rmb.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * Delay in milliseconds before the password question check runs.
	 */
	private static final int delayTime = 2000;
	 /* 返回到调用方指定的页面*/
	private synchronized void doTaskClickReturnBtn(){
		if(!hasReturn){
			try {
				Intent intent = new Intent();
				intent.setClassName(PayEndActivity.this, className);
				intent.putExtra("paycode", code);
				if(data!=null){
					intent.putExtra("outTradeId", data.getOutTradeId());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				hasReturn = true;
			}catch(Exception e) {
				e.printStackTrace();
			}
			ActivityManager.getInstance().popAllActivityExceptOne();
			finish();
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up through the same guarded return path; the event is still
		// passed to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doTaskClickReturnBtn();
		}
		return super.onKeyUp(keyCode, event);
	}
}
