/*
 * Empty, deprecated class with no fields or methods.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;

@SuppressLint("ParserError")
@Deprecated
public class SendCardDTO {

}
