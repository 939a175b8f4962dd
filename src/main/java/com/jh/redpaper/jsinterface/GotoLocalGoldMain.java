/*
 * Gives page JavaScript a way to open a separately packaged gold screen, found by class name
 * through BrateBex; when that class lookup yields null, a short toast is shown instead.
 */
package com.jh.redpaper.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.brateBex.BrateBex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GotoLocalGoldMain {

	private Context context;
	public GotoLocalGoldMain(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void gotoGold() {
		Class goldMainClass = BrateBex.newInstance().getClass("com.pelmedor.gold.GoldMainActivity");
		if (goldMainClass != null) {
			// If viewActivity(Context) isn't found, nothing happens and no toast is shown.
			Method viewGoldMain = BrateBex.newInstance().getMethod("com.pelmedor.gold.GoldMainActivity", "viewActivity", Context.class);
			if (viewGoldMain != null) {
				try {
					// Each reflective failure is printed and swallowed, so the script sees no
					// error.
					viewGoldMain.invoke(goldMainClass.newInstance(), context);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} 
		} else {
			BaseToastV.getInstance(context).showToastShort("没有集成相关组件");
		}
	}

}
