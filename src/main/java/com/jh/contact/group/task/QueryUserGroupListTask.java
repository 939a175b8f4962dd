package com.jh.contact.group.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.group.callback.IQueryUserGroupListCallback;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.group.model.QueryUserGroupListReq;
import com.jh.contact.group.model.QueryUserGroupListRes;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.Constants;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询用户所在的群列表，存入本地群信息表后回调
 */
public class QueryUserGroupListTask extends BaseTask {
	private QueryUserGroupListReq req;
	private Context context;
	private QueryUserGroupListRes res;
	private IQueryUserGroupListCallback callback;
	private List<NewlyContactsDto> newlyContactList;

	public QueryUserGroupListTask(QueryUserGroupListReq req, Context context) {
		this.req = req;
		this.context = context;
	}

	public void setCallback(IQueryUserGroupListCallback callback) {
		this.callback = callback;
	}

	/**
	 * 最近联系人中的群聊；查询后已不在群列表中的群聊会从最近联系人中删除并逐个回调
	 */
	public void setNewlyContactList(List<NewlyContactsDto> newlyContactList) {
		this.newlyContactList = newlyContactList;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getQueryUserSquareListURL(), GsonUtil.format(req));
			res = GsonUtil.parseMessage(result, QueryUserGroupListRes.class);
			if (res != null) {
				GroupInfoHelper.getInstance(context).insertGroupInfoList(res.getGroupList());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("query group list fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.queryGroupList(res);
			if (res != null && newlyContactList != null) {
				Set<String> groupIds = new HashSet<String>();
				if (res.getGroupList() != null) {
					for (QueryUserGroupDTO group : res.getGroupList()) {
						groupIds.add(group.getId());
					}
				}
				for (NewlyContactsDto contact : newlyContactList) {
					if (Constants.SCENE_TYPE_GROUP_SELF_BUILD_MESSAGE.equals(contact.getSceneType())
							&& !TextUtils.isEmpty(contact.getSquareId())
							&& !groupIds.contains(contact.getSquareId())) {
						NewlyContactsHelper.getInstance().deleteSquareData(req.getUserId(), contact.getSquareId());
						callback.queryGroupList(res, contact);
					}
				}
			}
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.queryGroupList(null);
		}
	}
}
