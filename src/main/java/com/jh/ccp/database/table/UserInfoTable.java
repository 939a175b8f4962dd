/*
 * Names the userInfo table and its columns as string constants for user rows. Most column strings
 * here are camel case, so OWNER_ID is ownerId, while ChatContentTable and GroupTable use a
 * lowercase ownerid. Queries must use the constant of the matching table.
 */
package com.jh.ccp.database.table;

public class UserInfoTable {
	public static final String TABLE = "userInfo";
	public static final String USER_ID = "userId";
	public static final String NAME = "name";
	public static final String EMPLOYEE_ID = "employeeId";
	public static final String POSITION_ID = "positionId";
	public static final String POSITION_NAME = "positionName";
	public static final String DEPT_NAME = "deptName";
	public static final String DEPT_ID = "deptId";
	public static final String TEL_PHONE = "telPhone";
	public static final String COMPANY_PHONE = "companyPhone";
	public static final String EMAIL = "email";
	public static final String ISENABLE = "isEnable";
	public static final String LAST_UPDATED_TIME = "lastUpdatedTime";
	public static final String LOGIN_ACCOUNT = "loginAccount";
	public static final String HEADER_ICON = "headerIcon";
	public static final String OWNER_ID = "ownerId";
	public static final String PINYIN = "pinYin";
	public static final String SORT = "sort";
	public static final String SIGNATURE = "signature";//个性签名
	public static final String STAR_MARK = "starMark";//特别关心用户记录标志 0 非，其他 是
	public static final String SORT_LETTERS = "sortLetters";// 显示数据拼音的首字母
	public static final String GENDER = "gender";//性别
	/**
	 * These two constants have mixed-case names, unlike the upper-case constants above, while
	 * their column strings follow the same camel-case pattern.
	 */
	public static final String TelPhoneVisibility = "telPhoneVisibility";// isShowTelPhone 是否对外可见  
	public static final String CompanyPhoneVisibility = "companyPhoneVisibility";// isShowCompanyPhone公司电话是否对外可见
}
