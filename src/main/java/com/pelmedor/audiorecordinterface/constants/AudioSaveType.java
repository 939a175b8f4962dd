/*
 * Two save modes, publish and save, in declaration order.
 */
package com.pelmedor.audiorecordinterface.constants;

public enum AudioSaveType {
	publish,save;
}
