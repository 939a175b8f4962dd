/*
 * Shows a cancelable menu dialog whose three rows are the tv_one, tv_two and tv_three text views
 * of its layout. Callers attach a click listener to each row and call setItemContent to give rows
 * text or hide them. The views are looked up once in the constructor, so both kinds of call work
 * any time after construction.
 */
package com.jh.ssquare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class ChooseHeadDialog extends Dialog {

	public TextView btnOne,btnTwo;
	private TextView btnThree;
	public ChooseHeadDialog(Context ctx) {
		super(ctx, R.style.process_dialog);
		// The content view must be set before the findViewById calls below, otherwise they would
		// find no rows.
		this.setContentView(R.layout.ssquare_dialog_choose_layout);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        btnOne=(TextView)findViewById(R.id.tv_one);
        btnTwo=(TextView)findViewById(R.id.tv_two);
        btnThree=(TextView)findViewById(R.id.tv_three);
	}

	/**
	 * 拍照按钮listener
	 * @param l
	 */
	public void setCameraOnClickListener(View.OnClickListener l){
    	this.btnOne.setOnClickListener(l);
    }
	
	/**
	 * 选取按钮listener
	 * @param l
	 */
	public void setFileOnClickListener(View.OnClickListener l){
    	this.btnTwo.setOnClickListener(l);
    }
	
	/**
	 * 截图按钮listener
	 * @param l
	 */
	public void setShotOnClickListener(View.OnClickListener l){
		this.btnThree.setOnClickListener(l);
	}
	
	/**
	 * 设置菜单文本
	 * @param camera	文本资源id，小于0则不显示该文本
	 * @param file	文本资源id，小于0则不显示该文本
	 * @param shot	文本资源id，小于0则不显示该文本
	 */
	public void setItemContent(int camera,int file,int shot){
		// A negative id hides its row and blanks its text; for example setItemContent(id, -1, -1)
		// shows only the first row. All visibilities are set before any text, so if getString
		// throws for an id that is not a string resource, the exception is printed and swallowed
		// and the rows from that one on keep their old text.
		try {
			btnOne.setVisibility(camera < 0 ? View.GONE : View.VISIBLE);
			btnTwo.setVisibility(file < 0 ? View.GONE : View.VISIBLE);
			btnThree.setVisibility(shot < 0 ? View.GONE : View.VISIBLE);
			btnOne.setText(camera < 0 ? "" : this.getContext().getString(camera));
			btnTwo.setText(file < 0 ? "" : this.getContext().getString(file));
			btnThree.setText(shot < 0 ? "" : this.getContext().getString(shot));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
