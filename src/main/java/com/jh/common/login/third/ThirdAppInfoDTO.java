/*
 * Describes one third-party login provider entry: display text, icon name, account source code,
 * bind state and the bound account details. Both address setters put the portal host in front of
 * their argument, and getBoundUrl also appends the current login user id each time it is read. The
 * two list getters delegate to ThirdPartConfig_new, so a throwaway instance is created only to
 * reach them. formAssert loads an icon drawable from the app's assets.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 第三方应用数据实体类
 */
public class ThirdAppInfoDTO implements Serializable {
	
	/**
	 * Being static, this is read once when the class is first initialised, so the setters keep
	 * using that value even if the portal address changes afterwards.
	 */
	static  String host=AddressConfig.getInstance().getPortalAddress();
	private String name;
	private String des;
	private String loginUrl;
	private String boundUrl;
	private int boundState;
	private String Account;
	private int order;
	private int AccountSrc;
	private String iconname;
	private String thirdKey;// 绑定后，第三方账号的唯一Key值

	public void setBoundUrl(String boundUrl) {
		// Stores host plus argument: with host H and argument P the field becomes HP, so callers
		// pass only the path part.
		this.boundUrl =host+ boundUrl;
	}

	public String getIconname() {
		return iconname;
	}

	public void setIconname(String iconname) {
		this.iconname = iconname;
	}

	public int getOrder() {
		return order;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl =host+ loginUrl;
	}

	public String getBoundUrl() {
		// The user id is appended on every call, so the result follows whoever is logged in when
		// it is read, not when the address was set.
		return boundUrl + ILoginService.getIntance().getLoginUserId();
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getLoginTitle() {
		return "使用" + name + "登录";
	}

	public int getAccountSrc() {
		return AccountSrc;
	}

	public void setAccountSrc(int accountSrc) {
		this.AccountSrc = accountSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getBoundState() {
		return boundState;
	}

	public void setBoundState(int boundState) {
		this.boundState = boundState;
	}

	public String getThirdKey() {
		return thirdKey;
	}

	public void setThirdKey(String thirdKey) {
		this.thirdKey = thirdKey;
	}

	// 获取登录界面第三方列表
	public ArrayList<ThirdAppInfoDTO> getThirdAppInfoDTOsLogin(Context context) {
		return new ThirdPartConfig_new().getThirdPartListLogin(context);
	}

	// 获取管理界面第三方列表
	public ArrayList<ThirdAppInfoDTO> getThirdAppInfoDTOsManager(Context context) {
		return new ThirdPartConfig_new().getThirdPartList(context);
	}

	@Override
	public String toString() {
		return "ThirdAppInfoDTO [name=" + name + ", des=" + des + ", url="
				+ loginUrl + ", boundState=" + boundState + ", Account="
				+ Account + ", order=" + order + ", AccountSrc=" + AccountSrc
				+ ", thirdKey=" + thirdKey + "]";
	}

	/**
	 * Returns null when the asset cannot be opened; the stream is closed in finally whether or not
	 * the decode succeeded.
	 */
	public Drawable formAssert(Context context, String drawname) {
		Drawable d = null;
		InputStream open = null;
		AssetManager am = context.getAssets();
		try {
			open = am.open(drawname);
			d = Drawable.createFromStream(open, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (open != null) {
				try {
					open.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}

}
