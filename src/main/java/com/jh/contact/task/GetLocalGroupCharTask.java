/*
 * Loads the current user's square entries from the local NewlyContactsHelper store and hands them
 * to the callback directly from doTask. The success and fail overrides never call the callback, so
 * doTask is the only place where results leave this task.
 */
package com.jh.contact.task;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.List;

public class GetLocalGroupCharTask extends BaseActivityTask {
    private List<NewlyContactsDto> list = new ArrayList<NewlyContactsDto>();
    private ICallBack<List<NewlyContactsDto>> backResult;
    private Context mContext;

    public GetLocalGroupCharTask(Context context, ICallBack<List<NewlyContactsDto>> backResult) {
        // The context must be a BaseActivity; any other Context makes this cast throw.
        super((BaseActivity) context, null);
        this.mContext = context;
        this.backResult = backResult;
    }

    @Override
    public void doTask() throws JHException {
        try {
            List<NewlyContactsDto> contacts = NewlyContactsHelper.getInstance()
                    .querySquareNewlyContacts(ContextDTO.getCurrentUserId());
            if (contacts != null && contacts.size() > 0){
                list.addAll(contacts);
            }
            if (backResult != null) {
                backResult.success(list);
            }
        } catch (Exception e) {
            if (backResult != null) {
                // On an exception the callback still receives the list, holding whatever was added
                // before the failure.
                backResult.fail(list);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
    }
}
