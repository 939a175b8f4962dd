package com.jh.market.friends.view;

//SHELL
public class SearchView {
}
