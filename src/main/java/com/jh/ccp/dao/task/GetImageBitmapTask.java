/*
 * Loads a bitmap for a URL at the requested width and height through the shared ImageLoader and
 * reports the result. A null bitmap after loading counts as failure, so the callback gets
 * success(Object) only when a bitmap was loaded and fail() otherwise.
 */
package com.jh.ccp.dao.task;

import android.graphics.Bitmap;

import com.jh.app.util.BaseTask;
import com.jh.ccp.utils.ImageFileCache;
import com.jh.ccp.utils.ImageLoader;
import com.jh.exception.JHException;

public class GetImageBitmapTask extends BaseTask {
    private String url;
    private Bitmap bitmap;
    private ITaskCallBack callBack;
    private ImageFileCache fileCache;
    private int width;
    private int height;

    public GetImageBitmapTask(String url, int width, int height,
                              ITaskCallBack callBack) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.callBack = callBack;
        fileCache = new ImageFileCache(getContext());
    }

    @Override
    public void doTask() throws JHException {
        bitmap = ImageLoader.getInstance(getContext()).getBitmap(url, width,
                height);
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callBack != null) {
            callBack.fail();
        }
    }

    @Override
    public void success() {
        super.success();
        // Both failure paths call the no-argument fail(), so the callback cannot tell a thrown
        // error from a null image.
        if(bitmap!=null){
            if (callBack != null) {
                callBack.success(bitmap);
            }
        }else{
            if (callBack != null) {
                callBack.fail();
            }
        }
    }

}
