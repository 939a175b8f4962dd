/*
 * Loads all users from the local database, rebuilds two shared lists in CCPAppinit, then signals
 * the callback without data. mUserList ends up with the loaded users sorted by pinyin.
 * mMarkUserList holds the same users with the tempMarkList entries, also sorted, placed in front.
 */
package com.jh.ccp.dao.task;

import android.content.Context;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadUserInfoListTask extends BaseTask {
	private Context mContext;
	private ITaskCallBack callBack;
	private PinyinComparator pinyinComparator = new PinyinComparator();
	private List<UserInfoDTO> tempMarkList = new ArrayList<UserInfoDTO>();
	private List<UserInfoDTO> tempUserList;

	public LoadUserInfoListTask(Context mContext, ITaskCallBack callBack) {
		this.mContext = mContext;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		Log.e("dept", "beigin fetect" + System.currentTimeMillis());
		tempUserList = UserInfoDao.getInstance(mContext).getUserInfo();
		Log.e("dept", "beigin end" + System.currentTimeMillis());
		// This call fills tempMarkList, and tempUserList must be non-null for the addAll() calls
		// below.
		ContactCommUtil.setListDataSortLetters(tempUserList, true, null,
				tempMarkList);

		CCPAppinit.mMarkUserList.clear();
		CCPAppinit.mMarkUserList.addAll(tempUserList);
		if (null != CCPAppinit.mMarkUserList
				&& CCPAppinit.mMarkUserList.size() > 0) {
			Collections.sort(CCPAppinit.mMarkUserList, pinyinComparator);
		}

		CCPAppinit.mUserList.clear();
		// mUserList is copied before the marked entries are inserted, so it never holds
		// tempMarkList items. For example, users [B, A] and marks [M] give mUserList [A, B] and
		// mMarkUserList [M, A, B].
		CCPAppinit.mUserList.addAll(CCPAppinit.mMarkUserList);

		Collections.sort(tempMarkList, pinyinComparator);
		CCPAppinit.mMarkUserList.addAll(0, tempMarkList);
	}

	@Override
	public void fail(String errorMessage) {
		if (callBack != null) {
			callBack.fail();
		}

	}

	@Override
	public void success() {
		if (callBack != null) {
			callBack.success();
		}
	}
}
