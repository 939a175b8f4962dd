/*
 * Holds the string "mvpaudiorecord" in one public static field.
 */
package com.pelmedor.audiorecordinterface.constants;

public class MVPAudioRecordConstants {
	
	public static String MVPAudioRecord = "mvpaudiorecord";

}
