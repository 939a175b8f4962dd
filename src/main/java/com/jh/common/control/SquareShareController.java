/*
 * Keeps one shared controller that remembers the first share set up through it. The first call to
 * share sends a progress message and, if a short-URL callback is given, rewrites the share content
 * through it. It then stores that share as done, and later calls reuse its short URL. Every call
 * then stamps the upload info's URL onto the share info and hands it back when a task callback is
 * given.
 */
package com.jh.common.control;

import android.content.Context;
import android.os.Handler;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.ShareInfoDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.publicshareinterface.interfaces.IshareView;

public class SquareShareController {
	/**
	 * Created on the first getInstance call and then returned to every caller.
	 */
	private static SquareShareController controller;
	private final String UPLOAD_SHARE_ADDRESS = AddressConfig.getInstance()
			.getAddress("ShareAddr")
			+ "Example.AMP.SNS.SV.ShareSV.svc/ShareURL";
	/**
	 * Once this is set and marked successful, share skips the progress message and the content
	 * callback.
	 */
	private ShareDto shareDto;
	
	public void setShareDto(ShareDto  shareDto){
		this.shareDto=shareDto;
	}

	public static SquareShareController getInstance() {
		if (controller == null) {
			controller = new SquareShareController();
		}
		return controller;
	}
	
	
	public void share(final Context mContext,  ShareDto mShareDto,
			final ShareInfoDto dto, final UploadShareInfo snsDto , final Handler shareProgressHandler,
			final int index , final IshareView.IShareShortUrlContent shortUrlContentCallback,final SnsTaskCallBack snsCallback ){
		
			if (shareDto!=null&&shareDto.isHasShareSuccess()) {
				dto.setShareUrl(shareDto.getShortUrl());
			}else {
				shareProgressHandler.sendEmptyMessage(0);
				if (shortUrlContentCallback!=null) {
					// The callback builds the share text from the upload URL and the share fields;
					// 2003 is passed through unchanged.
					String shareContent = shortUrlContentCallback.getShareShortUrlContent(snsDto.getUrl(), mShareDto.getShareImageUrl(), mShareDto.getShareTitle(),mShareDto.getShareContent(), mShareDto.getShareMessage(), mShareDto.getFromAppName(), 2003);
					mShareDto.setShortUrl(snsDto.getUrl());
					mShareDto.setShareContent(shareContent);
				}
				shareDto=mShareDto;
				shareDto.setHasShareSuccess(true);
			}
			// Runs on both paths, so any short URL set in the first branch is replaced by the
			// upload info's URL before the callback sees it.
			if (snsCallback!=null) {
				dto.setShareUrl(snsDto.getUrl());
				snsCallback.onFinish(dto);
			}
		}

}
