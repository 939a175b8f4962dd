package com.jh.placerTemplate.placer.widget.bottomMenu.util;

/**
 * 底部菜单的图标编号转换，与菜单库的转换相同
 */
public class IconToDrawUtil extends com.jh.menu.util.IconToDrawUtil {
}
