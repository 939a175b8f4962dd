/*
 * Refreshes one news part by building a query for entries newer than the last modify time saved
 * for parentId, and by choosing how fetched items are merged into the inherited tempList.
 * getQueryPart supplies the request, and the overridden hooks decide where new entries go. In most
 * cases new entries are prepended. A leading pinned item stays first, and the onlyNewTop case adds
 * nothing.
 */
package com.jh.commercia.task;

import android.content.Context;
import android.view.View;

import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.QueryPart;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.utils.HomeSharedPrefreshUtil;
import com.jh.common.about.view.PullToRefreshView;

import java.util.Date;
import java.util.List;

public class RefreshPartTask extends LoadMoreNewsTask {

    public RefreshPartTask(Context context, int pageIndex,List<PartDTO> mLvContentItems,View v,PullToRefreshView mPullToRefreshView,String parentId) {
        super(context, pageIndex,mLvContentItems,v,mPullToRefreshView,parentId);
    }

    public RefreshPartTask(Context context, int pageIndex,List<PartDTO> mLvContentItems,View v,PullToRefreshView mPullToRefreshView,String parentId,int orderType) {
        super(context, pageIndex,mLvContentItems,v,mPullToRefreshView,parentId,orderType);
    }

    @Override
    protected QueryPart getQueryPart() {
        // The cut-off date comes from HomeSharedPrefreshUtil keyed by parentId, and the page size
        // is fixed at 20 in both branches.
        QueryPart parameter;
        System.out.println("RefreshPartTask");
        if (part != null) {
            List<ReturnNewsDTO> temp = part.getDefaultNews();
            int oType;
            // oType is 0 when the part already carries default news and 1 otherwise; for example,
            // two default items give 0 and an empty list gives 1.
            if(temp != null && temp.size() > 0){
                oType = 0;
            }else{
                oType = 1;
            }
            System.out.println("--System.err 53init  查询条件 修饰时间："+HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId) +  "栏目（"+part.getPartName()+")"+ part.getPartId()+", parentId:"+parentId);
            // This branch uses the part's own id and order type, whereas the null-part branch uses
            // the task's orderType field.
            parameter = new QueryPart(part.getPartId(), 20, null,oType,new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)), paperId , parentId,part.getOrderType());
        } else {
            // Part is null in this branch: a fresh first page with the task's order type.
            System.out.println("--System.err 57 init 查询条件 修饰时间："+HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId) + ", parentId:"+parentId);
            parameter = new QueryPart(null, 20, null, 1,new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)), paperId , parentId, orderType);

        }

        return parameter;
    }

    private boolean isAdType(ReturnNewsDTO dto){
        if(dto.getNewsAdType() == 22 || dto.getNewsAdType() == 23){
            return true;
        }
        return false;
    }

    private boolean isTopNews(ReturnNewsDTO dto){
        if(dto.getOnTop() == 1){
            return true;
        }
        return false;
    }

    @Override
    protected void doubleTopWithSameId(List<ReturnNewsDTO> returnNewsdtos) {
        // Every returned item is inserted at the front, in its received order, ahead of existing
        // entries.
        tempList.addAll(0,returnNewsdtos);
    }

    /**
     * Left empty, so nothing is merged when this hook is chosen.
     */
    @Override
    protected void onlyNewTop(List<ReturnNewsDTO> returnNewsdtos) {

    }

    @Override
    protected void addNewData(List<ReturnNewsDTO> returnNewsdtos) {
        try {
            // Keeps a pinned head item on top. With tempList [T, a, b], where T has onTop 1, and
            // new items [x, y], the result is [T, x, y, a, b].
            if(tempList.size() > 0){//有原来缓存的数据
                ReturnNewsDTO temp = tempList.get(0);
                if(isTopNews(temp)){
                    tempList.remove(0);//移除置顶对象
                    tempList.addAll(0,returnNewsdtos);//添加新数据
                    tempList.add(0,temp);//添加置顶对象
                }else {//首条不是置顶对象
                    tempList.addAll(0,returnNewsdtos);
                }
            }else  {//无原来缓存的数据
                tempList.addAll(0,returnNewsdtos);
            }
        }catch (Exception e){
            // On any exception the new items are prepended without pinned-item handling.
            tempList.addAll(0,returnNewsdtos);
            e.printStackTrace();
        }
    }

    @Override
    protected void doubleTopWithUnSameId(List<ReturnNewsDTO> returnNewsdtos){
        // Items whose ids differ are merged the same way as items with the same id.
        doubleTopWithSameId(returnNewsdtos);
    }
}
