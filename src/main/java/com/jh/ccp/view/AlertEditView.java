/*
 * Shows a modal dialog with a title, one editable text field and OK and Cancel buttons, and
 * returns the entered text through getContentText. A text watcher keeps OK disabled and dimmed
 * while the trimmed text is empty, and the show listener opens the soft keyboard on the field.
 * Either button dismisses the dialog first, then calls the matching listener set by
 * setOnConfirmListener or setOnCancelListener.
 */
package com.jh.ccp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.ccp.utils.ThemeUtils;
import com.pelmedor.commonlib.R;

public class AlertEditView extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener {
    private TextView mTitle;
    private EditText mContent;
    private TextView mOk;
    private TextView mCancel;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;

    public AlertEditView(Context context) {
        this(context, true);
    }

    /**
     * Applied after init has enabled cancelling on outside touch; passing false turns off both
     * back-key and outside-touch cancelling.
     */
    public AlertEditView(Context context, boolean canceble) {
        super(context, R.style.process_dialog);
        init(context);
        setCancelable(canceble);
    }

    private void init(Context context) {
        setContentView(R.layout.view_alert_edit_layout);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (EditText) findViewById(R.id.et_content);
        int resId = ThemeUtils.getThemeDrawable(R.drawable.input_bar_bg_active, getContext());
        mContent.setBackgroundResource(resId);
        mOk = (TextView) findViewById(R.id.tv_ok);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mContent.addTextChangedListener(textWatcher);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
    }
    
    /**
     * The argument goes straight to setVisibility, so pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisivility(int resID) {
        mTitle.setVisibility(resID);
    }
    
    public void setContent(int resid) {
        mContent.setText(resid);
        // Puts the cursor after the new text; setting text also runs the watcher, so OK enablement
        // follows the content.
        mContent.setSelection(mContent.getText().toString().length());
    }
    
    public void setContent(String content) {
        mContent.setText(content);
        mContent.setSelection(mContent.getText().toString().length());
    }
    
    public String getContentText() {
        return mContent.getText().toString().trim();
    }
    
    @Override
    public void setTitle(int resid) {
        mTitle.setText(resid);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dialog is already dismissed when a listener runs; which is 0 for OK and 1 for
        // Cancel.
        if (v == mOk && okListener != null) {
            okListener.onClick(this, 0);
        } else if (v == mCancel && cancelListener != null) {
            cancelListener.onClick(this, 1);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses the trimmed text, so input that is only whitespace keeps OK disabled. Until the
            // text first changes, the button keeps whatever state the layout gives it.
            if (TextUtils.isEmpty(getContentText())) {
                mOk.setEnabled(false);
                mOk.setTextColor(getContext().getResources().getColor(R.color.alert_text_pressed));
            } else {
                mOk.setEnabled(true);
                mOk.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    };

    @Override
    public void onShow(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mContent, 0);
        
    }
}
