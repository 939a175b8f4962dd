/*
 * Takes a tagged list of carousel items, returns a pager for a tag, and can be cleared.
 */
package com.jh.turnviewinterface;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.List;

public interface ITurnViewPic {

	void setHots(List<TurnViewNewsDTO> hots, String TAG);

	ITurnViewPager getTurnView(String tag);

	void clear();

}
