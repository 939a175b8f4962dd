package com.jh.contact.adapter;

//SHELL
public class HomePagerAdapter {
}
