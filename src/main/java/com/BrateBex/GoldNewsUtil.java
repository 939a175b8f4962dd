/*
 * Keeps one user's gold-news claim state in static fields, written and read only when the gold
 * component is present. Any other user, or an absent component, reads NOGET.
 */
package com.BrateBex;

public class GoldNewsUtil {
	/** 领取没获取,非领取*/
	public final static int NOGET=0;
	/** 领取已获取*/
	public final static int HASGET=1;
	
	public static String userId;
	public static int getstate=NOGET;
	
	public static void setUserGoldNewsState(String id,int state){
		if(GoldReflection.hasGold()){
			userId=id;
			getstate=state;	
		}
	}
	
	public static int getUserGoldNewsState(String id){
		if(GoldReflection.hasGold()){
			if(id!=null&&id.equals(userId)){
				return getstate;
			}else{
				return NOGET;
			}
		}else{
			return NOGET;
		}
	}
}
