package com.jh.contact.group.model;

//SHELL
public class UData {
}
