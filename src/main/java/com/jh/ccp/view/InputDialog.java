/*
 * Dialog asking for one line of text: the given name becomes the title, and pressing send passes
 * the typed text to the callback and then dismisses the dialog.
 */
package com.jh.ccp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmedor.commonlib.R;

public class InputDialog extends Dialog {

    private String name;
    private OnCustomDialogListener customDialogListener;
    EditText etName;

    public InputDialog(Context context, String name, OnCustomDialogListener customDialogListener) {
        super(context);
        this.name = name;
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in onCreate, so etName stays null until the dialog is first created.
        setContentView(R.layout.view_input_text_dialog);
        setTitle(name);
        etName = (EditText) findViewById(R.id.et_input_text);
        Button clickBtn = (Button) findViewById(R.id.bt_send);
        clickBtn.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The callback must be non-null and runs before dismiss; empty input arrives as "".
            customDialogListener.back(String.valueOf(etName.getText()));
            dismiss();
        }
    };

    public interface OnCustomDialogListener {
        void back(String name);
    }

}
