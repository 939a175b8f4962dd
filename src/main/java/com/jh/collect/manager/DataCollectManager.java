/*
 * Builds collection records for page entry, page exit and other events, validates them, stores
 * them through DataCollectDao and hands the upload task to the executor. Each public collectData
 * variant goes through createCollectDTO, which fills add-info (app id, first site-local IP,
 * current location string) and base-info (time, user, session, operation and service codes), and
 * then through collectData(dto), which checks the record, nudges a location refresh, saves it and
 * queues the task. currentServieType is shared static state set by entrance pages or
 * setCurrentServiceType and read by collectDataByCurrentServiceType. When the layout type read
 * from appId.xml equals EB_SHOP, the fixed service type "0x0017" replaces the caller's.
 */
package com.jh.collect.manager;

import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.db.DataCollectDao;
import com.jh.collect.dto.DataCollectAddInfoDTO;
import com.jh.collect.dto.DataCollectBaseInfoDTO;
import com.jh.collect.dto.DataCollectContentDTO;
import com.jh.collect.task.DataCollectTask;
import com.jh.collect.test.WriteLogManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.util.GUID;
import com.pelmedor.commonlib.collectdata.CollectDataRule;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DataCollectManager {

    private static String currentServieType = null;
	private static final String EB_SHOP = "11";

    public static void collectDataEntrancePager(String servieType) {
		// With the matching layout type the servieType argument is ignored entirely.
		if (EB_SHOP.equals(getLayoutType())) {
			currentServieType = "0x0017";
			collectData("0x0017", "0x0004", null);
		} else {
			currentServieType = servieType;
			collectData(servieType, "0x0004", null);
		}
	}
	
	public static void collectDataExitPager(String servieType) {
		if (EB_SHOP.equals(getLayoutType())) {
			collectData("0x0017", "0x0005", null);
		} else {
			collectData(servieType, "0x0005", null);
		}
	}
	
	/**
	 * Uses whatever the last entrance page or setCurrentServiceType stored; if neither ran it is
	 * null, and the record is then dropped by validation because service_type is empty.
	 */
	public static void collectDataByCurrentServiceType(String oper_type, String itemId) {
		collectData(currentServieType, oper_type, itemId);
	}

    public static void setCurrentServiceType(String servieType) {
		currentServieType = servieType;
	}

    public static void collectData(String serviceType, String operType, String itemId) {
        DataCollectContentDTO collectDto = createCollectDTO(null, serviceType, operType, itemId, null);
        collectData(collectDto);
    }

    public static void collectData(String sysName, String serviceType, String operType, String itemId) {
        DataCollectContentDTO collectDto = createCollectDTO(sysName, serviceType, operType, itemId, null);
        collectData(collectDto);
    }

    public static void collectData(String sysName, String serviceType, String operType, String itemId, String desc) {
        DataCollectContentDTO collectDto = createCollectDTO(sysName, serviceType, operType, itemId, desc);
        collectData(collectDto);
    }

    public static void collectData(DataCollectContentDTO dto) {

        if (isCollectDataValid(dto)) {
            // The record already carries the location read when it was built, so this refresh only
            // affects later records.
            DataCollectLocationManager.getInstance().reRegisterLocationService();
            DataCollectDao.getInstance().saveData(dto);
            // The same singleton task object is passed on every save.
            ConcurrenceExcutor.getInstance().executeTaskIfNotExist(DataCollectTask.getInstance());
        }
    }

    /**
     * 判断提交的数据是否有效有效则缓存本地，无效则直接抛弃
     *
     * @param dto
     *            提交的数据
     * @return 是否有效
     * */
    private static boolean isCollectDataValid(DataCollectContentDTO dto) {
        // createCollectDTO returns null when there is no user id, so such events are dropped here.
        if(dto == null || dto.getBase_info() == null) return false;
        if (TextUtils.isEmpty(dto.getBase_info().getOper_type()) || TextUtils.isEmpty(dto.getBase_info().getSys_name())
                || TextUtils.isEmpty(dto.getBase_info().getService_type())) {
            return false;
        }
        if(dto.getAdd_info() == null) return false;
        return true;
    }

    private static DataCollectContentDTO createCollectDTO(String sysName, String serviceType, String operType,
            String itemId, String desc) {
        DataCollectContentDTO contentdto = new DataCollectContentDTO();
        DataCollectAddInfoDTO addinfodto = new DataCollectAddInfoDTO();
        DataCollectBaseInfoDTO baseinfodto = new DataCollectBaseInfoDTO();
        addinfodto.setAppid(AppSystem.getInstance().getAppId());
        addinfodto.setIp(getLocalIpAddress());
        // Empty string until a first fix has been stored.
        addinfodto.setLoctaion(DataCollectLocationManager.getInstance().getLocationInfo());
        contentdto.setAdd_info(addinfodto);

        long currentTime = System.currentTimeMillis();
        baseinfodto.setAccess_time(currentTime + "");// 访问时间
        // Only null selects the rule's default description; an empty desc is kept as given.
        baseinfodto.setDesc_info(desc == null ? CollectDataRule.getCollectDescInfo(AppSystem.getInstance().getContext()) : desc);// 描述
        String userId = ContextDTO.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            // Without a user id no record is produced at all.
            contentdto = null;
        } else {
            baseinfodto.setUser_id(userId);// 用户ID
            if (!ILoginService.getIntance().isUserLogin()) {//未登录
                // A guest keeps user_id but gets no real_userid.
                baseinfodto.setReal_userid(null);// 登录Id
            } else {
                baseinfodto.setReal_userid(userId);// 登录Id
            }
            baseinfodto.setItem_id(CollectDataRule.turnCodeToGBK(itemId));// 具体编码
            // Example: user "u1" at time 1234 gives "u11234"; two records from one user in the
            // same millisecond share an id.
            baseinfodto.setMsg_id(userId + currentTime);// 消息编号

            baseinfodto.setOper_type(operType); // 操作类型
			baseinfodto.setService_type(serviceType);

            baseinfodto.setSession_id(CollectDataRule.getAppSessionId());

            // A null sysName is derived from the apptype entry in appId.xml.
            baseinfodto.setSys_name(sysName == null ? CollectDataRule.getSystemName(getAppType()) : sysName);

            contentdto.setBase_info(baseinfodto);
			WriteLogManager.writeLogs("action_data_collect",
					" serviceType=" + serviceType + " operType=" + operType
							+ " itemId=" + baseinfodto.getItem_id());
        }
        return contentdto;
    }

    public static final String getLayoutType() {
		String layoutType = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "layoutType");
		return layoutType;

	}

	public static final String getAppType() {
		String layoutType = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "apptype");
		return layoutType;
	}
    /**
     * Returns the first address that is site-local (private ranges such as 10.x, 172.16–31.x,
     * 192.168.x), not loopback and not link-local; an empty string if none is found or a
     * SocketException occurs.
     */
    private static String getLocalIpAddress() {
        StringBuilder IPStringBuilder = new StringBuilder();
        try {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration
                    .hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses(); inetAddressEnumeration
                        .hasMoreElements();) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                            && inetAddress.isSiteLocalAddress()) {
                        IPStringBuilder.append(inetAddress.getHostAddress().toString());
                        return IPStringBuilder.toString().trim();
                    }
                }
            }
        } catch (SocketException SE) {
            SE.printStackTrace();
        }
        return IPStringBuilder.toString().trim();
    }

	/**
	 * Example: 1003 gives "0x0025c"; any code outside 1001–1006, such as 999, falls through to
	 * "0x0025g".
	 */
	public static String getShareAppCollectCode(int apptypecode) {
		String ret = "0x0025g";
		switch (apptypecode) {
		case 1001:
			ret = "0x0025a";
			break;
		case 1002:
			ret = "0x0025b";
			break;
		case 1003:
			ret = "0x0025c";
			break;
		case 1004:
			ret = "0x0025d";
			break;
		case 1005:
			ret = "0x0025e";
			break;
		case 1006:
			ret = "0x0025f";
			break;
		default:
			break;
		}

		return ret;
	}

    /**
     * 采集数据的会话id
     * 
     */
    public static void setAppSessionId(){
        // A fresh GUID replaces the session id that later records read through getAppSessionId.
        CollectDataRule.setAppSessionId(GUID.getGUID());
	}
}
