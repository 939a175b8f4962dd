/*
 * Shows a gold account's trade history as an expandable list of month groups, each holding that
 * month's trade entries, inside a pull-to-refresh container. Callers start it with getNetDataNew,
 * which either reads months and trades cached through GoldTradeDBHelper for the logged-in user or
 * asks TradesManager for the latest three months. Network replies go through rePullData or
 * getNetTradeDetail, which update the shared acountDtos list and the database before notifyList
 * redraws. Pulling the header fetches a newer month or reloads the current one, and pulling the
 * footer fetches one older month until a six-month limit. Tapping a month group loads its trades
 * twenty at a time, and the adapter reads acountDtos directly and adds one trailing group that
 * only shows the limit notice.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.controller.TradesManager;
import com.pelmedor.gold.db.GoldTradeDBHelper;
import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;
import com.pelmedor.gold.service.NetResult;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements both refresh listeners itself, so the PullToRefreshView wired up in init calls back
 * into onHeaderRefresh and onFooterRefresh.
 */
public class GoldAcountViewNew extends LinearLayout implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Month groups in display order: onHeaderRefresh treats index 0 as the newest month and
     * onFooterRefresh treats the last index as the oldest. The adapter, the click listeners and
     * the network callbacks all index into it by group position.
     */
    private List<TradeMonthDetailDTO> acountDtos;
    private ExpandableListView goldlist;
    /**
     * One animation instance shared by every spinner ImageView passed to showTip.
     */
    private Animation operatingAnim;
    /**
     * Number of months requested on a first load; rePullData recognises a first-load reply by a
     * count argument equal to this.
     */
    private static final int FIRST_LOAD_MONTH_COUNT = 3;
    /**
     * Page size for a month's trade details; getChildView shows the load-more row when the loaded
     * count is a multiple of this.
     */
    private static final int FIRST_LOAD_DETAIL_COUNT = 20;
    /**
     * Months requested per pull; rePullData merges a count-1 reply according to refreshType.
     */
    private static final int LOAD_MORE_MONTH_COUNT = 1;
    private static final int LOAD_MORE_DETAIL_COUNT = 20;
    private static final int CACHE_TIME = 5;//交易缓存时间
    private GoldListExpandableAdapter adapter;
    private View view;
    private Context context;
    private PullToRefreshView mPullToRefreshView;
    private LinearLayout loadingempty;
    /**
     * Holds the time of the previous header refresh under the key lastUpDateTime.
     */
    private SharedPreferences sp;
    public GoldAcountViewNew(Context context){
        this(context, null);
    }
    public GoldAcountViewNew(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
        initAnimation();
    }
    private void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator makes the animation advance at a constant rate.
        operatingAnim.setInterpolator(lin);
    }
    /**
     * 显示加载动画
     */
    private void showTip(ImageView view) {
        // Null is accepted because the header reload of the current month in rePullData passes no
        // spinner.
        if(view != null){
            view.setVisibility(View.VISIBLE);
            view.startAnimation(operatingAnim);
        }
    }
    /**
     * 隐藏加载动画
     */
    private void dissmissTip(ImageView view){
        if(view != null){
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
    /**
     * 显示更新时间
     */
    private String getLastUpDateTime(){
        // Returns the previous stored refresh time, not the current one: the stored value is read
        // first and then overwritten with now as MM-dd HH:mm, so the very first call yields an
        // empty label.
        String lastUpDateTime = sp.getString("lastUpDateTime", "");
        sp.edit().putString("lastUpDateTime", DateUtils.dealDate2String(new Date(), "MM-dd HH:mm")).commit();
        return TextUtils.isEmpty(lastUpDateTime)? "" : "更新于："+lastUpDateTime;
    }
    /**
     * Inflates activity_gold_acount into this layout and wires the listeners; it runs from the
     * constructor, so sp and acountDtos exist before any listener or public method can use them.
     */
    void init() {
        sp = context.getSharedPreferences("update_time", Context.MODE_PRIVATE);
        view = LayoutInflater.from(context).inflate(R.layout.activity_gold_acount, this);
        loadingempty = (LinearLayout)view.findViewById(R.id.loadingchongzhiempty);
        mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setNoRefresh(false);
        goldlist = (ExpandableListView) view.findViewById(R.id.goldlist);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        loadingempty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry path for the empty view that rePullData shows when a first load returns
                // null; it repeats the three-month load with refreshType 1.
                loadingempty.setVisibility(View.GONE);
                getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
            }
        });
        acountDtos = new ArrayList<TradeMonthDetailDTO>();
        goldlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The trailing notice group has position acountDtos.size() and is skipped here.
                if(groupPosition < acountDtos.size()){
                    GoldListExpandableAdapter adapter = (GoldListExpandableAdapter)goldlist.getExpandableListAdapter();
                    // M_Item1 holds the month as text; it becomes a Date so the month's first and
                    // last day can be computed.
                    Date date = new Date(GoldTradeDBHelper.stringDateToLong(acountDtos.get(groupPosition).getM_Item1()));
                    // Details are fetched only when none are loaded yet; later expansions reuse
                    // the stored child list.
                    if(adapter.getChildrenCount(groupPosition) <= 0)	{
                        final ImageView view = ((GoldAcountBean)v.getTag()).loadingnet;
                        showTip(view);
                        // A past month whose two totals are both zero is treated as having no
                        // trades, so the spinner is hidden without a request, while the current
                        // month is always fetched.
                        if(!isCurrentDate(acountDtos.get(groupPosition).getM_Item1()) && acountDtos.get(groupPosition).getM_Item2() == 0 && acountDtos.get(groupPosition).getM_Item3() == 0){//不是当前月份
                            dissmissTip(view);
                        }else{
                            // Requests the first page of 20 entries from index 0 for the month's
                            // range; pull is false, so the results are appended.
                            getNetTradeDetail(groupPosition, view, getFirstDayOfMonth(date.getYear(), date.getMonth()), getLastDayOfMonth(date.getYear(), date.getMonth()),0, FIRST_LOAD_DETAIL_COUNT, false);
                        }
                    }
                }
                // Returning false lets ExpandableListView expand or collapse the group as usual.
                return false;
            }

        });
        goldlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Child clicks are consumed and no action is taken.
                return true;
            }
        });
    }
    /*获取月份第一天
     */
    public Date getFirstDayOfMonth(int y,int m){
        // Returns midnight on the first day of the month: y is years since 1900 as given by
        // Date.getYear, and m is zero-based. Formatting as yyyy-MM-dd and reparsing with 00:00:00
        // drops the current time of day that Calendar.getInstance carries; if reparsing fails,
        // that time of day stays.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y+1900);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DAY_OF_MONTH,cal.getMinimum(Calendar.DATE));
        Date time_ = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(time_);
        // 定义要转换的日期格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time_ =  simpleDateFormat.parse(time + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time_;
    }
    /**
     * 是否超过半年
     */
    public boolean is6MonthAgo(String date){
        // Compares whole months only, as year difference times 12 plus month difference of now
        // minus the parsed month. For example, current month index 1 and parsed month index 7 of
        // the previous year give 12 + (1 − 7) = 6, so true; a string that fails to parse yields
        // false.
        boolean result = false;
        try {
            Date time = new Date(System.currentTimeMillis());
            long cY = time.getYear();
            long cM = time.getMonth();
            String pattern = "yyyy-MM";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date sDate;
            sDate = sdf.parse(date);
            long sY = sDate.getYear();
            long sM = sDate.getMonth();
            if((cY - sY) * 12 + (cM - sM) >= 6){
                result = true;
            }else{
                result = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 获取下月
     * @param time yyyy-mm
     */
    public Date getMonthLater(String time){
        // Returns the month before the given one, with January (index 0) wrapping to December (11)
        // of the previous year. Only year and month are set on a Calendar holding now, so day and
        // time come from now; any failure returns null.
        Date time_ = null;
        try {
            String pattern = "yyyy-MM";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();
            if(m == 0){
                y = y -1;
                m = 11;
            }else{
                m -= 1;
            }
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, (int) (1900+y));
            c.set(Calendar.MONTH, (int) m);
            time_ = c.getTime();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return time_;
    }
    /**
     * 获取下几个月
     * @param time yyyy-mm
     */
    public Date getMonthLaterCount(String time, int count){
        // Returns the first day of the month count months before the given one, at the current
        // time of day; a failure returns null. Negative months roll back through the lenient
        // Calendar: month index 1 with count 3 sets MONTH to -2, which becomes index 10 of the
        // previous year. Count 0 just moves to the first day, and yyyy-M text with a one-digit
        // month also parses.
        Date time_ = null;
        try {
            String pattern = "yyyy-MM";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, (int) (1900+y));
            c.set(Calendar.MONTH, (int) (m-count));
            c.set(Calendar.DAY_OF_MONTH, 1);
            time_ = c.getTime();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return time_;
    }
    /*获取上月
     */
    public Date getMonthBefor(String time){
        // Returns the first day of the month after the given one, wrapping index 11 to index 0 of
        // the next year; onHeaderRefresh uses it to request the month newer than the top group.
        Date time_ = null;
        try {
            String pattern = "yyyy-MM";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(time);
            long y = date.getYear();
            long m = date.getMonth();
            if(m == 11){
                y = y + 1;
                m = 0;
            }else{
                m += 1;
            }
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, (int) (1900+y));
            c.set(Calendar.MONTH, (int) m);
            c.set(Calendar.DAY_OF_MONTH, 1);
            time_ = c.getTime();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return time_;
    }
    /**
     * 是否是当前时间
     */
    public boolean isCurrentDate(String date){
        boolean result = false;
        Date time = new Date(System.currentTimeMillis());
        String pattern = "yyyy-MM";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Both sides pass through the same yyyy-MM formatter, so yyyy-M text with a one-digit
        // month is padded before the comparison; unparseable input gives false.
        String currentTime =  sdf.format(time);
        try {
            Date date_ = sdf.parse(date);
            String s = sdf.format(date_);
            result = currentTime.equalsIgnoreCase(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /*获取月份最后一天*/
    public Date getLastDayOfMonth(int y,int m){
        Calendar cal = Calendar.getInstance();
        // Day is set to 1 before year and month so that today's day number cannot spill into the
        // next month when the target month is shorter. getActualMaximum then returns the target
        // month's own length, for example 28 or 29 for month index 1.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, y+1900);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date time_ = cal.getTime();
        // As in getFirstDayOfMonth, the result is midnight at the start of that last day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(time_);
        // 定义要转换的日期格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time_ =  simpleDateFormat.parse(time + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time_;
    }
    private void getNetTradeDetail(final int groupPosition, final ImageView view, Date fromTime, Date toTime, final int fromIndex, final int count,
                                   final boolean pull){
        // Loads one page of details for the month at groupPosition between fromTime and toTime,
        // starting at fromIndex. The callback writes into acountDtos by that position, so it
        // relies on the same month still being at that index when the reply arrives.
        TradesManager.getInstance(context).execGetTradeDetailTask(TradesManager.getInstance(context).new GetTradeDetailTask(fromTime, toTime, fromIndex, count, new TradesManager.IGetTradeDetailCallBack() {
            @Override
            public void notifyTradeDetail(List<TradeDetailDTO> lists) {
                // The spinner is hidden and any pending header refresh is completed on every
                // reply, including a null one.
                dissmissTip(view);
                if(mPullToRefreshView != null)
                    mPullToRefreshView.onHeaderRefreshComplete();
                List<TradeDetailDTO> data = acountDtos.get(groupPosition).getChildTrades();
                if(data == null)
                    data = new ArrayList<TradeDetailDTO>();
                // On a header reload of the current month, the old entries and that month's cached
                // rows are discarded before the new page is added; a null reply keeps the old
                // entries.
                if(pull && lists != null){
                    data.clear();
                    GoldTradeDBHelper.getdbHelper(context).deleteTradeDetailOnHead(GoldTradeDBHelper.getTimeYearAndMonth(fromTime.getTime()),
                            ILoginService.getIntance().getLoginUserId());
                }
                // A null reply becomes an empty list, so the append below never sees null.
                if(lists == null)
                    lists = new ArrayList<TradeDetailDTO>();
                data.addAll(lists);
                if(lists != null && lists.size() > 0){
                    // Only the newly received rows are cached, under the logged-in user's id.
                    GoldTradeDBHelper.getdbHelper(context).insertTradeDetail(lists, ILoginService.getIntance().getLoginUserId());
                }
                // Stored back because data may be a list created above rather than the month's own
                // list.
                acountDtos.get(groupPosition).setChildTrades(data);
                notifyList();
            }

        }));
    }
    //获取交易信息
    private void getNetTradeData(final Date time, final int count, final int refreshType){
        // Requests count months starting at time; refreshType tells rePullData where the results
        // go: 1 first load, 2 append an older month, 3 prepend a newer month, 4 replace the top
        // month.
        TradesManager.getInstance(context).execGetMonthTradesTask(TradesManager.getInstance(context).new GetMonthTradesTask(time, count, new TradesManager.IGetMonthTradesCallBack() {
            @Override
            public void notifyTradeMonthList(List<TradeMonthDetailDTO> lists) {
                // Both footer and header are completed because this one path serves first loads,
                // footer pulls and header pulls.
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFooterRefreshComplete();
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
                ViewUtil.dimissProgressView(context);
                rePullData(refreshType, lists, time, count);
            }
        }));
    }
    protected void rePullData(int refreshType, List<TradeMonthDetailDTO> lists, Date time, int count) {
        // Dispatches on count, not on refreshType: count 3 rebuilds the whole list, and count 1
        // merges one month by refreshType. A null reply shows the retry view on a first load and
        // changes nothing on count 1.
        if (count == FIRST_LOAD_MONTH_COUNT) {
            if (lists == null) {
                loadingempty.setVisibility(View.VISIBLE);
            } else {
                // The cache time is stamped whenever a first load returns a list, even an empty
                // one; getNetDataNew later checks it through getTradeCacheTime.
                SPUtil.getInstance(context).setTradeCacheTime(System.currentTimeMillis());
                //近3个月没有交易记录，直接添加3条空数据显示
                if (lists.size() == 0) {
                    // Placeholders come from time's month and the two before it
                    // (getMonthLaterCount with x = 0, 1, 2), each as yyyy-M text with zero totals.
                    for (int x = 0; x < FIRST_LOAD_MONTH_COUNT; x++) {
                        TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M");
                        String item1 = sdf1.format(time);
                        Date dImte1 = getMonthLaterCount(item1, x);//下x月
                        item1 = sdf1.format(dImte1);
                        dto.setM_Item1(item1);
                        dto.setM_Item2(0);
                        dto.setM_Item3(0);
                        lists.add(dto);
                    }
                } else if (lists.size() == 1) {
                    //首页返回，近3个月有一个月没有交易记录，直接加空数据
                    String returnItem = lists.get(0).getM_Item1();
                    // Each of the three months that differs from the single returned one is
                    // inserted at its own index x. If the reply holds only the previous month, x =
                    // 0 inserts the current month before it, x = 1 matches and is skipped, and x =
                    // 2 appends the oldest. Matching is a text comparison against yyyy-M.
                    for (int x = 0; x < FIRST_LOAD_MONTH_COUNT; x++) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M");
                        String clickTime = sdf1.format(time);
                        Date dImte1 = getMonthLaterCount(clickTime, x);//下x月
                        String item = sdf1.format(dImte1);
                        if (returnItem != null && !returnItem.equalsIgnoreCase(item)) {
                            TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                            dto.setM_Item1(item);
                            dto.setM_Item2(0);
                            dto.setM_Item3(0);
                            lists.add(x, dto);
                        }
                    }
                } else if (lists.size() == 2) {
                    //首页返回，近3个月你有俩个月没有交易记录，直接加空数据
                    String item1 = lists.get(0).getM_Item1();
                    String item2 = lists.get(1).getM_Item1();
                    // Same scheme with two returned months: only the missing month is inserted at
                    // its position, for example a missing current month goes to index 0.
                    for (int x = 0; x < FIRST_LOAD_MONTH_COUNT; x++) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M");
                        String clickTime = sdf1.format(time);
                        Date dImte1 = getMonthLaterCount(clickTime, x);//下x月
                        String item = sdf1.format(dImte1);
                        if (item1 != null && item2 != null && !item1.equalsIgnoreCase(item) && !item2.equalsIgnoreCase(item)) {
                            TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                            dto.setM_Item1(item);
                            dto.setM_Item2(0);
                            dto.setM_Item3(0);
                            lists.add(x, dto);
                        }
                    }
                }
                GoldTradeDBHelper.getdbHelper(context).clearDatabase();
                // The reply's month objects replace the old ones, so child lists attached to the
                // old objects are no longer shown and reload on expansion.
                acountDtos.clear();
                //刷新数据插入数据库
                GoldTradeDBHelper.getdbHelper(context).insertMonth(lists, ILoginService.getIntance().getLoginUserId());
                acountDtos.addAll(lists);
            }
        } else if (count == LOAD_MORE_MONTH_COUNT && lists != null) {
            //加载更多，根据返回结果直接添加
            if (lists.size() == 0) {
                // An empty reply still yields one zero-total group for the requested month, so the
                // list moves back a month and the next footer pull asks for the month before it.
                TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M");
                String item1 = sdf1.format(time);
                // Offset 0 only moves time to the first day of its month before it is formatted
                // again as yyyy-M.
                Date dImte1 = getMonthLaterCount(item1, 0);
                item1 = sdf1.format(dImte1);
                dto.setM_Item1(item1);
                dto.setM_Item2(0);
                dto.setM_Item3(0);
                lists.add(dto);
            } else if (lists.size() == 1) {
            }
            //刷新数据插入数据库
            GoldTradeDBHelper.getdbHelper(context).insertMonth(lists, ILoginService.getIntance().getLoginUserId());
            // Type 2 appends the older month from a footer pull; type 3 puts the newer month from
            // a header pull at the top.
            if (refreshType == 2) {
                acountDtos.addAll(lists);
            } else if (refreshType == 3) {
                acountDtos.addAll(0, lists);
            } else if (refreshType == 4) {
                // Type 4 swaps the top group for the fresh month object, then reloads its first
                // detail page with pull set, for group 0 and with no spinner; it does nothing when
                // no group exists.
                if (acountDtos.size() > 0) {
                    acountDtos.remove(0);
                    acountDtos.addAll(0, lists);
                    getNetTradeDetail(0, null, getFirstDayOfMonth(time.getYear(), time.getMonth()), getLastDayOfMonth(time.getYear(), time.getMonth()), 0, FIRST_LOAD_DETAIL_COUNT, true);
                }
            }

        }
        // Runs on every branch, null replies included, so the list and footer state are refreshed
        // after each request.
        notifyList();
    }

    private void notifyList(){
        // Re-enables footer loading before each redraw; getGroupView for the trailing group turns
        // it off again once the six-month limit is reached.
        mPullToRefreshView.setNoAddMore(false);
        // The adapter is created on the first redraw, so goldlist.getExpandableListAdapter()
        // returns null until then, which both refresh handlers check.
        if(adapter == null){
            adapter = new GoldListExpandableAdapter();
            goldlist.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    private void getLocalData() {
        // Rebuilds the list from the database for the logged-in user, attaching each month's
        // stored details by converting M_Item1 to a time. When nothing is cached, it falls back to
        // a first network load behind a progress view.
        List<TradeMonthDetailDTO> months = GoldTradeDBHelper.getdbHelper(context).getTradeMonths(ILoginService.getIntance().getLoginUserId());
        if(months != null && months.size() > 0){
            for (TradeMonthDetailDTO tradeMonthDetailDTO : months) {
                long time = GoldTradeDBHelper.stringDateToLong(tradeMonthDetailDTO.getM_Item1());
                List<TradeDetailDTO> trades = GoldTradeDBHelper.getdbHelper(context).getTradeDetails(time, ILoginService.getIntance().getLoginUserId());
                tradeMonthDetailDTO.setChildTrades(trades);
            }
            acountDtos.clear();
            acountDtos.addAll(months);
            notifyList();
        }else{
            ViewUtil.showProgressView(context, R.string.loading);
            getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
        }
    }
    public void getNetDataNew(NetResult result) {
        // When the network is unavailable, only the retry view is hidden and nothing else loads,
        // even if cached data exists. With a network, it fetches the latest three months when
        // SPUtil.getTradeCacheTime(CACHE_TIME) returns true, and shows cached data otherwise.
        loadingempty.setVisibility(View.GONE);
        if(NetworkUtils.isNetworkAvailable(context)){
            if(SPUtil.getInstance(context).getTradeCacheTime(CACHE_TIME)){
                ViewUtil.showProgressView(context, R.string.loading);
                getNetTradeData(new Date(System.currentTimeMillis()), FIRST_LOAD_MONTH_COUNT, 1);
            }else{
                getLocalData();
            }
        }
    }
    /**
     * Reads acountDtos live and reports one group more than it holds; that trailing group has no
     * children and only shows the six-month notice.
     */
    class GoldListExpandableAdapter extends BaseExpandableListAdapter{
        private final String monthPatterndate = "MM-dd";
        private final String datePatterndate = "HH:mm";
        private int green;
        private int red;

        public GoldListExpandableAdapter(){
            // Colours are read once per adapter: amounts below zero use red, all others green.
            green = context.getResources().getColor(R.color.goldgreen);
            red = context.getResources().getColor(R.color.red);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return acountDtos.get(groupPosition).getChildTrades().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and then reused through the tag.
            GoldAcountChildBean bean = null;
            if(convertView == null){
                bean = new GoldAcountChildBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.elv_child_item_view_new, null);
                bean.tv_child_date = (TextView) convertView.findViewById(R.id.tv_child_date);
                bean.tv_child_dosome = (TextView) convertView.findViewById(R.id.tv_child_dosome);
                bean.tv_child_acount = (TextView) convertView.findViewById(R.id.tv_child_acount);
                bean.tv_child_object = (TextView) convertView.findViewById(R.id.tv_child_object);
                bean.child_item_load_more = (LinearLayout) convertView.findViewById(R.id.child_item_load_more);
                bean.child_item_load_more_loadingnet = (ImageView) convertView.findViewById(R.id.child_item_load_more_loadingnet);
                convertView.setTag(bean);
            }else{
                bean= (GoldAcountChildBean) convertView.getTag();
            }
            final TradeDetailDTO dto = acountDtos.get(groupPosition).getChildTrades().get(childPosition);
            // The date column shows MM-dd, a blank line, then HH:mm of the entry time.
            bean.tv_child_date.setText(DateUtils.SimpleDateFormat(monthPatterndate, dto.getTime())
                    + "\n\n"
                    + DateUtils.SimpleDateFormat(datePatterndate, dto.getTime()));
            bean.tv_child_acount.setText(dto.getGold()+"");
            bean.tv_child_object.setText(dto.getOtherSide());
            // For outgoing amounts, the R.string.shouyi text in the description is replaced by
            // R.string.feeyong. The minus sign comes from the number itself, while zero and
            // positive amounts get an explicit plus sign.
            if(dto.getGold() < 0){//出账，显示红色
                bean.tv_child_acount.setTextColor(red);
                if(dto.getDescription() != null)
                    bean.tv_child_dosome.setText(dto.getDescription().replace(context.getString(R.string.shouyi), context.getString(R.string.feeyong)));
                else
                    bean.tv_child_dosome.setText("");
            }else{//入账，显示绿色
                bean.tv_child_acount.setText("+" + dto.getGold());
                if(dto.getDescription() != null)
                    bean.tv_child_dosome.setText(dto.getDescription());
                else
                    bean.tv_child_dosome.setText("");
                bean.tv_child_acount.setTextColor(green);
            }
            if(isLastChild){
                final int count = getChildrenCount(groupPosition);
                // The load-more row appears under a group's last entry only when the loaded count
                // is an exact multiple of 20, so 20 or 40 loaded show it and 25 hides it. A click
                // requests 20 more from index count and appends them to the same group.
                if(count % FIRST_LOAD_DETAIL_COUNT == 0){//还有下一页
                    bean.child_item_load_more.setVisibility(View.VISIBLE);
                    final ImageView loadingIV = bean.child_item_load_more_loadingnet;
                    bean.child_item_load_more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip(loadingIV);
                            Date date = new Date(GoldTradeDBHelper.stringDateToLong(acountDtos.get(groupPosition).getM_Item1()));
                            getNetTradeDetail(groupPosition, loadingIV, getFirstDayOfMonth(date.getYear(), date.getMonth()), getLastDayOfMonth(date.getYear(), date.getMonth()),count, LOAD_MORE_DETAIL_COUNT, false);
                        }});
                }else{
                    bean.child_item_load_more.setVisibility(View.GONE);
                }
            }else{
                // Hidden explicitly because a recycled row may still have it visible.
                bean.child_item_load_more.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Zero for the trailing group and for months whose details are not loaded;
            // onGroupClick uses this zero to decide whether to fetch.
            return groupPosition < acountDtos.size()&&acountDtos.get(groupPosition).getChildTrades() != null?
                    acountDtos.get(groupPosition).getChildTrades().size():0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null when no months exist, which onHeaderRefresh treats as nothing to
            // refresh.
            return acountDtos.size() > 0?acountDtos.get(groupPosition):null;
        }

        @Override
        public int getGroupCount() {
            // The +1 is the trailing notice group, so an empty list still reports one group.
            return acountDtos != null?acountDtos.size()+1:0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GoldAcountBean acountBean;
            if(convertView == null){
                acountBean = new GoldAcountBean();
                convertView = View.inflate(context, R.layout.elv_parent_item_view_new, null);
                acountBean.tv_parent_layout = (RelativeLayout)convertView.findViewById(R.id.tv_parent_layout);
                acountBean.tv_parent_date = (TextView) convertView.findViewById(R.id.tv_parent_date);
                acountBean.tv_parent_out_acount_in = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_in);
                acountBean.tv_parent_out_acount_out = (TextView) convertView.findViewById(R.id.tv_parent_out_acount_out);
                acountBean.loadingnet = (ImageView) convertView.findViewById(R.id.loadingnet);
                acountBean.tv_outoff_months = (TextView) convertView.findViewById(R.id.tv_outoff_months);
                convertView.setTag(acountBean);
            }else{
                acountBean = (GoldAcountBean) convertView.getTag();
            }
            if(groupPosition < acountDtos.size()){
                acountBean.tv_parent_layout.setVisibility(View.VISIBLE);
                acountBean.tv_outoff_months.setVisibility(View.GONE);
                TradeMonthDetailDTO dto = acountDtos.get(groupPosition);
                if(!TextUtils.isEmpty(dto.getM_Item1())){
                    // M_Item1 is split on '-' into year and month. A one-digit month is padded (3
                    // becomes 03), and the year keeps all characters after its first two, so a
                    // four-digit year shows as two digits, followed by the year and month resource
                    // strings.
                    String[] nr = dto.getM_Item1().split("-");
                    String sDate = nr[1];
                    if(!TextUtils.isEmpty(sDate) && sDate.length() == 1){
                        sDate = "0"+ sDate;
                    }
                    String year = nr[0].substring(2, nr[0].length()) + context.getString(R.string.year);
                    String date = sDate + context.getString(R.string.month);
                    acountBean.tv_parent_date.setText(year + date);
                }
                getMonthLaterCount(dto.getM_Item1(), 1);
                // M_Item2 and M_Item3 fill the in and out fields; onGroupClick treats both being
                // zero as an empty past month.
                acountBean.tv_parent_out_acount_in.setText(dto.getM_Item2()+"");
                acountBean.tv_parent_out_acount_out.setText(dto.getM_Item3()+"");
            }else if(groupPosition == acountDtos.size()){
                acountBean.tv_parent_layout.setVisibility(View.GONE);
                acountBean.tv_outoff_months.setVisibility(View.GONE);
                if(acountDtos != null && acountDtos.size() > 0 && is6MonthAgo(new SimpleDateFormat("yyyy-MM").format(
                        getMonthLaterCount(acountDtos.get(acountDtos.size() - 1).getM_Item1(), 1)))){
                    acountBean.tv_outoff_months.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setNoAddMore(true);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
    /**
     * Holder for a group row; onGroupClick reads the loadingnet spinner from the clicked view's
     * tag.
     */
    class GoldAcountBean{
        TextView tv_parent_date;
        TextView tv_parent_out_acount_in;
        TextView tv_parent_out_acount_out;
        TextView tv_outoff_months;

        ImageView loadingnet;
        RelativeLayout tv_parent_layout;
    }
    /**
     * Holder for a trade row, including the load-more row and its spinner.
     */
    class GoldAcountChildBean{
        TextView tv_child_date;
        TextView tv_child_dosome;
        TextView tv_child_acount;
        TextView tv_child_object;

        LinearLayout child_item_load_more;
        ImageView child_item_load_more_loadingnet;
    }
    /**
     * 上拉加载-近6个月内更早1个月交易信息
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if(NetworkUtils.isNetworkAvailable(context)){
            //查询六个月（按查询过的月份顺延统计）
            GoldListExpandableAdapter adapter = (GoldListExpandableAdapter) goldlist.getExpandableListAdapter();
            // Group count minus two is the oldest loaded month, so the check needs at least one
            // month besides the trailing group.
            if (adapter != null && adapter.getGroupCount() > 0 && adapter.getGroupCount() - 2 >= 0) {
                TradeMonthDetailDTO dto = (TradeMonthDetailDTO) adapter.getGroup(adapter.getGroupCount() - 2);
                String time = dto.getM_Item1();
                Date date = getMonthLaterCount(time, 1);
                // The month before the oldest is requested only while it is under six months back.
                // If the oldest loaded month is five months back, the next one would be six back,
                // so the pull just completes.
                if (!is6MonthAgo(new SimpleDateFormat("yyyy-MM").format(date))) {
                    mPullToRefreshView.setNoAddMore(false);
                    if (date != null)
                        getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 2);
                    else
                        mPullToRefreshView.onFooterRefreshComplete();
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            } else {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }else{
            Toast.makeText(context, R.string.current_network_is_unavilable, Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
    /**
     * 下拉刷新-最新1个月交易信息
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Sets the label to the previous refresh time and records now, even when no request
        // follows.
        view.setLastUpdated(getLastUpDateTime());
        if(NetworkUtils.isNetworkAvailable(context)){
            //查询是否为当前月份交易
            //是：查询
            //否：查询上个月
            GoldListExpandableAdapter adapter = (GoldListExpandableAdapter) goldlist.getExpandableListAdapter();
            if(adapter != null && adapter.getGroupCount() > 0){
                // getGroup returns null when no months are loaded, which ends the refresh here.
                TradeMonthDetailDTO dto = (TradeMonthDetailDTO) adapter.getGroup(0);
                if(dto == null){
                    mPullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                String time = dto.getM_Item1();
                // If the top month is the current one, it is fetched again and replaces the top
                // group (type 4). Otherwise the month after it is fetched and prepended (type 3),
                // so each pull adds one month and a gap of several months takes several pulls.
                if(isCurrentDate(time)){
                    Date date = new Date(GoldTradeDBHelper.stringDateToLong(dto.getM_Item1()));
                    getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 4);//重新拉取本月
                }else{
                    Date date = getMonthBefor(time);
                    if(date != null)
                        getNetTradeData(date, LOAD_MORE_MONTH_COUNT, 3);//拉新的1个月交易
                    else
                        mPullToRefreshView.onHeaderRefreshComplete();
                }
            }else{
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }else{
            Toast.makeText(context, R.string.current_network_is_unavilable, Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }
}
