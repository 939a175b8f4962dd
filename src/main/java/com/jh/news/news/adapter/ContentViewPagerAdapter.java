/*
 * Backs a pager of news pages with a list of ReturnNewsDTO items and gives each page view a list
 * of strings. The list is stored as a view tag keyed by the newscontent_vp_reflect layout id.
 * setTag creates or empties that list for a view, while getViewList, addItem and clearList reach
 * it by page index through getView.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.view.View;

import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ContentViewPagerAdapter extends NewViewPagerAdapter {

    private List<ReturnNewsDTO> mNews   = null;
    private Context             mContext;

    public ContentViewPagerAdapter(Context context, List<ReturnNewsDTO> news) {
        mContext = context;
        mNews = news;
    }

    @Override
    public List<ReturnNewsDTO> getmNews() {
        return mNews;
    }

    public void setmNews(List<ReturnNewsDTO> mNews) {
        this.mNews = mNews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void setTag(View view) {
        Object object = view.getTag(R.layout.newscontent_vp_reflect);
        // Clearing an existing list in place keeps earlier references to it valid while dropping
        // strings left from the view's previous content.
        if (object == null) {
            view.setTag(R.layout.newscontent_vp_reflect, new ArrayList<String>());
        } else {
            ((ArrayList<String>) object).clear();
        }
    }

    /**
     * 获取页面列表
     */
    public ArrayList<String> getViewList(int index) {
        View view = getView(index);
        return view != null ? (ArrayList<String>) view.getTag(R.layout.newscontent_vp_reflect) : null;
    }

    public void addItem(int index, String url) {
        List<String> list = getViewList(index);
        // With no view at that index, the url is silently dropped.
        if (list != null) {
            list.add(url);
        }
    }

    public void clearList(int index) {
        View view = getView(index);
        if (view != null) {
            List<String> list = (ArrayList<String>) view.getTag(R.layout.newscontent_vp_reflect);
            list.clear();
        }
    }
}
