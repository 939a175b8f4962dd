/*
 * Shows a two-button confirmation dialog built from alertview_layout. Setters change the title,
 * message and button texts and store the two DialogInterface listeners. A tap on OK or Cancel
 * dismisses the dialog first and then calls the matching listener. Cancelling by touching outside
 * or by back does not go through onClick, so neither stored listener runs.
 */
package com.jh.pfc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class AlertView extends Dialog implements View.OnClickListener {
	
	private TextView mTitle;
	private TextView mContent;
	private TextView mOk;
	private TextView mCancel;
	/**
	 * 分割竖线
	 */
	private View mVerticalBar;
	
	private DialogInterface.OnClickListener okListener;
	
	private DialogInterface.OnClickListener cancelListener;

	public AlertView(Context context) {
		// Defaults to cancelable.
		this(context, true);
	}
	
	public AlertView(Context context, boolean cancelable) {
		super(context, R.style.process_dialog);
		// init must run before any setter, because the setters use the TextViews that init looks
		// up.
		this.init(context);
		this.setCancelable(cancelable);
	}

	private void init(Context context) {
		this.setContentView(R.layout.alertview_layout);
		this.mTitle = (TextView) this.findViewById(R.id.tv_title);
		this.mContent = (TextView) this.findViewById(R.id.tv_content);
		this.mOk = (TextView) this.findViewById(R.id.tv_ok);
		this.mCancel = (TextView) this.findViewById(R.id.tv_cancel);
		this.mVerticalBar = findViewById(R.id.split_line);
		this.mOk.setOnClickListener(this);
		this.mCancel.setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
	}

	public void setTitleVisivility(int visivility){
		mTitle.setVisibility(visivility);;
	}
	
	public void setContent(int conetntid) {
		this.mContent.setText(conetntid);
	}
	
	public void setContent(String content){
		this.mContent.setText(content);
	}
	/**
	 * 设置标题
	 */
	public void setTitle(int stringid) {
		this.mTitle.setText(stringid);
	}
	
	public void setTitle(String title){
		this.mTitle.setText(title);
	}
	/**
	 * 设置确认按钮的标题
	 */
	public void setOkText(int stringid) {
		this.mOk.setText(stringid);
	}
	
	public void setOkText(String okText){
		this.mOk.setText(okText);
	}
	/**
     * 设置取消按钮的标题
     */
	public void setCancelText(int stringid) {
		this.mCancel.setText(stringid);
	}
	
	public void setCancelText(String cancelText){
		this.mCancel.setText(cancelText);
	}
	/**
	 * 	设置确认按钮的回调
	 */
	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.okListener = listener;
	}
	
	/**
	 * This overload takes a DialogInterface.OnClickListener, so it is separate from Dialog's own
	 * OnCancelListener overload and runs only for the Cancel button.
	 */
	public void setOnCancelListener(DialogInterface.OnClickListener listener){
		this.cancelListener = listener;
	}

	/**
	 * The listener receives which = 0 for OK and 1 for Cancel; a missing listener just leaves the
	 * dialog dismissed.
	 */
	public void onClick(View v) {
		this.dismiss();
		if (v == this.mOk && this.okListener != null) {
			this.okListener.onClick(this, 0); // 执行回调
		}else if (v == this.mCancel && this.cancelListener != null) {
			this.cancelListener.onClick(this, 1);
		}
	}
	
	
	/**
	 * 隐藏取消按钮
	 */
	public void hideCancel(){
		// The divider is hidden as well, so the OK button stands without a separator line.
		mCancel.setVisibility(View.GONE);
		mVerticalBar.setVisibility(View.GONE);
	}
	
}
