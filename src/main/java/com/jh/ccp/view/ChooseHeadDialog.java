/*
 * Shows a dialog with up to three text options, and their click listeners are set separately for
 * the first, second and third item. setItemContent decides which items appear and what they say. A
 * negative resource id hides that item and blanks its text.
 */
package com.jh.ccp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class ChooseHeadDialog extends Dialog {

    public TextView btnOne, btnTwo;
    private TextView btnThree;

    public ChooseHeadDialog(Context context) {
        super(context, R.style.process_dialog);
        setContentView(R.layout.dialog_choose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        btnOne = (TextView) findViewById(R.id.tv_one);
        btnTwo = (TextView) findViewById(R.id.tv_two);
        btnThree = (TextView) findViewById(R.id.tv_three);
    }

    public void setCameraOnClickListener(View.OnClickListener onClickListener) {
        btnOne.setOnClickListener(onClickListener);
    }

    public void setFileOnClickListener(View.OnClickListener onClickListener) {
        btnTwo.setOnClickListener(onClickListener);
    }

    public void setShotOnClickListener(View.OnClickListener onClickListener) {
        btnThree.setOnClickListener(onClickListener);
    }

    public void setItemContent(int resIdOne, int resIdTwo, int resIdThree){
        btnOne.setVisibility(resIdOne < 0 ? View.GONE : View.VISIBLE);
        btnTwo.setVisibility(resIdTwo < 0 ? View.GONE : View.VISIBLE);
        btnThree.setVisibility(resIdThree < 0 ? View.GONE : View.VISIBLE);
        // A failed lookup for any id is caught and printed, which leaves later items with their
        // previous text while their visibility was already set above.
        try {
            btnOne.setText(resIdOne < 0 ? "" :getContext().getString(resIdOne));
            btnTwo.setText(resIdTwo < 0 ? "" : getContext().getString(resIdTwo));
            btnThree.setText(resIdThree < 0 ? "" : getContext().getString(resIdThree));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
