/*
 * Shows a modal confirmation dialog with a title, a message, and OK and Cancel buttons whose
 * labels can be replaced. A click on either button dismisses the dialog, then calls the listener
 * registered for that button with which set to 0 for OK and 1 for Cancel. hideCancel turns it into
 * a single-button dialog.
 */
package com.jh.ccp.view;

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
    private View mVerticalBar;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;

    public AlertView(Context context) {
        this(context, true);
    }

    /**
     * Applied after init has enabled cancelling on outside touch; passing false disables both
     * back-key and outside-touch cancelling.
     */
    public AlertView(Context context, boolean canceble) {
        super(context, R.style.process_dialog);
        init(context);
        setCancelable(canceble);
    }

    private void init(Context context) {
        setContentView(R.layout.ccp_alertview_layout);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (TextView) findViewById(R.id.tv_content);
        mOk = (TextView) findViewById(R.id.tv_ok);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mVerticalBar = findViewById(R.id.split_line);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The argument goes straight to setVisibility, so pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisivility(int resID) {
        mTitle.setVisibility(resID);
    }

    public void setContent(int resid) {
        mContent.setText(resid);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    @Override
    public void setTitle(int resid) {
        mTitle.setText(resid);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOkText(int resid) {
        mOk.setText(resid);
    }

    public void setOkText(String okText) {
        mOk.setText(okText);
    }

    public void setCancelText(int resid) {
        mCancel.setText(resid);
    }

    public void setCancelText(String text) {
        mCancel.setText(text);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means a listener that wants the dialog again must show it
        // anew.
        dismiss();
        if (v == mOk && okListener != null) {
            okListener.onClick(this, 0);
        } else if (v == mCancel && cancelListener != null) {
            cancelListener.onClick(this, 1);
        }
    }
    
    /**
     * 隐藏取消按钮，分隔线
     */
    public void hideCancel(){
        mCancel.setVisibility(View.GONE);
        mVerticalBar.setVisibility(View.GONE);
    }
}
