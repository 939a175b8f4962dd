/*
 * Decides whether a tapped news item can be opened and, if it is restricted, guides the user
 * through the checks and the gold payment needed to open it. List items enter through
 * clickToReadNews, which reads the limit groups already on the item. Recommended items enter
 * through clickToRecommendContent, which first fetches those groups from the server and copies
 * them onto the item. Both paths lead to executeLimitBusiness, then to owner and contributor
 * checks, the user's group membership, the paid status, the password dialogs and the payment task.
 * Each network step is an asynchronous task, and every outcome, including the loading indicator,
 * goes through one INewsLimitReadCallback, which must be set before a click is handled.
 */
package com.jh.news.limit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateBex.GoldReflection;
import com.BrateBex.PaymentReflection;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.login.ILoginService;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.component.Components;
import com.jh.net.NetworkUtils;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.callback.IGoldPayCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.limit.callback.IQueryNewsRecommendLimitStatusCallback;
import com.jh.news.limit.callback.IQueryReadNewsCallback;
import com.jh.news.limit.dto.AppCreatorDTO;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.GoldPayData;
import com.jh.news.limit.dto.GoldPayRsp;
import com.jh.news.limit.dto.GoldPayStatus;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.limit.dto.QueryNewsLimitGroup;
import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;
import com.jh.news.limit.dto.QueryReadNewsDTO;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.limit.task.GetUserPayStatusByNewsIdTask;
import com.jh.news.limit.task.GoldPayTask;
import com.jh.news.limit.task.NotifyServerModifyNewsGoldPayStatusTask;
import com.jh.news.limit.task.QueryAppCreatorTask;
import com.jh.news.limit.task.QueryNewsRecommendLimitStatusTask;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.v4.PartDTO;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.callback.ISetPwdCallBack;
import com.jh.paymentcomponentinterface.model.SetPwdDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is tied to one Context, which it uses for dialogs, toasts, network checks and
 * starting the recharge screen. The click position and the callback are kept between calls, so
 * overlapping clicks on the same instance share them.
 */
public class LimitReadManager {

    /**
     * Result codes of getNewsLimitType and getNewsRecommendLimitType. NEWS_HAS_READ, 0, is also
     * returned when neither group list has entries, so there it means no restriction. The values
     * 1003, 1004 and 1005 select the gold, permission and combined flows in doByType and
     * dealCallBack.
     */
    public final static int NEWS_HAS_READ = 0;
    public final static int NEWS_HAS_LIMIT = 1001;
    public final static int NEWS_LIMIT_GOLD = 1003;
    public final static int NEWS_LIMIT_JURISDICTION = 1004;
    public final static int NEWS_LIMIT_GOLD_JURISDICTION = 1005;
    /**
     * Codes delivered to doTaskBasisPwdCode in checkPassword: 0 opens the password entry dialog, 1
     * opens the set-password dialog, and any other code is reported as userGoldPasswordFail.
     */
    public final static int USER_HAS_PAY_PASSWROD = 0;
    public final static int USER_HAS_NOT_PAY_PASSWROD = 1;
    public final static int GODE_PAY_FAIL=-2;
    static String subId;
    private Context context;
    /**
     * Shared by every task this instance starts. Each call site queues a new task only when
     * hasTask does not report it as already held, and only while the network is available.
     */
    private ConcurrenceExcutor excutor;
    /**
     * Passed unchanged to gotoNewsContent whenever an item is opened, so it must be set through
     * setClickPosition before clickToReadNews or clickToRecommendContent is called.
     */
    private int clickPosition;
    /**
     * Receives every outcome and every show or dismiss of the loading indicator. All wrapper
     * methods below check it for null, so with no callback set the flow still runs but nothing is
     * shown or opened.
     */
    private INewsLimitReadCallback newsLimitReadCallback;

    /**
     * The executor is created here, so each manager keeps its own task queue and its own view of
     * which tasks it already holds.
     */
    public LimitReadManager(Context context) {
        this.context = context;
        if(excutor==null){
            excutor = new ConcurrenceExcutor(10);
        }
    }


    public void setClickPosition(int clickPosition){
        this.clickPosition=clickPosition;
    }

    /**
     * True when either the permission group list or the gold group list parsed from the item has
     * at least one entry; a null list counts as empty. For example, permission groups null and one
     * gold group gives true.
     */
    public boolean newsHasLimit(ReturnNewsDTO dto) {
        if ((dto.getAuthorityGroupFromJson() != null && dto.getAuthorityGroupFromJson().size() > 0)
                || (dto.getGoldGroupFromJson() != null && dto.getGoldGroupFromJson().size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as newsHasLimit, applied to the groups the limit status query returns for
     * recommended items.
     */
    public boolean newsRecommendHasLimit(QueryNewsLimitGroup dto) {
        if ((dto.getAuthorityGroupFromJson() != null && dto.getAuthorityGroupFromJson().size() > 0)
                || (dto.getGoldGroupFromJson() != null && dto.getGoldGroupFromJson().size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read state comes from the local database through NewsPraiseStepDBHelper, not from the
     * server, so it reflects only what was recorded on this device.
     */
    public boolean newsHasRead(String newsId) {
        boolean isRead = NewsPraiseStepDBHelper.getInstance().isRead(newsId);
        return isRead;
    }

    /**
     * Classifies the restriction from the two lists. Both non-empty gives
     * NEWS_LIMIT_GOLD_JURISDICTION, permission only gives NEWS_LIMIT_JURISDICTION, gold only gives
     * NEWS_LIMIT_GOLD, and neither gives NEWS_HAS_READ. For example, a permission list with 2
     * entries and a null gold list takes the second branch and returns 1004.
     */
    private int getNewsLimitType(ReturnNewsDTO dto) {
        if (dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() > 0
                && dto.getGoldGroupFromJson() != null
                && dto.getGoldGroupFromJson().size() > 0) {
            return NEWS_LIMIT_GOLD_JURISDICTION;
        } else if (dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() > 0
                && (dto.getGoldGroupFromJson() == null ||dto.getGoldGroupFromJson().size() == 0)) {
            return NEWS_LIMIT_JURISDICTION;
        } else if (!(dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() != 0)&&(dto.getGoldGroupFromJson() != null
                && dto.getGoldGroupFromJson().size() > 0)) {
            return NEWS_LIMIT_GOLD;
        }else {
            return NEWS_HAS_READ;
        }
    }


    /**
     * Mirrors getNewsLimitType for the recommended-item group data, with the same four outcomes,
     * so the codes agree whichever entry point was used.
     */
    private int getNewsRecommendLimitType(QueryNewsLimitGroup dto) {
        if (dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() > 0
                && dto.getGoldGroupFromJson() != null
                && dto.getGoldGroupFromJson().size() > 0) {
            return NEWS_LIMIT_GOLD_JURISDICTION;
        } else if (dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() > 0
                && (dto.getGoldGroupFromJson() == null || dto.getGoldGroupFromJson().size() == 0)) {
            return NEWS_LIMIT_JURISDICTION;
        } else if (!(dto.getAuthorityGroupFromJson() != null
                && dto.getAuthorityGroupFromJson().size() != 0)&&(dto.getGoldGroupFromJson() != null
                && dto.getGoldGroupFromJson().size() > 0)){
            return NEWS_LIMIT_GOLD;
        }else {
            return NEWS_HAS_READ;
        }
    }

    public INewsLimitReadCallback getNewsLimitReadCallback() {
        return newsLimitReadCallback;
    }

    public void setNewsLimitReadCallback(
            INewsLimitReadCallback newsLimitReadCallback) {
        this.newsLimitReadCallback = newsLimitReadCallback;
    }



    /**
     * Each wrapper from here down forwards one outcome to the callback and does nothing when no
     * callback is set.
     */
    private void toLogin() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.gotoLogin();
        }
    }

    private void toReadNews(ReturnNewsDTO dto, PartDTO part) {
        if (newsLimitReadCallback != null) {
            // The PartDTO is null when the flow started from a recommended item.
            newsLimitReadCallback.gotoNewsContent(dto, part,clickPosition);
        }
    }

    /**
     * An insufficient balance is handled here with the recharge dialog, not through the callback.
     */
    private void toReBalance() {
        createRechargeNoticeDialog();
    }

    private void payeeAccountError() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.payeeAccountError();
        }
    }

    private void payorGoldPasswordError() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.payorGoldPasswordError();
        }
    }

    private void payorAccountError() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.payorAccountError();
        }
    }

    private void newsHasDelete() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.newsHasDelete();
        }
    }

    private void dissmissloading(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.dissmissLoadingDialog();
        }
    }

    private void showloading(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.showloading();
        }
    }

    private void userGoldPasswordFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.userGoldPasswordFail();
        }
    }

    private void goldPayFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.goldPayFail();
        }
    }

    private void goldServiceStopted() {
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.goldServiceStopted();
        }
    }

    private void userLimitGroupFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.userLimitGroupFail();
        }
    }

    private void checkNewsPayStatusFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.goldPayStatusFail();
        }
    }

    private void setGoldPayPasswordFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.setGoldPayPasswordFail();
        }
    }

    private void queryAppCreatorFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.queryAppCreatorFail();
        }
    }

    private void userHasNoLimit(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.userHasNoLimit();
        }
    }

    private void newsLimitStatusFail(){
        if (newsLimitReadCallback != null) {
            newsLimitReadCallback.newsLimitStatusFail();
        }
    }

    /**
     * Login state is read from ILoginService on every call, so a login made after this manager was
     * created is seen.
     */
    public boolean isUserLogin() {
        return ILoginService.getIntance().isUserLogin();
    }

    /**
     * 推荐文章点击逻辑
     */
    public void clickToRecommendContent(ReturnNewsDTO dto){
        String newsId = dto.getNewsId();
        // The local read check comes first here because recommended items carry no group data yet.
        // An item already read opens without any server call.
        boolean hasRead = newsHasRead(newsId);
        // The indicator is shown before either branch, and each path that later ends the flow
        // dismisses it.
        showloading();
        if(hasRead){
            toReadNews(dto, null);
            dissmissloading();
        }else{
            queryNewsRecommendLimitStatus(dto);
        }
    }

    /**
     * Fetches the limit groups for one recommended item. Without restrictions the item opens. With
     * them, the groups and the contributor id are copied onto the item before executeLimitBusiness
     * runs, because later steps read them from the item: inGroup reads getGoldGroupFromJson and
     * getAuthorityGroupFromJson, and contributorcanRead reads getContributorId.
     */
    private void queryNewsRecommendLimitStatus(final ReturnNewsDTO dto){
        QueryNewsRecommendLimitStatusTask task = new QueryNewsRecommendLimitStatusTask(dto.getNewsId());
        task.setCallback(new IQueryNewsRecommendLimitStatusCallback() {

            @Override
            public void getNewsLimitGroupData(QueryNewsLimitStatusDTO data) {
                if (data!=null) {
                    QueryNewsLimitGroup groups = data.getData();
                    if (groups != null) {
                        // Only the groups object inside the response decides the outcome; the
                        // wrapper's other fields are not read.
                        boolean hasLimit = newsRecommendHasLimit(groups);
                        if (!hasLimit) {
                            dissmissloading();
                            toReadNews(dto, null);
                        } else {
                            int limitType = getNewsRecommendLimitType(groups);
                            dto.setAuthorityGroup(groups.getAuthorityGroup());
                            dto.setGold(groups.getGold());
                            dto.setContributorId(groups.getContributorId());
                            executeLimitBusiness(dto, null, limitType);
                        }
                    }
                }else{
                    // A null response means the status query failed. The indicator is dismissed
                    // before newsLimitStatusFail is reported.
                    dissmissloading();
                    newsLimitStatusFail();
                }
            }
        });
        // When offline, the task is never queued and the flow ends with a network toast after the
        // indicator is dismissed. The same guard repeats for every queued task below.
        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * 文章列表点击逻辑
     */
    public void clickToReadNews(final ReturnNewsDTO dto, final PartDTO part) {
        String newsId = dto.getNewsId();
        // A collection event carrying the news id is recorded before any checks, so it is logged
        // whether or not the item turns out to be restricted.
        DataCollectManager.collectDataByCurrentServiceType("0x0010",dto==null?null:dto.getNewsId());

        showloading();
        // The restriction test uses only the group lists already on the item, so unrestricted
        // items need no network call. The read check runs only for restricted items, and a
        // recorded read lets them open without further checks.
        boolean hasLimit = newsHasLimit(dto);
        if(!hasLimit){
            dissmissloading();
            toReadNews(dto, part);
        }else {
            boolean hasRead = newsHasRead(newsId);
            if (hasRead) {
                toReadNews(dto, part);
                dissmissloading();
            } else {
                // limitType chooses which of the three flows runs after the login and owner
                // checks.
                int limitType = getNewsLimitType(dto);
                executeLimitBusiness(dto, part, limitType);
            }
        }
    }



    /**
     * Lets the app's owner open any restricted item for free. GetOrgAndCreator reports an owner
     * type: for type 0 the logged-in user id is compared with the owner id, and otherwise with the
     * creator id. A match opens the item. No match, a null result or a failure falls through to
     * doByType, so a failed lookup never skips the paid or permission checks.
     */
    private void checkOwner(final ReturnNewsDTO dto,
                            final PartDTO part, final int limitType) {
        if (getNetStatus()) {
            GetOrgAndCreator task = new GetOrgAndCreator(new GetOrgAndCreatorCallBack() {

                @Override
                public void success(AppIdOwnerIdTypeDTO typeDTO, String creatorId, boolean fromlocal) {
                    // hasDo records whether the item was already opened, so doByType runs only
                    // when it was not.
                    boolean hasDo = false;
                    if (typeDTO != null) {
                        int type = typeDTO.getOwnerType();
                        if (type == 0){
                            if (ILoginService.getIntance().getLoginUserId().equals(typeDTO.getOwnerId())) {
                                hasDo = true;
                                dissmissloading();
                                toReadNews(dto, part);
                            }
                        } else {
                            if (creatorId!=null && ILoginService.getIntance().getLoginUserId().equals(creatorId)) {
                                hasDo = true;
                                dissmissloading();
                                toReadNews(dto, part);
                            }
                        }
                    }
                    if (!hasDo)
                        doByType(dto, part, limitType);
                }

                @Override
                public void fail() {
                    doByType(dto, part, limitType);
                }

                // Gold-only items let the contributor read for free, then check whether the user
                // already paid. Permission-only items go straight to the group lookup with no
                // contributor check. Combined items check the contributor and then the groups; for
                // them the paid check happens later, inside dealCallBack. contributorcanRead opens
                // the item itself and returns true, which ends the flow.
                private void doByType(final ReturnNewsDTO dto,
                                      final PartDTO part, int limitType){
                    if (limitType == NEWS_LIMIT_GOLD) {
                        if(!contributorcanRead(dto,part))
                            checkGoldPayStatus(part, limitType, dto);
                    } else if (limitType == NEWS_LIMIT_JURISDICTION) {
                        getUserLimitGroup(limitType, dto, part);
                    } else if (limitType == NEWS_LIMIT_GOLD_JURISDICTION) {
                        if(!contributorcanRead(dto,part))
                            getUserLimitGroup(limitType, dto, part);
                    }
                }
            });
            // Unlike the other steps, this lookup is started directly and not queued on the
            // executor, so it has no duplicate check.
            task.start();
        } else {
            dissmissloading();
            BaseToastV.getInstance(context).showToastShort("请检查网络");
        }
    }

    /**
     * Entry to every restricted flow. A logged-out user is sent to login only when online; when
     * offline the user gets only a toast. In both cases the indicator is dismissed first.
     */
    private void executeLimitBusiness(final ReturnNewsDTO dto,
                                      final PartDTO part, final int limitType) {

        if (isUserLogin()) {
            checkOwner(dto, part, limitType);
        } else {
            dissmissloading();
            if (getNetStatus()) {
                toLogin();
            } else {
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }

    }

    /**
     * Paid-status check for gold-only items. A true data flag means the user already paid, so the
     * item opens. A false flag continues to checkGoldPay and the group lookup. A null response is
     * reported as checkNewsPayStatusFail.
     */
    private void checkGoldPayStatus(final PartDTO part, final int limitType,
                                    final ReturnNewsDTO dto) {
        GetUserPayStatusByNewsIdTask task = new GetUserPayStatusByNewsIdTask(dto.getNewsId());
        task.setCallback(new IQueryReadNewsCallback() {

            @Override
            public void notifyNewsPayStatus(QueryReadNewsDTO data) {
                if (data != null && !data.isData()) {
                    checkGoldPay(part, limitType, dto);
                } else if (data != null && data.isData()) {
                    dissmissloading();
                    toReadNews(dto, part);
                } else {
                    dissmissloading();
                    checkNewsPayStatusFail();
                }
            }
        });

        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * Overload used by the combined flow once the cheapest gold group is known. An unpaid result
     * goes straight to the payment prompt with that price and the matched groups, without looking
     * up the groups again.
     */
    private void checkGoldPayStatus(final PartDTO part, final ReturnNewsDTO dto,final Long goldCount,final List<GoldLimitGroupItem> ids) {
        GetUserPayStatusByNewsIdTask task = new GetUserPayStatusByNewsIdTask(dto.getNewsId());
        task.setCallback(new IQueryReadNewsCallback() {

            @Override
            public void notifyNewsPayStatus(QueryReadNewsDTO data) {
                if (data != null && !data.isData()) {
                    showGoldPayPop(part, goldCount, dto, ids);
                } else if (data != null && data.isData()) {
                    dissmissloading();
                    toReadNews(dto, part);
                } else {
                    dissmissloading();
                    checkNewsPayStatusFail();
                }
            }
        });

        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * For gold-only items the price depends on which groups the user belongs to, so the group
     * lookup comes next. limitType is passed on so dealCallBack takes the gold branch.
     */
    private void checkGoldPay(final PartDTO part, final int limitType,
                              final ReturnNewsDTO dto) {
        getUserLimitGroup(limitType, dto, part);
    }

    /**
     * Asks the payment component whether the user has a gold password. The query URL is the
     * configured gold address with a service path appended, and the task comes from
     * PaymentReflection. The indicator is dismissed before either dialog opens.
     */
    private void checkPassword(final PartDTO part,
                               final ReturnNewsDTO dto, final List<GoldLimitGroupItem> ids) {
        boolean hasPassword = false;
        if (!hasPassword) {
            String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
                    + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
            IHasPwdCallBack iHasPwdCallBack = new IHasPwdCallBack() {

                @Override
                public void doTaskBasisPwdCode(int code) {
                    dissmissloading();
                    if (code == USER_HAS_PAY_PASSWROD) {
                        createPasswordDialog(dto, part,ids);
                        // A user who already has a password has that fact stored through
                        // LimitInfoSpUtil, next to opening the entry dialog.
                        LimitInfoSpUtil.getInstance(context)
                                .setUserGoldPasswordSetStatus();
                    } else if (code == USER_HAS_NOT_PAY_PASSWROD) {
                        createSetPasswordDialog(dto, part,ids);
                    } else {
                        userGoldPasswordFail();
                    }
                }
            };
            BaseTask task = PaymentReflection
                    .executeSetCallBack(hasPwdUrl, context, iHasPwdCallBack);
            if (!excutor.hasTask(task)) {
                if (getNetStatus()) {
                    excutor.addTask(task);
                } else {
                    dissmissloading();
                    BaseToastV.getInstance(context).showToastShort("请检查网络");
                }
            }
        } else {
            createPasswordDialog(dto, part,ids);
        }
    }

    /**
     * Dialog for users without a gold password. Both fields must be filled, pass
     * validatePasswordFormat and match. When they do, the dialog closes, the indicator is reset,
     * and the MD5 of the password goes to toSetGoldPayPassword.
     */
    private void createSetPasswordDialog(final ReturnNewsDTO dto,
                                         final PartDTO part, final List<GoldLimitGroupItem> ids) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.set_password_view, null);
        final EditText input_password_et = (EditText) contentView
                .findViewById(R.id.set_password_et);
        final EditText confirm_pass_et = (EditText) contentView
                .findViewById(R.id.set_confirm_pass_et);
        final Button sure = (Button) contentView
                .findViewById(R.id.set_goldpay);
        final Button bt_cancel = (Button) contentView
                .findViewById(R.id.set_return_bt);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog setPwdDialog = builder.create();
        setPwdDialog.setView(contentView, 0, 0, 0, 0);
        // Touches outside the dialog do not close it. Only the cancel button or the back key close
        // it, and both also dismiss the loading indicator.
        setPwdDialog.setCanceledOnTouchOutside(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dissmissloading();
                        setPwdDialog.dismiss();
                    }
                }
                // Returning false leaves the back-key event unconsumed after the dialog is
                // dismissed.
                return false;
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissloading();
                setPwdDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            // Blocks a second submission while one is in progress. Every rejection path and the
            // exception path reset it so the user can try again; after a successful submission it
            // stays set.
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                if (!isClick) {
                    isClick = true;
                    doCheckSetPasswordValidity(dto, part, ids,
                            input_password_et, confirm_pass_et);
                } else {
                    return;
                }
            }

            private void doCheckSetPasswordValidity(final ReturnNewsDTO dto,
                                                    final PartDTO part, final List<GoldLimitGroupItem> ids, EditText input_password_et,
                                                    EditText confirm_pass_et) {
                String inputStr = input_password_et.getText().toString()
                        .trim();
                String confirmStr = confirm_pass_et.getText().toString()
                        .trim();
                // Checks run in order and stop at the first failure: empty password, empty
                // confirmation, the format of each, then equality. A true result from
                // validatePasswordFormat is treated as a rejection here. For example, a filled
                // password with a blank confirmation stops at the second check.
                if (TextUtils.isEmpty(inputStr)) {
                    BaseToastV.getInstance(context).showToastShort("请输入密码");
                    isClick = false;
                    return;
                } else if (TextUtils.isEmpty(confirmStr)) {
                    BaseToastV.getInstance(context).showToastShort("请确认密码");
                    isClick = false;
                    return;
                } else if (ILoginService.getIntance().validatePasswordFormat(inputStr)) {
                    BaseToastV.getInstance(context).showToastShort(context.getString(R.string.input_6_16_char_num_pass));
                    isClick = false;
                    return;
                } else if (ILoginService.getIntance().validatePasswordFormat(confirmStr)) {
                    BaseToastV.getInstance(context).showToastShort(context.getString(R.string.input_6_16_char_num_pass));
                    isClick = false;
                    return;
                } else if (!inputStr.equals(confirmStr)) {
                    BaseToastV.getInstance(context).showToastShort(context.getString(R.string.input_not_as_befor));
                    isClick = false;
                    return;
                } else {
                    try {
                        // Dismissing and then showing resets the indicator for the network step
                        // that follows.
                        dissmissloading();
                        showloading();
                        setPwdDialog.dismiss();
                        SetPwdDTO data = new SetPwdDTO();
                        // Only the MD5 of the trimmed input goes into the request, and that same
                        // hashed value is later sent as the gold password.
                        String password = Md5Util.toMD5(inputStr);
                        data.setNewPwd(password);
                        data.setUserId("");
                        toSetGoldPayPassword(dto, part, ids, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isClick = false;
                    }
                }
            }

        });
        // Any exception from show() is caught and printed, so the method returns normally either
        // way.
        try {
            setPwdDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the gold password through the payment component. Code 0 stores the set status locally
     * and goes straight to payment with the newly set, already hashed password, so the user is not
     * asked to type it again. Any other code dismisses the indicator and reports
     * setGoldPayPasswordFail.
     */
    private void toSetGoldPayPassword(final ReturnNewsDTO dto,
                                      final PartDTO part, final List<GoldLimitGroupItem> ids, final SetPwdDTO data) {
        ISetPwdCallBack iSetPwdCallBack = new ISetPwdCallBack() {

            @Override
            public void doTaskEndSetPwd(int code) {
                if (code == 0) {
                    BaseToastV.getInstance(context).showToastShort("密码设置成功");
                    LimitInfoSpUtil.getInstance(context)
                            .setUserGoldPasswordSetStatus();
                    queryAppCreatorInfo(ids, dto, part, data.getNewPwd());
                } else {
                    dissmissloading();
                    setGoldPayPasswordFail();
                }
            }
        };
        BaseTask task = PaymentReflection.executeSetCallBack(data,
                iSetPwdCallBack);
        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * Looks up the app's owner to use as the payee, then builds the payment request. The request
     * holds the news id, the app id, the logged-in user as payor, the owner id as payee, the ids
     * of the matched gold groups and the hashed password. A null owner result ends the flow with
     * queryAppCreatorFail.
     */
    private void queryAppCreatorInfo(final List<GoldLimitGroupItem> groupIds,
                                     final ReturnNewsDTO news, final PartDTO part, final String inputStr) {
        QueryAppCreatorTask task = new QueryAppCreatorTask(new QueryAppCreatorTask.IGetAppCreatorCallback() {

            @Override
            public void saveAppCreatorInfo(AppCreatorDTO dto) {
                if (dto != null) {
                    String creatorId = dto.getOwnerId();
                    GoldPayData data = new GoldPayData();
                    data.setNewsId(news.getNewsId());
                    data.setAppId(AppSystem.getInstance().getAppId());
                    data.setPayorId(ILoginService.getIntance().getLoginUserId());
                    data.setPayees(creatorId);
                    data.setGroupIds(getGroupIds(groupIds));
                    data.setGoldPwd(inputStr);
                    goldPay(news, data, part);
                } else {
                    dissmissloading();
                    queryAppCreatorFail();
                }
            }
        }, context);
        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * Maps the matched gold group items to their ids, keeping their order; duplicate items give
     * duplicate ids. For items with ids a and b the result is [a, b].
     */
    private List<String> getGroupIds(List<GoldLimitGroupItem> items) {
        List<String> ids = new ArrayList<String>();
        for (GoldLimitGroupItem goldLimitGroupItem : items) {
            String id = goldLimitGroupItem.getGroupId();
            ids.add(id);
        }
        return ids;
    }

    /**
     * Sends the payment and maps the result code. The indicator is dismissed first for every
     * result. Ok, GoldLess and NewsRead each show the deducted toast and open the item.
     * Insufficient balance opens the recharge dialog. Payee codes, payor codes and password codes
     * each go to their own callback, and a deleted item goes to newsHasDelete. Any unlisted code,
     * or a null response, is reported as goldPayFail.
     */
    protected void goldPay(final ReturnNewsDTO dto, GoldPayData data,
                           final PartDTO part) {
        GoldPayTask task = new GoldPayTask(data);
        task.setCallback(new IGoldPayCallback() {

            @Override
            public void notifyGoldPay(GoldPayRsp rsp) {
                dissmissloading();
                if (rsp != null) {
                    int code = rsp.getCode();
                    if (code == GoldPayStatus.ArgumentsInvalid) {
                        goldPayFail();
                    } else if (code == GoldPayStatus.GoldError) {
                        goldPayFail();
                    } else if (code == GoldPayStatus.GoldLess) {
                        BaseToastV.getInstance(context).showToastShort("扣除成功");
                        toReadNews(dto, part);
                    } else if (code == GoldPayStatus.NewsNotExist) {
                        newsHasDelete();
                    } else if (code == GoldPayStatus.NewsRead) {
                        // The status update is queued before the item opens. It has no callback,
                        // so its outcome does not affect opening.
                        notifyServerModifyNewsStatus(dto);
                        BaseToastV.getInstance(context).showToastShort("扣除成功");
                        toReadNews(dto, part);
                    } else if (code == GoldPayStatus.Ok) {
                        BaseToastV.getInstance(context).showToastShort("扣除成功");
                        toReadNews(dto, part);
                    } else if (code == GoldPayStatus.PayeeAccountFreezed) {
                        payeeAccountError();
                    } else if (code == GoldPayStatus.PayeeHasMultiAccounts) {
                        payeeAccountError();
                    } else if (code == GoldPayStatus.PayeeHasNoAccount) {
                        payeeAccountError();
                    } else if (code == GoldPayStatus.PayorAccountFreezed) {
                        payorAccountError();
                    } else if (code == GoldPayStatus.PayorBalanceInsufficient) {
                        toReBalance();
                    } else if (code == GoldPayStatus.PayorHasMultiAccounts) {
                        payorAccountError();
                    } else if (code == GoldPayStatus.PayorHasNoAccount) {
                        payorAccountError();
                    } else if (code == GoldPayStatus.PwdFail||code == GoldPayStatus.PayorHasInvalidPassword) {
                        payorGoldPasswordError();
                    } else if (code == GoldPayStatus.Invalid) {
                        goldPayFail();
                    }else if(code==GoldPayStatus.GOLDSERVICESTOPED) {
                        goldServiceStopted();
                    }else{
                        goldPayFail();
                    }
                } else {
                    goldPayFail();
                }
            }

        });
        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    /**
     * Fire and forget: no callback is set, and when offline the task is skipped without any
     * message.
     */
    protected void notifyServerModifyNewsStatus(ReturnNewsDTO dto) {
        NotifyServerModifyNewsGoldPayStatusTask task = new NotifyServerModifyNewsGoldPayStatusTask(
                dto.getNewsId());
        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            }
        }
    }

    public void batchUploadServiceToModifyNewsStatus() {
    }

    /**
     * Dialog for users who already have a gold password. The single field is checked for empty
     * input and with validatePasswordFormat. A passing entry is hashed with Md5Util.toMD5 and
     * passed to queryAppCreatorInfo, which leads to the payment.
     */
    private void createPasswordDialog(final ReturnNewsDTO dto,
                                      final PartDTO part, final List<GoldLimitGroupItem> ids) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.input_password_view, null);
        final EditText input_password_et = (EditText) contentView
                .findViewById(R.id.input_password_et);
        final Button sure = (Button) contentView.findViewById(R.id.goldpay);
        final Button bt_cancel = (Button) contentView
                .findViewById(R.id.return_bt);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog inputDialog = builder.create();
        inputDialog.setView(contentView, 0, 0, 0, 0);
        inputDialog.setCanceledOnTouchOutside(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back key dismisses the dialog and the indicator but leaves the event
                        // unconsumed.
                        inputDialog.dismiss();
                        dissmissloading();
                    }
                }
                return false;
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissloading();
                inputDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            // Same double-submit guard as in the set-password dialog: it is reset after each
            // rejection and after an exception.
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                if (!isClick) {
                    isClick = true;

                    doCheckValidity(dto,part,ids,input_password_et);
                } else {
                    return;
                }
            }

            private void doCheckValidity(final ReturnNewsDTO dto,
                                         final PartDTO part, final List<GoldLimitGroupItem> ids, EditText input_password_et) {
                String inputStr = input_password_et.getText().toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    BaseToastV.getInstance(context).showToastShort("请输入密码");
                    isClick = false;
                    return;
                } else if (ILoginService.getIntance().validatePasswordFormat(inputStr)) {
                    BaseToastV.getInstance(context).showToastShort(context.getString(R.string.input_6_16_char_num_pass));
                    isClick = false;
                    return;
                } else {
                    try {
                        inputDialog.dismiss();
                        // Dismissing and showing again keeps the indicator up through the owner
                        // lookup and the payment.
                        dissmissloading();
                        showloading();
                        String md5Pwd = Md5Util.toMD5(inputStr);
                        queryAppCreatorInfo(ids, dto, part, md5Pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isClick = false;
                    }
                }
            }

        });
        try {
            inputDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a payment fails for an insufficient balance. Confirming looks up the recharge
     * screen through GoldReflection and starts it with the stored Context. When no class is
     * returned, only a toast appears.
     */
    private void createRechargeNoticeDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.recharge_gold_alert, null);
        TextView text = (TextView) view.findViewById(R.id.gold_pay_count_tv);
        Button checkupConfirm = (Button) view.findViewById(R.id.gold_pay_confirm);
        Button checkupCancel = (Button) view.findViewById(R.id.gold_pay_cancel);
        text.setText("余额不足，请充值");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog goldPayDialog = builder.create();
        goldPayDialog.setView(view, 0, 0, 0, 0);
        goldPayDialog.setCanceledOnTouchOutside(false);
        checkupConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goldPayDialog.dismiss();
                Class<?> c = GoldReflection.getRechargeActivityNewClass();
                if (c != null) {
                    Intent intent = new Intent(context, c);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有集成金币组件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        checkupCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goldPayDialog.dismiss();
            }
        });
        goldPayDialog.show();
    }

    /**
     * Price prompt, shown only when Components.hasPayment() is true and ElementJudgeUtil.payNews
     * reports success. Confirming resets the indicator and starts checkPassword. Cancelling
     * dismisses both the dialog and the indicator. A payNews failure shows its message after the
     * indicator is dismissed.
     */
    private void showGoldPayPop(final PartDTO part,final Long goldCount, final ReturnNewsDTO dto,
                                 final List<GoldLimitGroupItem> ids){
        if (Components.hasPayment()) {
            ElementJudgeUtil.payNews(new ElementJudgeUtil.IElementJudgeBack() {

                @Override
                public void success() {
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.gold_pay_alert, null);
                    TextView text = (TextView) view.findViewById(R.id.gold_pay_count_tv);
                    Button checkupConfirm = (Button) view
                            .findViewById(R.id.gold_pay_confirm);
                    Button checkupCancel = (Button) view
                            .findViewById(R.id.gold_pay_cancel);
                    // goldCount is the boxed minimum from getMinItem. Dividing its long value by
                    // 1000f gives a float, so 1500 shows as 1.5 and 250 as 0.25.
                    text.setText("此文章为收费内容，将扣除您" + String.valueOf(goldCount)
                            + "金币\n折合" + (goldCount.longValue()/1000f) + "元人民币");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final AlertDialog goldPayDialog = builder.create();
                    goldPayDialog.setView(view, 0, 0, 0, 0);
                    goldPayDialog.setCanceledOnTouchOutside(false);
                    checkupConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goldPayDialog.dismiss();
                            dissmissloading();
                            showloading();
                            checkPassword(part, dto, ids);
                        }
                    });
                    checkupCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goldPayDialog.dismiss();
                            dissmissloading();
                        }
                    });
                    goldPayDialog.show();
                }

                @Override
                public void faild(int elementType, String msg) {
                    dissmissloading();
                    BaseToastV.getInstance(context).showToastShort(msg);
                }
            });
        } else {
            // Without the payment component the flow ends here with a toast.
            BaseToastV.getInstance(context).showToastShort("检查用户支付密码设置信息失败");
        }
    }

    /**
     * Checked before each task is queued, not once per flow, so a connection lost midway ends the
     * flow at the next step.
     */
    private boolean getNetStatus() {
        boolean netStatus = NetworkUtils.isNetworkAvailable(context);
        return netStatus;
    }

    /**
     * Fetches the groups the logged-in user belongs to and intersects them with the item's
     * restriction groups through inGroup. onFail calls dealCallBack with null, so a failed request
     * and a null result both end in userLimitGroupFail.
     */
    private void getUserLimitGroup(final int limitType, final ReturnNewsDTO dto,
                                   final PartDTO part) {
        GetUserGroupDataTask task = new GetUserGroupDataTask();
        task.setCallback(new IGetUserGroupDataCallback() {

            private void dealCallBack(List<ReturnAppGroupDTO> groupIds) {
                if (groupIds == null) {
                    dissmissloading();
                    userLimitGroupFail();
                } else {

                    // t holds the matched permission groups and k the matched gold groups. Only
                    // the lists that limitType uses are filled; the other stays empty.
                    TwoData<List<JurisdictionLimitGroupItem>, List<GoldLimitGroupItem>> twoData = inGroup(limitType, dto, groupIds);

                    switch (limitType) {
                        // Gold-only: the cheapest matched group sets the price. A price of 0 opens
                        // the item for free. Otherwise the payment prompt opens directly, because
                        // the paid check already ran in checkGoldPayStatus. No matching group
                        // means the user has no access.
                        case NEWS_LIMIT_GOLD:
                            if (twoData.k.size() > 0) {
                                long minGold = getMinItem(twoData.k);
                                dissmissloading();
                                if(minGold==0){
                                    toReadNews(dto, part);
                                }else {
                                    showGoldPayPop(part, minGold, dto, twoData.k);
                                }
                            } else {
                                dissmissloading();
                                userHasNoLimit();
                            }
                            break;
                        case NEWS_LIMIT_JURISDICTION:
                            if (twoData.t.size() > 0) {
                                dissmissloading();
                                toReadNews(dto, part);
                            } else {
                                dissmissloading();
                                userHasNoLimit();
                            }
                            break;
                        // Combined: membership in any matched permission group opens the item
                        // without payment. Otherwise the cheapest matched gold group sets the
                        // price; it is free at 0, and any other price gets a paid-status check
                        // before the prompt. No match in either list ends in userHasNoLimit.
                        case NEWS_LIMIT_GOLD_JURISDICTION:
                            if (twoData.t.size() > 0) {
                                dissmissloading();
                                toReadNews(dto, part);
                            } else {
                                if (twoData.k.size() > 0) {
                                    long minGold = getMinItem(twoData.k);
                                    dissmissloading();
                                    if(minGold==0){
                                        toReadNews(dto, part);
                                    }else {
                                        checkGoldPayStatus(part, dto, minGold, twoData.k);
                                    }
                                } else {
                                    dissmissloading();
                                    userHasNoLimit();
                                }
                            }break;
                    }
                }
            }

            // 取用户所在分组中金币数最少的一项
            private long getMinItem(List<GoldLimitGroupItem> ids){
                // The first item's gold seeds the minimum, and each later smaller value replaces
                // it. For golds 30, 10 and 20 the result is 10. An empty list returns 0, though
                // both callers pass only non-empty lists.
                long goldCount = 0;
                for (int i = 0; i < ids.size(); i++) {
                    GoldLimitGroupItem item = ids.get(i);
                    long count = item.getGold();
                    if(i==0){
                        goldCount = count;
                    }
                    if(goldCount>count){
                        goldCount = count;
                    }
                }
                return goldCount;
            }

            @Override
            public void onSucess(List<ReturnAppGroupDTO> groupIds) {
                dealCallBack(groupIds);
            }

            @Override
            public void onFail() {
                dealCallBack(null);
            }

        });

        if (!excutor.hasTask(task)) {
            if (getNetStatus()) {
                excutor.addTask(task);
            } else {
                dissmissloading();
                BaseToastV.getInstance(context).showToastShort("请检查网络");
            }
        }
    }

    // 找出文章限制分组中用户所属的权限分组和金币分组
    private TwoData<List<JurisdictionLimitGroupItem>, List<GoldLimitGroupItem>> inGroup(
            int limitType, ReturnNewsDTO dto, List<ReturnAppGroupDTO> groupIds) {

        // Matching compares each user group id with each restriction group id, ignoring case, and
        // skips user groups with empty ids. For user groups A and b and gold groups a and c, only
        // a is kept. An item is added once per matching user group, so duplicate user ids give
        // duplicate entries.
        List<GoldLimitGroupItem> goldLimitGroups = new ArrayList<GoldLimitGroupItem>();
        List<JurisdictionLimitGroupItem> jurisdictionLimitGroups = new ArrayList<JurisdictionLimitGroupItem>();

        switch (limitType) {
            case NEWS_LIMIT_GOLD:
                List<GoldLimitGroupItem> temp1 = dto.getGoldGroupFromJson();
                int size1 = temp1.size();
                for (ReturnAppGroupDTO dto1 : groupIds) {
                    String userGroupID = dto1.getId();
                    if(!TextUtils.isEmpty(userGroupID)){
                        GoldLimitGroupItem obj;
                        for (int i = 0; i < size1; i++) {
                            obj = temp1.get(i);
                            String groupId = obj.getGroupId();
                            if (userGroupID.equalsIgnoreCase(groupId)) {
                                goldLimitGroups.add(obj);
                            }
                        }
                    }
                }break;
            case NEWS_LIMIT_JURISDICTION:
                List<JurisdictionLimitGroupItem> temp2 = dto.getAuthorityGroupFromJson();
                int size2 = temp2.size();
                for (ReturnAppGroupDTO dto1 : groupIds) {
                    String userGroupID = dto1.getId();
                    if(!TextUtils.isEmpty(userGroupID)){
                        JurisdictionLimitGroupItem obj;
                        for (int i = 0; i < size2; i++) {
                            obj = temp2.get(i);
                            String groupId = obj.getGroupId();
                            if (userGroupID.equalsIgnoreCase(groupId)) {
                                jurisdictionLimitGroups.add(obj);
                            }
                        }
                    }
                }break;
            case NEWS_LIMIT_GOLD_JURISDICTION:
                // Combined items fill both lists in the same pass. The lists are read from the
                // item, so a recommended item must have had its groups copied onto it before this
                // runs.
                List<JurisdictionLimitGroupItem> temp = dto.getAuthorityGroupFromJson();
                int size = temp.size();
                List<GoldLimitGroupItem> temp3 = dto
                        .getGoldGroupFromJson();
                int size3 = temp3.size();
                for (ReturnAppGroupDTO dto1 : groupIds) {
                    String userGroupID = dto1.getId();
                    if(!TextUtils.isEmpty(userGroupID)){
                        JurisdictionLimitGroupItem obj;
                        GoldLimitGroupItem obj2;
                        for (int i = 0; i < size; i++) {
                            obj = temp.get(i);
                            String groupId = obj.getGroupId();
                            if (userGroupID.equalsIgnoreCase(groupId)) {
                                jurisdictionLimitGroups.add(obj);
                            }
                        }
                        for (int i = 0; i < size3; i++) {
                            obj2 = temp3.get(i);
                            String groupId = obj2.getGroupId();
                            if (userGroupID.equalsIgnoreCase(groupId)) {
                                goldLimitGroups.add(obj2);
                            }
                        }
                    }
                }break;
        }

        // For any other limitType both lists come back empty.
        TwoData<List<JurisdictionLimitGroupItem>, List<GoldLimitGroupItem>> t = new TwoData<List<JurisdictionLimitGroupItem>, List<GoldLimitGroupItem>>(
                jurisdictionLimitGroups, goldLimitGroups);
        return t;
    }

    /**
     * Opens the item for free when the logged-in user is its contributor, and dismisses the
     * indicator itself. A true return tells the caller the flow is finished; false lets it
     * continue with the paid or group checks.
     */
    private boolean contributorcanRead(ReturnNewsDTO news, PartDTO part){
        boolean canread = false;
        if (ILoginService.getIntance().getLoginUserId().equals(news.getContributorId())) {
            canread = true;
            dissmissloading();
            toReadNews(news, part);
        }
            return canread;
    }
}
