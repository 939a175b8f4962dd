/*
 * Binds Java to the native jni_socket_api library, where connections and packets are identified by
 * long handles passed into each native call. InitSocketEnv returns a connection handle that the
 * send, command, heartbeat and close calls take. Packets are created, filled with SetData, sent,
 * read with GetData and destroyed by id. PacketArrive hands an arrived packet id to SocketApi, and
 * callback writes log text to a file. main is a standalone loop that opens two connections and
 * sends heartbeats every five seconds.
 */
package com.jh.socketc;

import android.annotation.SuppressLint;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.util.LogUtil;
import com.jh.utils.FileService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class jni_socket_api {
	public jni_socket_api() {
		
	}
	public static native long InitSocketEnv(String appHost,int port, String appID, String appKey);

	public static native void CloseSocket(long lAutoConnid);
	public static native void Reconnect(long lAutoConnid);
    public static native void CloseAllSocket();
    
    public static native int SendHeartBeat(long lAutoConnid);
	
	public static native int SendPacket(long lAutoConnid, long lPacketID);
	public static native int SendAckPacket(long lAutoConnid, long lPacketID);
	public static native byte[] GetData(long lPacketID);
	
	public static native long CreatePacket();
	public static native void DestroyPacket(long lPacketID);
	public static native long GetPacket();
	public static native int SetData(long lPacketID, byte[] sData);
	
	public static native String GetCommand(long lAutoConnid, String key);
	public static native byte[] GetCommand_GBK(long lAutoConnid, String key);
	public static native int SetCommand(long lAutoConnid, String key, String sData);
	public static native int SetCommand_GBK(long lAutoConnid, String key, byte[] sData);
	
	public static native void SetCallBackClass(jni_socket_api oCallBack);
	public static native void SetCallBackLogClass(jni_socket_api oLogCallBack);
	public static native void InitLogCplus(long lmgid, String slogPath);

    public static native String GetVersion(long lAutoConnid);
    public static native int GetNetstat(long lAutoConnid);
    public static native int AddApp(long lAutoCoid, String appID, String appKey, boolean remove);
    public static native int RemoveApp(long lAutoCoid, String appID, String appKey);
	    
	static{
	    // Runs once when the class is initialized; every native method above needs the library
	    // loaded, so a failed load fails class initialization.
	    System.loadLibrary("jni_socket_api"); 
	}
	
	public static String[] arLoginUserID = new String[]{"10000000000","demo_user"};
	public static int curLoginUserIDIndex = 0;
	/**
	 * Read once at class initialization, so later changes to curLoginUserIDIndex or arLoginUserID
	 * do not update sLoginUserID; with index 0 it holds the first array entry.
	 */
	public static String sLoginUserID = arLoginUserID[curLoginUserIDIndex];
	public static String sAppId = "gexin"; 
	public static String sClientType = "1";
	
	public static void PacketArrive(long PacketID){
		// A zero id is ignored; any other id is logged and passed to SocketApi, which takes the
		// application Context from AppSystem.
		if(PacketID != 0){
			LogUtil.println(PacketID + "回调消息===================================================");
			SocketApi.getInstance(AppSystem.getInstance().getContext()).executeGetMsgTask(PacketID);
		}
	}
	
	// Log callback from native code: appends a timestamped line to the log file on SD card
	@SuppressLint("SimpleDateFormat")
	public static void callback(String str){
		FileService fileService = new FileService(AppSystem.getInstance().getContext());
		try {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			String dateStr = dateFormat.format(date);
			// Each saved line is the millisecond timestamp, two spaces, the message and a CRLF; an
			// IOException is printed and the line is lost.
			fileService.saveToSD(dateStr + "  " + str + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
    	
		try {
			final long lAutoID = InitSocketEnv("203.0.113.10", 3888, "YOUR_APP_ID", "YOUR_APP_KEY");
			final long lAutoID_2 = InitSocketEnv("203.0.113.11", 3888, "YOUR_APP_ID", "YOUR_APP_KEY");
			
				System.out.println("ok");
			int ncount = 0;
			
				while (true)
				{
					Thread.sleep(5000);

					// ncount is 0 on the first pass, so from the fourth pass on, after about
					// twenty seconds, the first connection is closed before its heartbeat is sent.
					if (ncount > 2)	{
						CloseSocket(lAutoID);
					}

					// A non-zero return is reported as success and zero as failure.
					int nRet = SendHeartBeat(lAutoID);
					if(nRet != 0)
						System.out.println("heart beat success!");
					else
						System.out.println("heart beat failed!");
					
					if(SendHeartBeat(lAutoID_2) != 0)
						System.out.println("heart beat2 success!");
					else
						System.out.println("heart beat2 failed!");
					
					ncount++;
				}
		} catch (InterruptedException ex)	{
			ex.printStackTrace();
		}
    	
	}
    
}
