package com.jh.contact.ccp.util;

//SHELL
public class PinYinUtils {
}
