/*
 * Holds a news writer's public profile: contact details, praise count, per-field visibility values
 * and a comma-separated tag string. getWriterTags splits that string into an array.
 */
package com.jh.news.news.model;

import android.text.TextUtils;

import java.util.Date;

public class NewsWriterInfoDTO {

    private int BirthdayVisibility;

    private int EmailVisibility;

    private int SexVisibility;

    private int TelVisibility;

    private int PraisedCount;
    private String Account;
    private Date Birthday;
    private String Email;
    private String Gender;
    private String HeadIcon;
    private String Name;
    private String QQ;
    private String Tel;
    private String Tag;

    /**
     * WriterTags has no setter; it is only filled when getWriterTags splits Tag.
     */
    private String[] WriterTags;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        this.Tag = tag;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public int getBirthdayVisibility() {
        return BirthdayVisibility;
    }

    public void setBirthdayVisibility(int birthdayVisibility) {
        BirthdayVisibility = birthdayVisibility;
    }

    public int getEmailVisibility() {
        return EmailVisibility;
    }

    public void setEmailVisibility(int emailVisibility) {
        EmailVisibility = emailVisibility;
    }

    public int getSexVisibility() {
        return SexVisibility;
    }

    public void setSexVisibility(int sexVisibility) {
        SexVisibility = sexVisibility;
    }

    public int getTelVisibility() {
        return TelVisibility;
    }

    public void setTelVisibility(int telVisibility) {
        TelVisibility = telVisibility;
    }

    public Date getBirthday() {
        return Birthday;
    }

    public void setBirthday(Date birthday) {
        Birthday = birthday;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getHeadIcon() {
        return HeadIcon;
    }

    public void setHeadIcon(String headIcon) {
        HeadIcon = headIcon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public int getPraisedCount() {
        return PraisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.PraisedCount = praisedCount;
    }

    /**
     * Re-splits Tag on each call and stores the array in WriterTags. Example: "a,b" gives
     * ["a","b"]. String.split drops trailing empty parts ("a,b," also gives ["a","b"]) and does
     * not trim spaces ("a, b" gives ["a"," b"]). If Tag is null or empty, the array from an
     * earlier call is returned, or null if Tag was never split.
     */
    public String[] getWriterTags() {
        if (!TextUtils.isEmpty(Tag)) {
            WriterTags = Tag.split(",");
        }
        return WriterTags;
    }

}
