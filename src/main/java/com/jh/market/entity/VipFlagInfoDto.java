/*
 * A plain data holder for VIP flag fields, each with a getter and setter and no other logic. Field
 * names start with capitals, and the boolean getters take the is prefix, which gives isIsEnable
 * for IsEnable.
 */
package com.jh.market.entity;

public class VipFlagInfoDto {
    /**
     * The primitive fields AppType, DelFlag, GoldAmount, IsEnable and TypeValue read as 0 or false
     * when never set, while the String fields read as null.
     */
    private int AppType;
    private boolean DelFlag;
    private int GoldAmount;
    private boolean IsEnable;
    private int TypeValue;
    private String UserGroupId;
    private String UserToVipTypeId;
    private String Id;
    private String AppId;
    private String Name;
    private String ImgUrl;

    public int getAppType() {
        return AppType;
    }

    public void setAppType(int appType) {
        AppType = appType;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        DelFlag = delFlag;
    }

    public int getGoldAmount() {
        return GoldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        GoldAmount = goldAmount;
    }

    public boolean isIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        IsEnable = isEnable;
    }

    public int getTypeValue() {
        return TypeValue;
    }

    public void setTypeValue(int typeValue) {
        TypeValue = typeValue;
    }

    public String getUserGroupId() {
        return UserGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        UserGroupId = userGroupId;
    }

    public String getUserToVipTypeId() {
        return UserToVipTypeId;
    }

    public void setUserToVipTypeId(String userToVipTypeId) {
        UserToVipTypeId = userToVipTypeId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
