/*
 * A singleton message handler that scans each incoming packet for payment messages and posts a
 * system notification for those with code "BTP003". The JSON content of each message is parsed
 * into a PayMessageDTO, and a JHException skips only that message. The tap intent comes from the
 * IPayFailed registered through setiPayFailed. Without one, a logged-in user gets a web page
 * showing the order details, built through the web component. If neither gives an intent, no
 * notification is posted. The packet is then passed to the superclass whether or not any message
 * matched.
 */
package com.jh.paymentcomponent.message;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.exception.JHException;
import com.jh.paymentcomponent.reflect.NormalWebComponentReflection;
import com.jh.paymentcomponentinterface.callback.IPayFailed;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.PayMessageDTO;
import com.jh.util.GsonUtil;

public class PayMessageHandler extends DefaultMessageHandler {

    private static PayMessageHandler payMessageHandler = null;
    /**
     * Notification id counter; each posted notification advances it by two.
     */
    private int queue = 0;
    private IPayFailed iPayFailed;

    private PayMessageHandler() {

    }

    public static PayMessageHandler getInstance() {
        if (payMessageHandler == null) {
            payMessageHandler = new PayMessageHandler();
        }
        return payMessageHandler;
    }

    @Override
    public void handleMessage(MessagePacket packet) {

        if (packet != null) {
            if (packet.getMessages() != null) {
                for (JHMessage jhMessage : packet.getMessages()) {
                    try {
                        PayMessageDTO btpMsgDTO = GsonUtil.parseMessage(
                                jhMessage.getContent(), PayMessageDTO.class);
                        String Code = btpMsgDTO.getCode();
                        if ("BTP003".equals(Code)) {
                            showNotification(btpMsgDTO);
                        }
                    } catch (JHException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.handleMessage(packet);
    }

    @Override
    public void handleMessage(long packId) {
        super.handleMessage(packId);
    }

    private void showNotification(PayMessageDTO btpMsgDTO) {

        Intent intent = null;
        // A registered IPayFailed decides the intent alone; if it returns null, no notification is
        // posted.
        if (iPayFailed != null) {
            intent = iPayFailed.handlePayFailed(btpMsgDTO);
        } else {
            if (ILoginService.getIntance().isUserLogin()) {
                intent = new Intent();
                CusTomTable ctt = new CusTomTable();
                // The base comes from the address config key "BTPAddress"; for example, order id
                // 42 gives base + "Mobile/MyOrderDetail?orderId=42&userId=<last user
                // id>&appId=<app id>".
                ctt.setHrefUrl(AddressConfig.getInstance().getAddress(
                        "BTPAddress")
                        + "Mobile/MyOrderDetail?orderId="
                        + btpMsgDTO.getId()
                        + "&userId="
                        + ILoginService.getIntance().getLastUserId()
                        + "&appId=" + AppSystem.getInstance().getAppId());
                ctt.setName("订单详情");
                // This is null when the web component class can't be found, which also leaves the
                // message without a notification.
                intent = NormalWebComponentReflection.executeStartHtmlActivity(AppSystem.getInstance().getContext(), ctt);
            }
        }

        if (intent != null) {
            PackageManager manager = AppSystem.getInstance().getContext().getPackageManager();
            PackageInfo info;
            try {
                // The app's own package info supplies the notification icon; a
                // NameNotFoundException is only logged, and nothing is posted.
                info = manager.getPackageInfo(AppSystem.getInstance().getContext().getPackageName(), 0);
                NotifyManager
                        .getManager()
                        .notifyMessageToActivity(
                                btpMsgDTO.getContent(),
                                info.applicationInfo.icon,
                                AppSystem.getInstance().getAPPName(),
                                btpMsgDTO.getContent(), intent, queue++, queue++, null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setiPayFailed(IPayFailed iPayFailed) {
        this.iPayFailed = iPayFailed;
    }
}
