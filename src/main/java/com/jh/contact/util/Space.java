/*
 * Mutable float width and height with public fields, both zero until assigned.
 */
package com.jh.contact.util;

/**
 * 宽高尺寸
 */
public class Space {
	public float width;
	public float height;
}
