/*
 * Control surface for a share-to-others view: it exposes its click listener and lets callers style
 * and title its text.
 */
package com.jh.publicshareinterface.interfaces;

import android.view.View;

public interface IShareToOthersView {

	/**
	 * Lets the host attach this view's click handling to its own widget.
	 */
	public  View.OnClickListener getOnClickListener();
	public  void setTextColor(int textColor);
	public  void setTextSize(float titleTextSize);
	public  void setTitles(String strTitles);
	
	
}
