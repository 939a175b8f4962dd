package com.jh.pfc.menu;

/**
 * 复合按钮，可以拥有子菜单的按钮
 * 
 */
public class ComplexButton extends MenuButton {
}
