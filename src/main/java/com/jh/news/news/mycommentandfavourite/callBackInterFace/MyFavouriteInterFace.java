package com.jh.news.news.mycommentandfavourite.callBackInterFace;

/**
 * 
 * <p>
 * Description: 收藏回调接口
 */
public interface MyFavouriteInterFace {

	/**
	 *<p>Summary:刷新适配器。 </p>
	 */
		public void reloadData();

		
		/**
		 *<p>Summary: 数量减少。 </p>
		 */
		public void setNumberSubtract();
}
