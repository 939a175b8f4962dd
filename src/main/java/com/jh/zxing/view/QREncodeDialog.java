/*
 * Singleton that shows a QR code built by QREncodeView in a centred dialog with a transparent
 * background, which touching outside does not close. Each showQREncodeDialog call builds a new
 * dialog and keeps it in the dialog field. dissmissQREcodeDialog dismisses that dialog if it is
 * showing, and a cancel clears the field.
 */
package com.jh.zxing.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.jh.qrcodecomponentinterface.IQREncodeDialog;
import com.pelmedor.commonlib.R;

public class QREncodeDialog implements IQREncodeDialog
{
	private static QREncodeDialog instance;
	private Dialog dialog;

	private QREncodeDialog()
	{
	}

	public static QREncodeDialog getInstance()
	{
		if (instance == null)
		{
			instance = new QREncodeDialog();
		}
		return instance;
	}

	@Override
	public void showQREncodeDialog(Context context, String title, String url, int w_h, boolean showIcon, int icon)
	{
		// icon goes to the int overload of showEncodeView, which passes it to
		// EncodingHandler.createQRCode.
		QREncodeView view = new QREncodeView(context);
		view.showEncodeView(title,url, w_h, showIcon, icon);
		
		 dialog = new Dialog(context, R.style.dialog_qrcode);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(view);
		// context must be an Activity because of this cast, and the dialog is shown only while
		// that activity is not finishing.
		if(!((Activity)context).isFinishing() && !dialog.isShowing()){
		
		dialog.show();
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				dialog = null;
			}
		});
	}
	
	public void dissmissQREcodeDialog(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		
		}
	}
}
