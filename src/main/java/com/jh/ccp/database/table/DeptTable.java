/*
 * Names the dept table and its four columns as string constants for shared use in queries.
 */
package com.jh.ccp.database.table;

public class DeptTable {
	public static final String TABLE = "dept";
	public static final String DEPT_ID = "deptId";
	public static final String DEPT_NAME = "deptName";
	public static final String PARENT_ID = "parent_id";
	public static final String SORT_NUMBER = "sort_number";
}
