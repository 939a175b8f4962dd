/*
 * Supplies the turn-view pager with a list of news items and an optional context. It reports an
 * effectively unbounded page count and keeps existing pages in place when the data changes.
 */
package com.jh.turnview.adapter;

import android.content.Context;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.List;

public class TurnViewPagerAdapter extends ViewPagerAdapter {

	private List<TurnViewNewsDTO> spotDtos;
	private Context context;

	public TurnViewPagerAdapter(List<TurnViewNewsDTO> parts) {
		spotDtos = parts;
	}
	public TurnViewPagerAdapter(List<TurnViewNewsDTO> parts,Context context){
		spotDtos = parts;
		this.context = context;
	}

	public void setParts(List<TurnViewNewsDTO> hots) {
		spotDtos = hots;
	}

	public List<TurnViewNewsDTO> getHots() {
		return spotDtos;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_UNCHANGED replaces the base cache check, so notifyDataSetChanged never rebuilds
		// pages already shown.
		return POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages let the pager keep scrolling forward without reaching a last
		// page.
		return Integer.MAX_VALUE;
	}
	
	@Override
	public boolean isMVPPager(int position) {
		
		return false;
	}
	
	@Override
	public Context getContext() {
		return context;
	}

}
