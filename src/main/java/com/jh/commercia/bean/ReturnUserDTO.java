/*
 * Holds a user's profile as exchanged in JSON, together with a Result/Error pair and the user's
 * ReturnPaperListDTO. The two copy methods duplicate profile data in different ways, and getPhoto
 * turns the stored photo path into a full URL.
 */
package com.jh.commercia.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.commercia.utils.HttpUtil;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnUserDTO
{
    public static final String TAG = "User";
    private String UserId;//用户的id
    private String UserName;//用户名字
    private String Photo;//照片
    private String Sex;//性别
    private String HometownCode;
    private String Hometown;//家乡
    private String LiveCity;//现在居住城市
    private String MissHome;//想去的地方
    @Expose
    private List<String>          MissHomeList;		//想去的地方，可选多个
    private String PhoneNumber ;//电话号码
    private String Personalized;//个性
    @SerializedName("Error")
    private String Error;
    /**
     * Starts as an empty list object, so getPaperInfoList is not null on a new instance; copy()
     * sets it to null in the copy it returns.
     */
    private ReturnPaperListDTO PaperInfoList = new ReturnPaperListDTO();//报纸列表
    private boolean Result= false;
    
    /**
     * Copies by serializing this object with GsonUtil and parsing the JSON back, so only fields
     * that survive that round trip are carried over. The copy's PaperInfoList is then set to null.
     */
    public ReturnUserDTO copy()
    {
        String json = GsonUtil.format(this);
        ReturnUserDTO userDTO = GsonUtil.parseMessage(json, ReturnUserDTO.class);
        userDTO.PaperInfoList = null;
        return userDTO;
    }

    /**
     * Copies only the profile fields below from userDTO into this object. MissHomeList,
     * PhoneNumber, Error, Result and PaperInfoList keep their current values. A null userDTO
     * throws NullPointerException.
     */
    public void copy(ReturnUserDTO userDTO)
    {
        this.UserId = userDTO.UserId;
        this.UserName = userDTO.UserName;
        this.Photo = userDTO.Photo;
        this.Sex = userDTO.Sex;
        this.HometownCode = userDTO.HometownCode;
        this.Hometown = userDTO.Hometown;
        this.LiveCity = userDTO.LiveCity;
        this.MissHome = userDTO.MissHome;
        this.Personalized = userDTO.Personalized;
    }
    

    public boolean isResult()
    {
        return Result;
    }

    public void setResult(boolean result)
    {
        Result = result;
    }

    public String getError()
    {
        return Error;
    }

    public void setError(String error)
    {
        Error = error;
    }

    public String getUserId()
    {
        return UserId;
    }

    public void setUserId(String userId)
    {
        UserId = userId;
    }

    /**
     * Also writes the normalized path back to the field, so later reads and serialization see
     * forward slashes. For example, img\a.jpg is stored as img/a.jpg and returned as
     * HttpUtil.URL_IMAGE_BASE + "img/a.jpg". A path starting with "http" is normalized and
     * returned as is, and null gives null.
     */
    public String getPhoto()
    {
        // 路径中的反斜杠统一换成斜杠并写回字段
        if (Photo != null && !Photo.startsWith("http"))
        {
            Photo = Photo.replace("\\", "/");
            return HttpUtil.URL_IMAGE_BASE + Photo;
        }
        else if (Photo != null && Photo.startsWith("http"))
        {
            Photo = Photo.replace("\\", "/");
            return Photo;
        }
        return null;
    }

    public void setPhoto(String photo)
    {
        Photo = photo;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public String getSex()
    {
        return Sex;
    }

    public void setSex(String sex)
    {
        Sex = sex;
    }

    public String getHometown()
    {
        return Hometown;
    }

    public void setHometown(String hometown)
    {
        Hometown = hometown;
    }

    public String getLiveCity()
    {
        return LiveCity;
    }

    public void setLiveCity(String liveCity)
    {
        LiveCity = liveCity;
    }

    public String getMissHome()
    {
        return MissHome;
    }

    public void setMissHome(String missHome)
    {
        MissHome = missHome;
    }

    public String getPersonalized()
    {
        return Personalized;
    }

    public void setPersonalized(String personalized)
    {
        Personalized = personalized;
    }

    public ReturnPaperListDTO getPaperInfoList()
    {
        return PaperInfoList;
    }

    public void setPaperInfoList(ReturnPaperListDTO paperInfoList)
    {
        PaperInfoList = paperInfoList;
    }

	/**
	 * Creates and keeps an empty list when the field is null, so callers can add to the result
	 * directly.
	 */
	public List<String> getMissHomeList()
	{
		if(MissHomeList == null)
			MissHomeList = new ArrayList<String>();
		return MissHomeList;
	}

	public void setMissHomeList(List<String> missHomeList)
	{
		MissHomeList = missHomeList;
	}

	public String getPhoneNumber()
	{
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		PhoneNumber = phoneNumber;
	}

    public String getHometownCode()
    {
        return HometownCode;
    }

    public void setHometownCode(String hometownCode)
    {
        HometownCode = hometownCode;
    }
    
    
}
