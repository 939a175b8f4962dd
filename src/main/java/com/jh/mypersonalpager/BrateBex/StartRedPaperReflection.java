/*
 * Builds and launches red-paper page intents through the red-paper component's IStartRedPaperHtml
 * implementation, using the application context from AppSystem. getStartRedPacketInstent picks one
 * of three intent builders by a type code. Each of the three start methods calls it with its own
 * code and an empty message id, and launches only when an intent comes back.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AppSystem;
import com.jh.component.getImpl.ImplerControl;
import com.jh.redpaperinterface.constants.RedpaperConstants;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;
import com.jh.util.LogUtil;

/**
 * 功能描述：此类用于对分享红包，群团购红包，群众筹红包的 Intent获取
 */
public class StartRedPaperReflection {
	/**
	 * Type codes accepted by getStartRedPacketInstent; any other value leaves the intent null.
	 */
	private final int Share_RedPager = 0;
	private final int CrowdSaling_RedPager = 1;
	private final int CrowdRefunding_RedPager = 2;

	/**
	 * Returns null when the component is missing, the type is unknown, or the chosen builder
	 * returns null. For example, type 1 calls getStartGroupSaleRedPaperInstent, and messageId is
	 * ignored.
	 */
	public Intent getStartRedPacketInstent(String messageId, int type) {
		Intent intent = null;
		Context ctx = AppSystem.getInstance().getContext();
		IStartRedPaperHtml Ird = (IStartRedPaperHtml) ImplerControl
				.getInstance().getImpl(
						RedpaperConstants.REDPAPERCOMPONENTNAME,
						"IStartRedPaperHtml", null);
		if (Ird != null) {
			if (type == Share_RedPager) {
				intent = Ird.getStartRedPaperHtmlInstent(ctx, messageId,
						"web", "我的推广红包");
			} else if (type == CrowdSaling_RedPager) {
				intent = Ird.getStartGroupSaleRedPaperInstent(ctx, "web");
			} else if (type == CrowdRefunding_RedPager) {
				intent = Ird.getStartRedCrowdfundingInstent(ctx, "web");
			}
			if (intent != null) {
				// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
				// that is not an activity, and callers of the start methods may pass any context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else
			LogUtil.println("--ContactReflection.java setRootActivity error ");
		return intent;
	}

	public void startShareRedPager(Context context) {
		Intent intent = getStartRedPacketInstent("", Share_RedPager);
		// intent is null if the red-paper component is missing, and the launch is then skipped.
		if (intent != null)
			context.startActivity(intent);
	}

	/**
	 * Launches the group-sale page; the empty message id is not used for this type.
	 */
	public void startCrowdSalingRedPager(Context context) {
		Intent intent = getStartRedPacketInstent("", CrowdSaling_RedPager);
		if (intent != null)
			context.startActivity(intent);
	}

	public void startCrowdRefundingRedPager(Context context) {
		Intent intent = getStartRedPacketInstent("",
				CrowdRefunding_RedPager);
		if (intent != null)
			context.startActivity(intent);
	}
}
