package com.jh.contact.broadcast;

//SHELL
public class RedPacketReceiver {
}
