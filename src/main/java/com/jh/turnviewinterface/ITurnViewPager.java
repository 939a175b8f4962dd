/*
 * Exposes one carousel pager: its list of items, the current page index (which can be read or set)
 * and a listener for image clicks.
 */
package com.jh.turnviewinterface;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.List;

/**
 * @ClassName: ITurnViewPager
 * @Description:暴露ViewPager
 */

public interface ITurnViewPager {

	public List<TurnViewNewsDTO> getHots();

	public int getCurrentItem();
	
	public void setCurrentItem(int currId);

	/**
	 * 设置单击事件监听
	 */
	public void setTurnImageOnClickListener(
			TurnImageOnClickListener turnImageOnClickListener);
	

}
