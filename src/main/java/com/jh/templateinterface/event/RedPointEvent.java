/*
 * Event carrying a redpoint flag, a noReadCount, an id, a partId, a partName and an IsContributor
 * flag. All are filled by setters after construction and read as false, 0 or null until then.
 * Constructing it logs msg at error level under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

public class RedPointEvent extends Event {

	public RedPointEvent(String msg, int tag) {
		super(msg, tag);
	}

	private boolean redpoint;
	private int noReadCount;
	private String id;
	private String partId;
	private String partName ;
	private boolean  IsContributor;
	public boolean isIsContributor() {
		return IsContributor;
	}
	public void setIsContributor(boolean isContributor) {
		IsContributor = isContributor;
	}
	public String getPartName() {
		return partName;
	}
	public void setPartName(String partName) {
		this.partName = partName;
	}
	public String getPartId() {
		return partId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	/**
	 * Runs inside Event's constructor, so none of this class's fields hold set values yet.
	 */
	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public boolean isRedpoint() {
		return redpoint;
	}

	public void setRedpoint(boolean redpoint) {
		this.redpoint = redpoint;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}
}
