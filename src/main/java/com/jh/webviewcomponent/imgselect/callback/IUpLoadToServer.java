/*
 * Two no-argument hooks, one starting an image upload and one cancelling it.
 */
package com.jh.webviewcomponent.imgselect.callback;

public interface IUpLoadToServer {
	public void startUpLoadImg();
	
	public void cancelUploadImg();
}
