package com.jh.ccp.view;

public class SideBarView {
}
