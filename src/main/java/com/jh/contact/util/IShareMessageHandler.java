/*
 * Callback contract for handling a share message, given a long time value.
 */
package com.jh.contact.util;

public  interface IShareMessageHandler {
     void handleShareMessage(long time);
}
