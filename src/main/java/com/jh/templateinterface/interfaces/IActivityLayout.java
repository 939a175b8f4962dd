/*
 * Declares one callback, addActivityView, that hands an implementer a View to place.
 */
package com.jh.templateinterface.interfaces;

import android.view.View;

/**
 * 
 * 获取Activity的布局
 * 
 *
 */
public interface IActivityLayout {

	void addActivityView(View view);

}
