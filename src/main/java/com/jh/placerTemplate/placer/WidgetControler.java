/*
 * Builds, pools and notifies the widget views. draw maps a Widget model's class to a view, files
 * it under the model's simple class name in map and subscribes it. initMapDraw copies map into
 * map_draw, and reDraw takes views from map_draw for reuse before falling back to draw. Call
 * initMapDraw before a redraw pass so that reDraw can reuse earlier views; clean empties the
 * subscriber and carousel lists between passes.
 */
package com.jh.placerTemplate.placer;

import android.content.Context;
import android.view.View;

import com.jh.eventControler.EventControler;
import com.jh.placerTemplate.analytical.layout.model.BottomMenu;
import com.jh.placerTemplate.analytical.layout.model.CarouselFigure;
import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Image;
import com.jh.placerTemplate.analytical.layout.model.List;
import com.jh.placerTemplate.analytical.layout.model.Page;
import com.jh.placerTemplate.analytical.layout.model.Scroll;
import com.jh.placerTemplate.analytical.layout.model.Text;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.widget.bottomMenu.view.NewsMainMenuView;
import com.jh.placerTemplate.placer.widget.carouselFigureView.CarouselFigureView;
import com.jh.placerTemplate.placer.widget.gridView.GridView;
import com.jh.placerTemplate.placer.widget.imageView.ImageView;
import com.jh.placerTemplate.placer.widget.listView.ListView;
import com.jh.placerTemplate.placer.widget.pageView.PageView;
import com.jh.placerTemplate.placer.widget.scrollView.ScrollView;
import com.jh.placerTemplate.placer.widget.textView.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知数据更新，通知视图更新
 * <li>订阅解析出来的规则数据
 * <li>发现有新加的数据需要更新，则通知更新
 * 
 */
public class WidgetControler implements Isubscribe
{

    /** 单例 */
    private static WidgetControler instance = null;


    /**
     * Subscribers walked by notifyData; reDraw checks for a view before adding it again.
     */
    private ArrayList<INotifyData> notifys = new ArrayList<INotifyData>();
    /**
     * Carousel views only, exposed by getViews and emptied by clean.
     */
    private ArrayList<INotifyData> views = new ArrayList<INotifyData>();
    /**
     * Every view draw has built, grouped by the model's simple class name; it is never cleared
     * here, so it grows with each draw.
     */
    private Map<String, ArrayList<INotifyData>> map = new HashMap<String, ArrayList<INotifyData>>();
    /**
     * Per-pass copy of map that reDraw consumes; its inner lists are new, so removals leave map
     * intact.
     */
    private Map<String, ArrayList<INotifyData>> map_draw = new HashMap<String, ArrayList<INotifyData>>();
    /**
     * List views keyed by widget id; a later List with the same id replaces the earlier entry.
     */
    private Map<String, INotifyData> mapListView = new HashMap<String, INotifyData>();
    private Context context;
	public Widget widget;
 
    public WidgetControler(Context context) {
		super();
		this.context = context;
	}

	public ArrayList<INotifyData> getViews() {
        return views;
    }

    /**
     * 控制器单例
     * 
     * @return
     */
    public static synchronized WidgetControler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new WidgetControler(context);
        }
        // The context is overwritten on every call, even when the instance already exists, so
        // views built afterwards use the latest caller's context.
        instance.context = context;
        return instance;
    }

    /***
     * 加载视图
     * 
     * @param widget
     */
    public View draw(Widget widget)
    {
        // The checks are separate ifs, so a model that matches several types ends with the view of
        // the last match; an unmatched type leaves view null, subscribe ignores it and null is
        // returned.
        INotifyData view = null;
        if (widget instanceof Image)
        {
            view = new ImageView(context, widget);
        }
        if (widget instanceof BottomMenu)
        {
            view = new NewsMainMenuView(context, widget);
        }
        if (widget instanceof Text)
        {
            view = new TextView(context, widget);
        }
        if (widget instanceof CarouselFigure)
        {
            // Carousel views also go on the event bus and into views, so callers can reach them
            // through getViews.
            view = new CarouselFigureView(context, widget);
            //轮播图监听
            EventControler.getDefault().register(view);
            views.add(view);
        }
        if (widget instanceof Grid)
        {
            view = new GridView(context, widget);
        }
        if (widget instanceof List)
        {
            view = new ListView(context, widget);
            mapListView.put(widget.id, view);
        }
        if (widget instanceof Page)
        {
            view = new PageView(context, widget);
        }
        if (widget instanceof Scroll)
        {
            view = new ScrollView(context, widget);
        }
        
        // The pool key is the model's simple class name, e.g. an Image widget is filed under
        // "Image"; its list is created on first use.
        if(map.get(widget.getClass().getSimpleName()) == null){
        	ArrayList<INotifyData> array = new ArrayList<INotifyData>();
        	map.put(widget.getClass().getSimpleName(), array);
        }
        map.get(widget.getClass().getSimpleName()).add(view);
        
        subscribe(view);

        return (View)view;

    }
    
    /**
     * Starts a reuse pass by rebuilding map_draw from shallow copies of map's lists, so reDraw's
     * removals leave map with the full pool. For example, two Image views in map give reDraw two
     * reuses before it has to call draw.
     */
    public void initMapDraw(){
    	map_draw.clear();
    	for(Map.Entry<String, ArrayList<INotifyData>> en:map.entrySet()){
    		ArrayList<INotifyData> array = new ArrayList<INotifyData>();
    		array.addAll(en.getValue());
    		map_draw.put(en.getKey(), array);
    	}
    }
    
    /**
     * Reuses the first pooled view of the widget's type if one is left this pass, else builds a
     * new one. A reused view is subscribed only if notifys does not already hold it, so notifys
     * has no duplicates.
     */
    public View reDraw(Widget widget)
    {
        INotifyData view = null;
        // A null list means no pass has started or no view of that type exists yet; an empty list
        // means this pass has used them all.
        ArrayList<INotifyData> array = map_draw.get(widget.getClass().getSimpleName());
        if(array != null && array.size() > 0){
        	int i = 0;
            view = array.remove(i);
            // Rebinds the pooled view to the new model before it is shown again.
            view.initView$(widget);
            if (!notifys.contains(view))
            {
                subscribe(view);
            }
        }else{
        	// draw adds the new view to map but not to the current map_draw, so it can't be reused
        	// until initMapDraw runs again.
        	return draw(widget);
        }

        return (View)view;

    }

    public void notifyData()
    {
        // Calls notify$ on each subscriber in subscription order; nothing may subscribe during
        // this loop, or the ArrayList iterator throws ConcurrentModificationException.
        for (INotifyData iNotifyData : notifys)
        {
            iNotifyData.notify$();
        }
    }

    @Override
    public void subscribe(INotifyData subscribe)
    {
        // Null is ignored; duplicates are not checked here, so callers such as reDraw check before
        // calling.
        if (subscribe != null)
            notifys.add(subscribe);
    }

    /**
     * Clears subscriptions and carousel views but keeps both pools, so later reDraw calls can
     * still return those views and subscribe them again.
     */
    public void clean()
    {
        if (notifys != null)
        {
            notifys.clear();
        }
        if (views != null)
        {
            views.clear();
        }
    }
}
