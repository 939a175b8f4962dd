/*
 * Holds one app-wide mutable list of user entries in a static field.
 */
package com.jh.market.util;

import com.jh.contact.friend.model.UserBasicDTO;

import java.util.ArrayList;

public class GlobalVariable {

	public static ArrayList<UserBasicDTO> friendsList = new ArrayList<UserBasicDTO>();

}
