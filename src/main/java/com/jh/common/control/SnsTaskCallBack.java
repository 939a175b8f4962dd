/*
 * Callback for AppShareController.share: onGetShareContent supplies the text for the upload task,
 * and onFinish signals that the flow is done. The shown callers always pass null to onFinish.
 */
package com.jh.common.control;

import com.jh.common.dto.ShareInfoDto;

public interface SnsTaskCallBack {
    public void onFinish(ShareInfoDto dto);
    public String onGetShareContent();
}
