/*
 * A dialog with camera, file and cancel buttons. Cancel closes the dialog by itself. The caller
 * attaches the camera and file actions after construction, either through the two listener setters
 * or by taking the buttons from the getters.
 */
package com.jh.news.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelmedor.commonlib.R;

public class ChooseHeadDialog extends Dialog{
	private Button btCamera;
	private Button btFile;
	private Button btCancel;
	private Context mContext;
	
	public Button getBtCamera() {
		return btCamera;
	}


	public Button getBtFile() {
		return btFile;
	}



	/**
	 * The content view has to be set before init(), because init() looks up the buttons inside
	 * that layout. A touch outside the dialog does not close it, but setCancelable(true) still
	 * lets the back key close it.
	 */
	public ChooseHeadDialog(Context context) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.choose_head_dialog);
		mContext = context.getApplicationContext();
		init(context);
		setCancelable(true);
	}
	
	private void init(Context context){
		setCanceledOnTouchOutside(false);
		btCamera = (Button)findViewById(R.id.choose_head_dialog_camera);
		btFile = (Button)findViewById(R.id.choose_head_dialog_file);
		btCancel = (Button)findViewById(R.id.choose_head_dialog_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setCameraOnClickListener(View.OnClickListener listener) {
		btCamera.setOnClickListener(listener);
	}
	
	public void setFileOnClickListener(View.OnClickListener listener) {
		btFile.setOnClickListener(listener);
	}
	
}
