/*
 * Declares three callbacks, one taking a SideiItemDto, two taking nothing.
 */
package com.jh.placerTemplate.imageInterface;

import com.jh.templateinterface.model.SideiItemDto;

public interface ImageInterFace {
	
	void setImageSideiItemDto(SideiItemDto items);
	void isFail();
	void dismissFont();
}
