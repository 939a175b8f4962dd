package com.pelmedor.mystorysinterface.configs;

public class MediaConfigs
{
	/**我的作品列表类型**/
	public enum MyStoryListType
	{
		/**
		 * value() is the explicit code, independent of ordinal; keep codes unique, since callers
		 * may look types up by it.
		 */
		myPublish(1)//我的发布
		,myCollect(2)//我的收藏
		,myDownload(3)//我的下载
		,myRecentPlay(4)//最近播放
		,myCustom(5)//自定义
		,myAudit(6)//我的审核
		,myPayMedia(7)//付费媒资
		,mySpecial(8)//专辑
		,mySimplePublish(9);//简单发布媒资
		/**
		 * Set only in the constructor; each constant's code never changes at runtime.
		 */
		private int value;
		MyStoryListType(int value){this.value = value;}
		public int value(){
			return value;
		}
	}
}
