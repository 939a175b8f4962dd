/*
 * Builds a dialog from the forum_pull_dialog layout with collection, copy, report and cancel
 * entries. Each constructor sets the dialog up through initView. Callers then attach click
 * listeners and can store an arbitrary object with setData, which the listener setters copy into
 * each view's tag.
 */
package com.jh.news.forum.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class ForumPullFunctionDialog  extends Dialog {

	private Context context;
	private TextView forum_pull_dialog_collection, forum_pull_dialog_copy, forum_pull_dialog_report;
	private Object obj;
	public ForumPullFunctionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		
		initView();
	}
	
	public ForumPullFunctionDialog(Context context, int theme) {
		super(context, R.style.process_dialog);
		this.context = context;
		
		initView();
	}
	
	public ForumPullFunctionDialog(Context context) {
		super(context, R.style.process_dialog);
		this.context = context;
		
		initView();
		
	}
	
	private void initView(){
		this.setCancelable(true);
		// The back button cancels the dialog, but a touch outside the window does not.
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.forum_pull_dialog);
		
		TextView forum_pull_dialog_cancel = (TextView)findViewById(R.id.forum_pull_dialog_cancel);
		forum_pull_dialog_collection = (TextView)findViewById(R.id.forum_pull_dialog_collection);
		forum_pull_dialog_copy = (TextView)findViewById(R.id.forum_pull_dialog_copy);
		forum_pull_dialog_report = (TextView)findViewById(R.id.forum_pull_dialog_report);
		
		forum_pull_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and triggers any OnCancelListener given to the
				// three-argument constructor.
				cancel();
			}
		});
	}
	
	public void setCollectionText(String text){
		forum_pull_dialog_collection.setText(text);
	}
	
	public void setCollectionListener(View.OnClickListener listener){
		// The tag is the object set at this moment, so call setData before the listener setters; a
		// later setData leaves existing tags unchanged.
		forum_pull_dialog_collection.setTag(obj);
		forum_pull_dialog_collection.setOnClickListener(listener);
	}
	
	public void setCopyListener(View.OnClickListener listener){
		forum_pull_dialog_copy.setTag(obj);
		forum_pull_dialog_copy.setOnClickListener(listener);
	}
	
	public void setReportListener(View.OnClickListener listener){
		forum_pull_dialog_report.setTag(obj);
		forum_pull_dialog_report.setOnClickListener(listener);
	}
	
	public void setData(Object obj) {
		// Only changes what getData returns and what later listener setters copy into tags.
		this.obj = obj;
	}

	public Object getData() {
		return obj;
	}
}
