/*
 * Collects the callback interfaces of the messaging layer. There are receivers for incoming
 * content, chat entities and group member changes, and success and fail pairs for renaming,
 * fetching, quitting and editing groups and their members. There are also no-argument notices for
 * data refresh and for finished user, department and user-add loads. The outer class holds no
 * state and only groups these types.
 */
package com.jh.ccp.message;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;

import java.util.List;

public class CCPMessageLisener {
	/**
	 * onEBCUser passes an id plus a list of user ids; the other two methods pass raw content
	 * strings.
	 */
	public interface OnMessageReceiver {
		void onEBCUser(String ebcId, List<String> userIds);

		void onMessage(String content);

		void onModifUser(String content);
	}

	public interface OnUpdateMemberReceiver{
		void onUpdateMember(String groupId);
	}
	
	public interface OnChatReceiver {
		boolean onReceive(ChatEntity entity, boolean isOffMessage);
	}

	public interface OnModifyGroupNamelListener {
		void success(String groupId, String groupName);

		void fail();
	}

	public interface OnGetGroupDetailListener {
		void success(String detail);

		void fail();
	}

	public interface OnGetGroupMembersListener {
		void success(String groupId, String membersJson, int currVersion);

		void fail();
	}

	public interface OnGetGroupListIdListener {
		void success(List<GroupInfoDTO> groupInfoDTOs);

		/**
		 * Among these listeners, only this fail passes a flag, isError, whose value the caller
		 * sets.
		 */
		void fail(boolean isError);
	}

	public interface OnAdjustGroupLimitListener {
		void success();

		void fail();
	}

	public interface OnQuitGroupListener {
		void success(String groupId);

		void fail();
	}

	public interface OnDelMemberListener {
		void success(String groupId, String members);

		void fail();
	}

	public interface OnAddGroupListener {
		void success(String groupId);

		void fail();
	}

	public interface OnAddMemberListener {
		void success(String groupId, String members);

		void fail();
	}

	public interface OnCreateGroupListener {
		void success(String groupId, String members);

		void fail();
	}

	//刷新页面回调
	public interface OnNotifyDataListener {
        void onDataNotify();
    }



	//加载部分完成
	public interface OnLoadUserDataListener {
		void onSuccess();
	}

	public interface OnLoadDeptDataListener {
		void onSuccess();
	}

	public interface OnUserAddOverCallBack{
		void onSuccess();

	}


	}
