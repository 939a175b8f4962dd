/*
 * Feeds a list of hot-spot news items to the shared ViewPagerAdapter base for a pager that turns
 * through them; setParts swaps the list, and getCount follows its size, giving 0 when the list is
 * null.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;

import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;

import java.util.List;

/**
 * {盒子中连续滚动的viewpager适配器}
 * @ClassNmame             TurnViewPagerAdapter
 */
public class TurnViewPagerAdapter extends ViewPagerAdapter {

	private List<HotSpotNewsDTO> spotDtos;
	private Activity context;


	public TurnViewPagerAdapter(List<HotSpotNewsDTO> partDtos){
		spotDtos = partDtos;
	}
	
	/**
	 * Only this constructor stores the activity; with the one-argument form, getContext returns
	 * null.
	 */
	public TurnViewPagerAdapter(List<HotSpotNewsDTO> partDtos,Activity context){
		spotDtos = partDtos;
		this.context = context;
	}
	
	public void setParts(List<HotSpotNewsDTO> spotDtos){
		this.spotDtos = spotDtos;
	}


	@Override
	public int getItemPosition(Object object) {
		return -1;
	}
	
	@Override
	public int getCount() {
		return spotDtos == null ? 0 : spotDtos.size();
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
