/*
 * Callback invoked with the carousel figure's data when a carousel image is clicked.
 */
package com.jh.turnviewinterface;

import com.jh.templateinterface.model.CarouselFigureDto;

public interface TurnImageOnClickListener {
	/**
	 * 轮播图片点击回调
	 * 
	 * @param vo
	 */
	public void clickTurnView(CarouselFigureDto vo);
	
}
