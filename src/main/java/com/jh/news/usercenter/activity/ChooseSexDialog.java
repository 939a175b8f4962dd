/*
 * A dialog for picking the user's sex, kept as an int code. The constructor's code decides which
 * row's image starts out highlighted. Tapping a row swaps the two highlight backgrounds and stores
 * the new code. The caller reads getSex() from its own confirm listener, which it attaches with
 * setConfirmOnClickListener.
 */
package com.jh.news.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmedor.commonlib.R;

public class ChooseSexDialog extends Dialog{
	private RelativeLayout rlMan;
	private RelativeLayout rlWoman;
	private Button btConfirm;
	private Context mContext;
	private ImageView ivMan;
	private ImageView ivWoman;
	/**
	 * The code used here is 1 for the woman row and 2 for the man row, which is what the row click
	 * handlers store.
	 */
	private int sex;
	
	/**
	 * The sex argument must not be null, because it is unboxed into the int field.
	 */
	public ChooseSexDialog(Context context, Integer sex) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.choose_sex_dialog);
		mContext = context.getApplicationContext();
		this.sex = sex;
		init(context);
		setCancelable(true);
	}
	
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	private void init(Context context){
		setCanceledOnTouchOutside(false);
		btConfirm = (Button)findViewById(R.id.choose_sex_dialog_confirm);
		ivMan = (ImageView)findViewById(R.id.choose_sex_dialog_man_image);
		ivWoman = (ImageView)findViewById(R.id.choose_sex_dialog_woman_image);
		// Only 1 highlights the woman row. Any other value, such as 0 or 2, highlights the man
		// row. getSex() still returns the value passed in until a row is tapped, so passing 0
		// gives the man row shown but 0 returned.
		if (sex == 1) {
			ivMan.setBackgroundResource(R.drawable.choose_sex_no_selected);
			ivWoman.setBackgroundResource(R.drawable.choose_sex_selected);
		} else {
			ivMan.setBackgroundResource(R.drawable.choose_sex_selected);
			ivWoman.setBackgroundResource(R.drawable.choose_sex_no_selected);
		}
		rlMan = (RelativeLayout)findViewById(R.id.choose_sex_dialog_man_rl);
		rlWoman = (RelativeLayout)findViewById(R.id.choose_sex_dialog_woman_rl);
		// The click listeners sit on the whole row layouts rather than on the images. Tapping
		// either the label area or the image of a row selects it.
		rlMan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ivMan.setBackgroundResource(R.drawable.choose_sex_selected);
				ivWoman.setBackgroundResource(R.drawable.choose_sex_no_selected);
				setSex(2);
			}
		});
		rlWoman.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ivMan.setBackgroundResource(R.drawable.choose_sex_no_selected);
				ivWoman.setBackgroundResource(R.drawable.choose_sex_selected);
				setSex(1);
			}
		});
	}
	
	public void setConfirmOnClickListener(View.OnClickListener listener) {
		btConfirm.setOnClickListener(listener);
	}
	
}
