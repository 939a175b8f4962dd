package com.jh.pfc.adapter;

public class PopListAdapter {
}
