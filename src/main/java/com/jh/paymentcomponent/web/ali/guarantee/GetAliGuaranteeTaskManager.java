/*
 * Chains two background requests for a guarantee-style Alipay payment: a GetStoreInfoTask finds
 * the store owner, then a GetAliGuaranteeUrlTask sends the payment DTO with that owner set as
 * payee. Both run on one ConcurrenceExcutor owned by the manager, and each is queued only if the
 * executor does not already hold it. Every outcome hides the optional loading indicator. On
 * success, the DTO and the parsed response go to the ISetPayendDataCallback.
 */
package com.jh.paymentcomponent.web.ali.guarantee;

import android.content.Context;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask;
import com.jh.paymentcomponent.web.ali.StoreOwnerInfo;
import com.jh.paymentcomponentinterface.callback.IGetAliGuaranteeUrlCallback;
import com.jh.paymentcomponentinterface.callback.ILoading;
import com.jh.paymentcomponentinterface.callback.ISetPayendDataCallback;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeDTO;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeWebDTO;
import com.jh.utils.WebSpUtil;

public class GetAliGuaranteeTaskManager {
	/**
	 * Executor with three concurrent slots, created in the constructor and shared by the store
	 * lookup and the URL request.
	 */
	private ConcurrenceExcutor excutor;

	public GetAliGuaranteeTaskManager() {
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(3);
		}
	}
	
	private void execGetAliGuaranteeTask(GetAliGuaranteeUrlTask task){
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}
	
	private void hideLoading(ILoading iloading){
		if(iloading != null){
			iloading.hideLoading();
		}
	}
	
	public void execGetStoreOwnerIdTask(final AlipayGuaranteeWebDTO dtos,final Context context,final ISetPayendDataCallback callback,final ILoading iloading){
		// Stores the app id in WebSpUtil before the lookup is queued; the same setting is read
		// elsewhere through getCustom_appId.
		WebSpUtil.getInstance().setCustom_appId(dtos.getStoreAppId());
		GetStoreInfoTask task = new GetStoreInfoTask(new GetStoreInfoTask.IGetStoreInfoCallback() {
			@Override
			public void saveStoreInfo(StoreOwnerInfo dto) {
				// A null owner ends the chain here: a retry toast is shown, loading is hidden and
				// no URL request is made.
				if(dto == null){
					BaseToastV.getInstance(context).showToastShort("请稍后重试");
					hideLoading(iloading);
				}else{
					// The payee id is written into the caller's DTO, and that same object is later
					// handed to callback.setPayendData.
					dtos.setPayeeId(dto.getOwnerId());
					GetAliGuaranteeUrlTask task = new GetAliGuaranteeUrlTask(dtos,context);
					task.setCallback(new IGetAliGuaranteeUrlCallback() {
						@Override
						public void loadUrl(AlipayGuaranteeDTO data, AlipayGuaranteeData dto) {
							// callback is used without a null check, so it must be non-null; only
							// iloading may be null.
							callback.setPayendData(dtos, dto);
							hideLoading(iloading);
						}
						
						@Override
						public void getLoadUrlFail() {
							BaseToastV.getInstance(context).showToastShort("支付失败");
							hideLoading(iloading);
						}
					});
					execGetAliGuaranteeTask(task);
				}
			}
		});
		
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
		
	}
}
