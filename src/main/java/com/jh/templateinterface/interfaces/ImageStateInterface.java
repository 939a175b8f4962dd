/*
 * MenuBinder calls cancelState on a clicked view that implements this, after each click.
 */
package com.jh.templateinterface.interfaces;

/**
 * 
 * 图片状态的取消
 * 
 */
public interface ImageStateInterface {

	public void cancelState();

}
