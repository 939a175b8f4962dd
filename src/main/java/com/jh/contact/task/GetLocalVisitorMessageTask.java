/*
 * Builds the current user's conversation list from the local database and adds special entries for
 * ad, system, notice, self-built group and service conversations. doTask appends these to list in
 * a fixed order and sets each entry's name, read flag and pin state from the AdvertiseSetting
 * singleton. The list as a whole is not sorted here. success passes the list to the callback and
 * fail passes null. Any exception inside doTask, including a missing user id, is logged and
 * rethrown as a plain JHException.
 */
package com.jh.contact.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;

import java.util.Collections;
import java.util.List;

public class GetLocalVisitorMessageTask extends BaseTask {
    private Context mContext;
    private ICallBack<List<NewlyContactsDto>> backResult;
    private List<NewlyContactsDto> list;
    /**
     * The constructor replaces this default. Only the value 2 adds the service assistant entry at
     * the end of doTask.
     */
    private int userType = 2;
    private AdvertiseSetting setting = AdvertiseSetting.getInstance();
    private String userSceneType;

    public GetLocalVisitorMessageTask(Context context, ICallBack<List<NewlyContactsDto>> backResult, int userType) {
        this.mContext = context;
        this.backResult = backResult;
        this.userType = userType;
    }

    @Override
    public void doTask() throws JHException {
        try {
            String loginedUserId = ContextDTO.getCurrentUserId();
            if (TextUtils.isEmpty(loginedUserId)) {
                // The message is dropped, because the outer catch rethrows a new JHException
                // without it.
                throw new JHException("get userId error");
            }
            //清除免费话题组
            NewlyContactsHelper.getInstance().deleteAllFreeTopicSquareDatas(loginedUserId);
            // Every step below appends to this list. If the query returned null, the first add
            // would throw and the whole task would fail.
            list = NewlyContactsHelper.getInstance().query(loginedUserId,  "1920af7d-2aae-416c-a5e7-bcd108f91455",
                    0);
            
            // The anonymous ad rows in both tables are only updated when a user is logged in.
            if (ILoginService.getIntance().isUserLogin()) {
                NewlyContactsHelper.getInstance().updateAnonymousADData(ContextDTO.getCurrentUserId());
                ContactDetailHelper.getInstance().updateAnonymousADData(ContextDTO.getCurrentUserId());
            }
            // 红包
            NewlyContactsDto adContacts = NewlyContactsHelper.getInstance().queryLastAdviews(loginedUserId,
                    "20e19515-81a9-4e43-9c62-5fb3dd4e3895", 0);
            // queryLastAdviews is called with flag 0 here and flag 1 below for the same scene
            // type, which yields two separate entries.
            if (adContacts != null) {
                adContacts.setName("红包");
                adContacts.setRead(setting.isSceneMsgHasRead(loginedUserId, "20e19515-81a9-4e43-9c62-5fb3dd4e3895"));
                adContacts.setTop(setting.getADIsTop(loginedUserId));
                // A top-time string that fails to parse throws out of doTask and fails the whole
                // task. The notice entries below guard their parse instead.
                adContacts.setTopTime(DateUtils.dealString2Date(setting.getADTopTime(loginedUserId), null));
                list.add(adContacts);
            }
            
            // 红包助手
            NewlyContactsDto csAdContacts = NewlyContactsHelper.getInstance().queryLastAdviews(loginedUserId,
                    "20e19515-81a9-4e43-9c62-5fb3dd4e3895", 1);
            if (csAdContacts != null) {
                csAdContacts.setName("红包助手");
                csAdContacts.setRead(setting.getADCSIsRead(loginedUserId));
                csAdContacts.setTop(setting.getADCSIsTop(loginedUserId));
                csAdContacts.setTopTime(DateUtils.dealString2Date(setting.getADCSTopTime(loginedUserId), null));
                list.add(csAdContacts);
            }

            // 系统消息
            NewlyContactsDto systemContacts = NewlyContactsHelper.getInstance().queryLast(loginedUserId,
                    "system_msg", 0);
            // The system entry only gets its name; its read and pin state stay as stored in the
            // row.
            if (systemContacts != null) {
                systemContacts.setName("系统消息");
                list.add(systemContacts);
            }

            // 群通知
            NewlyContactsDto groupContacts = NewlyContactsHelper.getInstance().queryLast(loginedUserId,
                    "group_notice_message", 0);
            if (groupContacts != null) {
                groupContacts.setName("群通知");
                groupContacts.setTop(setting.getGroupNoticeIsTop(loginedUserId));
                // This parse is guarded, so a bad stored top time leaves the time unset while the
                // group notice entry is still added.
                try {
                    groupContacts.setTopTime(DateUtils.dealString2Date(setting.getGroupNoticeTopTime(loginedUserId),
                            null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                groupContacts.setRead(setting.getGroupNoticeIsRead(loginedUserId));
                list.add(groupContacts);
            }

            // 好友通知
            NewlyContactsDto friendContacts = NewlyContactsHelper.getInstance().queryLast(loginedUserId,
                    "friend_notice_message", 0);
            if (friendContacts != null) {
                friendContacts.setName("好友通知");
                friendContacts.setTop(setting.getFriendNoticeIsTop(loginedUserId));
                try {
                    friendContacts.setTopTime(DateUtils.dealString2Date(setting.getFriendNoticeTopTime(loginedUserId),
                            null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No read flag is set for the friend notice entry, so it keeps the stored value.
                list.add(friendContacts);
            }
            
            // 自建群
            List<NewlyContactsDto> selfBuildGroup = NewlyContactsHelper.getInstance()
                    .querySelfBuildGroupNewlyContacts(ContextDTO.getCurrentUserId(),
                            "group_self_build_message");
            // Self-built group rows are added as they are, with no renaming or pin settings.
            if (selfBuildGroup != null && selfBuildGroup.size() > 0) {
                list.addAll(selfBuildGroup);
            }
            
            // 客服
            List<NewlyContactsDto> csContacts = NewlyContactsHelper.getInstance()
                    .queryCS(loginedUserId);
            if (csContacts != null && csContacts.size() > 0) {
                // The sort uses NewlyContactsDto's natural order. Only the first element after
                // sorting becomes the merged service entry.
                Collections.sort(csContacts);
                NewlyContactsDto orgin = csContacts.get(0);
                // A clone is edited so that the row returned by the query keeps its own fields.
                NewlyContactsDto copy = orgin.clone();
                boolean isCSTop = setting.getServiceIsTop(loginedUserId);
                String cCSTopTime = setting.getServiceTopTime(loginedUserId);
                copy.setName("客服");
                copy.setTop(isCSTop);
                copy.setTopTime(DateUtils.dealString2Date(cCSTopTime, null));
                // The original scene type is saved in realScenceType before sceneType is
                // overwritten with a fixed marker value.
                copy.setRealScenceType(copy.getSceneType());
                copy.setSceneType("service8239b3e5-1875-e97d-718e-f148cb510b58");
                list.add(copy);
            }

            // 客服助手
            if(userType == 2){
                // The assistant's scene type is read from the settings, so the query matches
                // whatever scene type is stored for this user.
                userSceneType = setting.getUserSceneType(loginedUserId);
                NewlyContactsDto wxcChatConversations = NewlyContactsHelper.getInstance().queryLast(
                        loginedUserId, userSceneType, 0);
                if (wxcChatConversations != null) {
                    wxcChatConversations.setName("客服助手");
                    wxcChatConversations.setRead(setting.getCSIsRead(loginedUserId));
                    boolean isCSTop = setting.getCSIsTop(loginedUserId);
                    String cCSTopTime = setting.getCSTopTime(loginedUserId);
                    wxcChatConversations.setTop(isCSTop);
                    wxcChatConversations.setTopTime(DateUtils.dealString2Date(cCSTopTime, null));
                    wxcChatConversations.setRealScenceType(wxcChatConversations.getSceneType());
                    // As with the service entry, the real scene type is saved first and then
                    // replaced with a fixed value.
                    wxcChatConversations.setSceneType("8239b3e5-1875-e97d-718e-f148cb510b58");
                    list.add(wxcChatConversations);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    

    @Override
    public void fail(String errorMessage) {
        if (backResult != null) {
            // Failure reports null rather than any partial list.
            backResult.fail(null);
        }
    }

    @Override
    public void success() {
        super.success();
        if (backResult != null) {
            backResult.success(list);
        }
    }

}
