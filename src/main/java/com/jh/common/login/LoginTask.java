/*
 * Runs a password login on ILoginService's executor, then updates local state and notifies
 * callers. asyncLogin and asyncThirdLogin differ only in whether the remember flag is kept. Both
 * build a BaseTask whose doTask performs the login, the local bookkeeping and the static
 * ILoginSuccess, after which its success or fail forwards to the ILoginResult. The static callback
 * is shared by all instances, is set from LoginActivity, and is cleared after it runs once.
 */
package com.jh.common.login;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectUtil;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.net.SwitchIP;
import com.jh.net.db.SwitchIpDBHelper;
import com.pelmedor.commonlib.R;

/****
 * 登录提示异步任务
 */
public class LoginTask  {

    Context context;
    /**
     * One-shot callback shared by all instances and run after the next successful login.
     */
    private static  ILoginSuccess loginCallBack = null; 
    public LoginTask(Context context) {
        super();
        this.context = context;

    }

    /**
     * On success, notifies LoginManager and toasts the account followed by the success text.
     * Failures stay silent.
     */
    public void defaultAsyncLogin(String account, String password) {

        ILoginResult cb = new ILoginResult() {

            @Override
            public void success(String account, String password) {
                LoginManager.getInstance().successNotify();
                BaseToastV.getInstance(context).showToastLong(account + context.getString(R.string.login_success));
            }

            @Override
            public void failed(String error) {
            }
        };
        asyncLogin(account, password, cb);
    }

	public static void setLoginCallBack(ILoginSuccess loginCallBack) {
		LoginTask.loginCallBack = loginCallBack;
	}

    public void asyncThirdLogin(final String account, final String password, ILoginResult callback) {
        asyncLoginTask(account, password, callback, false);
    }

    /**
     * When isSaveAccount is false, the remember setting is turned off after login; asyncThirdLogin
     * passes false and asyncLogin passes true.
     */
    private void asyncLoginTask(final String account, final String password, final ILoginResult callback, final boolean isSaveAccount) {
        // 登录任务
        BaseTask loginTask = new BaseTask() {
        	
        	
            @Override
            public void doTask() throws JHException {
                // If login throws, the bookkeeping and the stored callback below are skipped.
                ILoginService.getIntance()
                        .login(context, account, password);
                onLoginSuccess();
                //登录成功后回调后处理
				if(LoginTask.loginCallBack != null){
					// Cleared after running, so each registration fires at most once.
					LoginTask.loginCallBack.success();
					LoginTask.loginCallBack = null;
				}
            }

            @Override
            public void fail(String error) {
                super.fail(error);
                if (callback != null) {
                    callback.failed(error);
                }
            }

            @Override
            public void success() {
                super.success();
                if (callback != null) {
                    callback.success(account, password);
                }
            }

            private void onLoginSuccess() {
                if (!isSaveAccount) {
                    new SettingConfigDao(context).saveLoginName(false);
                }
                SwitchIpDBHelper switchDB = SwitchIpDBHelper.getInstance(context);
                // Requests IP switch data only for users with no record in SwitchIpDBHelper.
                boolean exist = switchDB.queryExistRecoder(ILoginService.getIntance().getLastUserId());
                if (!exist) {
                    SwitchIP switchIP = new SwitchIP(context.getApplicationContext());
                    switchIP.firstReqRunnable();
                }

                SharedPreferencesUtil.getInstance().saveFeedbackTag(false);
                // 告诉服务器，用户为正式账号
                ILoginService.getIntance().sendFormalLogin(AppSystem.getInstance().getContext());
                SharedPreferencesUtil.getInstance().saveLoginTag(true);
                // If the user who just logged in is the stored anonymous user, the anonymous
                // account, password and id are emptied.
                if (ILoginService.getIntance().getLoginUserId().equals(SharedPreferencesUtil.getInstance().getAnonymousUserId())) {
                    SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
                    SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
                    SharedPreferencesUtil.getInstance().saveAnonymousUserId("");
                }
                // Saves the credentials just used, which LoginActivity shows in its fields next
                // time.
                SharedPreferencesUtil.getInstance().saveAccount(account);
                SharedPreferencesUtil.getInstance().savePassword(password);
                // Only an Activity context resets the collect upload timestamp and record to 0.
                if (LoginTask.this.context instanceof Activity) {
                	//登录成功后，重置上传采集的时间戳
                	CollectConfig.setLastUploadLocation(0);
                	CollectUtil.newInstanceFromActivity((Activity)LoginTask.this.context).resetRecord(0);
                }
            }

        };
        // 执行登录任务
        ILoginService.getIntance().executeLogin(loginTask);

    }

    public void asyncLogin(final String account, final String password, ILoginResult callback) {
        asyncLoginTask(account, password, callback, true);
    }

    public interface ILoginResult {

        public void success(String account, String password);

        public void failed(String error);
    }

   
}
