/*
 * Serializable description of a chat group: id, name, photo, creation time, member string and
 * count, owner and manager ids, member limit, and display flags. Identity rests on groupid alone,
 * because equals and hashCode both use only it. So two objects for the same group count as one
 * HashSet entry or HashMap key, even when their names or counts differ.
 */
package com.jh.ccp.bean;

import java.io.Serializable;
import java.util.Date;

public class GroupInfoDTO implements Serializable {
	private static final long serialVersionUID = 6310870248402918554L;
	private String groupid;
	private String groupname;
	private Date createTime;
	private String photourl;
	private String members;
	private int count;
	private String ownerid;// 创建者
	private String managerid;
	private int maxMembers;// 成员数量上限
	// 是否显示名字
	private boolean isNameVisible = false;
	private boolean invalid = false;

	private boolean oftenuse=false;

	public int getMaxMembers() {
		return maxMembers;
	}

	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}

	public String getGroupId() {
		return groupid;
	}
	
	public void setGroupId(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupName() {
		return groupname;
	}

	public void setGroupName(String groupname) {
		this.groupname = groupname;
	}

	public String getPhotoUrl() {
		return photourl;
	}

	public void setPhotoUrl(String photourl) {
		this.photourl = photourl;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getManagerid() {
		return managerid;
	}

	public void setManagerid(String managerid) {
		this.managerid = managerid;
	}

	public boolean isNameVisible() {
		return isNameVisible;
	}
	
	public void setNameVisible(boolean isNameVisible) {
		this.isNameVisible = isNameVisible;
	}
	
	
	
	
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof GroupInfoDTO) {
            GroupInfoDTO record = (GroupInfoDTO)o;
            if (groupid.equals(record.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null groupid hashes to 0. Otherwise the hash follows groupid, matching equals, which
        // compares nothing else.
        return groupid == null ? 0 : groupid.hashCode();
    }

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	public boolean isOftenuse() {
		return oftenuse;
	}

	public void setOftenuse(boolean oftenuse) {
		this.oftenuse = oftenuse;
	}
	
	
	
	
}
