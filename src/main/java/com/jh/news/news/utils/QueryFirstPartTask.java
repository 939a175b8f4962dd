/*
 * Downloads the first-page column data for the default paper with 30-second timeouts and parses it
 * into a ReturnPartListDTO, which getReturnPartListDTO then returns. The parsed data also replaces
 * the local cache: every stored news row is deleted, then the new first page is inserted under the
 * default news id. When there is no default id, no request is made and the result stays null.
 */
package com.jh.news.news.utils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.db.NewsDBHelper;
import com.jh.news.news.model.ReturnPartListDTO;
import com.jh.util.GsonUtil;

public class QueryFirstPartTask extends BaseTask {

	private ReturnPartListDTO returnPartListDTO;

	public ReturnPartListDTO getReturnPartListDTO() {
		return returnPartListDTO;
	}

	public void setReturnPartListDTO(ReturnPartListDTO returnPartListDTO) {
		this.returnPartListDTO = returnPartListDTO;
	}

	public QueryFirstPartTask() {
		super();
	}

	@Override
	public void doTask() throws JHException {
		try {
			// Cleared first, so a run that skips the request leaves null rather than the previous
			// result.
			returnPartListDTO = null;
			JHHttpClient jhhttpClient = ContextDTO.getWebClient();
			// Both timeouts are in milliseconds, 30 * 1000 = 30 seconds.
			jhhttpClient.setConnectTimeout(30 * 1000);
			jhhttpClient.setReadTimeout(30 * 1000);
			if (NewsApplication.getDefaultNewsId() != null) {
				// The body is built by hand as {"paperId":"<default id>"}.
				String strrequestbody = "{\"paperId\":\""
						+ NewsApplication.getDefaultNewsId() + "\"}";
				String retstr = jhhttpClient.requestGzip(
						HttpUtil.getURL_BASE()
								+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/AppFirstPage",
						strrequestbody);
				returnPartListDTO = GsonUtil.parseMessage(retstr,
						ReturnPartListDTO.class);
				// Old news is cleared before the new first page is stored, so the table holds only
				// this download.
				NewsDBHelper.getInstance().deleteAllNews();
				//首页数据入库
				ColumnDBHelper.getInstance().insertReturnNews(returnPartListDTO, NewsApplication.getDefaultNewsId());
			}

		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void fail(String arg0) {
		super.fail(arg0);
	}

}
