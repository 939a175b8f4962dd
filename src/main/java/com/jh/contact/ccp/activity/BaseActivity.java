package com.jh.contact.ccp.activity;

//SHELL
public class BaseActivity {
}
