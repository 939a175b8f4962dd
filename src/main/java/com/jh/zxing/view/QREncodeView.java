/*
 * LinearLayout that inflates an image and a title and fills the image with a QR bitmap from
 * EncodingHandler.createQRCode. The two showEncodeView overloads differ only in the type of the
 * icon argument, String or int, and both pass it straight to createQRCode along with the content,
 * the w_h size and showIcon. If encoding throws WriterException, the trace is printed and the
 * image is left unchanged.
 */
package com.jh.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jh.zxing.encoding.EncodingHandler;
import com.pelmedor.commonlib.R;

public class QREncodeView extends LinearLayout
{
	private LayoutInflater mInflater;
	private Context context;
	private ImageView codeView;
	private TextView titleView;

	public QREncodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	public QREncodeView(Context context)
	{
		super(context);

		this.context = context;
		initView();
	}

	private void initView()
	{

		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.qrcode_encode, this);
		codeView = (ImageView) view.findViewById(R.id.encoding_iv);
		titleView = (TextView) view.findViewById(R.id.encoding_tv);

	}

	public void showEncodeView(String title, String code, int w_h, boolean showIcon, String img_url)
	{
		// The title is set before encoding, so it still shows when the bitmap cannot be created.
		titleView.setText(title);
		try
		{

			codeView.setImageBitmap(EncodingHandler.createQRCode(code, w_h, showIcon, img_url));

		}
		catch (WriterException e)
		{
			
			e.printStackTrace();
		}

	}

	public void showEncodeView(String title, String code, int w_h, boolean showIcon, int draw)
	{
		titleView.setText(title);
		try
		{

			codeView.setImageBitmap(EncodingHandler.createQRCode(code, w_h, showIcon, draw));

		}
		catch (WriterException e)
		{
			
			e.printStackTrace();
		}

	}

}
