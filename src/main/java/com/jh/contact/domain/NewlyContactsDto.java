/*
 * Holds one row of a recent-contacts list: the other party, the last message and its time, read
 * state, pinning, and the scene or square the row belongs to. Plain getters and setters carry the
 * data. equals decides when two rows count as the same conversation, using a square id first and
 * then scene-specific rules. compareTo gives the sort order, and clone makes a shallow copy
 * through Object.clone.
 */
package com.jh.contact.domain;

import android.text.SpannableString;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class NewlyContactsDto implements Comparable<NewlyContactsDto>,
		Serializable, Cloneable {

	private static final long serialVersionUID = -5300436269396196098L;

	/**
	 * Time of the row used by compareTo to order unpinned rows, newest first.
	 */
	private Date date;
	private String headsculpture;
	private String name;
	private boolean isRead;
	private int type;
	private String img;
	private String url;
	private String msgContent;
	private String loginUserId;
	private String msgId;
	private String othersideuserid;
	private String sound;// 声音路径
	private SpannableString spannableString; // 普通消息
	private int msgType;// 普通消息类型
	/**
	 * equals only tells apart the values 0 and 1 of this field, and only for the fixed scene id it
	 * checks.
	 */
	private int userStatus;// 员工所在部门，仅供员工使用
	/**
	 * Starts as an empty string rather than null, so equals and compareTo see an empty scene type
	 * on a row whose type was never set.
	 */
	private String sceneType = "";
	private String realScenceType; // 真实sceneType
	private String squareId;
	/**
	 * Pinned rows sort ahead of unpinned ones in compareTo, which then reads topTime, so topTime
	 * must be set whenever this flag is true.
	 */
	private boolean isTop;
	private Date topTime;
	private String welcomeDes; // 欢迎语
	private String squareAppId;
	private String squareName;
	private String userAppId;
	private String toADUserId;

	public String getRealScenceType() {
		return realScenceType;
	}

	public void setRealScenceType(String realScenceType) {
		this.realScenceType = realScenceType;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getOthersideuserid() {
		return othersideuserid;
	}

	public void setOthersideuserid(String othersideuserid) {
		this.othersideuserid = othersideuserid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getHeadsculpture() {
		return headsculpture;
	}

	public void setHeadsculpture(String headsculpture) {
		this.headsculpture = headsculpture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public Date getTopTime() {
		return topTime;
	}

	public void setTopTime(Date topTime) {
		this.topTime = topTime;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getSquareAppId() {
		return squareAppId;
	}

	public void setSquareAppId(String squareAppId) {
		this.squareAppId = squareAppId;
	}

	public String getSquareName() {
		return squareName;
	}

	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}

	public String getUserAppId() {
		return userAppId;
	}

	public void setUserAppId(String userAppId) {
		this.userAppId = userAppId;
	}

	public String getWelcomeDes() {
		return welcomeDes;
	}

	public void setWelcomeDes(String welcomeDes) {
		this.welcomeDes = welcomeDes;
	}

	public String getToADUserId() {
		return toADUserId;
	}

	public void setToADUserId(String toADUserId) {
		this.toADUserId = toADUserId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof NewlyContactsDto) {
			NewlyContactsDto contents = (NewlyContactsDto) o;
			// A square id on either side decides on its own, and the other fields are ignored: "a"
			// with "a" matches, but "a" with an empty id does not.
			if (!TextUtils.isEmpty(this.squareId)
					|| !TextUtils.isEmpty(contents.squareId)) {
				if (this.squareId != null && this.squareId.equals(contents.squareId)) {
					return true;
				} else {
					return false;
				}
			} else {
				// Only this row's scene type is checked here, not the other row's.
				if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(this.sceneType)) { // 基础场景存在两个Item
					// Rows match only with the same userStatus. Status 0 compares the other
					// party's user id, and status 1 also needs toADUserId to be null on both sides
					// or equal. Any other status falls through to the final false.
					if (this.userStatus == contents.userStatus) {
						if (this.userStatus == 0) {
							return this.othersideuserid.equals(contents.getOthersideuserid());
						} else if (this.userStatus == 1) {
							return this.othersideuserid.equals(contents.getOthersideuserid())
									&& ((this.toADUserId == null && contents.toADUserId == null)
											|| (this.toADUserId != null && this.toADUserId.equals(contents.toADUserId)));
						}
					}
				} else {
					// 群通知、好友申请按场景类型视为同一个
					if ("group_notice_message".equals(sceneType)
							|| "friend_notice_message".equals(sceneType)) {
						return this.sceneType.equals(contents.getSceneType());
					} else {
						// Any other scene matches only when scene type, other party's user id and
						// userAppId are all equal.
						if (this.sceneType.equals(contents.getSceneType())
								&& this.othersideuserid.equals(contents.getOthersideuserid())
								&& this.userAppId.equals(contents.userAppId)) {
							return true;
						}
					}
				}
			}
		}
		// Reached for arguments that are not a NewlyContactsDto, including null, and for every
		// branch above that does not return.
		return false;
	}

	@Override
	public int compareTo(NewlyContactsDto another) {
		int ret;
		// Entries with this scene id always sort first, before any pinned entry; if both have it
		// they compare as equal.
		if ("service8239b3e5-1875-e97d-718e-f148cb510b58"
				.equals(this.sceneType)) {
			ret = "service8239b3e5-1875-e97d-718e-f148cb510b58".equals(another.getSceneType()) ? 0 : -1;
		} else if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(another.getSceneType())) {
			ret = 1;
		} else {
			// Between two pinned rows the later topTime comes first, because the comparison is
			// written as another against this.
			if (another.isTop()) {
				if (this.isTop) {
					ret = another.getTopTime().compareTo(this.topTime);
				} else
					ret = 1;
			} else {
				if (this.isTop) {
					ret = -1;
				} else {
					// Unpinned rows sort newest first. If this.date is 10:00 and the other is
					// 11:00, the result is positive, so this row goes after the other.
					ret = another.getDate().compareTo(this.date);
				}
			}
		}
		return ret;
	}

	/**
	 * Shallow copy: the copy shares the same Date and SpannableString objects, so changing a
	 * shared Date through one row also changes the other.
	 */
	@Override
	public NewlyContactsDto clone() throws CloneNotSupportedException {
		NewlyContactsDto copy = (NewlyContactsDto) super.clone();
		return copy;
	}

}
