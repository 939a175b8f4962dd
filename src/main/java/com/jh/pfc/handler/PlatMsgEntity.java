package com.jh.pfc.handler;

public class PlatMsgEntity {
}
