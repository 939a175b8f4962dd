package com.jh.pfc.menu;

public class ViewButton {
}
