/*
 * Interface constant that holds a fully qualified activity class name.
 */
package com.jh.paymentcomponentinterface.callback;

/**
 * 网页界面关闭后任务栈中没有其它界面时回到的应用界面
 */
public interface IBaseActivityName {
	String baseName = "com.jh.startpage.activity.InitAcitivity";
}
