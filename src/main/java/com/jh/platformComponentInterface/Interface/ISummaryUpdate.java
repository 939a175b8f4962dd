/*
 * Declares update, taking an id, summary and count, and selectView.
 * IInterface.registerSummaryUpdateListener takes this type.
 */
package com.jh.platformComponentInterface.Interface;

public interface ISummaryUpdate {

	public void update(String id, String summary, int count);
	
	public void selectView(int position);
	
}
