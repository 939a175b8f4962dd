package com.jh.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.utils.WebSpUtil;
import com.norradex.publicAdvertisementInterface.bean.CusTomTable_AD;
import com.norradex.publicAdvertisementInterface.interfaces.IGoToCustomHtmlPage;

/**
 * 按页签信息打开自定义网页(CustomHtmlUrlActivity)
 */
public class GoToCustomHtmlPageImpl implements IGoToCustomHtmlPage {

	@Override
	public void gotoCustomPage(Context context, CusTomTable_AD item) {
		if (item == null) {
			return;
		}
		CusTomTable table = new CusTomTable();
		table.setName(item.getName());
		table.setHrefUrl(item.getHrefUrl());
		table.setRelationId(item.getRelationId());

		// CustomHtmlUrlActivity 从 WebSpUtil 读取要打开的地址
		WebSpUtil.getInstance().clearCustom();
		WebSpUtil.getInstance().setCustom_url(item.getHrefUrl());
		WebSpUtil.getInstance().setCustom_name(item.getName());

		Intent intent = new Intent(context, CustomHtmlUrlActivity.class);
		intent.putExtra("custom", table);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
