/*
 * Handles a click on a carousel item. It looks for the matching HotSpotNewsDTO among the hots
 * already held by NetTaskImpler. An item whose news id is null or equals EMPTY_ID goes to the
 * advertisement handler. Any other item becomes a ReturnNewsDTO and is passed to LimitReadManager,
 * whose callback opens NewsContentActivity with a one-item list.
 */
package com.template;

import android.app.Activity;

import com.BrateBex.AdvertisementReflection;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.CarouselFigureDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图点击：广告交给广告组件，新闻经阅读限制检查后打开新闻详情
 */
public class TurnViewClickImpler {

	/**
	 * Compared case-insensitively with the figure's news id.
	 */
	private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

	public void executeClickEvent(ClickEvent event, NetTaskImpler netTaskImpler) {
		final Activity context = (Activity) event.getContext();
		CarouselFigureDto figure = (CarouselFigureDto) event.getObject();
		// Looked up before branching because both the ad path and the news path use it. It may be
		// null.
		HotSpotNewsDTO hot = findHot(netTaskImpler.getHots(), figure);
		// 新闻id为空的一项是广告
		if (figure.getNewsId() == null || EMPTY_ID.equalsIgnoreCase(figure.getNewsId())) {
			// findHot needs a non-null news id, so an ad with a null id never finds a hot and the
			// click does nothing.
			if (hot != null) {
				AdvertisementReflection.executeClickAdvertise(context, hot.getAdvertiseDTO(), 1);
			}
			return;
		}
		ReturnNewsDTO returnNewsDTO = new ReturnNewsDTO();
		returnNewsDTO.setNewsId(figure.getNewsId());
		returnNewsDTO.setTitle(figure.getTitle());
		returnNewsDTO.setContent(figure.getContent());
		// With no matching hot, only id, title and content are set, and the other fields keep
		// their defaults.
		if (hot != null) {
			returnNewsDTO.setAuthorityGroup(hot.getAuthorityGroup());
			returnNewsDTO.setGold(hot.getGold());
			returnNewsDTO.setDetailUrl(hot.getDetailUrl());
			returnNewsDTO.setShareUrl(hot.getShareUrl());
			returnNewsDTO.setPublishMethod(hot.getPublishMethod());
		}
		LimitReadManager manager = new LimitReadManager(context);
		// The news page opens only when the limit manager calls gotoNewsContent on this callback.
		manager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(context) {
			@Override
			public void gotoNewsContent(ReturnNewsDTO dto, PartDTO part, int sourceView) {
				// The list holds only this news, and index 0 selects it.
				List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
				returnNewsDTOs.add(dto);
				NewsContentActivity.startNewsContentActivity(context, returnNewsDTOs, 0, "",
						"from_home_hot", Integer.valueOf(5000));
			}
		});
		manager.clickToReadNews(returnNewsDTO, null);
	}

	/**
	 * 在已加载的轮播新闻中找点击的一项（按新闻id，广告按广告id）
	 */
	private HotSpotNewsDTO findHot(List<HotSpotNewsDTO> hots, CarouselFigureDto figure) {
		if (hots == null) {
			return null;
		}
		// The first match wins. The ad id narrows the match only when the figure has one, so a
		// figure with a null ad id matches on news id alone.
		for (HotSpotNewsDTO hot : hots) {
			if (figure.getNewsId() != null && figure.getNewsId().equals(hot.getNewsId())
					&& (figure.getADId() == null || figure.getADId().equals(hot.getADId()))) {
				return hot;
			}
		}
		return null;
	}
}
