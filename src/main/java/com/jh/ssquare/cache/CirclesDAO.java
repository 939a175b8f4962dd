/*
 * Defines the Circles table. CirclesColumns holds its column names, and tableCreate builds and
 * runs the CREATE TABLE statement from them. CircleSQLiteOpenHelper calls tableCreate when the
 * database is first created and tableUpdate on a version change. The code here holds no database
 * handle and reads or writes no rows.
 */
package com.jh.ssquare.cache;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CirclesDAO {

    /**
     * Each constant is a column name used in tableCreate and by any query against the table, so
     * renaming one changes the schema of newly created databases but not of tables that already
     * exist.
     */
    public static final class CirclesColumns {

		//上传的应用当前审核的类型
		public static final String CURRENTCHECKTYPE = "CurrentCheckType";
		//上传的应用当前的状态
		public static final String CURRENTSTATUS = "CurrentStatus";
		//联合检查的记录
		public static final String UNIONCHECKRECORDS = "UnionCheckRecords";
		//公告ID
		public static final String NOTICEID = "NoticeId";
		//提交时间
		public static final String SUBTIME = "SubTime";
		//公告所属的用户ID
		public static final String USERID = "UserId";
		//公告所属的用户头像
		public static final String USERICON = "UserIcon";
		//公告所属的用户名
		public static final String USERNAME = "UserName";
		//公告标题
		public static final String TITLE = "Title";
		//公告内容
		public static final String CONTENT = "Content";
		//是否无效公告
		public static final String INVALID = "Invalid";
		//公告来源
		public static final String SOURCE = "Source";
		//公告来源名称
		public static final String SOURCENAME = "SourceName";
		//公告图片地址
		public static final String PHOTOURL = "PhotoUrl";
		//公告小图片地址
		public static final String SMPHOTOURL = "SmPhotoUrl";
		//应用ID
		public static final String APPID = "AppId";
		//应用类型
		public static final String APPTYPE = "AppType";
		//应用名称
		public static final String APPNAME = "AppName";
		//公告应用安装包路径
		public static final String ANDROIDPACKAGE = "AndroidPackage";
		//公告ios应用安装包路径
		public static final String ISOPACKAGE = "IsoPackage";
		//资料
		public static final String DATA = "Data";
		//标签
		public static final String LABEL = "Label";
		//应用下载地址 
		public static final String APPDOWNLOADURL = "AppDownloadUrl";
		//是否有更多评论
		public static final String HASMORECOMMENT = "HasMoreComment";
		//热度
		public static final String HEAT = "heat";
		//红包
		public static final String PACKET = "Packet";
		//时间
		public static final String DATEMILLISECOND = "DateMillisecond";
		
		//圈子中子话题
		public static final String TOPICPARENTID = "topicParentId";
		
		/**
		 * Stored as INTEGER; the same column name is used in the Comments and HotDatas tables,
		 * where it holds a SquarePartType value.
		 */
		public static final String CIRCLEPARTTYPE = "CirclePartType";
		
		//发送状态
		public static final String SEND_STATE = "sendstate";
		//数据所属用户
		public static final String BELONGUSERID = "belongUserId";
	}
    
    /**
     * Table name shared by tableCreate and any query against this table.
     */
    public static final String TABLE_CIRCLES = "Circles";
	
	/**
	 * Builds the statement by appending one "name TYPE," pair per column after an auto-incremented
	 * _ID key; the column order here does not follow the order of CirclesColumns.
	 */
	public static void tableCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(TABLE_CIRCLES).append("(");
		// _ID is the only key and no column has a UNIQUE constraint, so nothing in the schema
		// stops two rows from having the same NoticeId.
		sb.append(BaseColumns._ID)
				.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb.append(CirclesColumns.ANDROIDPACKAGE).append(" TEXT,");
		sb.append(CirclesColumns.APPDOWNLOADURL).append(" TEXT,");
		sb.append(CirclesColumns.APPID).append(" TEXT,");
		sb.append(CirclesColumns.APPNAME).append(" TEXT,");
		sb.append(CirclesColumns.APPTYPE).append(" INTEGER,");
		sb.append(CirclesColumns.CONTENT).append(" TEXT,");
		sb.append(CirclesColumns.CURRENTCHECKTYPE).append(" TEXT,");
        sb.append(CirclesColumns.CURRENTSTATUS).append(" TEXT,");
        sb.append(CirclesColumns.DATA).append(" TEXT,");
        sb.append(CirclesColumns.DATEMILLISECOND).append(" INTEGER,");
        
        sb.append(CirclesColumns.NOTICEID).append(" TEXT,");
        sb.append(CirclesColumns.INVALID).append(" INTEGER,");
        sb.append(CirclesColumns.ISOPACKAGE).append(" TEXT,");
        sb.append(CirclesColumns.LABEL).append(" TEXT,");
        sb.append(CirclesColumns.PHOTOURL).append(" TEXT,");
        sb.append(CirclesColumns.SMPHOTOURL).append(" TEXT,");
        sb.append(CirclesColumns.SOURCE).append(" INTEGER,");
        sb.append(CirclesColumns.SOURCENAME).append(" TEXT,");
        sb.append(CirclesColumns.SUBTIME).append(" TEXT,");
        sb.append(CirclesColumns.TITLE).append(" TEXT,");
        sb.append(CirclesColumns.UNIONCHECKRECORDS).append(" TEXT,");
        sb.append(CirclesColumns.USERICON).append(" TEXT,");
        sb.append(CirclesColumns.USERID).append(" TEXT,");
        sb.append(CirclesColumns.USERNAME).append(" TEXT,");
        sb.append(CirclesColumns.HASMORECOMMENT).append(" INTEGER,");
        sb.append(CirclesColumns.HEAT).append(" INTEGER,");        
        sb.append(CirclesColumns.PACKET).append(" TEXT,");   
        
        sb.append(CirclesColumns.TOPICPARENTID).append(" TEXT,");   
        sb.append(CirclesColumns.CIRCLEPARTTYPE).append(" INTEGER,");
        sb.append(CirclesColumns.SEND_STATE).append(" INTEGER,");
        // The last column has no trailing comma because the closing parenthesis follows; a column
        // added after it needs a comma here.
        sb.append(CirclesColumns.BELONGUSERID).append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	/**
	 * Empty, so an upgrade from any older version leaves the Circles table as it was; tableCreate
	 * runs only for a new database.
	 */
	public static void tableUpdate(SQLiteDatabase dbParam, int oldVersion) {
	}
}
