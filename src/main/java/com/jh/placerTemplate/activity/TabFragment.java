/*
 * Home-page fragment that builds its content inside a vertical LinearLayout wrapped in a
 * ScrollView. It adds one layout view per container from the layout config, skipping the bottom
 * bar, and then asks WidgetControler to load widget data. After drawing, it posts a
 * carousel-figure request event when widgets are present. refresh repeats these steps once the
 * view exists.
 */
package com.jh.placerTemplate.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jh.common.app.application.AppSystem;
import com.jh.eventControler.EventControler;
import com.jh.placerTemplate.analytical.layout.LayoutConfigLoader;
import com.jh.placerTemplate.analytical.layout.LayoutControllerImpl;
import com.jh.placerTemplate.analytical.layout.model.Container;
import com.jh.placerTemplate.placer.WidgetControler;
import com.jh.placerTemplate.placer.layout.LinearLayout$;
import com.jh.templateinterface.event.CarouselFigureReqEvent;
import com.jh.turnviewinterface.domain.CarouselFigureReqEventDto;

import java.util.ArrayList;

/**
 * 首页：按布局文件摆放除底部菜单栏以外的容器（轮播图、宫格、列表等）
 */
public class TabFragment extends Fragment {

	/**
	 * Parent of the drawn containers; null until onCreateView runs, which refresh checks for.
	 */
	private LinearLayout rectangle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		// Stretches the content to at least the screen height, so the background set on rectangle
		// fills the page even when the content is short.
		scrollView.setFillViewport(true);
		rectangle = new LinearLayout(getActivity());
		rectangle.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rectangle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutConfigLoader.newInstance().setBackGroud(rectangle);
		// Draws before requesting the carousel, because the request checks the widget views that
		// drawing registers.
		draw();
		requestCarouselFigure();
		return scrollView;
	}

	/**
	 * 摆放首页的容器，并通知各控件加载数据
	 */
	private void draw() {
		// Clears earlier views so a refresh does not stack a second copy of the page.
		rectangle.removeAllViews();
		WidgetControler controler = WidgetControler.getInstance(getActivity());
		ArrayList<Container> layout = LayoutControllerImpl.getInstance().getLayout();
		for (Container c : layout) {
			// Constant-first equals also handles a container with a null position, which is drawn.
			if (!"bottom".equals(c.position)) {
				rectangle.addView(new LinearLayout$(getActivity(), c));
			}
		}
		// Called after every container is added, so each placed widget can load its data.
		controler.notifyData();
	}

	/**
	 * 再次点击首页时刷新：重新摆放并加载数据
	 */
	public void refresh() {
		if (rectangle != null) {
			// Resets the controller's drawing map before drawing, so the page is rebuilt from
			// scratch.
			WidgetControler.getInstance(getActivity()).initMapDraw();
			draw();
			requestCarouselFigure();
		}
	}

	/**
	 * 首页有轮播图时从服务器请求应用首页(位置类型0)的轮播图（要求刷新：不刷新时只取缓存，首页的缓存只有这里取到后才有），
	 * 结果由轮播图控件接收
	 */
	private void requestCarouselFigure() {
		// Sends nothing when no widget views were registered.
		if (WidgetControler.getInstance(getActivity()).getViews().isEmpty()) {
			return;
		}
		CarouselFigureReqEventDto dto = new CarouselFigureReqEventDto();
		dto.setPosType(0);
		dto.setPosBizId(AppSystem.getInstance().getAppId());
		dto.setPartNum(1);
		dto.setRefresh(true);
		CarouselFigureReqEvent event = new CarouselFigureReqEvent("", 0);
		event.setObject(dto);
		// Posted on the default EventControler bus; no result comes back here.
		EventControler.getDefault().post(event);
	}
}
