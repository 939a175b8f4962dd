package com.jh.fileexploreinterface;

/**
 * 文件信息
 * 
 *
 */
public class FileInfo {

	/**
	 * Every field starts at its Java default: zero, false or null.
	 */
	public FileInfo() {
	}

	/** 文件Id **/
	public long dbId;
	/** 文件夹下文件个数 **/
	public int Count;
	/** 文件路径 **/
	public String filePath;
	/** 文件名称 **/
	public String fileName;
	/** 是否隐藏 **/
	public boolean isHidden;
	/** 文件最后修改时间 **/
	public long ModifiedDate;
	/** 文件长度 **/
	public long fileSize;
	/** 是否是文件夹 **/
	public boolean IsDir;
	/** 是否可写 **/
	public boolean canWrite;
	/** 是否可读 **/
	public boolean canRead;
	/** 是否被选择 **/
	public boolean Selected;

}
