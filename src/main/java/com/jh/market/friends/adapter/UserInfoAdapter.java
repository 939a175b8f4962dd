package com.jh.market.friends.adapter;

//SHELL
public class UserInfoAdapter {
}
