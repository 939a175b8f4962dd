package com.jh.ccp;

public class ActivityManager {
}
