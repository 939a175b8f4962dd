/*
 * Image source contract: getStartIntent builds the launch Intent, and onActivityResult turns its
 * result Intent into upload entries.
 */
package com.jh.webviewcomponent.imgselect.callback;

import android.content.Intent;

import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;

import java.util.ArrayList;

public interface ISelectImg {
	
	public abstract ArrayList<UpLoadImageDTO> onActivityResult(Intent data);
	
	public abstract Intent getStartIntent();
}
