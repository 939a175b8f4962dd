/*
 * Names three image-loading kinds, with no fields or behavior.
 */
package com.jh.pfc.util;

public enum ImageLoaderType {

	Photo, Normal, Local

}
