/*
 * Opens the red-paper screen through an implementation found at runtime by ImplerControl under the
 * keys "gold" and "IstartRedPaperView".
 */
package com.jh.ccp.utils;

import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IstartRedPaperView;

public class RedPaperUtil {

	public static void StartNewRedPaperView(Context context, String ownerId) {
		IstartRedPaperView istartRedPaperView = (IstartRedPaperView) ImplerControl
				.getInstance().getImpl("gold", "IstartRedPaperView", null);
		// If no implementation is registered, only a console line is printed and nothing opens.
		if (null != istartRedPaperView) {
			istartRedPaperView.startRedPaperView(context, ownerId);
		} else {
			System.out.println("--GoldReflection.java istartRedPaperView error");
		}

	}
}
