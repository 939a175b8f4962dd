/*
 * Names three image loading modes, with no fields or behaviour.
 */
package com.jh.ccp.utils;

public enum ImageLoaderType {

    Photo,

    Normal,

    Local

}
