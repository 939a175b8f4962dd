/*
 * Declares no members, so it serves only as a marker type.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

public interface IAdvertisementUtils {
	
}
