/*
 * Loads one more page of news for a single part, merges it with the part's locally cached news and
 * applies server-side part edits. BaseTask calls prepareTask first, then doTask to do the network
 * and database work, then success or fail to merge and report. doTask fills editParts and tempList
 * and updates the tempParts copy. success then rewrites the shared parts list from tempParts and
 * hands before/after snapshots to the doTaskSuccess hook. On-top handling keeps at most one pinned
 * item at the head of a part's news list.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.newui.RedPointManagement;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Stateful one-shot task: fields set during doTask are read later by success or fail, so one
 * instance serves one load.
 */
public class LoadMoreNewsCarTask extends BaseTask {
    protected int position;
    /**
     * Caller-owned list; success clears and refills it in place, so the caller sees the merged
     * result through the same reference.
     */
    protected List<PartDTO> parts;
    /**
     * Working copy of parts that syncPartInfo edits (update, insert, delete, reorder) before
     * success copies it back into parts.
     */
    protected List<PartDTO> tempParts;
    protected View view;
    protected PullToRefreshView view2;
    protected Context context;
    protected PartDTO part;
    protected String paperId;
    protected String parentId;
    protected String paperName;
    protected int type;
    /**
     * Part edits returned by the server; stays null if the request failed before the response was
     * read.
     */
    List<EditPartInfo> editParts;
    ProgressDialog progressDialog = null;
    /**
     * Merged news for the current part; null means doTask never reached the sync step, which
     * success and fail report as emptyNews.
     */
    protected List<ReturnNewsDTO>  tempList;
    private String lbsCode;

    public LoadMoreNewsCarTask(Context context, int position, List<PartDTO> parts,
                            View view, PullToRefreshView view2, String parentId, int type,String lbsCode) {
        this.lbsCode = lbsCode;
        this.position = position;
        this.parts = parts;
        this.view = view;
        this.view2 = view2;
        this.context = context;
        tempParts = new ArrayList<PartDTO>();
        tempParts.addAll(parts);
        // Throws if position is outside parts, so callers must pass a valid index into a non-empty
        // list.
        part = parts.get(position);
        // paperId and parentId hold the same value, so the last-modify time is read and written
        // under one key.
        paperId = parentId;
        paperName = NewsApplication.getDefaultNewspaperName();
        this.parentId = parentId;
        this.type = type;

    }

    /**
     * Pages backward from the createdDate of the last cached news item (null when the part has no
     * cached news), asking for 20 items and passing the stored last-modify time.
     */
    protected QueryPart getQueryPart() {
        Date time = null;
        if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
            time = part.getDefaultNews().get(part.getDefaultNews().size() - 1).getCreatedDate();
        }
        QueryPart queryPart = new QueryPart(part.getPartId(), 20, time, 1,
                new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)), paperId, parentId, type,lbsCode);

        return queryPart;
    }

    /**
     * 可以拿网络数据吗
     */
    protected boolean getNetData() {

        return true;
    }

    /**
     * Desc: 执行任务 Doc: 子类实现
     *
     * @throws JHException
     */
    @Override
    public void doTask() throws JHException {
        if (getNetData()){
            // A missing connection is reported as JHException("no_net") before any request is
            // built.
            if (!NetStatus.hasNet(context)) {
                throw new JHException("no_net");
            }
            QueryPart queryPart = getQueryPart();
            try {
                getPartsSyncInfo(part, paperName, paperId, queryPart);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during sync, including database or parse errors, reaches BaseTask as
                // a plain JHException.
                throw new JHException();
            }

        }
    }

    /**
     * Desc: 任务执行前调用 Doc: 子类实现
     *
     * @param params
     */
    @Override
    public void prepareTask(Void... params) {
        super.prepareTask(params);
        if (getNetData()) {
            showLoading();
        }
    }

    /**
     * Desc: 任务执行失败 Doc: 子类实现
     *
     * @param errorMessage
     */
    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        // Finishes the refresh UI first, then reports. preParts stays empty when the part already
        // has news and holds a copy of parts when it has none.
        finish();
        if (part != null) {
            List<PartDTO> preParts = new ArrayList<>();
            if (!partHasNews(part)) {
                preParts.addAll(parts);
            }
            // needSetCurrentPosition is true only when the server returned at least one part edit,
            // because hasChangePart is true for a null or empty list.
            doTaskSuccess(preParts, parts, position, tempList == null, !hasChangePart(editParts));
        }
    }

    /**
     * Ends both the header and footer refresh animations, since this task may be started from
     * either pull direction.
     */
    void finish() {
        if (view2 != null) {
            view2.onFooterRefreshComplete();
            view2.onHeaderRefreshComplete();
        }
        hideLoading();//关闭加载对话框
    }

    /**
     * Reuses one dialog instance across calls and only creates it on first use.
     */
    protected void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, true);
        }
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.show();
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Runs only when the dialog is showing, so repeated finish calls are harmless.
            progressDialog.cancel();
        }
    }

    /**
     * Desc: 任务执行成功 Doc: 子类实现
     */
    @Override
    public void success() {
        super.success();
        if (editParts != null && editParts.size() > 0) {
        }
        // Snapshot of parts taken before they are replaced, passed on so the hook can compare old
        // and new.
        List<PartDTO> preParts = new ArrayList<>();
        preParts.addAll(parts);
        HashSet<String> newsId = new HashSet<>();// 用来过滤本地的文章
        if (tempList != null) {
            List<ReturnNewsDTO> onTopList = new ArrayList<>();
            // Moves pinned items out of the head of the list. The loop stops after it checks a
            // non-pinned item at index 3. For example, with the pinned item at index 0, the loop
            // removes it, steps back to -1 and keeps scanning.
            for (int i = 0; i < tempList.size(); i++) {
                ReturnNewsDTO news = tempList.get(i);
                if (news.getOnTop() == 1) {
                    onTopList.add(tempList.remove(i));
                    i--;
                }
                if (i >= 3) break;
            }
            reOrderList(onTopList);
            // Pinned items are sorted newest first and put back at the front.
            tempList.addAll(0, onTopList);
            onTopList.clear();

            // 过滤本地文章
            for (int i = 0; i < tempList.size(); i++) {
                ReturnNewsDTO news = tempList.get(i);
                if (newsId.contains(news.getNewsId())) {
                    tempList.remove(news);
                    i--;
                } else {
                    newsId.add(news.getNewsId());
                }
            }
            // Rebuilds parts from tempParts so part edits take effect, after first storing the
            // merged news into the current part object.
            parts.clear();
            if (part.getDefaultNews() == null) {
                part.setDefaultNews(new ArrayList<ReturnNewsDTO>());
            }
            part.getDefaultNews().clear();
            part.getDefaultNews().addAll(tempList);
            parts.addAll(tempParts);
        }

        finish();
        // Clamps position to the new list size; an empty parts list gives -1 and then 0.
        if (position >= parts.size()) {
            position = parts.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }

        doTaskSuccess(preParts, parts, position, tempList == null, !hasChangePart(editParts));

    }

    /**
     * Hook for subclasses; empty here, so the results of success and fail are dropped unless it is
     * overridden.
     */
    protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> currentParts, int currentPosition, boolean emptyNews, boolean needSetCurrentPosition) {

    }

    /**
     * Returns true when there are no edits, despite the name; callers negate the result.
     */
    public boolean hasChangePart(List<EditPartInfo> editParts) {
        return editParts == null || editParts.size() == 0;
    }

    /**
     * Returns the first part whose id matches case-insensitively, or -1. Every part in the list
     * must have a non-null partId.
     */
    public static int getPartIndex(String partId, List<PartDTO> parts) {
        int index = -1;
        for (int i = 0; i < parts.size(); i++) {
            PartDTO partInfo = parts.get(i);
            if (partInfo.getPartId().equalsIgnoreCase(partId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same lookup for news ids, returning -1 for a null or empty list.
     */
    private int getNewsIndex(List<ReturnNewsDTO> news, String newsId) {
        int index = -1;
        if (news == null || news.size() == 0) {
            return index;
        }
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).getNewsId().equalsIgnoreCase(newsId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * order排序
     *
     * @param partList
     */
    private void reOrderPartList(List<PartDTO> partList) {
        // Sorts ascending by order using subtraction, which assumes the order values are small
        // enough not to overflow.
        Collections.sort(partList, new Comparator<PartDTO>() {
            @Override
            public int compare(PartDTO o1, PartDTO o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });
    }


    private void getPartsSyncInfo(PartDTO part, String paperName, String paperId, QueryPart queryPart)
            throws JHException, ContextDTO.UnInitiateException {

        // Must run before the request so that news the server has withdrawn is gone from the local
        // list before the new page is merged.
        deleteOldEditNews(this.part);//先删除旧编辑推荐
        QueryPartReturnDTO queryPartDTO = HttpRequestUtil.getPartDTOCar(queryPart, part);


        Date modifyTime = queryPartDTO.getModifytime();
        if (modifyTime != null) {
            // Stored under paperId, which equals the parentId key that getQueryPart reads.
            HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId, modifyTime.getTime());
        }

        editParts = queryPartDTO.getEditParts();
        // Edits may replace or drop the current part in tempParts, which is why the membership
        // check below uses tempParts.
        syncPartInfo(paperName, paperId, editParts);
        // Initialized here because syncNewData clears and fills tempList. If the part was deleted
        // by an edit, tempList stays empty and success gives the part an empty news list.
        tempList = new ArrayList<ReturnNewsDTO>();
        if (getPartIndex(part.getPartId(), tempParts) != -1) {

            PartListDBHelper.getInstance().insertNewsIntoPart(queryPartDTO.getNewsInfoDTOs(), part.getPartId(),lbsCode);
            PartListDBHelper.getInstance().insertHotNewsIntoPart(queryPartDTO.getHotSpot(),
                    part.getPartId(),lbsCode);
            tempList = syncNewData(part, queryPartDTO);

            // The part row is updated only when it ended up with hot spots or news.
            if (part != null && partHasNews(part)) {
                PartListDBHelper.getInstance().updatePart(part);
            }
        }
    }

    /**
     * 删除旧数据中被编辑推荐掉的新闻
     */
    private void deleteOldEditNews(PartDTO partItem) throws ContextDTO.UnInitiateException {
        // Every non-pinned item in the server's sync list is treated as withdrawn and removed from
        // both the in-memory list and the database. Pinned items are kept.
        SyncNewsDTO returnNewsListDTO = HttpRequestUtil.syncNewsListInfo(partItem);// 得到要同步的新闻列表信息
        List<ReturnNewsDTO> oldNewsList = partItem.getDefaultNews();
        if (returnNewsListDTO != null && returnNewsListDTO.getData() != null
                && returnNewsListDTO.getData().size() > 0) {
            List<ReturnNewsDTO> newList = returnNewsListDTO.getData();
            for (ReturnNewsDTO returnNewsDTO : newList) {
                String newsId = returnNewsDTO.getNewsId();
                if (returnNewsDTO.getOnTop() != 1) {
                    int index = getNewsIndex(oldNewsList, newsId);
                    if (index != -1) {
                        oldNewsList.remove(index);
                        PartListDBHelper.getInstance().deleteNewsById(newsId);//删除后需要更新数据库，下次不需要再次删除
                    }
                }
            }
        }
    }

    protected void reOrderList(List<ReturnNewsDTO> newsSource) {
        Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {
            @Override
            public int compare(ReturnNewsDTO o1, ReturnNewsDTO o2) {
                // 按创建时间倒序
                return Long.compare(o2.getCreatedDate().getTime(), o1.getCreatedDate().getTime());
            }
        });
    }

    /**
     * 是否有转发Id的广告
     *
     * @param hots
     * @return
     */
    public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
        if (hots != null) {
            for (int i = 0; i < hots.size(); i++) {
                HotSpotNewsDTO hot = hots.get(i);
                if (hot.getNewsId() != null && !hot.getNewsId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hook that can rewrite newHots before they are stored; it is empty here, and the caller
     * catches anything it throws.
     */
    protected void rearrangeHotsNews(PartDTO partItem, List<HotSpotNewsDTO> newHots) {

    }

    /**
     * Merges server news into the local list for the part. It works in tempList and returns
     * tempList when local news exists; otherwise it returns the server list unmerged. A pinned
     * item is detected only at index 0 of each list.
     */
    protected List<ReturnNewsDTO> syncNewData(PartDTO part, QueryPartReturnDTO queryPartDTO) {
        // 需要把推荐(hot_spot)的数据和获取到的数据放到queryPartDTO里根据规则插入
        List<HotSpotNewsDTO> hots = queryPartDTO.getHotSpot();// 获得热点新闻列表
        boolean result = hasTurnNews(hots);
        try {
            rearrangeHotsNews(part, hots);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hot spots are kept and stored only when at least one counts under hasTurnNews; otherwise
        // they are cleared in memory and in the database.
        if (result) {
            part.setHotSpot(hots);
            PartListDBHelper.getInstance().insertHotNewsIntoPart(hots, part.getPartId(),lbsCode);
        } else {
            part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
            PartListDBHelper.getInstance().deleteHotNewsByPartId(part.getPartId(),lbsCode);
        }
        String partId = part.getPartId();

        // The index cannot be -1 here because getPartsSyncInfo only calls this when the part is in
        // tempParts. The local name and order status override what the request returned.
        int index = getPartIndex(part.getPartId(), tempParts);// 本地part中的位置
        part.setOrderStatus(tempParts.get(index).getOrderStatus());
        part.setPartName(tempParts.get(index).getPartName());

        List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();// 服务器获取的news
        if (newsList == null) {
            newsList = new ArrayList<ReturnNewsDTO>();
        }

        if (part.getDefaultNews() != null) {
            tempList.clear();
            tempList.addAll(part.getDefaultNews());// 本地news
            if (!tempList.isEmpty()) {
                // 本地数据包含置顶数据
                ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
                if (newsSourceFirstDto.getOnTop() == 1) {
                    if (newsList.isEmpty() == false) {
                        // 同步数据包含置顶数据
                        ReturnNewsDTO newsListFirstDto = newsList.get(0);
                        if (newsListFirstDto.getOnTop() == 1) {
                            // 两个置顶
                            PartListDBHelper.getInstance().updateNewsOnTopStatus(tempList, 0);
                            PartListDBHelper.getInstance().updateNews(newsList, partId);
                            if (newsListFirstDto.getNewsId().equals(newsSourceFirstDto.getNewsId())) {
                                // 两个置顶id相同
                                tempList.remove(0);
                                doubleTopWithSameId(newsList);
                            } else {
                                // 两个置顶id不相同
                                for (int i = 0; i < tempList.size(); i++) {
                                    if (tempList.get(i).getOnTop() == 1) {
                                        tempList.get(i).setOnTop(0);
                                    } else if (i >= 3) {
                                        break;
                                    }
                                }
                                reOrderList(tempList);
                                Iterator<ReturnNewsDTO> iterator = tempList.iterator();
                                while (iterator.hasNext()) {
                                    ReturnNewsDTO returnNewsDTO = iterator.next();
                                    if (newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())) {
                                        iterator.remove();
                                    }
                                }
                                doubleTopWithUnSameId(newsList);
                            }
                        } else {
                            // 原来置顶的被干掉了
                            newsSourceFirstDto.setOnTop(0);
                            PartListDBHelper.getInstance().updateNewsOnTopStatus(tempList, 0);
                            reOrderList(tempList);
                            addNewData(newsList);
                        }
                    } else {
                        // 同步数据没有置顶
                        newsSourceFirstDto.setOnTop(0);
                        PartListDBHelper.getInstance().updateNewsOnTopStatus(tempList, 0);
                        reOrderList(tempList);
                    }
                } else {
                    // 原数据没有置顶
                    //有新的置顶进来了
                    if (!newsList.isEmpty()) {
                        ReturnNewsDTO newsListFirstDto = newsList.get(0);
                        if (newsListFirstDto.getOnTop() == 1) {
                            // 清除再添加
                            PartListDBHelper.getInstance().updateNews(newsList, partId);
                            Iterator<ReturnNewsDTO> iterator = tempList.iterator();
                            while (iterator.hasNext()) {
                                ReturnNewsDTO returnNewsDTO = iterator.next();
                                if (newsList.get(0).getNewsId().equals(returnNewsDTO.getNewsId())) {
                                    iterator.remove();
                                }
                            }
                            // Removing the pinned item from newsList stops addNewData from
                            // appending it a second time.
                            tempList.add(0, newsList.remove(0));
                        }
                        addNewData(newsList);
                    }
                }
            } else {
                if (!newsList.isEmpty()) {
                    addNewData(newsList);
                }
            }
            newsList = tempList;
        }
        return newsList;
    }

    /**
     * Moves the server's first item to the head of tempList; newsList must be non-empty.
     */
    protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
        tempList.add(0, newsList.remove(0));
    }

    /**
     * Appends items in server order and skips any that tempList already contains according to
     * ReturnNewsDTO.equals.
     */
    protected void addNewData(List<ReturnNewsDTO> newsList) {
        for (ReturnNewsDTO returnNewsDTO : newsList) {
            if (!tempList.contains(returnNewsDTO)) {
                tempList.add(returnNewsDTO);
            }
        }
    }

    /**
     * 当本地数据和要更新的数据都有置顶 且置顶Id相同时操作
     *
     * @param newsList
     */
    protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
        // Puts the server's pinned head first, then appends the remaining server items.
        tempList.add(0, newsList.remove(0));
        addNewData(newsList);
    }

    /**
     * 当本地数据和要更新的数据都有置顶 且置顶Id不相同时操作
     *
     * @param newsList
     */
    protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
        // Same steps as the same-id case; the caller has already unpinned and de-duplicated
        // tempList.
        doubleTopWithSameId(newsList);
    }


    /**
     * 同步栏目信息
     *
     * @param editParts
     * @param paperId
     * @param paperName
     */
    private void syncPartInfo(String paperName, String paperId, List<EditPartInfo> editParts) {
        // Status 1 updates an existing part in place, or appends a new one; status 2 deletes;
        // other statuses are ignored. tempParts is re-sorted by order afterwards.
        if (editParts != null && editParts.size() > 0) {
            for (EditPartInfo editPartInfo : editParts) {
                int status = editPartInfo.getStatus();
                String ePartId = editPartInfo.getPartId();
                String ePartName = editPartInfo.getPartName();
                int eOrderStatus = editPartInfo.getOrderStatus();
                int eOrder = editPartInfo.getOrder();
                PartDTO ePart = new PartDTO();
                ePart.setOrderStatus(eOrderStatus);
                ePart.setOrder(eOrder);
                ePart.setPartId(ePartId);
                ePart.setPartName(ePartName);
                if (status == 1) {// 新增/修改栏目
                    int index = getPartIndex(ePartId, tempParts);
                    if (index != -1) {// 修改栏目
                        PartListDBHelper.getInstance().updatePart(ePart);
                        // An updated part keeps its cached hot spots and news, because the edit
                        // info carries only metadata.
                        ePart.setHotSpot(tempParts.get(index).getHotSpot());
                        ePart.setDefaultNews(tempParts.get(index).getDefaultNews());
                        tempParts.remove(index);
                        tempParts.add(index, ePart);
                    } else {// 新增栏目
                        PartListDBHelper.getInstance().insertPart(ePart, paperId, paperName);
                        tempParts.add(ePart);
                    }
                } else if (status == 2) {// 删除栏目
                    int dIndex = getPartIndex(ePartId, tempParts);
                    // Database rows, the turn-ads flag and the red-point state are cleared even
                    // when the part is not in tempParts.
                    PartListDBHelper.getInstance().deletePart(ePartId);
                    HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(ePartId, false);
                    if (dIndex != -1) {
                        tempParts.remove(dIndex);
                    }
                    RedPointManagement.getInstance().removeState(ePartId);
                }
            }
            reOrderPartList(tempParts);
        }
    }

    /**
     * True when either hot spots or default news is non-empty; null lists count as empty.
     */
    public static boolean partHasNews(PartDTO part) {
        return (part.getHotSpot() != null && part.getHotSpot().size() != 0)
                || (part.getDefaultNews() != null && part.getDefaultNews().size() != 0);
    }
}
