/*
 * Asks a component found through ImplerControl for the unread count of a business type, and
 * returns 0 when no implementation is registered.
 */
package com.jh.placerTemplate.reflect;

import com.jh.component.getImpl.ImplerControl;
import com.solvorio.addresspart.interfaces.AddressPartConstants;
import com.solvorio.addresspart.interfaces.IGetRedpintNum;

public class AddressPartReflection {

	/**
	 * 获取未读消息.
	 * 
	 * @param businessType
	 *            模块type
	 */
	public static int getMessageCount(String businessType) {
		// The lookup runs again on every call, since nothing is cached.
		Object impl = ImplerControl.getInstance().getImpl(
				AddressPartConstants.COMPONENTNAME,"IGetRedpintNum", null);
		if (impl != null) {
			return ((IGetRedpintNum) impl).getRedpointNum(businessType);
		} else {
			System.err.println("getMessageCount error");
		}
		return 0;
	}
	
}
