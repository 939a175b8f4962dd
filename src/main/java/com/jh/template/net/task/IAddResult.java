/*
 * Callback pair through which a task reports a failure or a result.
 */
package com.jh.template.net.task;

public interface IAddResult {
	void fail(Object msg);
	void success(Object msg);
}
