/*
 * Loads the HTML body of a news item, either from a stored file or through the DTO's own query,
 * and hands it to an IAddResult listener. doTask picks the file, decides whether the stored copy
 * may be used, and otherwise falls back to ReturnNewsDTO.queryHtml. success passes the HTML
 * string, while fail passes the DTO and hides the loading indicator.
 */
package com.jh.commercia.task;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.PartListDBHelper;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.persistence.file.FileUtil;
import com.pelmedor.commonlib.R;

import java.io.File;

public class GetWebviewContentTask extends BaseActivityTask {

    private Context mContext;
    private ReturnNewsDTO dto;
    private String fromWhere;
    private String htmlContent;
    private IAddResult iAddResult;


    public GetWebviewContentTask(Context context, ReturnNewsDTO rdto, String from, IAddResult result) {
        // The context must be a BaseActivity, since it is cast here, in fail, and to Activity for
        // queryHtml.
        super((BaseActivity) context, null);

        this.iAddResult = result;
        this.dto = rdto;
        this.mContext = context;
        this.fromWhere = from;
    }

    @Override
    public void doTask() throws JHException {
        try {
            File f = null;
            // Items opened from favourites skip the file cache and use a path taken from a string
            // resource instead.
            if (fromWhere.equals("from_fav")){
                f = new File(mContext.getString(R.string.not_esist));
            }else {
                f = FileCache.getInstance(mContext.getApplicationContext()).getFile(dto.getNewsUrlWithAdd());
            }
            // The stored file is read when it exists and the DTO status is 4, or when the part
            // list table has modify type 4 for this id and the title is not "标题"; the second case
            // does not check that the file exists.
            if ((f.exists() && dto.getStatus() == 4)
                    || (PartListDBHelper.getInstance().getNewsModifyType(dto.getNewsId()) == 4 && !dto.getTitle().equals("标题"))) {
                htmlContent = FileUtil.file2String(f);
                // A null read falls back to querying the HTML, the same path as the else branch.
                if (htmlContent == null)
                    htmlContent = dto.queryHtml((Activity) mContext);
            } else {
                htmlContent = dto.queryHtml((Activity) mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    public void fail(String errorMessage) {
        if (iAddResult != null) {
            iAddResult.fail(dto);
        }
        ((BaseActivity) mContext).hideLoading();
    }

    public void success() {
        super.success();
        if (iAddResult != null) {
            iAddResult.success(htmlContent);
        }
    }
}
