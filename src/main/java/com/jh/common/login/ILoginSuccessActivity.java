package com.jh.common.login;

import com.jh.app.util.BaseActivity;

/**
 * 登录、注册、找回密码、绑定等账号界面的基类
 */
public class ILoginSuccessActivity extends BaseActivity {

	/**
	 * 初始化界面，子类在 setContentView 之后调用
	 */
	public void init() {
	}
}
