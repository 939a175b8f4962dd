/*
 * Static view helpers: one sizes a ListView to fit all its rows, two show and hide a loading
 * indicator through the IDialog that the Context implements, and one shows a one-button alert
 * about a returned gold withdrawal request.
 */
package com.pelmedor.gold.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.dialog.IDialog;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.dialog.ProgressDialog;

/**视图相关工具方法 */
 
public class ViewUtil {
	
	private static ProgressDialog progressDialog;
	
	/**设置listView的高度 */
	public static void setListViewHeight(ListView listView){
		ListAdapter adapter = listView.getAdapter();
		if(adapter == null){
			return;
		}
		int totalHeight = 0;
		int len = adapter.getCount();
		for(int i=0; i<len; i++){
			// Each row is built fresh and measured with unspecified specs. For example, 3 rows of
			// 50px and a 2px divider give 150 + 2*2 = 154.
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0,0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * 显示进度条
	 * @param con
	 * @param text
	 */
	public static synchronized void showProgressView(Context con,int text){
		 // A Context that is not an IDialog throws ClassCastException, which is caught and
		 // printed, so no loader appears.
		 try {
			 ((IDialog) con).showLoading(con.getString(text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 隐藏进度条
	 * @param context
	 */
	public static synchronized void dimissProgressView(Context context){
		try {
			 ((IDialog) context).hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**金币提现提示信息框*/
	public static void showMessageAlert(Context con,String gold){
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		View v = View.inflate(con, R.layout.message_dialog_view, null);
		String message = con.getString(R.string.nin_tixian) + gold + con.getString(R.string.jinbideshenqing_beituihui);
		((TextView)v.findViewById(R.id.tv_message)).setText(message);
		
		// A null listener on the button means a tap only dismisses the dialog.
		builder.setView(v).setNegativeButton(con.getString(R.string.I_have_known), null);
		builder.create().show();
	}
}
