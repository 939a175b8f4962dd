/*
 * Event carrying a name and a list of CarouselFigureDto items, both set after construction;
 * constructing it logs msg at error level under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

import com.jh.templateinterface.model.CarouselFigureDto;

import java.util.ArrayList;

public class CarouselFigureRepEvent extends Event {
	
	public CarouselFigureRepEvent(String msg, int tag) {
		super(msg, tag);
	}

	private String name;
	
	private ArrayList<CarouselFigureDto>  carouselFigureDto;
	@Override
	void todoSomething() {
		Log.e("send", msg);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CarouselFigureDto> getCarouselFigureDto() {
		return carouselFigureDto;
	}
	public void setCarouselFigureDto(
			ArrayList<CarouselFigureDto> carouselFigureDto) {
		this.carouselFigureDto = carouselFigureDto;
	}
	
}
