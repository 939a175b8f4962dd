package com.jh.contact.group.utils;

//SHELL
public class GetUnReadMessageUtil {
}
