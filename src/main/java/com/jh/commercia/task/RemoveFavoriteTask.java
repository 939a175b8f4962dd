/*
 * Removes a news item from the user's favourites on the server, then brings local state in line.
 * This means marking the item not-good in NewsFavouriteDBHelper and lowering the cached favourite
 * counters on the application user. The outcome travels on newsDTO itself: its result flag and
 * error text are set here, and the same object is passed to IAddResult in success() or fail().
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.FavorReq;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.db.NewsFavouriteDBHelper;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class RemoveFavoriteTask extends BaseTask {
    private IAddResult removeResult;
    private ReturnNewsDTO newsDTO;
    private BaseActivity baseActivity;
    private int position;

    public RemoveFavoriteTask(BaseActivity baseActivity, ReturnNewsDTO newsDTO, IAddResult removeResult ) {
        super();
        this.removeResult = removeResult;
        this.newsDTO = newsDTO;
        this.baseActivity = baseActivity;
    }

    @Override
    public void doTask() throws JHException {
        // Declared outside the try so the catch block can still read the server message after a
        // later step throws.
        ReturnInfo returnInfo = null;

        try {
            JHHttpClient jhHttpClient = ContextDTO.getWebClient();
            //构造参数
            FavorReq mReq = new FavorReq();
            // Only the app id and news id are sent; no user id is set on this request.
            mReq.setAppId(AppSystem.getInstance().getAppId());
            mReq.setNewsId(newsDTO.getNewsId());
            String jsonReqString = GsonUtil.format(mReq);
            String jsonResForFav = jhHttpClient.request(HttpUtil.URL_MANAGE_REMOVE_FAVOURITE, jsonReqString);
            returnInfo = GsonUtil.parseMessage(jsonResForFav, ReturnInfo.class);
         // Local data changes only after the server reports success; a failed response leaves the
         // database and counters untouched.
         if (returnInfo.isIsSuccess()) {
                // 更新本地数据库
                NewsFavouriteDBHelper.getInstance()
                        .setGoodState(0, newsDTO.getNewsId(), User.getUserPreferenceId(), null,
                                newsDTO.getTitle(), newsDTO.getNewsPhotoURL() == null ? "" : newsDTO.getNewsPhotoURL(),
                                newsDTO.getNewsUrlNew() == null ? "" : newsDTO.getNewsUrlNew(), newsDTO.getDetailUrl(),
                                newsDTO.getShareUrl(),newsDTO.getNewsState(),newsDTO.getPublishMethod());

                // 更新个人信息中心界面收藏的数量
                User user = CommerciaApplication.getUser_2();
                // Clamped at zero: a total of 0 would become -1 and is reset to 0.
                int total =user.getRetrunFavoritesDTO().getTotalCount() -1;
                if (total <0)
                    total=0;
                user.getRetrunFavoritesDTO().setTotalCount(total);
                // An item created today lowers the today count as well, also clamped at zero.
                if (DateUtils.isToday(newsDTO.getCreatedDate())) {
                    int totaltoday =user.getRetrunFavoritesDTO().getTodayCount()-1;
                    if (totaltoday <0)
                        totaltoday=0;;
                 user.getRetrunFavoritesDTO().setTodayCount(totaltoday);
                }
                // Marks the DTO as removed so the callback can read the result.
                newsDTO.setResult(true);
            }
            // 错误反馈信息
         if (returnInfo.getMessage() != null) {
             newsDTO.setError(returnInfo.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null response, marks the item as not removed and clears
            // the task's success flag.
            newsDTO.setResult(false);
            if (returnInfo != null) {
                this.setErrorMessage(returnInfo.getMessage());
            }
            this.setSuccessFlag(false);
        }

    }

    @Override
    public void fail(String errorMessage) {
        // The callback gets the news DTO, not the error string; its error field may already hold
        // the server message.
        if (removeResult !=null)
            removeResult.fail(newsDTO);
    }

    @Override
    public void success() {
        super.success();
        if (removeResult != null) {
            removeResult.success(newsDTO);
        } else if (removeResult != null) {
            removeResult.fail(newsDTO);
        }
    }
}
