/*
 * Declares a lookup that returns an IAudioPlayControl for a given context.
 */
package com.pelmedor.audioplayinterface.interfaces;

import android.content.Context;

public interface IGetAudioPlayControl {

    String InterfaceName = "IGetAudioPlayControl";

    IAudioPlayControl getControl(Context ctx);

}
