/*
 * Shows a looping carousel of hot-news and ad items and advances it automatically. initData picks
 * a part key and gets the items from the shared map, the database or a network task. It converts
 * them to CarouselFigureDto, posts a CarouselFigureRepEvent, fills the adapter and jumps to
 * position hotCounts * 100. The adapter calls loadPart for each page to bind the image, caption,
 * ad badge and a row of seven indicator dots, using position modulo the item count. A Timer task
 * bumps currentItem and posts it to a main-looper Handler that moves the pager. Touches pause the
 * timer, and a tap on an image passes that page's item to the registered click listener.
 */
package com.jh.turnview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnview.TurnViewPic;
import com.jh.turnview.adapter.TurnViewPagerAdapter;
import com.jh.turnview.adapter.ViewPagerAdapter;
import com.jh.turnview.controler.ADsArrangementManager;
import com.jh.turnview.db.TurnNewsDBHelper;
import com.jh.turnview.dto.RequestTurnViewDto;
import com.jh.turnview.dto.ResultTurnViewDto;
import com.jh.turnview.task.GetTurnViewPicTask;
import com.jh.turnview.task.LoadADsTask;
import com.jh.turnview.util.SharedPrefreshUtil;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.task.ICallBack;
import com.jh.util.DensityUtil;
import com.jh.utils.NetUtils;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TurnViewPager extends ViewPager implements ViewPagerAdapter.ILoadProNextPartInfo,ITurnViewPager {

    /**
     * Message code for auto-scroll ticks; arg1 carries the target position.
     */
    public static final int TURNVIEW = 4097;
    private Context context;
    /**
     * Item count of the current list, set by loadPart and by each display path; it is the modulus
     * that maps adapter positions to items.
     */
    private int hotCounts;
    // 热点图的尺寸
    private int hotImageWidth, hotImageHeight;
    private Handler mHandler;
    /**
     * Interval between automatic page advances, in milliseconds.
     */
    private int delay = 5000;
    /**
     * Wait before the first advance after resumeTimer, in milliseconds.
     */
    private int startTime = 5000;
    private float downY, downX;
    private TurnImageOnClick turnImageOnClick;
    /**
     * Raw items of the current part; reassigned by changeCarouseFigureDto and the network
     * callback, so it holds the result of the last lookup.
     */
    private List<TurnViewNewsDTO> hots;
    
    /**
     * Converted copy of hots that loadPart binds from; rebuilt each time changeCarouseFigureDto
     * runs.
     */
    private ArrayList<CarouselFigureDto> carouselFigure;
    private TurnViewPagerAdapter adapter;
    // 随着按钮数量的变化而变化,一开始,为最大7个viewCount
    private ArrayList<View> mDotsView;
    /**
     * Set in loadPart from the item count; it gates touch interception and restarting the timer
     * after a touch.
     */
    private boolean isScrollable;
    private ConcurrenceExcutor concurrenceExcutor;
    /**
     * Number of dot views in each page layout.
     */
    private static final int viewCount = 7;
    /**
     * Map from part id to items, obtained from TurnViewPic; read here and written in
     * notifyTurnNewsAdapter.
     */
    private Map<String, List<TurnViewNewsDTO>> hotsMap;
    /**
     * Current auto-scroll timer, replaced on every resumeTimer because a cancelled java.util.Timer
     * cannot take new tasks.
     */
    private Timer scheduledExecutorService;
    /**
     * Position the timer advances from; onPageSelected keeps it in step, so ticks continue from
     * wherever the user swiped to.
     */
    private int currentItem = 0;
    private TurnViewAutoListener turnViewAutoListener;
    private TurnImageOnClickListener turnImageOnClickListener;
    private String partId;

    public TurnViewPager(Context context) {
        super(context);
        init(context);
    }

    public TurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Setup shared by both constructors: the hot image size is the screen width by 180dp, the
     * shared map is looked up once, and the tick handler and page listener are installed.
     */
    private void init(Context context) {
        this.context = context;
        this.turnImageOnClick = new TurnImageOnClick();
        this.hots = new ArrayList<TurnViewNewsDTO>();
        hotImageWidth = new HardwareInfo(context).getScreenWidth();
        hotImageHeight = DensityUtil.dip2px(context, 180);
        mDotsView = new ArrayList<View>();
        concurrenceExcutor = ConcurrenceExcutor.getInstance();
        hotsMap = TurnViewPic.getInstance().getHotsMap();
        // Bound to the main looper because ScrollTask runs on the Timer's own thread and must not
        // move the pager itself.
        mHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TURNVIEW: {
                        int currentItem = msg.arg1;
                        setCurrentItem(currentItem);
                        break;
                    }
                }
            }
        };
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Records the selected page, whether it came from a swipe or from setCurrentItem,
                // so the next tick goes one further.
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

        });
    }

    public void setHots(List<TurnViewNewsDTO> hots) {
        this.hots = hots;
    }

    @Override
    public List<TurnViewNewsDTO> getHots() {
        return hots;
    }

    public int getViewPagerCount() {
        return hotCounts;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With one item the pager never takes over a gesture, leaving it to child views and the
        // parent.
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Auto-scroll pauses at touch-down and restarts on up or cancel, but only when there are
        // several items.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture at touch-down so a scrolling parent cannot take horizontal
                // swipes; the claim is dropped on move when this pager cannot scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                cancelTimer();
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollable) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScrollable) {
                    resumeTimer();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isScrollable) {
                    resumeTimer();
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTurnViewAutoListener(
            TurnViewAutoListener turnViewAutoListener) {
        this.turnViewAutoListener = turnViewAutoListener;
    }

    /**
     * Only forwards to an external listener; the internal Timer is driven by resumeTimer and
     * cancelTimer.
     */
    public void startTimer() {
        if (turnViewAutoListener != null) {
            turnViewAutoListener.startTimer();
        }
    }

    public void stopTimer() {
        if (turnViewAutoListener != null) {
            turnViewAutoListener.stopTimer();
        }
    }

    @Override
    public void setTurnImageOnClickListener(
            TurnImageOnClickListener turnImageOnClickListener) {
        this.turnImageOnClickListener = turnImageOnClickListener;
    }

    public TurnImageOnClickListener getTurnImageOnClickListener() {
        return turnImageOnClickListener;
    }

    /**
     * Hooks through which the host can be told to start or stop auto-play.
     */
    public interface TurnViewAutoListener {

        public void startTimer();

        public void stopTimer();

    }

    /**
     * One handler is shared by every page image; it reads the item that loadPart stored under the
     * scrollgridview_default_news tag key.
     */
    class TurnImageOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CarouselFigureDto carouselFigureDto = (CarouselFigureDto) v
                    .getTag(R.id.scrollgridview_default_news);
            if (turnImageOnClickListener != null) {
                turnImageOnClickListener.clickTurnView(carouselFigureDto);
            }
        }
    }

    /**
     * Cancels any running timer and starts a new one whose first tick comes after startTime and
     * then every delay; with 5000 and 5000, ticks fall at 5 s, 10 s and 15 s. It shares the
     * instance lock with ScrollTask.
     */
    public synchronized void resumeTimer() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.cancel();
            scheduledExecutorService.purge();
        }
        scheduledExecutorService = new Timer();
        scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
    }

    /**
     * Stops ticks without creating a new timer; the field keeps the cancelled one until
     * resumeTimer replaces it.
     */
    public synchronized void cancelTimer() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.cancel();
            scheduledExecutorService.purge();
        }
    }

    /**
     * Runs on the timer thread. It increments currentItem under the view's lock and posts it with
     * code TURNVIEW, so the page change happens on the main thread; for example, 300 becomes 301
     * and page 301 is shown.
     */
    private class ScrollTask extends TimerTask {
        @Override
        public void run() {

            synchronized (TurnViewPager.this) {
                currentItem++;
                Message message = mHandler.obtainMessage();
                message.what = TURNVIEW;
                message.arg1 = currentItem;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Binds one page view for an adapter position by mapping it to item position % hotCounts; with
     * 3 items, position 301 shows item 1. With no items it returns at once, leaving the view
     * unbound.
     */
    @Override
    public void loadPart(final int position, View view) {

        hotCounts = carouselFigure.size();
        if (hotCounts == 0) {
            // 没有数据不显示
            return;
        }
        final CarouselFigureDto hot = carouselFigure.get(position
                % hotCounts);
        ImageView iv = (ImageView) view.findViewById(R.id.turn_view_iv);
        ImageView turn_ad_iv = (ImageView) view.findViewById(R.id.turn_ad_iv);
        TextView title = (TextView) view.findViewById(R.id.turn_view_title);

        if (hotCounts == 1) {
            // 不滚动
            isScrollable = false;
        } else {
            // 滚动
            isScrollable = true;
        }

        // Each page view carries its own dot row, so the dots are looked up and restyled for every
        // page bound.
        View dot0 = view.findViewById(R.id.home_main_v_dot0);
        View dot1 = view.findViewById(R.id.home_main_v_dot1);
        View dot2 = view.findViewById(R.id.home_main_v_dot2);
        View dot3 = view.findViewById(R.id.home_main_v_dot3);
        View dot4 = view.findViewById(R.id.home_main_v_dot4);
        View dot5 = view.findViewById(R.id.home_main_v_dot5);
        View dot6 = view.findViewById(R.id.home_main_v_dot6);

        mDotsView.clear();
        mDotsView.add(dot0);
        mDotsView.add(dot1);
        mDotsView.add(dot2);
        mDotsView.add(dot3);
        mDotsView.add(dot4);
        mDotsView.add(dot5);
        mDotsView.add(dot6);
        // Dots fill from the right. With 3 items, j 0 to 3 are hidden and j 4, 5 and 6 map to
        // items 0, 1 and 2 through hotCounts + j - viewCount; the dot matching position %
        // hotCounts gets the focus drawable. With more than seven items all dots show, and only
        // the last seven items can get the focus.
        for (int j = 0; j < viewCount; j++) {
            if (j < viewCount - hotCounts) {
                // 当轮播图少于7张时,应该把前面多余的按钮隐藏
                mDotsView.get(j).setVisibility(View.GONE);
            } else {
                // 前面多余的按钮隐藏后,
                // 剩余数量的轮播图的按钮应该正常工作
                mDotsView.get(j).setVisibility(View.VISIBLE);
                if (hotCounts + j - viewCount == position % hotCounts) {
                    // 当前页的按钮定义成悬浮的样子
                    mDotsView.get(j)
                            .setBackgroundResource(R.drawable.vp_index_focus);
                } else {
                    mDotsView.get(j)
                            .setBackgroundResource(R.drawable.vp_index_normal);
                }
            }
        }

        if (hotCounts == 0) {
            try {
                mDotsView.get(6).setVisibility(View.GONE);
            } catch (Exception e) {
                // 异常 不处理
                e.printStackTrace();
            }
        }
        String titleStr = hot.getTitle();
        String photoUrl = hot.getHotSpotPhoto();
        String newsId = hot.getNewsId();
        hot.getADId();
        String ImageUrl = hot.getImageUrl();
        String content = hot.getContent();
        // The image is reset to the placeholder before the new load starts.
        iv.setImageResource(R.drawable.default_rebo);
        // An item whose newsId equals the fixed all-zero id uses the ad layout: content as the
        // caption (blank if empty), the ad badge shown and the ad image URL. Other items show
        // their title and hot-spot photo with no badge.
        if ((newsId != null) && (newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))) {
            if (!TextUtils.isEmpty(content)) {
                title.setText(content);
            } else {
                title.setText("");
            }
            turn_ad_iv.setVisibility(View.VISIBLE);
            ImageLoader.load(context, iv, ImageUrl, R.drawable.default_rebo);
            // Both branches attach the item and the current part list as tags and set the shared
            // click handler, so a tap can find its data.
            iv.setTag(R.id.scrollgridview_default_news, hot);
            iv.setTag(R.id.scrollgridview_part_list, hots);
            iv.setOnClickListener(turnImageOnClick);
        } else {
            turn_ad_iv.setVisibility(View.GONE);
            title.setText(titleStr);
            ImageLoader.load(context, iv, photoUrl, R.drawable.default_rebo);
            iv.setTag(R.id.scrollgridview_default_news, hot);
            iv.setTag(R.id.scrollgridview_part_list, hots);
            iv.setOnClickListener(turnImageOnClick);
        }

    }

    /**
     * Chooses the data source. Offline, it uses the shared map and falls back to the database.
     * Online without refresh, it uses the cache for posType 0 and the ad path for posType 1. With
     * refresh, it asks the server first. The adapter must already be a TurnViewPagerAdapter,
     * because the cast runs before any branch.
     */
    public void initData(final int posType, final String posBizId, final int partNum, final boolean isRefresh) {
        // posType 0 keys the part by the fixed all-zero id; any other type keys by posBizId.
        partId = posType == 0 ? "00000000-0000-0000-0000-000000000000" : posBizId;
        adapter = (TurnViewPagerAdapter) getAdapter();
        hots = hotsMap.get(partId);
        if (!NetUtils.isNetworkConnected(context)) {
            if (hots != null && hots.size() > 0) {
                // part缓存有数据的话显示缓存数据 没有则显示数据库数据
                carouselFigure = changeCarouseFigureDto(partId);
                // Listeners learn of the new list through the event bus; in these paths the event
                // is posted even when the list is empty.
                CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                event.setCarouselFigureDto(carouselFigure);
                EventControler.getDefault().post(event);
                hotCounts = hots.size();
                if (hots == null || hotCounts == 0) {
                    // 没有数据不显示
                    setVisibility(GONE);
                } else {
                    // 有数据显示
                    setVisibility(VISIBLE);
                    adapter.setParts(hots);
                    adapter.notifyDataSetChanged();
                    // Starts far from position 0 while still on item 0: hotCounts * 100 modulo
                    // hotCounts is 0, so 3 items start at position 300.
                    setCurrentItem(hotCounts * 100);
                    // A single item never auto-scrolls.
                    if (hotCounts > 1) {
                        resumeTimer();
                    }
                }
            } else {
                // The map has no items for this part, so the database copy is used instead.
                hots = TurnNewsDBHelper.getInstance().getPartHotSpotNewsDTO(partId);
                carouselFigure = changeCarouseFigureDto(partId);
                CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                event.setCarouselFigureDto(carouselFigure);
                EventControler.getDefault().post(event);
                hotCounts = hots.size();
                if (hots == null || hotCounts == 0) {
                    // 没有数据不显示
                    setVisibility(GONE);
                } else {
                    // 有数据显示
                    setVisibility(VISIBLE);
                    adapter.setParts(hots);
                    adapter.notifyDataSetChanged();
                    setCurrentItem(hotCounts * 100);
                    if (hotCounts > 1) {
                        resumeTimer();
                    }
                }
            }
        } else {
            if (!isRefresh) {
                //不刷新，取缓存数据显示
                if (posType == 0) {
                    carouselFigure = changeCarouseFigureDto(partId);
                    CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                    event.setCarouselFigureDto(carouselFigure);
                    EventControler.getDefault().post(event);
                    hotCounts = hots.size();
                    if (hots == null || hotCounts == 0) {
                        // 没有数据不显示
                        setVisibility(GONE);
                    } else {
                        // 有数据显示
                        setVisibility(VISIBLE);
                        adapter.setParts(hots);
                        adapter.notifyDataSetChanged();
                        setCurrentItem(hotCounts * 100);
                        if (hotCounts > 1) {
                            resumeTimer();
                        }
                    }
                } else if (posType == 1) {
                    // For posType 1 the ad element check decides the path: success merges ads, and
                    // failure stores and shows the items as plain news.
                    ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {
                        @Override
                        public void success() {
                            // Only the first success while TurnViewPic's flag is set fetches ads
                            // from the network; clearing the flag makes later calls merge the ads
                            // ADsArrangementManager already holds.
                            if (TurnViewPic.getInstance().getFirstLoadAD()) {
                                queryADsTask(partId, partNum);
                                TurnViewPic.getInstance().setFirstLoadAD(false);
                            } else {
                                notifyTurnNewsAdapter(partId);
                            }
                        }

                        @Override
                        public void faild(int elementType, String msg) {
                            // Saves the current items to the database before converting and
                            // showing them.
                            TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
                            carouselFigure = changeCarouseFigureDto(partId);
                            CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                            event.setCarouselFigureDto(carouselFigure);
                            EventControler.getDefault().post(event);
                            hotCounts = hots.size();
                            if (hots == null || hotCounts == 0) {
                                // 没有数据不显示
                                setVisibility(GONE);
                            } else {
                                // 有数据显示
                                setVisibility(VISIBLE);
                                adapter.setParts(hots);
                                adapter.notifyDataSetChanged();
                                setCurrentItem(hotCounts * 100);
                                if (hotCounts > 1) {
                                    resumeTimer();
                                }
                            }
                        }
                    });
                }
            } else {
                // Builds the request with this app id, client type 2, a count of 5, anonymity
                // taken from the login state, the current user id, and the position type and
                // business id.
                RequestTurnViewDto dto = new RequestTurnViewDto();
                RequestTurnViewDto.ReqDto reqDto = new RequestTurnViewDto().new ReqDto();
                reqDto.setAppId(AppSystem.getInstance().getAppId());
                reqDto.setClientType(2);
                reqDto.setCount(5);
                reqDto.setIsAnonymousUser(!ILoginService.getIntance().isUserLogin());
                reqDto.setUserId(ContextDTO.getCurrentUserId());
                reqDto.setPosType(posType);
                reqDto.setPosBizId(posBizId);
                dto.setArg(reqDto);
                // On success the same display steps run with the server's items; on failure the
                // items already in hots are shown unchanged.
                GetTurnViewPicTask getTurnViewPicTask = new GetTurnViewPicTask(dto, new ICallBack<ResultTurnViewDto>() {
                    @Override
                    public void success(ResultTurnViewDto obj) {
                        if (obj != null) {
                            // The server list replaces hots, is written to the database and is
                            // passed to TurnViewPic.rearrangeHotsInfo before anything is
                            // displayed.
                            hots = obj.getNewsDtos();
                            TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
                            TurnViewPic.getInstance().rearrangeHotsInfo(partId, hots);
                            if (posType == 0) {
                                carouselFigure = changeCarouseFigureDto(partId);
                                CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                                event.setCarouselFigureDto(carouselFigure);
                                EventControler.getDefault().post(event);
                                hotCounts = hots.size();
                                if (hots == null || hotCounts == 0) {
                                    // 没有数据不显示
                                    setVisibility(GONE);
                                } else {
                                    // 有数据显示
                                    setVisibility(VISIBLE);
                                    adapter.setParts(hots);
                                    adapter.notifyDataSetChanged();
                                    setCurrentItem(hotCounts * 100);
                                    if (hotCounts > 1) {
                                        resumeTimer();
                                    }
                                }
                            } else if (posType == 1) {
                                ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {
                                    @Override
                                    public void success() {
                                        if (TurnViewPic.getInstance().getFirstLoadAD()) {
                                            queryADsTask(partId, partNum);
                                            TurnViewPic.getInstance().setFirstLoadAD(false);
                                        } else {
                                            notifyTurnNewsAdapter(partId);
                                        }
                                    }

                                    @Override
                                    public void faild(int elementType, String msg) {
                                        //无广告位，返回接口文章数据
                                        TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
                                        carouselFigure = changeCarouseFigureDto(partId);
                                        CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                                        event.setCarouselFigureDto(carouselFigure);
                                        EventControler.getDefault().post(event);
                                        hotCounts = hots.size();
                                        if (hots == null || hotCounts == 0) {
                                            // 没有数据不显示
                                            setVisibility(GONE);
                                        } else {
                                            // 有数据显示
                                            setVisibility(VISIBLE);
                                            adapter.setParts(hots);
                                            adapter.notifyDataSetChanged();
                                            setCurrentItem(hotCounts * 100);
                                            if (hotCounts > 1) {
                                                resumeTimer();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void fail(ResultTurnViewDto obj) {
                        carouselFigure = changeCarouseFigureDto(partId);
                        CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                        event.setCarouselFigureDto(carouselFigure);
                        EventControler.getDefault().post(event);
                        hotCounts = hots.size();
                        if (hots == null || hotCounts == 0) {
                            // 没有数据不显示
                            setVisibility(GONE);
                        } else {
                            // 有数据显示
                            setVisibility(VISIBLE);
                            adapter.setParts(hots);
                            adapter.notifyDataSetChanged();
                            setCurrentItem(hotCounts * 100);
                            if (hotCounts > 1) {
                                resumeTimer();
                            }
                        }
                    }
                });
                // Runs the request on the shared ConcurrenceExcutor; display happens in the
                // callback.
                concurrenceExcutor.addTask(getTurnViewPicTask);
            }
        }
    }

    //将DTO修改成CarouseFigureDto
    private ArrayList<CarouselFigureDto> changeCarouseFigureDto(String partId) {
        // Side effect: the hots field is replaced with the map entry for this part, or with the
        // database copy when the map has none, before conversion.
        hots = hotsMap.get(partId);
        if (hots == null) {
            hots = TurnNewsDBHelper.getInstance().getPartHotSpotNewsDTO(partId);
        }
        ArrayList<CarouselFigureDto> carouselFigure = new ArrayList<>();
        CarouselFigureDto cf;
        // Field mapping: newsTitle becomes title and ADPhoto becomes imageUrl, and every entry is
        // tagged with partId.
        for (TurnViewNewsDTO dto : hots) {
            cf = new CarouselFigureDto();
            cf.setNewsId(dto.getNewsId());
            cf.setADId(dto.getADId());
            cf.setTitle(dto.getNewsTitle());
            cf.setHotSpotPhoto(dto.getHotSpotPhoto());
            cf.setImageUrl(dto.getADPhoto());
            cf.setContent(dto.getContent());
            cf.setPartId(partId);
            carouselFigure.add(cf);
        }
        return carouselFigure;
    }

    /**
     * Requests partNum * 2 ads, so partNum 3 asks for 6. Success and failure both continue to
     * notifyTurnNewsAdapter, so the carousel is shown either way.
     */
    protected void queryADsTask(final String partId, final int partNum) {
        LoadADsTask loadAdsTask = new LoadADsTask(partNum * 2, 1, new ICallBack<List<AdvertiseResponseDTO>>() {
            @Override
            public void success(List<AdvertiseResponseDTO> obj) {
                notifyTurnNewsAdapter(partId);
            }

            @Override
            public void fail(List<AdvertiseResponseDTO> obj) {
                notifyTurnNewsAdapter(partId);
            }
        });
        concurrenceExcutor.appendTask(loadAdsTask);
    }

    /**
     * Merges ads into hots only when preferences do not mark the part as having ads and its cached
     * items carry no real ad id. It then saves the merged list to the database and the shared map,
     * and converts, shows and announces it. Nothing happens when hots is null.
     */
    private void notifyTurnNewsAdapter(String partId) {
        List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance().getPartTurnADs();
        if (hots != null) {
            if (!SharedPrefreshUtil.getInstance().getPartHasTurnADs(partId) && !hasADs(partId)) {
                ADsArrangementManager.getInstance().setHotNews(ads, hots, partId);
                TurnNewsDBHelper.getInstance().insertHotNewsIntoPart(hots, partId);
                hotsMap.put(partId, hots);
            }
            carouselFigure = changeCarouseFigureDto(partId);
            hotCounts = hots.size();
            if (hots == null || hotCounts == 0) {
                // 没有数据不显示
                setVisibility(GONE);
            } else {
                // 有数据显示
                setVisibility(VISIBLE);
                adapter.setParts(hots);
                adapter.notifyDataSetChanged();
                setCurrentItem(hotCounts * 100);
                //添加专题回调
                CarouselFigureRepEvent event = new CarouselFigureRepEvent("", 0);
                event.setCarouselFigureDto(carouselFigure);
                EventControler.getDefault().post(event);
                if (hotCounts > 1) {
                    resumeTimer();
                }
            }
        }
    }

    /**
     * Returns true when any cached item of the part has a non-null ADId other than the all-zero
     * id. A part with no map entry gives false.
     */
    private boolean hasADs(String partId) {
        List<TurnViewNewsDTO> hots = hotsMap.get(partId);
        if (hots != null) {
            boolean hasAds = false;
            for (TurnViewNewsDTO hotSpotNewsDTO : hots) {
                String adId = hotSpotNewsDTO.getADId();
                if (adId != null && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(adId)) {
                    hasAds = true;
                    break;
                }
            }
            return hasAds;
        }
        return false;
    }

}
