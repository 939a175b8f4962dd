/*
 * Performs the organization login at most once per stored flag: a task queued on a shared executor
 * first reads the saved org-login state and only calls the organization service when it is not
 * set. The task keeps the flag and the parsed reply in its own fields, so doTask fills them and
 * success or fail reads them. A valid reply sets the flag to true and stores the returned context.
 * A failure clears the flag. Every path reports to the optional callback.
 */
package com.jh.common.login;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.bean.LoginReturnInfoDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;

public class OrgLogin {

	
	/**
	 * Static, so every OrgLogin instance queues its login tasks on this one executor, which is
	 * built with 1.
	 */
	private static ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
	public void orgLogin(final String appId,final String targetId,final ContextDTO contextDTO, final OrgLoginCallBack callBack) {
		concurrenceExcutor.addTask(new BaseTask() {
			private LoginReturnInfoDTO loginResult ;
			private boolean has;
            @Override
            public void doTask() throws JHException {
            	// When the flag is already true, no request is made and loginResult stays null;
            	// success() checks has first so that null is never read as a rejection.
            	has = SharedPreferencesUtil.getInstance().getOrgloginState();
            	if(!has){
            		JHHttpClient client = new JHHttpClient();
            		// The client makes one retry with 5000 ms connect and read timeouts. The
            		// request posts the JSON of LoginCompanyBean to the configured EBCAddress plus
            		// the OrgLogin service path.
            		client.setRetryTimes(1);
            		client.setConnectTimeout(5000);
            		client.setReadTimeout(5000);
            		String result =client.request(AddressConfig.getInstance().getAddress("EBCAddress")
            				+ "Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/OrgLogin",GsonUtil.format(new LoginCompanyBean(appId,targetId,contextDTO)));
            		loginResult = GsonUtil.parseMessage(result, LoginReturnInfoDTO.class);
                }

            }

            @Override
            public void success() {
            	// A stored flag counts as success without looking at any server data.
            	if(has){
            		if(callBack!=null){
						callBack.success("成功");
					}
            		return;
            	}
            	// Acceptance needs a non-null reply, a true success flag, a context, and an
            	// employee id that differs from the fixed all-zero id string. Any other reply is
            	// reported through success() with a not-a-member message, not through fail().
            	if(loginResult!=null && loginResult.isIsSuccess() && loginResult.getContextDTO()!=null
            			&& !loginResult.getContextDTO().getEmployeeId().equals("00000000-0000-0000-0000-000000000000")){
            		// The flag is saved before the context is stored, so it stays true even when
            		// storing the context throws below.
            		SharedPreferencesUtil.getInstance().saveOrgloginState(true);
            		try {
						// The whole reply, serialized back to JSON, becomes the shared context.
						ContextDTO.setContext(GsonUtil.format(loginResult));
					} catch (GsonUtil.JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						callBack.success("请求组织信息失败");
						e.printStackTrace();
					}
            		if(callBack!=null){
						callBack.success("成功");
					}
            	}else{
            		if(callBack!=null){
            			callBack.success("您不是该组织的用户");
            		}
            	}
            }

			@Override
			public void fail(String errorMessage) {
				if(callBack!=null){
					callBack.fail("请求组织信息失败");
				}
				// The flag is cleared after the callback, so the next orgLogin call asks the
				// server again.
				SharedPreferencesUtil.getInstance().saveOrgloginState(false);
			}
        }
    );
	}
		
		
	
	
}
