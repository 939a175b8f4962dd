/*
 * Bridges a web page to chat screens: the page passes a type, an id, a name and a url, and the
 * code opens ContactDetailActivity either for a group (type 0) or for a single user (type 1).
 * Afterwards the matching recent-contact record is marked as read through NewlyContactsHelper.
 * contactGroup is the JavaScript entry point and first requires GroupWebActivity.isOwnPage.
 * contactGroup2 runs the same steps without that check and without the @JavascriptInterface
 * annotation. A type other than 0 or 1 does nothing.
 */
package com.jh.contact.group.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.Date;

public class ContactGroupInterface {
    private Context context;

    /**
     * The page sends these integer codes as the type argument.
     */
    public static final int group_type = 0;
    public static final int user_type = 1;

    public ContactGroupInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void contactGroup(int type, String userid, String name, String url) {
        if (!GroupWebActivity.isOwnPage(context)) {      //别的网站的页面不能调用本地类
            return;
        }
        // The record to mark as read is stamped with the current time and the logged-in user's id.
        NewlyContactsDto dto = new NewlyContactsDto();
        dto.setName(name);
        dto.setRead(true);
        dto.setDate(new Date());
        dto.setLoginUserId(ILoginService.getIntance().getLastUserId());

        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setName(name);
        contactDTO.setUrl(url);
        contactDTO.setUserid(userid);
        contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
        // In the group branch, userid holds the group id, which is stored as the record's
        // squareId, and the screen is opened through the activity's static helper.
        if (type == group_type) {
            dto.setSquareId(userid);
            contactDTO.setSceneType("group_self_build_message");
            ContactDetailActivity.startActivity(context, userid, name, true,
                    contactDTO.getSceneType());
            updateMessageRead(dto);
        } else if (type == user_type) {

            // The ids are compared case-insensitively; chatting with oneself shows a toast and
            // neither opens a screen nor updates the record.
            if (ILoginService.getIntance().getLastUserId()
                    .equalsIgnoreCase(userid)) {
                BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("不能同自己聊天");
            } else {
                // The ContactDTO travels as an intent extra, so it must be Serializable or
                // Parcelable; the fixed scene type is sent alongside it.
                contactDTO.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                Intent intent = new Intent(context,
                        ContactDetailActivity.class);
                intent.putExtra("ContactDTO", contactDTO);
                intent.putExtra("scene_type", contactDTO.getSceneType());
                // 启动
                context.startActivity(intent);

                // In the user branch no squareId is set, so the record carries only the name, read
                // flag, date and login user.
                updateMessageRead(dto);
            }
        }

    }

    /**
     * Same flow as contactGroup, but with no page-origin check, for callers outside the web
     * bridge.
     */
    public void contactGroup2(int type, String userid, String name, String url) {
        NewlyContactsDto dto = new NewlyContactsDto();
        dto.setName(name);
        dto.setRead(true);
        dto.setDate(new Date());
        dto.setLoginUserId(ILoginService.getIntance().getLastUserId());
        
        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setName(name);
        contactDTO.setUrl(url);
        contactDTO.setUserid(userid);
        contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
        if (type == group_type) {
            dto.setSquareId(userid);
            contactDTO.setSceneType("group_self_build_message");
            ContactDetailActivity.startActivity(context, userid, name, true,
                    contactDTO.getSceneType());
            updateMessageRead(dto);
        } else if (type == user_type) {

            if (ILoginService.getIntance().getLastUserId()
                    .equalsIgnoreCase(userid)) {
                BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("不能同自己聊天");
            } else {
                contactDTO.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                Intent intent = new Intent(context,
                        ContactDetailActivity.class);
                intent.putExtra("ContactDTO", contactDTO);
                intent.putExtra("scene_type", contactDTO.getSceneType());
                // 启动
                context.startActivity(intent);

                updateMessageRead(dto);
            }
        }

    }
    
    /**
     * The update is handed to the helper's shared instance, so both entry points write through the
     * same object.
     */
    private void updateMessageRead(NewlyContactsDto dto) {
        NewlyContactsHelper helper = NewlyContactsHelper.getInstance();
        helper.updateRead(dto);
    }
}
