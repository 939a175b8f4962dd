/*
 * Callback for the service list; finish receives one of the three flags declared here.
 */
package com.jh.publicContactinterface.callback;

/**
 * 服务号列表回调  联系人及服务号统一为联系人
 * 
 */
public interface IServiceListCallBack {
	/**
	 * The inline comment says the callback may be skipped entirely in this case, so a caller
	 * waiting on finish must not rely on getting this flag.
	 */
	final static int NET_NOT_AVAILABLE = 1;// 网络不可用，可以不用回调
	final static int FAIL = 2; // 服务端返回错误
	final static int SUCCESS = 3; // 返回正常

	void finish(final int flag);
}
