/*
 * Holds global update state in mutable static fields and builds the device report used for
 * collection uploads. getAppInfo fills the device part from Build and HardwareInfo, and the base
 * part from AppSystem and ILoginService, stamping the report with the current time. AppSystem's
 * context must be set before it is called.
 */
package com.jh.common.app.application;

import android.os.Build;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;
import com.jh.common.collect.db.task.bean.equipmentinfo.UpLoadDataForEquipmentContentAi;
import com.jh.common.collect.db.task.bean.equipmentinfo.UpLoadDataForEquipmentContentBody;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;

/**
 * 应用的全局更新状态和应用（设备）信息
 */
public class JHApplication {

	/**
	 * 更新标记，2表示需要强制更新
	 */
	public static int UpdateFlag = 0;

	/**
	 * 最近一次强制更新的更新信息
	 */
	public static UpdateReponse UpdateResponse;

	/**
	 * 采集用的应用（设备）信息
	 * 
	 * @param instanceId
	 *            本次安装的实例ID
	 */
	public static UpLoadDataForEquipmentContentBody getAppInfo(String instanceId) {
		UpLoadDataForEquipmentContentBody body = new UpLoadDataForEquipmentContentBody();
		HardwareInfo hardWare = new HardwareInfo(AppSystem.getInstance().getContext());
		UpLoadDataForEquipmentContentAi content = new UpLoadDataForEquipmentContentAi();
		// The model is the manufacturer and model joined by an underscore, and the resolution is
		// width*height, e.g. 1080*1920.
		content.setEquipmentmodels(Build.MANUFACTURER + "_" + Build.MODEL);
		content.setEquipmentos("android");
		content.setEquipmentosversion(Build.VERSION.RELEASE);
		content.setEquipmentscreenresolution(hardWare.getScreenWidth() + "*" + hardWare.getScreenHeight());
		content.setEquipmentser(hardWare.getDeviceId());
		content.setMacaddress(hardWare.getMacAddress());
		body.setAi(content);
		CollectUpLoadContentBase base = new CollectUpLoadContentBase();
		base.setAppid(AppSystem.getInstance().getAppId());
		base.setSessionid(instanceId);
		// One millisecond timestamp serves as both the record time and the suffix of the message
		// id.
		String recoredtime = System.currentTimeMillis() + "";
		base.setRecoredtime(recoredtime);
		String userid = ILoginService.getIntance().getLastUserId();
		base.setUserid(userid);
		// realuserid is set only for a logged-in user, while the last user id is sent either way.
		if (ILoginService.getIntance().isUserLogin()) {
			base.setRealuserid(userid);
		}
		// The message id is the user id followed by the timestamp, e.g. user u1 at time 123 gives
		// u1123.
		base.setMsgid(userid + recoredtime);
		body.setBi(base);
		return body;
	}
}
