/*
 * Turns pushed gold messages into status-bar notifications. handleMessage reads a type and a
 * content string. Transfer, withdrawal-passed and withdrawal-rejected types build their text from
 * the content and open GoldMainActivity. Any other type is treated as an app code: it is looked up
 * in the local earn-method table, fetched from the server by GetEarnItemsTask when missing, and
 * then posted by sendNotifyFromApp. Every posted id is kept in ids, which cancelNotification walks
 * to clear them, so clearing only covers notifications posted through the same instance.
 */
package com.pelmedor.gold.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.NotifyManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.task.GetEarnItemsTask;

import java.util.ArrayList;
import java.util.List;

public class DefaultGoldMesHandler implements IGoldMessage {
    public final static String TF = "TF";// 收到转账的消息
    public final static String WDP = "WDP";// 收到提现通过的消息
    public final static String WDR = "WDR";// 客户提现不通过
    private ConcurrenceExcutor excutor;
    private final String MARKBIT = ":";
    /**
     * Grows by one id for each notification posted from either path, until cancelNotification
     * empties it.
     */
    private ArrayList<Integer> ids = new ArrayList<Integer>();// 当前提示栏的标记

    @Override
    public void handleMessage(String type, String content) {
        // Empty or null content posts nothing, whatever the type.
        if (TextUtils.isEmpty(content))
            return;
        Context context = AppSystem.getInstance().getContext();
        type = type.trim();
        String result = "";
        boolean isclick = true;
        // Content is a ;-separated list of key:value segments, and only the text after the first
        // colon is read. Example: "k:100;u:sender" gives msg "100" from the first segment and, for
        // TF, the sender "sender" from the second.
        final String[] sp = content.split(";");
        if (sp != null && sp.length > 0) {
            String[] spContent = sp[0].split(MARKBIT);

            // A first segment without a colon, such as "100", gives spContent a length of 1, so
            // even a TF, WDP or WDR type falls through to the app-code lookup below.
            if (spContent.length > 1 && (type.equals(TF) || type.equals(WDP) || type.equals(WDR))) {
                String msg = spContent[1];
                if (type.equals(TF)) {
                    String from = "";
                    try {
                        // A TF message with no second segment, or no colon in it, throws here; the
                        // exception is caught, the sender stays empty and the notification is
                        // still posted.
                        from = sp[1].split(MARKBIT)[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = context.getString(R.string.you_get_a_couple_of)
                            + from + context.getString(R.string.de_zhuan_zhang) + msg+context.getString(R.string.ge_jin_bi);
                } else if (type.equals(WDP)) {
                    result = context.getString(R.string.yours) + msg+context.getString(R.string.get_money_success_check_please);
                } else if (type.equals(WDR)) {
                    isclick = false;
                    result = context.getString(R.string.your_applcation_fail_please_contact);
                }
                // Only TF, WDP and WDR reach this point; other types take the app-code path.
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.icon, result, System.currentTimeMillis());
                Intent intent = new Intent(context, GoldMainActivity.class);
                intent.putExtra("imessage", true);

                if (!isclick) {
                    // Rejected withdrawals leave the amount out of the text and pass it to the
                    // activity as the cashgold extra instead.
                    intent.putExtra("cashgold", msg);
                }
                // Each notification uses its id as request code, so it keeps its own extras.
                int id = (int) System.currentTimeMillis();
                PendingIntent pedningIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context,
                        AppSystem.getInstance().getAPPName(), result, pedningIntent);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The pattern waits 0 ms, vibrates for 100 ms, then pauses for 200 ms.
                notification.vibrate = new long[]{0, 100, 200};
                nm.notify(id, notification);
                ids.add(id);
            } else {
                final GoldTupleDTO dto = GoldEarnMethodDBHelper.getInstance().getWebAppByAppCode(type);
                if (dto != null) {
                    sendNotifyFromApp(dto, context, content);
                } else {
                    // 本地没有该应用的信息时，先从服务器获取再发送通知
                    GetEarnItemsTask task = new GetEarnItemsTask(AppSystem.getInstance().getContext());
                    final String appCode = type;
                    // Runs after the server fetch: all returned items are stored locally, and any
                    // item whose first field matches the app code, ignoring case, gets a
                    // notification; on failure nothing is posted.
                    task.setCallBack(new IGetEarnItemsCallBack() {
                        @Override
                        public void initItemsData(GoldTuple dto) {
                            List<GoldTupleDTO> datas = dto.getData();
                            GoldEarnMethodDBHelper.getInstance().insertItems(datas);
                            for (GoldTupleDTO data : datas) {
                                if (appCode.equalsIgnoreCase(data.getM_Item1())) {
                                    sendNotifyFromApp(data, context, content);
                                }
                            }
                        }

                        @Override
                        public void getItemsFail() {

                        }
                    });
                    if (excutor == null)
                        excutor = new ConcurrenceExcutor(10);
                    // A task the executor already reports holding is not queued a second time.
                    if (!excutor.hasTask(task))
                        excutor.addTask(task);
                }
            }
        }

    }

    /**
     * Posts the raw content as the text, titled with item 2. With no URL in item 4, the intent
     * opens item 2 as an activity class name; otherwise it opens BaseWebContentActivity with the
     * URL plus an appId query, the name, the code and a notify flag.
     */
    private void sendNotifyFromApp(GoldTupleDTO dto, Context context, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, content, System.currentTimeMillis());
        String url = dto.getM_Item4();
        String name = dto.getM_Item2();
        Intent intent = new Intent();
        if (TextUtils.isEmpty(url)) {
            intent.setClassName(context, name);
        } else {
            intent.setClassName(context, "com.pelmedor.gold.BaseWebContentActivity");
            intent.putExtra("url", url + "?appId=" + AppSystem.getInstance().getAppId());
            intent.putExtra("name", name);
            intent.putExtra("code", dto.getM_Item1());
            intent.putExtra("notify", true);
        }

        // The request code is the app code's hash, so with FLAG_UPDATE_CURRENT, repeat
        // notifications for one app share a PendingIntent whose extras are replaced by the latest.
        PendingIntent pedningIntent = PendingIntent.getActivity(context, dto.getM_Item1().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context,
                dto.getM_Item2(), content, pedningIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.vibrate = new long[]{0, 100, 200};
        int id = NotifyManager.getNotifyId(dto.getM_Item1());
        // An id already recorded for this app code is canceled before the new one is recorded, so
        // the app's previous notification from this path is replaced.
        if (id != -1)
            nm.cancel(id);
        id = (int) System.currentTimeMillis();
        NotifyManager.setNotifyIds(dto.getM_Item1(), id);
        nm.notify(id, notification);
        ids.add(id);
    }

    /**
     * Cancels each id posted by this instance and empties the list; the ids stored in
     * NotifyManager are left as they are.
     */
    public void cancelNotification() {
        Context context = AppSystem.getInstance().getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (ids != null) {
            for (int id : ids) {
                nm.cancel(id);
            }
            ids.clear();
        }
    }
}
