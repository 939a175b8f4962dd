/*
 * Reads the local favourite state of one news item for the current user and reports it to an
 * IAddResult listener. doTask queries NewsFavouriteDBHelper with the news id and the user's
 * preference id. The callback passes true or false to the listener's success method, then throws a
 * JHException when the item is not a favourite. fail and success add nothing beyond the base task.
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.NewsFavouriteDBHelper;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.exception.JHException;
import com.jh.persistence.db.DBExecutorHelper;

/**
 * 功能：初始化收藏状态
 */
public class InitFavoriteTask extends BaseActivityTask {
    private ReturnNewsDTO newsDTO;
    private IAddResult addResult;
    /**
     * Set by the callback to 1 for a favourite and 0 otherwise.
     */
    private int fav = 0;
    private BaseActivity activity;

    public InitFavoriteTask(BaseActivity activity, ReturnNewsDTO topNewsDTO, IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.newsDTO = topNewsDTO;
        this.activity = activity;
    }

    @Override
    public void doTask() throws JHException {
        NewsFavouriteDBHelper.getInstance().getAlreadyGood(newsDTO.getNewsId(), CommerciaApplication.getInstance(activity).getUser_2().getUserPreferenceId(), new DBExecutorHelper.FinishDBTask() {
            @Override
            public void finish(Object s) {
                // A null result counts the same as false, and a non-null result must be a Boolean
                // for the cast.
                if (s != null && (Boolean) s) {
                    fav = 1;
                    if (addResult != null) {
                        addResult.success(true);
                    }
                } else {
                    fav = 0;
                    if (addResult != null) {
                        addResult.success(false);
                    }
                }
                // The listener has already received false by the time this exception is thrown.
                if (fav != 1) {
                    throw new JHException("not yet favourite");
                }
            }
        });
    }

    @Override
    public void fail(String errorMessage) {
    }

    @Override
    public void success() {
        super.success();
    }
}
