/*
 * Builds a `GridView` from a type code. Code 0 gives a plain `GridView`, code 1 gives a
 * `ShareGridView`, and any other value returns `null`.
 */
package com.jh.common.share;

import android.content.Context;
import android.widget.GridView;

public class GridViewFactory {

	public static GridView getGridView(Context context, int intType) {
		GridView myGridView = null;
		switch (intType) {
		case 0:
			myGridView = new GridView(context);
			break;
		case 1:
			myGridView = new ShareGridView(context);
			break;
		}

		return myGridView;
	}
}
