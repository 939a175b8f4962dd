/*
 * Finds out whether the current user has praised one news item and reports the answer to a
 * callback together with the caller's list position. doTask first asks PraiseDB for a cached
 * status. A status of 1 or 0 is used directly. Any other value makes the task query the
 * QueryPraises service and write the answer back into PraiseDB, so later checks can use the local
 * value. success() then hands hasPraise to the callback.
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseTask;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.QueryReq;
import com.jh.commercia.db.PraiseDB;
import com.jh.commercia.task.interfac.IQueryCallback;
import com.jh.commercia.task.interfac.QueryReturnInfo;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHNetIOException;
import com.jh.net.JHUnsupportedEncodingException;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

public class QueryPraiseTask extends BaseTask {
    /**
     * Starts false and stays false if the lookup fails before assigning it, so the callback then
     * reports "not praised".
     */
    boolean hasPraise;
    /**
     * Holds the parsed service response; it is only filled on the network path.
     */
    private QueryReturnInfo result;
    private String newsId;
    private int position;
    private IQueryCallback callback;

    public QueryPraiseTask(int position, IQueryCallback callback, String newsId) {
        super();
        this.position = position;
        this.callback = callback;
        this.newsId = newsId;
    }

    @Override
    public void doTask() throws JHException {
        try {
            final PraiseDB ShareDb = PraiseDB.getInstance(CommerciaApplication.mInstance);
            ShareDb.getSaveStatus(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), newsId,
                    new DBExecutorHelper.FinishDBTask() {
                        @Override
                        public void finish(Object dbResult) {
                            try {
                                // The database result is treated as a tri-state Integer: 1
                                // praised, 0 not praised, anything else unknown locally.
                                int resultFlag = (Integer) dbResult;
                                if (resultFlag == 1) {
                                    hasPraise = true;
                                } else if (resultFlag == 0) {
                                    hasPraise = false;
                                } else {
                                    // Unknown status falls back to the server, sending the app id,
                                    // news id and user id as JSON.
                                    JHHttpClient jhHttpClient = ContextDTO.getWebClient();
                                    // 构造参数
                                    QueryReq mCheckNewsCommentParamDTO = new QueryReq();
                                    mCheckNewsCommentParamDTO.setAppId(AppSystem.getInstance().getAppId());
                                    mCheckNewsCommentParamDTO.setNewsId(newsId);
                                    mCheckNewsCommentParamDTO.setUserId(ContextDTO.getUserId());
                                    String jsonReqForAddFavor = GsonUtil.format(mCheckNewsCommentParamDTO);

                                    String jsonResForCheckComment = jhHttpClient.request(HttpUtil.getURL_BASE()
                                            + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryPraises", jsonReqForAddFavor);

                                    result = GsonUtil.parseMessage(jsonResForCheckComment, QueryReturnInfo.class);
                                    // The server's boolean data field becomes the praise state.
                                    hasPraise = result.isData();

                                    // The server answer is mirrored into PraiseDB so the next
                                    // lookup returns 1 or 0 and skips the network.
                                    if (hasPraise) {
                                        ShareDb.addPraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), newsId);
                                    } else {
                                        ShareDb.removePraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), newsId);
                                    }

                                }

                            } catch (JHNetIOException e) {
                                // Network, parsing, encoding and uninitialised-context errors are
                                // only printed, leaving hasPraise unchanged.
                                e.printStackTrace();
                            } catch (GsonUtil.JSONException e) {
                                e.printStackTrace();
                            } catch (JHUnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (ContextDTO.UnInitiateException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            // Errors raised while getting PraiseDB or starting the status lookup are also only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {

    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            // The stored position lets the caller update the matching list row.
            callback.success(position, hasPraise);
        }
    }
}
