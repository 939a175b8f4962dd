package com.jh.publicshareinterface.model;

/**用于分类标识每一个字分类标识。以后添加分类注意不要和已有的标识重复。*/
public interface ShareType {

	/**全局默认标识*/
	public final static int ShareDefault = 0;
	
	/**标识专属（微件）*/
	public final static int ShareWare= 1;
	
	/**标识订单*/
	public final static int ShareOrder= 2;
	
	/**标识新闻*/
	public final static int ShareNews= 3;
	
	/**标识媒体*/
	public final static int ShareMedia= 4;
	
	/**标识小程序APP*/
	public final static int ShareApp= 5;
	
	/**标识好券购*/
	public final static int ShareGold= 6;
	
	/**标识红包*/
	public final static int ShareRedPaper= 7;
	
	/**标识抢购谱*/
	public final static int ShareQGP= 8;
	
	
}
