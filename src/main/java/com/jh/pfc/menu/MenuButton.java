package com.jh.pfc.menu;

public class MenuButton {
}
