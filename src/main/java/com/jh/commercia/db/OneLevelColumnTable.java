/*
 * Holds the table, column and database names for the cache kept by OneLevelColumnHelper, which
 * uses these constants in its queries, inserts and deletes. Its onCreate spells the same names out
 * literally, so a renamed constant needs the same change in that statement.
 */
package com.jh.commercia.db;

import java.io.Serializable;

public class OneLevelColumnTable implements Serializable {
    /**
     * 表名称用来保存子栏目数据
     */
    public static final String TABLE_COLUMN = "onlevelcolumn_info_commercia";
    /**
     * id
     */
    public static final String ID = "_id";

    /**
     * 部件id
     */
    public static final String PARTID = "partId";
    public static final String PARTNAME = "partname";

    public static final String BGCOLOR = "bgcolor";

    public static final String ICON = "icon";

    public static final String IMAGE = "image";

    public static final String WORDCOLOR = "wordcolor";

    public static final String TYPE = "typea";

    public static final String ORDER = "ordera";
    /**
     * 部件style
     */
    public static final String ITEMSTYLE = "itemstyle";

    /**
     * 跳转链接
     */
    public static final String LINKURL = "linkurl";

    /**
     * 是否是投稿类型
     */
    public static final String ISCONTRIBUTOR = "IsContributor";

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "onlevelcolumn_commercia.db";
}
