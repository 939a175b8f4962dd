/*
 * Renders group notice messages in a list and lets the user approve or refuse pending requests
 * from a row. getView binds each row through the set* helpers in a fixed order, and
 * setApproveLayout stores the row's message and a 0 or 1 decision on its two buttons as view tags.
 * The shared touch listener reads those tags on finger up, builds an ApplyApproveReq and queues an
 * ApplyApproveTask on the adapter's executor. The task's callback updates the message and its
 * stored copy, reports through IOnTouchApproveListener and redraws the list.
 */
package com.jh.contact.group.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.contact.group.callback.IApplyApproveCallback;
import com.jh.contact.group.callback.IOnTouchApproveListener;
import com.jh.contact.group.database.GroupNoticeMessageHelper;
import com.jh.contact.group.model.ApplyApproveReq;
import com.jh.contact.group.model.ApplyApproveRes;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.group.task.ApplyApproveTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupNoticeMessageAdapter extends BaseAdapter{
	
	private LayoutInflater minInflater;
	/**
	 * Backing list kept by reference; getView reads it by position, so changes the caller makes to
	 * the same list show up after notifyDataSetChanged.
	 */
	private List<GroupNoticeMessage> mData;
	private Context context;
	/**
	 * Optional hooks: pressApprove when a decision is sent and approveSuccess when its callback
	 * returns; null means no notifications.
	 */
	private IOnTouchApproveListener onTouchApproeListener;
	
	public IOnTouchApproveListener getOnTouchApproeListener() {
		return onTouchApproeListener;
	}

	public void setOnTouchApproeListener(
			IOnTouchApproveListener onTouchApproeListener) {
		this.onTouchApproeListener = onTouchApproeListener;
	}

	/**
	 * Executor that runs the approve tasks queued from the touch listener.
	 */
	private ConcurrenceExcutor excutor ;
	
	public GroupNoticeMessageAdapter(Context context, List<GroupNoticeMessage> mData){
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		if (mData == null){
			mData = new ArrayList<GroupNoticeMessage>();
		}
		
		minInflater = LayoutInflater.from(context);
		this.mData = mData;
		
		excutor = new ConcurrenceExcutor(10);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when a message is inserted ahead of
		// others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GroupNoticeMessage groupNoticeMessage = mData.get(position);
		
		Holder holder = null;
		// Rows are recycled: a new view is inflated and its child views cached in a Holder tag
		// once, and later calls reuse that Holder.
		if (convertView == null){
			convertView = minInflater.inflate(R.layout.cc_contact_group_notice_item,null);
			holder = new Holder();
			
			holder.cc_contact_group_notice_item_iv_header = (ImageView)convertView.findViewById(R.id.cc_contact_group_notice_item_iv_header);
			holder.cc_contact_group_notice_item_name = (TextView)convertView.findViewById(R.id.cc_contact_group_notice_item_name);
			holder.cc_contact_group_notice_item_date = (TextView)convertView.findViewById(R.id.cc_contact_group_notice_item_date);
			
			holder.cc_contact_group_notice_item_refuse_bt = (RadioButton)convertView.findViewById(R.id.cc_contact_group_notice_item_refuse_bt);
			holder.cc_contact_group_notice_item_agree_bt = (RadioButton)convertView.findViewById(R.id.cc_contact_group_notice_item_agree_bt);
			
			holder.cc_contact_group_notice_item_tv_content = (TextView)convertView.findViewById(R.id.cc_contact_group_notice_item_tv_content);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Order matters: setGroupName resets the name text before setApproveLayout appends the
		// approval note to it, so a recycled row never keeps an earlier row's note.
		setHeadView(groupNoticeMessage,holder);
		setGroupName(groupNoticeMessage,holder);
		setMessageTime(groupNoticeMessage,holder);
		
		setContent(groupNoticeMessage,holder);
		
		setApproveLayout(groupNoticeMessage,holder);
		
		return convertView;
	}
	
	/**
	 * 设置审核布局显示
	 * @param groupNoticeMessage
	 * @param holder 
	 */
	private void setApproveLayout(GroupNoticeMessage groupNoticeMessage, Holder holder) {
		// Join-group and self-build messages follow the same rules: while approveType equals
		// approveType_default both buttons show and carry this message plus 0 for refuse and 1 for
		// agree; otherwise the buttons hide and the approval note is appended to the name.
		// messageType_default rows never show buttons.
		int messageType = groupNoticeMessage.getMessageType();
		int approveType = groupNoticeMessage.getApproveType();
		if(messageType == GroupNoticeMessage.messageType_default){
			holder.cc_contact_group_notice_item_refuse_bt.setVisibility(View.GONE);
			holder.cc_contact_group_notice_item_agree_bt.setVisibility(View.GONE);
		}else if(messageType == GroupNoticeMessage.messageType_join_group){
			if(approveType == GroupNoticeMessage.approveType_default){
				holder.cc_contact_group_notice_item_refuse_bt.setVisibility(View.VISIBLE);
				holder.cc_contact_group_notice_item_agree_bt.setVisibility(View.VISIBLE);
				
				holder.cc_contact_group_notice_item_refuse_bt.setTag(R.id.cc_approve_group_model,groupNoticeMessage);
				holder.cc_contact_group_notice_item_refuse_bt.setTag(R.id.cc_approve_group_type,0);
				
				holder.cc_contact_group_notice_item_agree_bt.setTag(R.id.cc_approve_group_model,groupNoticeMessage);
				holder.cc_contact_group_notice_item_agree_bt.setTag(R.id.cc_approve_group_type,1);
			}else{
				holder.cc_contact_group_notice_item_refuse_bt.setVisibility(View.GONE);
				holder.cc_contact_group_notice_item_agree_bt.setVisibility(View.GONE);
				
				String message = groupNoticeMessage.getApproveMessage();
				// Example: name "Team" and note "ok" give "Team( ok )"; a null or empty note
				// leaves the name unchanged.
				if(!TextUtils.isEmpty(message)){
					message = "( "+message+" )";
				}else{
					message = "";
				}
				holder.cc_contact_group_notice_item_name.setText(holder.cc_contact_group_notice_item_name.getText() + message);
			}
		}else if(messageType == GroupNoticeMessage.messageType_self_build){
			if(approveType == GroupNoticeMessage.approveType_default){
				holder.cc_contact_group_notice_item_refuse_bt.setVisibility(View.VISIBLE);
				holder.cc_contact_group_notice_item_agree_bt.setVisibility(View.VISIBLE);
				
				holder.cc_contact_group_notice_item_refuse_bt.setTag(R.id.cc_approve_group_model,groupNoticeMessage);
				holder.cc_contact_group_notice_item_refuse_bt.setTag(R.id.cc_approve_group_type,0);
				
				holder.cc_contact_group_notice_item_agree_bt.setTag(R.id.cc_approve_group_model,groupNoticeMessage);
				holder.cc_contact_group_notice_item_agree_bt.setTag(R.id.cc_approve_group_type,1);
			}else{
				holder.cc_contact_group_notice_item_refuse_bt.setVisibility(View.GONE);
				holder.cc_contact_group_notice_item_agree_bt.setVisibility(View.GONE);
				
				String message = groupNoticeMessage.getApproveMessage();
				if(!TextUtils.isEmpty(message)){
					message = "( "+message+" )";
				}else{
					message = "";
				}
				holder.cc_contact_group_notice_item_name.setText(holder.cc_contact_group_notice_item_name.getText() + message);
			}
		}
		// The same listener is attached to every row's buttons; it tells rows apart only through
		// the tags set above.
		holder.cc_contact_group_notice_item_refuse_bt.setOnTouchListener(fucOnTouchListener);
		holder.cc_contact_group_notice_item_agree_bt.setOnTouchListener(fucOnTouchListener);
	}
	
	// 按下审核按钮抬起时提交审核请求，type: 0 拒绝，1 同意
	private View.OnTouchListener fucOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both values come from the tags setApproveLayout placed on this button, so the
			// request targets the row the button was last bound to.
			final GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) v.getTag(R.id.cc_approve_group_model);
			final int type = (Integer) v.getTag(R.id.cc_approve_group_type);
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(onTouchApproeListener != null){
					onTouchApproeListener.pressApprove();
				}
				
				// The request id depends on the kind: join-group requests send the message's event
				// id, self-build requests send the message's own id.
				ApplyApproveReq req = new ApplyApproveReq();
				req.setType(groupNoticeMessage.getMessageType());
				if(groupNoticeMessage.getMessageType() == GroupNoticeMessage.messageType_join_group){
					req.setId(groupNoticeMessage.getEventId());
				}else if(groupNoticeMessage.getMessageType() == GroupNoticeMessage.messageType_self_build){
					req.setId(groupNoticeMessage.getId());
				}
				req.setStatus(type);
				
				ApplyApproveTask task = new ApplyApproveTask(req);
				// The message here is the same object held in the adapter's list, so the callback
				// changes the list entry itself before notifyDataSetChanged redraws it.
				task.setCallback(new IApplyApproveCallback() {
					
					@Override
					public void rebackApprove(ApplyApproveRes res) {
						if(res != null) {
							boolean isSuccess = res.isIsSuccess();
							if(isSuccess) {
								// On success the decision becomes the approveType and the response
								// data the approval note, and the row is persisted through
								// GroupNoticeMessageHelper; once approveType differs from
								// approveType_default, the redraw hides the buttons and shows the
								// note.
								groupNoticeMessage.setApproveType(type);
								groupNoticeMessage.setApproveMessage(res.getData());
								GroupNoticeMessageHelper.getInstance(context)
										.updateMessage(groupNoticeMessage);
							}else {
								// A failure shows the server's message; a null response shows a
								// generic failure toast.
								BaseToastV.getInstance(context).showToastShort(res.getMessage());
							}
						}else {
							BaseToastV.getInstance(context).showToastShort("请求失败");
						}
						// approveSuccess is called for success, failure and null response alike,
						// so the caller's progress state is cleared whatever the outcome.
						if(onTouchApproeListener != null){
							onTouchApproeListener.approveSuccess();
						}
						
						notifyDataSetChanged();
					}
				});
				excutor.addTask(task);
			}
			// Returning true consumes every touch event, so the button's own touch handling does
			// not run.
			return true;
		}
	};

	private void setContent(GroupNoticeMessage groupNoticeMessage, Holder holder) {
		String content = groupNoticeMessage.getContent();
		holder.cc_contact_group_notice_item_tv_content.setText(content);
	}

	private void setMessageTime(GroupNoticeMessage groupNoticeMessage, Holder holder) {
		Date date = groupNoticeMessage.getMessageTime();
		holder.cc_contact_group_notice_item_date.setText(DateUtils.setCommentReplyTime_NoYear(date, false));
	}

	private void setGroupName(GroupNoticeMessage groupNoticeMessage, Holder holder) {
		String groupName = groupNoticeMessage.getName();
		holder.cc_contact_group_notice_item_name.setText(groupName);
	}
	
	private void setHeadView(GroupNoticeMessage groupNoticeMessage, Holder holder){
		String headUrl = groupNoticeMessage.getHeadUrl();
		ImageView view = holder.cc_contact_group_notice_item_iv_header;
		ImageLoader.load(context, view, headUrl, R.drawable.cc_btn_card_normal);
	}
	
	/**
	 * View cache stored as the row's tag so getView looks up the child views only when inflating.
	 */
	public static class Holder{
		ImageView cc_contact_group_notice_item_iv_header;//头像图片
		TextView cc_contact_group_notice_item_name;//群名称
		TextView cc_contact_group_notice_item_date;//消息时间
		
		/**
		 * Refuse and agree buttons; their visibility and tags are rewritten by setApproveLayout on
		 * each bind.
		 */
		RadioButton cc_contact_group_notice_item_refuse_bt;
		RadioButton cc_contact_group_notice_item_agree_bt;
		
		TextView cc_contact_group_notice_item_tv_content;
	}


}
