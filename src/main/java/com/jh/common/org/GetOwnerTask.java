/*
 * Wraps a GetOwnerAndOrgInfo lookup in a BaseActivityTask. doTask copies the lookup's owner info,
 * raw organization string and parsed organization into fields. success or fail then turns these
 * into a single call on the optional IGetOrgInfo callback.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 获取当前发布内容的ownerType的ownerId
 * 
 * 
 */
public class GetOwnerTask extends BaseActivityTask {
	private String orgString = null;
	protected OrgInfoDto orgInfo;
	protected AppIdOwnerIdTypeDTO ownerInfo;
	private IGetOrgInfo callBack;
	
	public GetOwnerTask(BaseActivity context, IGetOrgInfo callBack) {
		super(context, context.getString(R.string.get_fabu_infoing));
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		GetOwnerAndOrgInfo task = new GetOwnerAndOrgInfo();
		task.execute();
		ownerInfo = task.getOwnerInfo();
		orgString = task.getOrgString();
		orgInfo = task.getOrgInfo();
	}

	@Override
	public void success() {
		super.success();
		if(callBack!=null){
			// A null or empty organization string means there is nothing to show, so noContent is
			// called instead of success even if orgInfo was filled.
			if(TextUtils.isEmpty(orgString)){
				callBack.noContent();
			}else{
				callBack.success(orgInfo);
				
			}
		}
	}

	@Override
	public void fail(String error) {
		// A null or empty error is replaced with a fixed fallback message before the base class
		// handles it.
		super.fail(TextUtils.isEmpty(error)?"获取信息失败":error);
		if(callBack!=null){
			callBack.fail();
		}
	}
}
