package com.jh.APP6910809bb43f41dc8ac9712c2738b9a5.appcustom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
