/*
 * Deprecated task. On success it hands its htmlContent string to the ILoadHtmlCallback given at
 * construction; fail is left entirely to BaseTask.
 */
package com.pelmedor.gold.task;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

import java.util.HashMap;

@Deprecated
public class GetGameContentTask extends BaseTask  {
	private String htmlContent;
	HashMap<String, String> extraHeaders = new HashMap<String, String>();
	private ILoadHtmlCallback callback;
	private String url;
    
	public GetGameContentTask(String url, ILoadHtmlCallback iLoadHtmlCallback) {
		this.url = url;
		callback = iLoadHtmlCallback;
	}

    @Override
    public void doTask()  throws JHException{
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }
    

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            callback.loadHtml(htmlContent);
        }
    }

    /**
     * Receives the HTML string when the task succeeds; success skips it when the callback passed
     * to the constructor is null.
     */
    public interface ILoadHtmlCallback {
        void loadHtml(String html);
    }
}
