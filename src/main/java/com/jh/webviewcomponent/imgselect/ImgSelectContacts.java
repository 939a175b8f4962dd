/*
 * Source codes 0, 1 and 2, the only business type values ImgSelectController.onStart accepts.
 */
package com.jh.webviewcomponent.imgselect;

public interface ImgSelectContacts {

	/**
	 * 相机给web
	 */
	public static final int IMG_CAMERA_ONLY = 0;
	
	/**
	 * 相册给web
	 */
	public static final int IMG_SELECT_ONLY = 1;
	
	/**
	 * 依赖选择拍照或者相册
	 */
	public static final int IMG_SELECT_CAMERA = 2;
}
