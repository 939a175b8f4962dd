package com.jh.contact.util;

//SHELL
public class NetUtils {
}
