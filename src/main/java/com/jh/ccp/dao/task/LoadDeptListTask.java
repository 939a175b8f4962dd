/*
 * Builds the department tree from the local database and publishes it in CCPAppinit.mDeptRootList.
 * doTask() takes the first department stored under parent id "0" as the root element and passes it
 * to ContactCommUtil.getEelement with the two comparators. It then copies the element and stores
 * the copy as a one-element list. success() and fail() do nothing, so callers read the shared list
 * instead of a callback result.
 */
package com.jh.ccp.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.DeptInfoDTO;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.dao.DeptInfoDao;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.DeptComparator;
import com.jh.ccp.utils.DeptInfoComparator;
import com.jh.exception.JHException;

import java.util.LinkedList;
import java.util.List;

public class LoadDeptListTask extends BaseTask {
    private Context mContext;
    private DeptComparator deptComparator = new DeptComparator();
    private DeptInfoComparator deptInfoComparator = new DeptInfoComparator();
    private DeptListElement element;

    public LoadDeptListTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void doTask() throws JHException {
        List<DeptInfoDTO> deptList = DeptInfoDao.getInstance(mContext).getDeptInfo("0");
        // When no department exists under "0", the shared list is left unchanged.
        if (deptList != null && deptList.size() > 0) {
            element = new DeptListElement(deptList.get(0).getDeptId(), deptList.get(0)
                    .getDeptName(),
                    true, false, null, deptList.get(0), false);
            ContactCommUtil.getEelement(mContext, element, deptComparator, deptInfoComparator);

            DeptListElement rootElement = element.copyElement(null);

            if (rootElement != null) {
                // 缓存至数组
                setCacheData(rootElement);
            }
        }
    }

    @Override
    public void fail(String errorMessage) {
    }

    @Override
    public void success() {
    }

    /**
     * 设置缓存数据
     *
     * @param rootElement
     * @Title: setCacheData
     * @return: void
     */
    private void setCacheData(DeptListElement rootElement) {
        LinkedList<DeptListElement> tempList = new LinkedList<DeptListElement>();
        if (rootElement != null)
            tempList.add(rootElement);
        // The shared field is replaced by a new list rather than cleared, so code still holding
        // the old list keeps that list.
        CCPAppinit.mDeptRootList = tempList;
    }
}
