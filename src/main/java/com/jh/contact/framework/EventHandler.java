package com.jh.contact.framework;

//SHELL
public class EventHandler {
}
