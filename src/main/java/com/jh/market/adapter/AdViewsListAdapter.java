package com.jh.market.adapter;

//SHELL
public class AdViewsListAdapter {
}
