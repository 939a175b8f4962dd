/*
 * Opens a group from a menu click. start saves the context and model, sends a logged-out user to
 * LoginActivity, and otherwise shows a loading message and queues an IsGroupMembersTask on the
 * executor. When the task succeeds, the response string picks the target: "2" opens the group
 * through ContactGroupInterface, and anything else opens a web page of group info. The callback
 * reads context and model from the fields, so a second start before the reply changes what the
 * callback uses.
 */
package com.jh.market.eventControler.menuGroup;

import android.content.Context;
import android.content.Intent;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.contact.group.web.ContactGroupInterface;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.util.HttpUtils;
import com.jh.fragment.JHFragmentActivity;

public class GroupService {
    private Context context;
    private GroupModel model;
    /**
     * Holds the last response from the check and stays "-1" until one succeeds.
     */
    private String result = "-1";
    /**
     * Created with a count of 1 and shared by every check this service queues.
     */
    private ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);
    private ContactGroupInterface contactGroupInterface;

    public void start(GroupModel model,Context context){
        this.context = context;
        this.model = model;
        //先判断用户是否已经登录了
        if(ILoginService.getIntance().isUserLogin()){
            isGroupMembers(model.SquareId);
        } else {
            //跳转到登录页面进行登录
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Requires the context to be a JHFragmentActivity, since it is cast for showLoading and
     * hideLoading. The loading message is hidden on both success and failure.
     */
    private void isGroupMembers(String SquareId) {
        ((JHFragmentActivity)(context)).showLoading("正在进入群组...");
        IsGroupMembersReq req = new IsGroupMembersReq();
        req.setSquareId(SquareId);
        req.setUserId(ILoginService.getIntance().getLastUserId());
        IsGroupMembersTask.IresultCallBack callBack = new IsGroupMembersTask.IresultCallBack() {
            @Override
            public void onSuccess(String str) {
                ((JHFragmentActivity)(context)).hideLoading();
                result = str;
                // Only the exact string "2" takes the group-chat path.
                jump(str.equals("2"));
            }

            @Override
            public void onFail() {
                ((JHFragmentActivity)(context)).hideLoading();
            }
        };
        IsGroupMembersTask isGroupMembersTask = new IsGroupMembersTask(req, callBack);
        excutor.addTask(isGroupMembersTask);
    }

    private void jump(boolean b) {
        if (b ) {
            // Built once with the context of the first jump and reused after that.
            if (null == contactGroupInterface)
                contactGroupInterface = new ContactGroupInterface(context);
            contactGroupInterface.contactGroup2(0, model.SquareId, model.SquareName,model.SquareIco);
        } else {
            // Builds the info page URL as
            // base?from=1&userId=…&sessionId=…&curChangeOrg=…&changeOrg=…&appId=…&squareId=…, with
            // each value appended as is.
            StringBuilder builder = new StringBuilder();
            builder.append(HttpUtils.getSquareInfoURL());
            builder.append("?");
            builder.append("from=1");
            builder.append("&userId=");
            builder.append(ILoginService.getIntance().getLastUserId());
            builder.append("&sessionId=");
            builder.append(ContextDTO.getCurrentSessionId());// sessionId
            builder.append("&curChangeOrg=");
            builder.append("00000000-0000-0000-0000-000000000000");
            builder.append("&changeOrg=");
            builder.append("00000000-0000-0000-0000-000000000000");
            builder.append("&appId=");
            builder.append(AppSystem.getInstance().getAppId());
            builder.append("&squareId=");
            builder.append(model.SquareId);
            String url = builder.toString();

            GroupWebActivity.startGroupWebActivity(context, "群组信息", url, "");
        }
    }
}
