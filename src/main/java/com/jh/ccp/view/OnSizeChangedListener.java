package com.jh.ccp.view;

public interface OnSizeChangedListener{
  	/** 
     * judge the keyboard is displayed OR hidden. 
     * @param isShow 
     */  
	public void onChanged(boolean isShow);
}
