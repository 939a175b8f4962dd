package com.jh.ccp.plug_in;

public class PlatformPlug_in {
}
