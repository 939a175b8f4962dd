package com.jh.ccp.adapter;

public class HomePagerAdapter {
}
