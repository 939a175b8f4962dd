/*
 * Sends a carousel list request on the shared ConcurrenceExcutor. On a non-null reply it keeps the
 * items in hots and posts them to EventControler as a CarouselFigureRepEvent, with one title and
 * image per item. The executor is started in the constructor, before any task can be added. hots
 * is written from the task's callback and read through getHots.
 */
package com.jh.turnview.net;

import android.content.Context;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnview.dto.RequestTurnViewDto;
import com.jh.turnview.dto.ResultTurnViewDto;
import com.jh.turnview.dto.TurnNewsDto;
import com.jh.turnview.task.GetTurnViewPicTask;
import com.jh.turnviewinterface.task.ICallBack;

import java.util.ArrayList;
import java.util.List;

public class TurnViewNetTaskImpler {
	
	private ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor.getInstance();
	private Context context = AppSystem.getInstance().getContext();
	/**
	 * Replaced, not updated, on each successful reply; it stays null until the first one.
	 */
	private ArrayList<TurnNewsDto> hots;

	public TurnViewNetTaskImpler() {
		concurrenceExcutor.start();
	}

	public ArrayList<TurnNewsDto> getHots(){
		return hots;
	}
	
	public void executeCarouselFigureReqEvent(RequestTurnViewDto dto) {
		
		GetTurnViewPicTask getTurnViewPicTask = new GetTurnViewPicTask(dto, new ICallBack<ResultTurnViewDto>() {
            
			@Override
			public void success(ResultTurnViewDto obj) {
				// The items are kept for getHots and posted, as carousel figures, with the event.
				if(obj != null){
					// A reply without Data or List leaves hots empty and still posts an event,
					// carrying an empty carousel list.
					hots = obj.getData() != null && obj.getData().getList() != null
							? new ArrayList<TurnNewsDto>(obj.getData().getList()) : new ArrayList<TurnNewsDto>();
					CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
					event.setCarouselFigureDto(changeCarouseFigureDto(hots));
					EventControler.getDefault().post(event);
				}
			}
			
			// Failures are ignored: hots keeps its previous value and no event is posted.
			@Override
			public void fail(ResultTurnViewDto obj) {

			}
		});
		concurrenceExcutor.addTask(getTurnViewPicTask);

	}
	
	/**
	 * Copies only the title and image URL into each figure; link, BizType and BizJsonStr do not
	 * reach the event.
	 */
	private ArrayList<CarouselFigureDto> changeCarouseFigureDto(List<TurnNewsDto> hots){
		ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<CarouselFigureDto>();
		for(TurnNewsDto dto : hots){
			CarouselFigureDto cf = new CarouselFigureDto();
			cf.setTitle(dto.getTitle());
			cf.setHotSpotPhoto(dto.getImageUrl());
			carouselFigure.add(cf);
		}
		return carouselFigure;
	}
	
}
