/*
 * Sends the user back to a stored main activity. drupGroupBack restarts the activity whose class
 * name is held in the static className. When none has been set, it takes the base activity of the
 * top running task and keeps it in className, so later calls reuse that name. Any exception raised
 * along the way is printed and swallowed.
 */
package com.jh.contact.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class DrupGroupUtil {
	/**存放主ActivityName*/
	private static String className;
	public static String getClassName() {
		return className;
	}
	public static void setClassName(String className) {
		DrupGroupUtil.className = className;
	}
	
	
	
	 public static void drupGroupBack(Context context)
	  {
	    try
	    {
	      if (TextUtils.isEmpty(className))
	      {
	        className = getRootActivity(context);
	      }
	      if (!TextUtils.isEmpty(className))
	      {
	        Intent intent = new Intent();
	        intent.setClassName(context, className);
	        // NEW_TASK lets a non-activity Context start the activity. CLEAR_TOP finishes
	        // activities above an existing instance so it comes to the front.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(intent);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  private static String getRootActivity(Context context)
	  {
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for only the topmost task. An empty list makes get(0) throw, and drupGroupBack's
	    // catch absorbs that.
	    List runningTaskInfos = manager.getRunningTasks(1);

	    return runningTaskInfos != null ? ((ActivityManager.RunningTaskInfo)runningTaskInfos.get(0)).baseActivity
	      .getClassName().toString() : null;
	  }
}
