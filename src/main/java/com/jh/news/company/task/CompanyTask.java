/*
 * Posts a ReqCompanyDTO as JSON to the company-number address and parses the reply into a
 * CompanyRes. It hands that result to an ITaskCallBack from success(), or the error text from
 * fail().
 */
package com.jh.news.company.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.company.bean.CompanyRes;
import com.jh.news.company.bean.ReqCompanyDTO;
import com.jh.util.GsonUtil;

public class CompanyTask extends BaseTask {

	private ReqCompanyDTO companyDTO;
	private ITaskCallBack iCallBack;
	private CompanyRes res;

	public CompanyTask(ReqCompanyDTO companyDTO, ITaskCallBack iCallBack){
		this.companyDTO = companyDTO;
		this.iCallBack = iCallBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtil.COMPANY_NUMBER(), GsonUtil.format(companyDTO));
			res = GsonUtil.parseMessage(result, CompanyRes.class);
		} catch (ContextDTO.UnInitiateException e) {
			// This case is only printed, so doTask returns normally and success() can deliver a
			// null res.
			e.printStackTrace();
		}
	}
	
	@Override
	public void success() {
		if(iCallBack != null){
			iCallBack.success(res);
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iCallBack != null){
			// The String argument binds to the fail(Object) overload of ITaskCallBack.
			iCallBack.fail(errorMessage);
		}
	}

}
