/*
 * Implements IGetTurnViewData by passing each of its three calls straight to
 * TurnViewPic.getInstance(), so this class adds no behaviour or state of its own.
 */
package com.jh.turnview.interfaces;

import android.content.Context;

import com.jh.turnview.TurnViewPic;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.ITurnViewPic;

public class GetTurnViewData implements IGetTurnViewData {
	
	public static GetTurnViewData instance;
	
	/**
	 * Returns instance when it is set, otherwise a new object that is not stored; since the class
	 * has no instance fields, either one behaves the same.
	 */
	public static GetTurnViewData getInstance() {
		return instance == null ? new GetTurnViewData() : instance;
	}

	@Override
	public void initTurnView(Context context, int posType, String posBizId,
			int partNum,boolean isRefresh) {
		TurnViewPic.getInstance().initTurnView(context, posType, posBizId, partNum, isRefresh);
	}

	@Override
	public ITurnViewPager getTurnView(String partId) {
		return TurnViewPic.getInstance().getTurnView(partId);
	}

	@Override
	public ITurnViewPic getTurnViewPic() {
		return TurnViewPic.getInstance();
	}
}
