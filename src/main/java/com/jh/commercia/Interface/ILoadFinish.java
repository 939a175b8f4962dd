/*
 * Callbacks for load completion, removal of a has-new marker, and finishing activities.
 */
package com.jh.commercia.Interface;

public interface ILoadFinish {

	public void loadFinishListener();
	
	public void RemovehasNewListener(String oneLevelId,String bizTypeId);
	
	public void finishActivityListener();	
}
