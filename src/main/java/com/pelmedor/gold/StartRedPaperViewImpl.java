/*
 * Opens the daily red-paper view for the given user id by delegating to
 * ShowRedPaperEveryday.startView.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IstartRedPaperView;
import com.pelmedor.gold.redpaper.ShowRedPaperEveryday;

public class StartRedPaperViewImpl implements IstartRedPaperView {

	@Override
	public void startRedPaperView(Context context, String currentUserId) {
		//启动摇一摇红包界面
		ShowRedPaperEveryday.startView(context, currentUserId);
	}

}
