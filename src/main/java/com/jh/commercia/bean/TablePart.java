/*
 * Table name and column names, as string constants, for stored parts.
 */
package com.jh.commercia.bean;

public class TablePart
{
    public static final String tableName    = "table_part";
    public static final String partId       = "partId";
    public static final String partName     = "partName";
    public static final String paperName    = "paperName";
    public static final String paperId      = "paperId";
    /**
     * The column is stored as Orders rather than the SQL keyword ORDER.
     */
    public static final String Order        = "Orders";
    public static final String OrderStatus  = "OrderStatus";
    public static final String OrderType    = "OrderType";
    public static final String ParentId    = "parentId";
    public static final String IsPoint    = "ispoint";
}
