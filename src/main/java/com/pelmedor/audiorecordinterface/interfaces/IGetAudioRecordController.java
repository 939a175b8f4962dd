/*
 * Contract supplying an IAudioRecordController for a given Context, with InterfaceName as its
 * string name.
 */
package com.pelmedor.audiorecordinterface.interfaces;

import android.content.Context;

/**
 * 获取录音控制类接口
 *
 */
public interface IGetAudioRecordController {
	
	String InterfaceName="IGetAudioRecordController";
	
	IAudioRecordController getController(Context context);

}
