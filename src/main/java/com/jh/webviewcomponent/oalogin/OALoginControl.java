/*
 * Lets web pages store and read OA login settings through a JavaScript bridge. onStart parses
 * strParams into a WVBusinessDTO and dispatches on businessType. Odd codes 1, 3, 5, 7 and 9 save
 * the URL, user name, password, save-password flag and auto-login flag; even codes 2 to 10 read
 * them back. Reads, unknown codes and parse failures end in setResult, which posts a JavaScript
 * call through EventControler, while saves post nothing.
 */
package com.jh.webviewcomponent.oalogin;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;

/**
 * OA登录控制类
 * 
 */
public class OALoginControl implements IBusinessDeal
{

	/**
	 * Echoed back unchanged as the second argument of setOALoginInfo.
	 */
	private String urlTag;
	/**
	 * Stamped on every reply; a DTO that fails to parse leaves it at the previous call's value, or
	 * 0 on the first call.
	 */
	private int businessType;
	private OALoginSharedPreferences sp;

	@Override
	public void onStart(Activity context, String strParams, String urlTag)
	{
		this.urlTag = urlTag;

		// Created on the first request, so the preferences file is opened only once one arrives.
		if (sp == null)
			sp = new OALoginSharedPreferences();

		WVBusinessDTO businessDto = GsonUtil.parseMessage(strParams,
				WVBusinessDTO.class);
		if (businessDto != null)
		{
			businessType = businessDto.getBusinessType();
			if (businessDto.getBusinessType() == 1)
			{
				sp.saveOAUrl(businessDto.getBusinessJson());
			} else if (businessDto.getBusinessType() == 2)
			{
				String oaUrl = sp.getOAUrl();
				setStringResult(oaUrl);
			} else if (businessDto.getBusinessType() == 3)
			{
				sp.saveOAUserName(businessDto.getBusinessJson());
			} else if (businessDto.getBusinessType() == 4)
			{
				String oaUserName = sp.getOAUserName();
				setStringResult(oaUserName);
			} else if (businessDto.getBusinessType() == 5)
			{
				sp.saveOAPassword(businessDto.getBusinessJson());
			} else if (businessDto.getBusinessType() == 6)
			{
				String oaPassword = sp.getOAPassword();
				setStringResult(oaPassword);
			} else if (businessDto.getBusinessType() == 7)
			{
				// Only "1" and "0" change the flag; other numbers are ignored, and non-numbers
				// throw NumberFormatException, which is caught, so the stored value stays.
				if (!TextUtils.isEmpty(businessDto.getBusinessJson()))
				{
					try
					{
						Integer tempValue = Integer
								.parseInt(businessDto.getBusinessJson());
						if (tempValue == 1)
						{
							sp.saveIsOASavePass(true);
						} else if (tempValue == 0)
						{
							sp.saveIsOASavePass(false);
						}
					} catch (Exception expt)
					{
					}
				}
			} else if (businessDto.getBusinessType() == 8)
			{
				boolean isOASavePass = sp.isOASavePass();
				setBooleanResult(isOASavePass);
			} else if (businessDto.getBusinessType() == 9)
			{
				// Same rule as type 7: "1" turns auto-login on, "0" turns it off, anything else
				// leaves it as it is.
				if (!TextUtils.isEmpty(businessDto.getBusinessJson()))
				{
					try
					{
						Integer tempValue = Integer
								.parseInt(businessDto.getBusinessJson());
						if (tempValue == 1)
						{
							sp.saveISOAAutoLogin(true);
						} else if (tempValue == 0)
						{
							sp.saveISOAAutoLogin(false);
						}
					} catch (Exception expt)
					{
					}
				}
			} else if (businessDto.getBusinessType() == 10)
			{
				boolean isOAAutoLogin = sp.iSOAAutoLogin();
				setBooleanResult(isOAAutoLogin);
			} else
			{
				// An unknown code such as 11 gets a methodNotExist error carrying that code.
				setError(ResultTypeEnum.methodNotExist);
			}
		} else
		{
			setError(ResultTypeEnum.parseDTOError);
		}
	}

	private void setBooleanResult(boolean result)
	{
		ClientBusinessDTO clientBusiness = new ClientBusinessDTO();
		clientBusiness.setBusinessType(businessType);
		clientBusiness.setCode(ResultTypeEnum.ok.getCode());
		clientBusiness.setMessage(ResultTypeEnum.ok.getMessage());
		// Booleans travel as strings: true becomes "1" and false "0", the same form that types 7
		// and 9 accept.
		if (result)
		{
			clientBusiness.setBusinessJson("1");
		} else
		{
			clientBusiness.setBusinessJson("0");
		}
		setResult(clientBusiness);
	}

	private void setStringResult(String result)
	{
		ClientBusinessDTO clientBusiness = new ClientBusinessDTO();
		clientBusiness.setBusinessType(businessType);
		clientBusiness.setCode(ResultTypeEnum.ok.getCode());
		clientBusiness.setMessage(ResultTypeEnum.ok.getMessage());
		// A null result, as when nothing has been saved yet, is passed through as it is.
		clientBusiness.setBusinessJson(result);
		setResult(clientBusiness);
	}

	@Override
	public void onBack()
	{

	}

	@Override
	public void onDestory()
	{

	}

	private void setError(ResultTypeEnum resultTypeEnum)
	{
		// Error replies carry a code and message but no businessJson.
		ClientBusinessDTO clientBusiness = new ClientBusinessDTO();
		clientBusiness.setBusinessType(businessType);
		clientBusiness.setCode(resultTypeEnum.getCode());
		clientBusiness.setMessage(resultTypeEnum.getMessage());
		setResult(clientBusiness);
	}

	private void setResult(ClientBusinessDTO clientBusiness)
	{
		// urlTag is appended without quotes, so it reaches the page as a raw script expression;
		// e.g. tag 5 yields javascript:setOALoginInfo({...},5).
		String result = "javascript:setOALoginInfo(" + GsonUtil.format(clientBusiness) + ","
				+urlTag+")";

		WebEvent event = new WebEvent();
		event.setJsToWeb(result);
		EventControler.getDefault().post(event);
	}

}
