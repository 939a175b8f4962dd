/*
 * A two-button confirmation dialog. Construction inflates the layout and routes both button clicks
 * to this class. Setters fill the title, content and button labels, and onClick closes the dialog
 * before passing the press to the matching stored listener. Listeners are optional, and hideCancel
 * turns the dialog into a single-button alert.
 */
package com.jh.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class AlertView extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private TextView mTitle;
    private TextView mContent;
    private TextView mOk;
    private View mVerticalBar;
    private TextView mCancel;

    public AlertView(Context context) {
        this(context, true);
    }

    /**
     * The cancelable flag is applied after init runs, so it overrides any cancel setting that init
     * makes.
     */
    public AlertView(Context context, boolean canceble) {
        super(context, R.style.ccProcessDialog);
        init(context);
        setCancelable(canceble);
    }

    private void init(Context context) {
        setContentView(R.layout.cc_alertview_layout);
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
     * The argument goes straight to setVisibility, so it takes a View visibility constant such as
     * View.GONE.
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

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * Dismissal comes first, so the dialog closes on either button even when no listener is set.
     * The ok listener receives which = 0 and the cancel listener which = 1, each with this dialog
     * as the interface.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == mOk && okListener != null) {
            okListener.onClick(this, 0);
        } else if (v == mCancel && cancelListener != null) {
            cancelListener.onClick(this, 1);
        }
    }

    /**
     * The divider is hidden too, so no separator is left beside the lone ok button.
     */
    public void hideCancel() {
        mCancel.setVisibility(View.GONE);
        mVerticalBar.setVisibility(View.GONE);
    }
}
