/*
 * Receives the result of GetOrgAndCreator: owner info, creator id and whether they came from local
 * storage, or a plain failure.
 */
package com.jh.common.org;

public interface GetOrgAndCreatorCallBack {

	/**
	 * creatorIdString is null for owner type 0 on the local path; fromlocal is true only when the
	 * task failed.
	 */
	void success(AppIdOwnerIdTypeDTO ownerInfo, String creatorIdString, boolean fromlocal);
	
	void fail();
}
