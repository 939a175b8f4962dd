/*
 * Callback contract that receives an int value for sound-record handling.
 */
package com.jh.contact.util;

public interface ISoundRecordHandler  {

     void dealSoundRecord(int sr);
}
