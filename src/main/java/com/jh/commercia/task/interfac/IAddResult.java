/*
 * Callback pair a task reports through: success or fail, each given an untyped result object.
 */
package com.jh.commercia.task.interfac;

public interface IAddResult {
	void success(Object object);
	void fail(Object object);
}
