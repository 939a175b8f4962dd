/*
 * Static helpers built on Android system services: downloading an image over HTTP, checking
 * whether a network is available, classifying the active network, and checking whether the lock
 * screen is up.
 */
package com.jh.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	
	/**
	 * Cached from the first context passed to isKeyguard and reused on every later call.
	 */
	private static KeyguardManager mKeyguardManager = null;
	
	/**
	 * Connect and read each time out after 10 s and throw IOException; a body that cannot be
	 * decoded as an image returns null.
	 */
	public static Bitmap downloadFile(String urlPath) throws IOException{          	
    		URL url = new URL(urlPath);
    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    		conn.setConnectTimeout(10 * 1000);//设置连接超时时间    
    		conn.setReadTimeout(10 * 1000);//设置读取时间
    		// HttpURLConnection follows redirects only within the same protocol, not between http
    		// and https.
    		conn.setInstanceFollowRedirects(true);//设置允许重定向
    		InputStream is = conn.getInputStream();//得到返回的数据流    		
    		Bitmap bm = BitmapFactory.decodeStream(is);
    		conn.disconnect();
    		return bm;       	
    }
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {  
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        // Null when there is no active default network, which is reported as false.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if (mNetworkInfo != null) {  
            return mNetworkInfo.isAvailable();  
        }  
        return false;  
    }
	
	/**
	 * 判断锁屏（键盘“加锁”）
	 * @param con
	 * @return
	 */
	public static boolean isKeyguard(Context con){
    	if(mKeyguardManager == null){
			mKeyguardManager = (KeyguardManager)con.getSystemService(Context.KEYGUARD_SERVICE);
		}
        return mKeyguardManager.inKeyguardRestrictedInputMode();		
	}
    /**
     * 获取当前网络类型
     * @param context
     * @return
     */
    public static String getCurrentNetType(Context context) {
        // Codes: "1" no network, "0" Wi-Fi, "2" CDMA/GPRS/EDGE, "3" UMTS/HSDPA/EVDO, "4" LTE. Any
        // other network type or mobile subtype, such as HSPA or HSUPA, leaves "".
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            type = "1";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "0";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，
                // 是3.9G的全球标准
                type = "4";
            }
        }
        return type;
    }
	
}
