/*
 * Builds the request for a pull-to-refresh of a news column and merges the returned items into the
 * front of the inherited tempList. getQueryPart asks for 20 items starting from the last modify
 * time stored for parentId, and the merge hooks called by the parent task prepend the new batch
 * while keeping a pinned item first.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.Date;
import java.util.List;

/**
 * {下拉刷新}
 * @ClassNmame             RefreshPartTask
 */

public class RefreshPartTask extends LoadMoreNewsTask {


    public RefreshPartTask(Context context, int rowposition, List<PartDTO> parts, View lastItem, PullToRefreshView mPullToRefreshView,String parentId,String lbsCode) {
        super(context, rowposition, parts, lastItem, mPullToRefreshView,parentId,lbsCode);
    }

    public RefreshPartTask(Context context, int rowposition, List<PartDTO> parts, View lastItem, PullToRefreshView mPullToRefreshView,String paperId,int type,String lbsCode) {
        super(context, rowposition, parts, lastItem, mPullToRefreshView,paperId,type,lbsCode);
    }

    protected QueryPart getQueryPart() {
        QueryPart queryPart;
        if(part != null){
            List<ReturnNewsDTO> returnNewsDTOs = part.getDefaultNews();

            int newold;
            // A column that already holds default news asks for newer items (0); one with none
            // asks with 1, the mode QueryPart documents as loading older data.
            if(returnNewsDTOs != null && returnNewsDTOs.size() > 0){
                newold = 0;
            }else{
                newold = 1;
            }
            // The nine-argument constructor leaves type at 0, and datetime is null so no item time
            // is passed along.
            queryPart = new QueryPart(part.getPartId(), 20, null,newold,new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),paperId,parentId,part.getOrderType(),lbsCode);
        }else{
            // Part is null in this branch: a fresh first page with the task's order type.
            queryPart = new QueryPart(null, 20, null,1,new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),paperId,parentId,orderType,lbsCode);
        }
        return queryPart;
    }

    private boolean isAdType(ReturnNewsDTO dto) {
        return dto.getNewsAdType() == 22 || dto.getNewsAdType() == 23;
    }

    private boolean isTopNews(ReturnNewsDTO dto) {
        return dto.getOnTop() == 1;
    }

    /**
     * Prepends the whole batch in its own order, ahead of everything already listed, with no
     * pinned-item handling.
     */
    protected void doubleTopWithSameId(List<ReturnNewsDTO> datas) {
        tempList.addAll(0, datas);

    }

    protected void onlyNewTop(List<ReturnNewsDTO> datas) {
    }

    protected void addNewData(List<ReturnNewsDTO> datas) {
        try{
            // When the first item is pinned it is lifted out, the batch is inserted, and it goes
            // back in front: tempList [T, A, B] with datas [X, Y] becomes [T, X, Y, A, B].
            if (tempList.size() > 0) {
                ReturnNewsDTO tempdto = tempList.get(0);
                // 置顶新闻保持在最前面
                if (tempdto.getOnTop() == 1) {
                    tempList.remove(0);
                    tempList.addAll(0, datas);
                    tempList.add(0, tempdto);


                } else {
                    tempList.addAll(0, datas);
                }
            } else {
                tempList.addAll(0, datas);
            }
        }catch (Exception e){
            // On any failure the batch is still prepended, without the pinned-item step.
            tempList.addAll(0, datas);
            e.printStackTrace();
        }

    }
    protected void doubleTopWithUnSameId(List<ReturnNewsDTO> datas) {
       doubleTopWithSameId(datas);
    }


}
