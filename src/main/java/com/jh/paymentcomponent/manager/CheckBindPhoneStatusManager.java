/*
 * Checks whether the current account has a bound phone or email and routes the user by the answer.
 * checkPhoneOrEmailStatus builds an IsBindPhoneOrEmailNewTask once and queues it on a three-slot
 * executor. The task reports back through an anonymous callback: a failure shows a retry toast and
 * calls bindFail. A success calls bindResSuccess, then gotoIUApp when bound, or shows a prompt
 * dialog when not. Confirming the dialog reads the current account, decides whether it is an
 * email, and opens PhoneBindingActivity with the matching extra.
 */
package com.jh.paymentcomponent.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.ILoginService;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.paymentcomponent.task.IsBindPhoneOrEmailNewTask;

public class CheckBindPhoneStatusManager {

	private Context context ;
	private ConcurrenceExcutor excutor ;
	private IsBindPhoneOrEmailNewTask task ;
	private ICheckHasBindPhoneCallback callback ;
	
		public CheckBindPhoneStatusManager(Context context ,ICheckHasBindPhoneCallback callback){
			this.context = context ;
			this.callback = callback ;
			excutor = new ConcurrenceExcutor(3);
		}
		
		public  void checkPhoneOrEmailStatus(final String message){
			// The task and its callback are built only on the first call and then reused, so the
			// dialog always shows the message captured by that first call, even if later calls
			// pass a different one.
			if (task == null) {
				task = new IsBindPhoneOrEmailNewTask(context, new IGetBindPhoneCallback() {
					
					@Override
					public void queryBindPhoneStatusFail() {
						BaseToastV.getInstance(context).showToastShort("请稍后重试");
						if (callback != null) {
							callback.bindFail();
						}
					}
					
					@Override
					public void queryBindPhoneStatus(final boolean isBindPhone) {
						// bindResSuccess fires before the bound/unbound branch, so the caller
						// learns the query finished in both cases.
						if (callback != null) {
							callback.bindResSuccess();
						}
						if (isBindPhone) {
							if (callback != null) {
								callback.gotoIUApp();
							}
						}else {
							createBackPaymentDialog(context, message).show();
						}
					}
				});
			}
			// hasTask keeps the same task from being queued again while it is still pending, so
			// repeated calls don't send duplicate requests.
			if (!excutor.hasTask(task)) {
				excutor.addTask(task);
			}
		}
		
		
		/**
		 * 创建提示绑定手机的对话框
		 */
		public AlertDialog createBackPaymentDialog(Context context ,String message){
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setMessage(message);
		     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		             dialog.dismiss();
		         }
		     });
		     builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	String account = ILoginService.getIntance().getCurrentAccount();
		 			boolean isemail = isEmail(account);
		 			doBindPhone(isemail, account);
		         }
		     });
		     return builder.create();
		}
		/**
		 * 跳转到绑定手机页面
		 */
		private void doBindPhone(boolean isemail, String account) {
			// The extra key tells PhoneBindingActivity how to read the account: "mailAccount" when
			// it contains "@", and "IUAccount" otherwise, including a null or empty account.
			Intent intent = new Intent(context, PhoneBindingActivity.class);
			if (isemail) {
				intent.putExtra("mailAccount", account);
			}
			else {
				intent.putExtra("IUAccount", account);
			}
			context.startActivity(intent);
		}

	/**
	 * 是否是邮箱，包含“@”就是邮箱
	 */
	private boolean isEmail(String mail) {
		if (TextUtils.isEmpty(mail))
			return false;
		return mail.contains("@");
	}
	
	
	public interface ICheckHasBindPhoneCallback{
		//查询绑定状态成功
		public void bindResSuccess();
		//查询绑定状态失败
		public  void bindFail();
		//已绑定，继续后续流程
		public void gotoIUApp();
	}
}
