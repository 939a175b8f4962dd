/*
 * Holds one public static string constant, named MVPAudioPlay.
 */
package com.pelmedor.audioplayinterface.constants;

public class MVPAudioPlayConstants {

    public static String MVPAudioPlay = "mvpaudioplay";

}
