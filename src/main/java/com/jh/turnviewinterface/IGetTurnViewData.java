/*
 * Interface through which an activity starts the image carousel service and then gets either the
 * carousel's picture holder or a pager looked up by a tag.
 */
package com.jh.turnviewinterface;

import android.content.Context;

/**
 * @ClassName: IGetTurnViewData
 */
public interface IGetTurnViewData {

	public final static String InterfaceName = "IGetTurnViewData";
	
	/**
	 * @param ctx
	 * @param partNum
	 * @param posBizId
	 * @Description:活动对外的接口触发图片滚动服务
	 */
	public void initTurnView(Context ctx, int partNum, String posBizId, int PosType, boolean isRefresh);

	public ITurnViewPic getTurnViewPic();
	
	public ITurnViewPager getTurnView(String tag);

}
