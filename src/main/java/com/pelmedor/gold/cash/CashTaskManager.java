/*
 * Runs the withdrawal account requests: listing bound accounts, deleting one, binding a new one
 * and submitting a withdrawal application. A caller gets the singleton through getInstance, builds
 * one of the four inner BaseTask subclasses on it with a callback, and hands it to the matching
 * exec method. That method passes the task to the stored activity's executeExclude. Each task's
 * doTask posts JSON to a URL from InterfaceUrlManager with the encoded ContextDTO header and keeps
 * the parsed reply in its fields; success or fail then reports those fields to the callback.
 */
package com.pelmedor.gold.cash;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.dto.ReturnInfoDTO;

import java.util.HashMap;

/**
 * 提现任务管理类
 * 类详细描述：包括获取绑定账户和删除账户，绑定账户和提交申请
 */
public class CashTaskManager
{
	/**
	 * Static, so the latest getInstance caller's context is kept for the exec methods, which cast
	 * it to BaseCollectActivity.
	 */
	private static Context context;
	/**
	 * Created once and never cleared. The inner task classes are non-static, so callers build them
	 * through this instance, as in getInstance(this).new ApplyWithDrawTask(...).
	 */
	private static CashTaskManager manager;
	private CashTaskManager(Context context)
	{
		this.context = context;
	}
	/**
	 * Later calls return the existing manager and replace the stored context with their own.
	 */
	public static CashTaskManager getInstance(Context context)
	{
		if(null == manager)
		{
			manager = new CashTaskManager(context);
		}
		CashTaskManager.context = context;
		return manager;
	}

	/**
	 * All four exec methods cast the stored context, so the most recent getInstance call must have
	 * passed a BaseCollectActivity, or the cast throws ClassCastException.
	 */
	public void execGetBundAccountsTask(GetBundBankAccountsTask task)
	{
		((BaseCollectActivity)context).executeExclude(task);
	}

	public void execDeleteAccountTask(DeleteAccountTask task)
	{
		((BaseCollectActivity)context).executeExclude(task);
	}

	public void execBundAccountTask(BundBankAccountTask task)
	{
		((BaseCollectActivity)context).executeExclude(task);
	}

	public void execSubmitApplyTask(ApplyWithDrawTask task)
	{
		((BaseCollectActivity)context).executeExclude(task);
	}
	
	public class GetBundBankAccountsTask extends BaseTask
	{
		private IGetBundBankAccountsCallBack callback;
		/**
		 * Stays null until a reply is parsed, so the callback receives null when the request
		 * throws or the context is uninitialised.
		 */
		private AccountsListInfoDTO accountInfo;
		public GetBundBankAccountsTask(IGetBundBankAccountsCallBack callback)
		{
			this.callback = callback;
		}

		@Override
		public void doTask() throws JHException
		{
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			try
			{
				String userId = ContextDTO.getUserId();
				JHHttpClient client = ContextDTO.getWebClient();
				// Every task applies the same connect timeout of 30000 and a single retry to the
				// web client before sending its request.
				client.setConnectTimeout(30000);
				client.setRetryTimes(1);
				client.setHeaders(headers);
				GetBundAccountsDTO req = new GetBundAccountsDTO();
				req.setOwnerId(userId);
				req.setType(0);
				String colomns = client.request(InterfaceUrlManager.GETWITHDRAWACCOUNTS(), GsonUtil.format(req));
				accountInfo = GsonUtil.parseMessage(colomns, AccountsListInfoDTO.class);		
			}
			catch (ContextDTO.UnInitiateException e)
			{
				// An uninitialised ContextDTO is only logged, so doTask returns normally and the
				// result fields keep their defaults.
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			if(callback != null)
			{
				// Both fail and success pass the same field, so the callback can tell the outcome
				// only from whether the list is null, not from which method ran.
				callback.doTaskWithAccountsList(accountInfo);
			}

		}

		@Override
		public void success() {
			super.success();
			if(callback != null)
			{
				callback.doTaskWithAccountsList(accountInfo);
			}
		}
		
	}
	
	public interface IGetBundBankAccountsCallBack
	{
		public void doTaskWithAccountsList(AccountsListInfoDTO accountsList);
	}
	
	public class DeleteAccountTask extends BaseTask
	{
		private String id;
		private IDeleteAccountCallBack callback;
		/**
		 * The value -1 means no reply was parsed; it stays when the request throws or the context
		 * is uninitialised.
		 */
		private int code = -1;
		
		public DeleteAccountTask(String id, IDeleteAccountCallBack callback)
		{
			this.id = id;
			this.callback = callback;
		}
		
		@Override
		public void doTask() throws JHException 
		{
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			try
			{
				JHHttpClient client = ContextDTO.getWebClient();
				client.setConnectTimeout(30000);
				client.setRetryTimes(1);
				client.setHeaders(headers);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The body is a one-entry JSON object, for example {"id":"42"} for id "42".
				map.put("id", id);
				String colomns = client.request(InterfaceUrlManager.DELETEACCOUNT(), GsonUtil.toJson(map));
				ReturnInfoDTO res = GsonUtil.parseMessage(colomns, ReturnInfoDTO.class);
				code = res.getCode();
			}
			catch (ContextDTO.UnInitiateException e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			if(callback != null)
			{
				callback.dotaskAfterAccount(code);
			}
		}
		
		@Override
		public void success() {
			super.success();
			if(callback != null)
			{
				callback.dotaskAfterAccount(code);
			}
		}
		
	}
	
	public interface IDeleteAccountCallBack
	{
		public void dotaskAfterAccount(int code);
	}
	
	public class BundBankAccountTask extends BaseTask
	{

		private AddAccountDTO dto;
		private IBundAccountCallBack callback;
		private AddAccountResDTO res;
		private int code = -1;
		/**
		 * Built up front so the callback never receives null; its items are filled only after a
		 * reply has been parsed.
		 */
		private AccountDTO data = new AccountDTO();
		
		public BundBankAccountTask(AddAccountDTO dto, IBundAccountCallBack callback)
		{
			this.dto = dto;
			this.callback = callback;
			res = new AddAccountResDTO();
		}

		@Override
		public void doTask() throws JHException
		{
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			try
			{
				String userId = ContextDTO.getUserId();
				JHHttpClient client = ContextDTO.getWebClient();
				client.setConnectTimeout(30000);
				client.setRetryTimes(1);
				client.setHeaders(headers);
				// The owner id is written into the caller's DTO, so the object passed to the
				// constructor is changed.
				dto.setOwnerId(userId);
				String colomns = client.request(InterfaceUrlManager.ADDWITHDRAWACCOUNT(), GsonUtil.format(dto));
				res = GsonUtil.parseMessage(colomns, AddAccountResDTO.class);
				code = res.getCode();
				data.setM_Item1(res.getData());
				// Keeps only the last four characters of the account number. For example, bank "X"
				// with number "6222020200001234" gives "X尾号1234". A number shorter than four
				// characters makes substring throw StringIndexOutOfBoundsException.
				data.setM_Item2(dto.getBank() + "尾号" + dto.getAcntNumber().substring(dto.getAcntNumber().length() - 4, dto.getAcntNumber().length()) );
				data.setM_Item4(dto.getType());
			}
			catch (ContextDTO.UnInitiateException e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			if(callback != null)
			{
				callback.doTaskAddAccount(code, data);
			}
		}
		
		@Override
		public void success() {
			super.success();
			if(callback != null)
			{
				callback.doTaskAddAccount(code, data);
			}
		}
		
	}
	
	public interface IBundAccountCallBack
	{
		public void doTaskAddAccount(int code, AccountDTO r);
	}
	
	public class ApplyWithDrawTask extends BaseTask
	{
		private ApplyWithdrawDTO dto;
		private ISubmitApplyCallBack callback;
		private int code = -1;
		/**
		 * Holds the parsed reply so that fail can forward the server's message.
		 */
		private ReturnInfoDTO infoDTO;
		public ApplyWithDrawTask(ApplyWithdrawDTO dto, ISubmitApplyCallBack callback)
		{
			this.dto = dto;
			this.callback = callback;
		}

		@Override
		public void doTask() throws JHException
		{
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			try
			{
				String userId = ContextDTO.getUserId();
				JHHttpClient client = ContextDTO.getWebClient();
				client.setConnectTimeout(30000);
				client.setRetryTimes(1);
				client.setHeaders(headers);
				dto.setAppId(AppSystem.getInstance().getAppId());
				dto.setUserId(userId);
				String colomns = client.request(InterfaceUrlManager.APPLYWITHDRAW(), GsonUtil.format(dto));
				infoDTO = GsonUtil.parseMessage(colomns, ReturnInfoDTO.class);
				code = infoDTO.getCode();
				// A nonzero code is turned into a JHException, so a server rejection leaves doTask
				// the same way a failed request does, but with code and infoDTO already set.
				if(code != 0)
				{
					throw new JHException();
				}
			}
			catch (ContextDTO.UnInitiateException e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			// When no response was parsed, the callback gets code -1 and "".
			if(callback != null)
			{
				if(infoDTO == null || infoDTO.getMessage() == null)
				{
					callback.doTaskAfterSubmit(code, "");
				}
				else
				{
					callback.doTaskAfterSubmit(code, infoDTO.getMessage());
				}
			}

		}
		
		@Override
		public void success() {
			super.success();
			if(callback != null)
			{
				// The success path always reports an empty message; only fail forwards the
				// server's text.
				callback.doTaskAfterSubmit(code, "");
			}
		}
	}
	
	public interface ISubmitApplyCallBack
	{
		public void doTaskAfterSubmit(int code, String errorMessage);
	}
}
