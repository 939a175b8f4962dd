/*
 * Declares one callback, faceChange, that receives an int type value.
 */
package com.jh.commercia.task.interfac;

public interface IFaceTheme {

    void faceChange(int type);
}
