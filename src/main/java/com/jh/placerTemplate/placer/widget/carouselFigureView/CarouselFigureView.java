/*
 * Shows a carousel of images that a separate turn-view component supplies, sized from its own
 * measured width, and turns taps on its images into posted click events. The widget constructor
 * needs an Activity context to read display metrics, then init inflates the container, applies the
 * widget's margins and padding, and waits for layout to fix the height. Each
 * CarouselFigureRepEvent replaces the figure list, then either attaches the turn view into the
 * container or hides the whole widget. Image taps go through clickTurnView, which posts a
 * ClickEvent carrying the tapped figure.
 */
package com.jh.placerTemplate.placer.widget.carouselFigureView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.placerTemplate.analytical.layout.model.CarouselFigure;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class CarouselFigureView extends LinearLayout implements INotifyData {
	private View view;
	private ArrayList<View> list;
	protected int lastPosition;
	private boolean isRunning = true;
	private boolean isHua = true;
	/**
	 * Holds the figures from the most recent event only; each event clears it before refilling.
	 */
	private ArrayList<CarouselFigureDto> hots = new ArrayList<CarouselFigureDto>();
	private int size = 1;
	private Context context;
	private DisplayMetrics dm;
	private CarouselFigure widget;
	private int width;
	private int height;

	public CarouselFigureView(Context context) {
		super(context);
	}

	public CarouselFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarouselFigureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor sets context, widget and display metrics, and init relies on context
	 * and widget.
	 */
	public CarouselFigureView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (CarouselFigure) widget;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		init();
	}

	private RelativeLayout rl_turnview;
	private IGetTurnViewData mGetTurnViewData;
	private ITurnViewPager turnview;

	private void init() {
		// If the lookup yields null, later events still refill the list but never attach a
		// carousel.
		mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance().getImpl("turnview", "IGetTurnViewData", null);
		// Inflation into this view happens only on the first init, so a repeat call from initView$
		// re-applies sizing without adding a second copy of the layout.
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.placer_template_pageview, this);
			rl_turnview = (RelativeLayout) view.findViewById(R.id.rl_turnview);
		}
		// The height given here is temporary; the layout listener below replaces it once the width
		// is known.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		lp.setMargins(widget.marginLeft, widget.marginTop, widget.marginRight, widget.marginBottom);
		setPadding(widget.paddingLeft, widget.paddingTop, widget.paddingRight, widget.paddingBottom);
		setLayoutParams(lp);

		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				width  =getMeasuredWidth();
				// Before measuring, the width is zero, so the listener stays registered and
				// returns; the first positive width removes it, so the height is set only once per
				// registration.
				if (width > 0) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					return;
				}
				// Default aspect is 0.64, so a 1000 px width gives 640 px; a positive proportion
				// such as 0.5 overrides it and gives 500 px.
				height = (int)(0.64*width);
				if(widget.proportion > 0){
					height= (int)(widget.proportion*width);
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
				lp.gravity = Gravity.CENTER;
				lp.height = height;
				setLayoutParams(lp);
			}
		});

	}

	@Override
	public void notify$() {

	}

	@Override
	public String getWidgetID() {
		return null;
	}

	@Override
	public void reNotify$() {

	}

	@Override
	public void initView$(Widget widget) {
		this.widget = (CarouselFigure) widget;
		init();
	}

	/**
	 * Clearing first makes each event replace the figures rather than append to them.
	 */
	public void onEventMainThread(CarouselFigureRepEvent event) {
		hots.clear();
		hots.addAll(event.getCarouselFigureDto());
		if (mGetTurnViewData != null) {
			initTurnView();
		}
	}

	private void initTurnView() {
		turnview = mGetTurnViewData.getTurnView("00000000-0000-0000-0000-000000000000");
		if (hots != null && hots.size() > 0) {
			rl_turnview.removeAllViews();
			// A view can have only one parent and addView throws if it already has one, so any
			// previous parent is emptied first.
			if (((View) turnview).getParent() != null) {
				((ViewGroup) ((View) turnview).getParent()).removeAllViews();
			}
			rl_turnview.addView((View) turnview);
			setVisibility(View.VISIBLE);
		} else {
			// An empty figure list hides the whole widget instead of showing an empty carousel.
			setVisibility(View.GONE);
		}
		
		// The tap listener is attached even when the list is empty and the widget is hidden.
		mGetTurnViewData.getTurnViewPic().getTurnView("00000000-0000-0000-0000-000000000000").setTurnImageOnClickListener(new TurnImageOnClickListener() {
			@Override
			public void clickTurnView(CarouselFigureDto hot) {
				CarouselFigureView.this.clickTurnView(hot);
			}
		});
		
	}
	
	/**
	 * The Activity cast means clicks need the Activity context from the widget constructor;
	 * handlers receive the tapped figure as the event object.
	 */
	private void clickTurnView(CarouselFigureDto hot){
		ClickEvent event = new ClickEvent("", 0);
		event.setContext((Activity) context);
		event.setObject(hot);
		EventControler.getDefault().post(event);
	}

}
