package com.jh.pfc.util;

public class NetUtils {
}
