/*
 * Reads the locally stored like or dislike state of one news item for the current user and reports
 * it through IAddResult. doTask queries NewsPraiseStepDBHelper with the news id and the current
 * user id. The callback forwards the stored value to the listener's success method and throws a
 * JHException when neither state is stored. fail and success add nothing beyond the base task.
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.NewsPraiseStepDBHelper;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.persistence.db.DBExecutorHelper;

/**
 * 功能：初始化赞踩状态
 */
public class InitPraiseTask extends BaseActivityTask {
    private ReturnNewsDTO newsDTO;
    private IAddResult addResult;
    /**
     * Set by the callback to 1, -1 or 0 for the stored values 1, 2 and anything else.
     */
    private int fav = 0;

    public InitPraiseTask(BaseActivity activity, ReturnNewsDTO topNewsDTO,
                          IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.newsDTO = topNewsDTO;
    }

    @Override
    public void doTask() throws JHException {
        NewsPraiseStepDBHelper.getInstance().getPraiseStepState(newsDTO.getNewsId(), ContextDTO.getCurrentUserId(),
                new DBExecutorHelper.FinishDBTask() {
                    @Override
                    public void finish(Object o) {
                        // The result must be an Integer; the listener gets the stored value
                        // itself, so a stored 2 arrives as 2, not as -1.
                        if (o != null && (Integer) o == 1) {
                            fav = 1;
                            if (addResult != null) {
                                addResult.success(o);
                            }
                        } else if (o != null && (Integer) o == 2) {
                            fav = -1;
                            if (addResult != null) {
                                addResult.success(o);
                            }
                        } else {
                            // Null, or any value other than 1 and 2, is reported as 0 and then
                            // ends in the exception.
                            fav = 0;
                            if (addResult != null) {
                                addResult.success(0);
                            }
                            throw new JHException("not yet praise");
                        }
                    }
                });
    }

    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
    }
}
