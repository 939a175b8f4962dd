/*
 * User profile data object holding identity, photo, hometown, phone and related fields, plus a
 * Result flag and Error text. copy() builds a detached duplicate by round-tripping through
 * GsonUtil, while copy(ReturnUserDTO) overwrites only the profile fields in place. getPhoto()
 * turns the stored relative or absolute path into a full URL with forward slashes.
 * getMissHomeList() never returns null.
 */
package com.jh.news.usercenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.news.model.ReturnPaperListDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnUserDTO {
    public static final String TAG = "User";
    private String UserId;
    private String UserName;
    private String Photo;
    private String Sex;
    private ReturnPaperListDTO PaperInfoList = new ReturnPaperListDTO();
    /**
     * Starts as false, so a DTO whose flag was never set reads as unsuccessful.
     */
    private boolean Result = false;

    private String Hometown;//籍贯
    private String LiveCity;//现居
    private String MissHome;//乡愁
    private String Personalized;//个性招牌
    @Expose
    private List<String> MissHomeList;
    private String PhoneNumber;//电话号码
    private String HometownCode;//籍贯code


    public ReturnUserDTO copy()
    {
        // Formats this object to JSON and parses it back to get a new instance, then drops the
        // paper list, so the copy holds null there rather than the empty default.
        ReturnUserDTO r = GsonUtil.parseMessage(GsonUtil.format(this),ReturnUserDTO.class);
        r.PaperInfoList=null;
        return r;
    }

    /**
     * Copies only identity and profile fields; PhoneNumber, MissHomeList, PaperInfoList, Result
     * and Error on this object keep their current values.
     */
    public void copy(ReturnUserDTO r) {
        this.UserId = r.UserId;
        this.UserName = r.UserName;
        this.Photo = r.Photo;
        this.Sex = r.Sex;
        this.HometownCode = r.HometownCode;
        this.Hometown = r.Hometown;
        this.LiveCity = r.LiveCity;
        this.MissHome = r.MissHome;
        this.Personalized = r.Personalized;
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    /**
     * The annotation repeats the field's own name, so the JSON key "Error" maps to this field.
     */
    @SerializedName("Error")
    private String Error;


    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Backslashes are turned into forward slashes and written back into Photo, so this getter
     * changes state. A relative value such as "a\b.jpg" becomes URL_IMAGE_BASE + "a/b.jpg". A
     * value starting with "http" (including "https") is returned with only the slashes fixed, and
     * null yields null.
     */
    public String getPhoto() {
        String photoUrl;
        if (Photo != null && !Photo.startsWith("http")) {
            Photo = Photo.replace("\\", "/");
            photoUrl = HttpUtil.URL_IMAGE_BASE + Photo;
        } else if (Photo != null && Photo.startsWith("http")) {
            Photo = Photo.replace("\\", "/");
            photoUrl = Photo;
        } else {
            photoUrl = null;
        }
        return photoUrl;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getHometown() {
        return Hometown;
    }

    public void setHometown(String hometown) {
        Hometown = hometown;
    }

    public String getLiveCity() {
        return LiveCity;
    }

    public void setLiveCity(String liveCity) {
        LiveCity = liveCity;
    }

    public String getMissHome() {
        return MissHome;
    }

    public void setMissHome(String missHome) {
        MissHome = missHome;
    }

    public String getPersonalized() {
        return Personalized;
    }

    public void setPersonalized(String personalized) {
        Personalized = personalized;
    }

    public ReturnPaperListDTO getPaperInfoList() {
        return PaperInfoList;
    }

    public void setPaperInfoList(ReturnPaperListDTO paperInfoList) {
        PaperInfoList = paperInfoList;
    }

    /**
     * Creates and stores an empty list in place of null, so additions made to the returned list
     * stay on this object.
     */
    public List<String> getMissHomeList() {
        if (MissHomeList == null) {
            MissHomeList = new ArrayList<String>();
        }
        return MissHomeList;
    }

    public void setMissHomeList(List<String> missHomeList) {
        MissHomeList = missHomeList;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getHometownCode() {
        return HometownCode;
    }

    public void setHometownCode(String hometownCode) {
        HometownCode = hometownCode;
    }


}
