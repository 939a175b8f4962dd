/*
 * Runs a wrapped BaseTask up to three times, stopping early on success or cancellation. After an
 * attempt throws, it waits retryInterval milliseconds in 200 ms slices and checks for cancellation
 * between slices. Cancelling either this wrapper or the inner task stops the retries.
 */
package com.jh.common.upload;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

public abstract class IRetryTask extends BaseTask {

	private int retryTimes = 3;
	private int retryInterval = 5000;
	
	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	protected BaseTask task;

	public IRetryTask(BaseTask task) {
		super();
		this.task = task;
	}

	public void doTask() throws JHException {
		for (int i = retryTimes; i > 0; i--) {
			if (isSuccess()||isCancel()) {
				break;
			}
			try {
				task.doTask();
				if (task.isSuccess()) {
					setSuccessFlag(true);
					break;
				}
			} catch (Exception e) {
				// If the last attempt throws, its exception is recorded. If an attempt returns
				// without success and without throwing, the next attempt starts at once, with no
				// wait.
				if (i <= 1) {
					setSuccessFlag(false);
					setException(new JHException(e));
					return;
				} else {
					// With the default 5000 ms this sleeps 25 times. Any remainder under 200 ms is
					// dropped, so 1100 ms gives 5 sleeps.
					for(int j=0;j<retryInterval/200 && !isCancel();j++){
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		// Reached when the last attempt returned unsuccessful and nothing was cancelled.
		if (!isCancel()&&!task.isSuccess()) {
			setSuccessFlag(false);
			setException(new JHException("未捕获的异常"));
		}
	}
	
	public void cancelTask() {
		super.cancelTask();
		if(task!=null){
			task.cancelTask();
		}
	}

	public boolean isCancel() {
		return super.isCancel() || task.isCancel();
	}

}
