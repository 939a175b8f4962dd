/*
 * Declares two ways to open the audio player: launching its activity from a context, or getting a
 * support Fragment to embed in a FragmentActivity. InterfaceName holds this interface's name as a
 * string.
 */
package com.pelmedor.audioplayinterface.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 启动播放
 */
public interface IStartAudioPlay {

    String InterfaceName = "IStartAudioPlay";

    void startAudioPlayActivity(Context ctx);

    Fragment getAudioPlayFragment(FragmentActivity activity);

}
