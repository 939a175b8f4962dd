package com.jh.contact;

//SHELL
public class CompereListActivity {
}
