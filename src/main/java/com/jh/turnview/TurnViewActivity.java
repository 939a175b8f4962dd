/*
 * Shows a carousel pager for one part and reacts to carousel events. The static starter stores the
 * part type, business id and count in static fields before launching, so it must run before
 * onCreate, which reads them. onCreate registers for events and asks GetTurnViewData to load the
 * carousel. Each reply event swaps the part's pager into the layout and hides the container when
 * the list is empty. Click events show the clicked item's position, and onDestroy unregisters.
 */
package com.jh.turnview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnview.adapter.TurnViewPagerAdapter;
import com.jh.turnview.interfaces.GetTurnViewData;
import com.jh.turnview.view.TurnViewPager;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TurnViewActivity extends Activity {

	/**
	 * Message code that the handler below answers by moving the pager.
	 */
	public static final int TURNVIEW = 0x1001;

	private ConcurrenceExcutor concurrenceExcutor = ConcurrenceExcutor
			.getInstance();
	@SuppressWarnings("unused")
	private TurnViewPagerAdapter adapter;

	private	  Timer scheduledExecutorService;
	private TurnViewPager turnview;
	@SuppressWarnings("unused")
	private int hotCounts;
	@SuppressWarnings("unused")
	private int hotImageWidth;
	@SuppressWarnings("unused")
	private int hotImageHeight;
	private static final int viewCount = 7;
	/**
	 * Static, so every instance shares these values and the most recent startTurnViewActivity call
	 * wins.
	 */
	private static int posType;
	private static String posBizId;
	private static int partNum;
	private static String partId;
	private List<CarouselFigureDto> hots = new ArrayList<CarouselFigureDto>();
	@SuppressWarnings("unused")
	private ArrayList<View> mDotsView;
	private boolean firstLoadAD = true;
	private int delay = 5 * 1000;
	private int startTime = 1000;
	private RelativeLayout rl_turnview;
	
	/**
	 * Stores the arguments statically instead of in the Intent, so the values reach onCreate only
	 * within the same process.
	 */
	public static void startTurnViewActivity(Context context, int type, String bizId, int num){
		posType = type;
		posBizId = bizId;
		partNum = num;
		Intent it = new Intent(context, TurnViewActivity.class);
		context.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnview);
		EventControler.getDefault().register(this);
		// Passes isRefresh as false, so this is a first load rather than a refresh.
		GetTurnViewData.getInstance().initTurnView(this, posType, posBizId, partNum, false);
	}
	
	/**
	 * Called on the main thread for every carousel reply; each call moves the current pager into
	 * the layout.
	 */
	public void onEventMainThread(CarouselFigureRepEvent event){
		hots = event.getCarouselFigureDto();
		initTurnView();
	}
	
	private void initTurnView(){
		// Removes the pager shown so far before it is replaced, so an old pager is not left inside
		// the layout.
		detachFromParent(turnview);
		// The lookup key is the fixed id literal when posType is 0, and posBizId otherwise.
		turnview = (TurnViewPager) GetTurnViewData.getInstance().getTurnView(posType == 0 ? "00000000-0000-0000-0000-000000000000" : posBizId);
		BaseToastV.getInstance(getApplicationContext()).showToastShort("获取到轮播图信息");
		rl_turnview = (RelativeLayout)findViewById(R.id.rl_turnview);
		if (hots != null && hots.size() > 0) {
			rl_turnview.setVisibility(View.VISIBLE);
			// A View can have only one parent, and addView throws IllegalStateException if the
			// pager is still attached elsewhere.
			detachFromParent(turnview);
			rl_turnview.addView(turnview);
		} else {
			// GONE takes no layout space, so an empty carousel leaves no blank area.
			rl_turnview.setVisibility(View.GONE);
		}
		
	}
	
	private static void detachFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
	
	public void onEventMainThread(ClickEvent event){
		CarouselFigureDto carouselFigureDto = (CarouselFigureDto) event.getObject();
		// Shows the clicked item's index in hots, or -1 when the list holds no equal item.
		BaseToastV.getInstance(getApplicationContext()).showToastShort(hots.indexOf(carouselFigureDto)+"");
		
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TURNVIEW:
				int currentItem = msg.arg1;
				// The modulo wraps any position into the page range; for example, arg1 12 with 5
				// pages selects page 2.
				turnview.setCurrentItem(currentItem % turnview.getAdapter().getCount());
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregistering first stops events from reaching this Activity once it is destroyed.
		EventControler.getDefault().unregister(this);
		super.onDestroy();
	}

}
