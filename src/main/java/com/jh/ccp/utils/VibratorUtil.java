package com.jh.ccp.utils;

public class VibratorUtil {
}
