/*
 * A DialogFragment that keeps the Context and FileSelectMoule given to its constructor. getData
 * has an empty body, so neither field is read here.
 */
package com.jh.webviewcomponent.fileselect;

import android.content.Context;
import android.support.v4.app.DialogFragment;

public class FileSelectControl extends DialogFragment {
	
	private FileSelectMoule selectMoule;
	private Context context;
	
	public FileSelectControl(Context context , FileSelectMoule moule) {
		this.selectMoule = moule;
		this.context = context;
	}
	
	public void getData() {
	}

}
