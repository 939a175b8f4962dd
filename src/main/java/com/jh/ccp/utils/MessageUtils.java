/*
 * Classifies pushed and requested messages by their namespace and command strings, and holds two
 * small helpers. Each predicate taking sXns and sCmd compares sXns with one namespace and sCmd
 * with one command, both ignoring case, and is true only when both match; for example
 * CCP_GROUP_MSG with push_all_msg is an offline group chat. The namespaces used are CCP_CHAT_MSG,
 * CCP_GROUP_MSG, CCP_DEPT_MSG, CCP_LOGIN_MSG and XNS_CLIENT_MSG. initMessageJson builds the JSON
 * body of a chat message, and isForeground tells whether this app owns the top activity.
 */
package com.jh.ccp.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.PushMessage;
import com.jh.util.GsonUtil;

import java.util.List;

public class MessageUtils {
    
    /**
     * sXns must be non-null, since equalsIgnoreCase is called on it; a null sCmd just makes the
     * result false.
     */
    public static boolean isSingleChat(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_CHAT_MSG")
                && sCmd.equalsIgnoreCase("PUSH_MSG");
    }

    /**
     * Same command as isSingleChat; only the namespace separates one-to-one and group pushes.
     */
    public static boolean isGroupChat(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("PUSH_MSG");
    }

    /**
     * PUSH_ALL_MSG instead of PUSH_MSG marks the offline batch for one-to-one chat.
     */
    public static boolean isSingleChatOffline(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_CHAT_MSG")
                && sCmd.equalsIgnoreCase("PUSH_ALL_MSG");
    }

    public static boolean isGroupChatOffline(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("PUSH_ALL_MSG");
    }

    /**
     * Distinct from isAdminApproveMessage, which expects RESPOSE_JOINORG_PUSH in the same
     * namespace.
     */
    public static boolean isApproveOrgApply(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("JOINORG_PUSH");
    }

    /**
     * SEND_MSG requests; as with pushes, the namespace decides single or group.
     */
    public static boolean isSingleChatReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_CHAT_MSG")
                && sCmd.equalsIgnoreCase("SEND_MSG");
    }

    public static boolean isGroupChatReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("SEND_MSG");
    }

    public static boolean isCreateGroupReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("CREATE_GROUP");
    }

    public static boolean isGroupInviteReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("INVITE_JOIN_GROUP");
    }

    public static boolean isDelGroupMemberReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("DELETE_GRPUSER");
    }

    public static boolean isQuitGroupReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("USER_QUIT_GROUP");
    }

    public static boolean isGroupListReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("FETCH_GROUP_LIST");
    }

    /**
     * Commands are compared whole, so FETCH_GROUP_LIST_USERS never satisfies isGroupListReq even
     * though it starts with FETCH_GROUP_LIST.
     */
    public static boolean isGroupListUsersReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("FETCH_GROUP_LIST_USERS");
    }

    public static boolean isGroupMemberReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("FETCH_GROUP_MEMBERS");
    }

    public static boolean isGroupInfoReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("FETCH_GROUP_INFO");
    }

    /**
     * Matches the request command CCP_MODIFY_GROUP; the matching notification is
     * MODIFY_GROUP_NOTIFY, checked by isModifGroupName.
     */
    public static boolean isGroupNameReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("CCP_MODIFY_GROUP");
    }

    /**
     * SET_PEOPLE_NUM is the request; isModifGroupLimit matches its SET_PEOPLE_NUM_NOTIFY
     * notification.
     */
    public static boolean isGroupMAXReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("SET_PEOPLE_NUM");
    }

    /**
     * Each group _NOTIFY command pairs with a request checked above: create, invite, delete member
     * and quit here, and group name and member limit further down.
     */
    public static boolean isGroupCreateNotify(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("CREATE_GROUP_NOTIFY");
    }

    public static boolean isGroupInviteNotify(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("INVITE_JOIN_GROUP_NOTIFY");
    }

    public static boolean isDelMemberNotify(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("DELETE_GRPUSER_NOTIFY");
    }

    public static boolean isQuitGroupNotify(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("USER_QUIT_GROUP_NOTIFY");
    }

    /**
     * The only predicate on XNS_CLIENT_MSG; it shares PUSH_MSG with the chat checks, so the
     * namespace alone separates them.
     */
    public static boolean isMicroShareNotify(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("XNS_CLIENT_MSG")
                && sCmd.equalsIgnoreCase("PUSH_MSG");
    }

    /**
     * Lives in the chat namespace rather than the group one, with the CCP_MODIFY_USERINFO command.
     */
    public static boolean isModifUserInfo(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_CHAT_MSG")
                && sCmd.equalsIgnoreCase("CCP_MODIFY_USERINFO");
    }

    public static boolean isModifGroupName(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("MODIFY_GROUP_NOTIFY");
    }

    public static boolean isModifGroupLimit(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_GROUP_MSG")
                && sCmd.equalsIgnoreCase("SET_PEOPLE_NUM_NOTIFY");
    }

    /**
     * The only predicate on CCP_LOGIN_MSG.
     */
    public static boolean isUserStatus(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("CCP_LOGIN_MSG")
                && sCmd.equalsIgnoreCase("UPDATE_USER_STATUS");
    }

    /**
     * 初始化json
     * @param entity
     * @return
     */
    public static String initMessageJson(ChatEntity entity){
        // entity must be non-null; only its content and filetype are copied, so no other
        // ChatEntity field reaches the JSON.
        PushMessage msg = new PushMessage();
        msg.setContent(entity.getContent());
        msg.setFiletype(entity.getFiletype());
        return GsonUtil.format(msg);
    }

    /**
     * 判断程序是否位于前台
     * @param con
     * @return
     */
    public static boolean isForeground(Context con){
        // Looks at only the top task; an empty list means the app is not in the foreground.
        ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // Foreground means the top activity's package equals this app's package name; an empty
        // package name counts as not foreground.
        if (!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(con.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否申请加入组织推送消息
     * @param sXns
     * @param sCmd
     * @return
     */
    public static boolean isApplyOrg(String sXns, String sCmd) {
        // JOINORG is matched exactly, so JOINORG_PUSH, JOINORG_NOTIFY and the RESPOSE_ commands in
        // the same namespace fall to their own predicates.
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("JOINORG");
    }

    /**
     * 判断是否申请加入组织同意推送消息
     * @param sXns
     * @param sCmd
     * @return
     */
    public static boolean isApplyOrgAgree(String sXns, String sCmd) {
        // The command text must stay exactly RESPOSE_JOINORG, letter for letter, since it is
        // compared whole against what arrives.
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("RESPOSE_JOINORG");
    }

    /**
     * 判断是否加入组织通知消息
     * @param sXns
     * @param sCmd
     * @return
     */
    public static boolean isAccept(String sXns, String sCmd) {
        // JOINORG_NOTIFY, distinct from the JOINORG_PUSH that isApproveOrgApply matches in the
        // same namespace.
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("JOINORG_NOTIFY");
    }

    /**
     * 判断是否新管理员同意加入组织推送消息
     * @param sXns
     * @param sCmd
     * @return
     */
    public static boolean isAdminApproveMessage(String sXns, String sCmd){
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("RESPOSE_JOINORG_PUSH");
    }

    /**
     * 判断是否离线的申请推送消息
     * @param sXns
     * @param sCmd
     * @return
     */
    public static boolean isOfflineApplyOrgMessage(String sXns,String sCmd){
        // Department offline messages use OFFLINE_MSG, while the chat and group namespaces mark
        // their offline batches with PUSH_ALL_MSG.
        return sXns.equalsIgnoreCase("CCP_DEPT_MSG")
                && sCmd.equalsIgnoreCase("OFFLINE_MSG");
    }

}
