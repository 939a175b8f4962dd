package com.jh.market.friends.activity;

//SHELL
public class FriendsListActivity {
}
