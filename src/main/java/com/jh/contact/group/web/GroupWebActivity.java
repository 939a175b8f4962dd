package com.jh.contact.group.web;

//SHELL
public class GroupWebActivity {
}
