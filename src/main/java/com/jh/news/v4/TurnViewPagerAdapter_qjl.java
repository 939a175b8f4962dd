/*
 * Works like TurnViewPagerAdapter over a list of hot-spot news items, but reports a fixed, very
 * large page count so the pager can keep turning.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;

import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;

import java.util.List;

/**
 * {盒子中连续滚动的viewpager适配器}
 * @ClassNmame             TurnViewPagerAdapter_qjl
 */
public class TurnViewPagerAdapter_qjl extends ViewPagerAdapter {

	private List<HotSpotNewsDTO> spotDtos;
	private Activity context;


	public TurnViewPagerAdapter_qjl(List<HotSpotNewsDTO> partDtos){
		spotDtos = partDtos;
	}
	
	/**
	 * Only this constructor stores the activity; with the one-argument form, getContext returns
	 * null.
	 */
	public TurnViewPagerAdapter_qjl(List<HotSpotNewsDTO> partDtos, Activity context){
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
	
	/**
	 * The count ignores spotDtos, so it is Integer.MAX_VALUE even for a null or empty list;
	 * setParts changes the data but never the count.
	 */
	@Override
	public int getCount() {
		// 无限循环滚动
		return  Integer.MAX_VALUE;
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
