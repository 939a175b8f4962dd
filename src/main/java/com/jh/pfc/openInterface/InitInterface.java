/*
 * Eagerly created singleton that implements IInterface by passing each call on to the module's own
 * components. Socket work goes to the SocketDefaultWraper obtained for a context and CCP flag.
 * Listener and app-id registrations go to PFCApplication or to static fields on MainActivity.
 * Image, emoji, unread-count and office-link requests go to their helper classes. The only state
 * kept here is the SocketApi from the last initSocket call, which getObjId reads, so getObjId
 * returns 0 until initSocket has run once.
 */
package com.jh.pfc.openInterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.pfc.PFCApplication;
import com.jh.pfc.activity.MainActivity;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.handler.SocketDefaultWraper;
import com.jh.pfc.internalOffice.Util;
import com.jh.pfc.util.EmojiUtil;
import com.jh.ccp.utils.ImageLoader;
import com.jh.pfc.view.GifView;
import com.jh.platformComponentInterface.Interface.ICompanyCount;
import com.jh.platformComponentInterface.Interface.IInitDefaultSocket;
import com.jh.platformComponentInterface.Interface.IInterface;
import com.jh.platformComponentInterface.Interface.IMessageHandler;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.Interface.IRegisterAppId;
import com.jh.platformComponentInterface.Interface.ISummaryUpdate;

/**
 * 外部接口初始化类
 * InitInterface
 * 
 */
public class InitInterface implements IInterface {
	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking; the
	 * private constructor keeps this the only instance.
	 */
	private static InitInterface instance = new InitInterface();
	private String TAG = "InitInterface";
	/**
	 * Set only by initSocket, which lets getObjId report the id of the last initialized socket
	 * without needing a context or CCP flag.
	 */
	private SocketApi socketApi;

	private InitInterface() {
	}

	public static InitInterface getInstance() {
		return instance;
	}

	@Override
	public void setOnMsgForwardListener(IMessageListener.OnMsgForwardListener forwardListener) {
		// Stored in a static field of MainActivity, so a later call replaces the earlier listener
		// rather than adding another.
		MainActivity.mMsgForwardListener = forwardListener;
	}

	@Override
	public void setOnMsgReadListener(IMessageListener.OnMsgReadListener readListener) {
		MainActivity.mMsgReadListener = readListener;
	}

	/********************** socket **************************/
	/**
	 * 打开连接 
	 * @param context 
	 * @param isCcp 是否为CCP连接
	 * @param token 
	 */
	@Override
	public void openSocket(Context context, boolean isCcp, String token) {
		// The wrapper is looked up by the same context and isCcp pair that initSocket and the
		// other socket methods use, then opened with the token.
		SocketDefaultWraper.getInstance(context, isCcp).openSocket(token);
	}

	/**
	 * 关闭所有连接 
	 */
	@Override
	public void closeAllSocket() {
		SocketDefaultWraper.closeAllSocket();
	}

	/**
	 * 关闭连接 
	 */
	@Override
	public void closeSocket() {
		SocketDefaultWraper.closeSocket();
	}

	/**
	 * 初始化Socket
	 * @param context
	 * @param isCcp
	 * @param key
	 * @param devicetype
	 * @return 
	 */
	@Override
	public long initSocket(Context context, boolean isCcp, String key, String devicetype) {
		// Kept in the field before initializing so getObjId works afterwards; a later call with a
		// different isCcp flag replaces it.
		socketApi = SocketDefaultWraper.getInstance(context, isCcp);
		socketApi.initSocket(key, devicetype);
		// The same id that getObjId returns later, as long as no other initSocket call has
		// happened in between.
		return socketApi.getObjId();
	}
	
	@Override
	public void startMainActivity(Context context, String excuseString, String link, int theme_color) {
		MainActivity.startMainActivity(context, excuseString, link, theme_color);
	}
	
	@Override
	public Class<?> getMainActivityClass() {
		return MainActivity.class;
	}

	/**
	 * 获取gifview
	 * @param context  上下文
	 */
	@Override
	public View getGifView(Context context) {
		View gifView = new GifView(context);
		return gifView;
	}

	/**
	  * 设置消息中心端口
	 * @param context
	 * @param port 端口
	 */
	@Override
	public void setMessageCenterPort(Context context, boolean isCcp, int port) {
		SocketDefaultWraper.getInstance(context, isCcp).setMessageCenterPort(port);
	}
	
	/**
	 * 设置重复登录回调接口
	 * @param context
	 * @param callBack
	 */
	@Override
	public void setCallBack(Context context, boolean isCcp, Object callBack) {
		try {
			// The interface passes the callback as Object; a value that is not a
			// SocketApi.RepeateLogin throws ClassCastException here, which is caught and logged,
			// so nothing is registered.
			SocketApi.RepeateLogin bck = (SocketApi.RepeateLogin) callBack;
			SocketDefaultWraper.getInstance(context, isCcp).setCallBack(bck);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	/**
	 * 添加消息处理类 
	 * @param context  上下文
	 * @param isCcp 是否为CCP连接
	 * @param messageHandler 消息处理类
	 */
	@Override
	public void addMessageHandler(Context context, boolean isCcp, IMessageHandler messageHandler) {
		// Unchecked cast: the handler must also implement
		// com.jh.common.messagecenter.IMessageHandler, otherwise ClassCastException reaches the
		// caller.
		SocketDefaultWraper.getInstance(context, isCcp).addMessageHandler((com.jh.common.messagecenter.IMessageHandler) messageHandler);
	}

	/**
	 * 注册SummaryView更新的事件接口 
	 * @param update  消息回调接口
	 */
	@Override
	public void registerSummaryUpdateListener(ISummaryUpdate update) {
		PFCApplication.getInstance().registerSummaryUpdateListener(update);
	}

	/**
	 * 获取APPID
	 */
	@Override
	public String getRegisterAppId() {
		// Reads the app id through the IRegisterAppId object that setRegisterAppId stored in
		// PFCApplication.
		return PFCApplication.getInstance().getRegisterAppId().getAppid();
	}

	/**
	 * 注册APPID
	 * @param setAppId 设置appid
	 */
	@Override
	public void setRegisterAppId(IRegisterAppId setAppId) {
		PFCApplication.getInstance().setIRegisterAppId(setAppId);
	}

	/**
	 * 注册公司gridview未读数量接口
	 * @param count 未读数量接口
	 */
	@Override
	public void setCompanyCount(ICompanyCount count) {
		PFCApplication.getInstance().setIsetCompanyCount(count);
	}

	/**
	 * 获取图片
	 * @param context  上下文
	 * @param url 地址
	 * @param width 宽度
	 * @param height 高度
	 */
	@Override
	public Bitmap getBitmap(Context context, String url, int width, int height) {
		Bitmap bmp = ImageLoader.getInstance(context).getBitmap(url, width, height);
		return bmp;
	}

	/**
	 * 获取表情文本
	 * @param context  上下文
	 * @param text 文本
	 */
	@Override
	public String getEmojiText(Context context, String text) {
		EmojiUtil emoji = EmojiUtil.getInstace();
		return emoji.getEmojiText(context, text);
	}

	/**
	 * 获取公司概要未读消息数
	 * @param ownerid
	 */
	@Override
	public int findCompanyUnReadSummary(String ownerid) {
		// Uses the application-wide context from AppSystem instead of a caller's context, which is
		// why only the owner id is taken.
		MessageDao dao = MessageDao.getInstance(AppSystem.getInstance().getContext());
		return dao.findCompanyUnReadSummary(ownerid);
	}

	/**
	 * 租户数字化办公接口
	 * @param context  上下文
	 * @param link 链接url
	 * @param btnname 按钮name
	 */
	@Override
	public void internalOffice(Context context, String link, String btnname, int theme_color) {
		// A new Util is created for each call and handed the link, button name and theme color.
		Util util = new Util();
		util.viewLinkAddCode(context, link, btnname, theme_color);
	}

	/**
	 * 外部注册默认的Socket
	 * @param init 注册默认的Socket接口
	 */
	@Override
	public void setInitDefault(IInitDefaultSocket init) {
		SocketDefaultWraper.setInitDefault(init);
	}

	/**
	 * 获取对象标识
	 * 
	 */
	@Override
	public long getObjId() {
		// socketApi stays null until initSocket runs, and 0 is returned in that case.
		if(socketApi!=null){
			return socketApi.getObjId();
		}
		return 0;
	}

	/**
	 * 获取外部注册默认socket接口
	 */
	@Override
	public IInitDefaultSocket getInitDefault() {
		// Pairs with setInitDefault; both go through static methods of SocketDefaultWraper rather
		// than through a field of this class.
		return SocketDefaultWraper.getInitDefault();
	}

}
