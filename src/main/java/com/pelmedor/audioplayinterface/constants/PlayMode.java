/*
 * Names the three playback order modes: list cycle, repeat and random.
 */
package com.pelmedor.audioplayinterface.constants;

public enum PlayMode {

    ListCycle,

    Repeat,

    Random
}
