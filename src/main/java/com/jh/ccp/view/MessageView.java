package com.jh.ccp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.ccp.ActivityManager;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.HomePagerActivity;
import com.jh.ccp.adapter.SummaryAdapter;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.activity.BaseActivity;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 
 * 消息概要内部view
 * 
 */
public class MessageView extends FrameLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Backing list shared with summaryAdapter; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the same instance.
	 */
	private List<MessageSummary> summaries;
	private Context context;
	private ListView mMessages;
	private View view, header;
	/**
	 * Sum of unread counts over summaries; each mutator adjusts it and pushes it to
	 * HomePagerActivity or ChatActivity.
	 */
	private int totalCount;
	private SummaryAdapter summaryAdapter;
	private SummaryDao summaryDao;
	private ChatContentDao contentDao;
	private RelativeLayout mNoMessage;
	private TextView mTop, mDel;
	private Dialog builder;
	private TextView title;
	private View  reminder;
	private String ownerid;

	public MessageView(Context context) {
		super(context);
		this.initView(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		view = View.inflate(context, R.layout.ccp_view_message_layout, null);
		addView(view);
		mMessages = (ListView) view.findViewById(R.id.lv_news);
		mNoMessage = (RelativeLayout) view.findViewById(R.id.rl_no_message);
		mNoMessage.setVisibility(View.GONE);
		header = View.inflate(context,R.layout.message_head_remind_view, null);
		reminder = header.findViewById(R.id.tv_remind);
		// The header sits at list position 0, so item positions are shifted by one against
		// summaries indices.
		mMessages.addHeaderView(header);
		summaries = new ArrayList<MessageSummary>();
		summaryAdapter = new SummaryAdapter(context, summaries);
		mMessages.setAdapter(summaryAdapter);
		mMessages.setOnItemClickListener(this);
		mMessages.setOnItemLongClickListener(this);
		summaryDao = SummaryDao.getInstance(context);
		contentDao = ChatContentDao.getInstance(context);
		ownerid = OrgUserInfoDTO.getInstance().getUserId();
		initAlert();
	}

	/**
	 * 通知显示消息
	 */
	public void notifyMessageView() {
		// Reset before the task runs because doTask adds every summary's count onto totalCount.
		totalCount = 0;
		((BaseActivity)context).excuteTask(new LoadMessageTask());	
	}
	
	/**
	 * 网络提示
	 */
	public void onNetRemind(){
		boolean isOn = NetworkUtils.isNetworkAvailable(context);
		reminder.setVisibility(isOn ? View.GONE : View.VISIBLE);
	}
	
	
	
	class LoadMessageTask extends BaseTask{
		private List<MessageSummary> list;
		@Override
		public void doTask() throws JHException {
			 EmojiUtil.getInstace().getEmojiDatas(context);
		     list = summaryDao.findMessageSummarys(ownerid);
			 // Sort before resolving names so the order matches what success() publishes.
			 Collections.sort(list);
			 for (MessageSummary summary : list) {
 			    int count = summary.getCount();
 			    totalCount += count;
 			    setSummaryValue(summary);
 	         }
		}

		@Override
		public void fail(String errorMessage) {
			
		}

		@Override
		public void success() {
			 // Swapped in place so the adapter's reference stays valid.
			 summaries.clear();
			 summaries.addAll(list);
			 ((HomePagerActivity) context).setTotalCount(totalCount);
			 notifyListView();	
		}
	}

	private void initAlert() {
		builder = new Dialog(context, R.style.process_dialog);
		View alert = View.inflate(context,R.layout.dialog_del_top_layout, null);
		title = (TextView) alert.findViewById(R.id.tv_title);
		mTop = (TextView) alert.findViewById(R.id.tv_top);
		mTop.setOnClickListener(this);
		mDel = (TextView) alert.findViewById(R.id.tv_delete);
		mDel.setOnClickListener(this);
		builder.setContentView(alert);
		builder.setCanceledOnTouchOutside(true);
	}

	/**
	 * 获取新消息
	 * 
	 * @param chatid
	 * @return
	 */
	public int onMessage(final String chatid) {
		if(summaries == null){
			return totalCount;
		}
		MessageSummary summary = summaryDao.getMessageSummary(ownerid, chatid);
		if (summary != null) {
			// Add the new count first, then subtract the old entry's count if one exists, e.g. old
			// 3 and new 5 gives a net +2.
			totalCount += summary.getCount();
			// Relies on MessageSummary equality to find the existing entry for this chat.
			int index = summaries.indexOf(summary);
			setSummaryValue(summary);
			if (index != -1) { // 数据已经存在
				int count = summaries.get(index).getCount();
				totalCount -= count;
				summaries.set(index, summary);
			} else {
				// Inserted at the front, then the sort below decides the final position.
				summaries.add(0, summary);
			}
			Collections.sort(summaries);
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					notifyListView();
					setChatTotalText();
				}
			});

		}
		return totalCount;
	}

	/**
	 * 设置聊天界面未读消息数
	 */
	public void setChatTotalText() {
		ChatActivity chat = (ChatActivity) ActivityManager.getActivity(ChatActivity.class
				.getName()); // 正在聊天的activity
		if (chat != null) {
			chat.setTotalText(totalCount);
		}
	}

	/**
	 * item条击跳转到聊天界面 或者 跳转到应用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 is the network reminder header, so tapping it opens the system settings.
		if (position == 0) {
			startNetSetting();
		} else {
			// Subtract one to skip the header.
			MessageSummary summary = summaries.get(position - 1);
			String chatid = summary.getChatid();
			// This chatid marks the platform entry: it opens the main platform screen and clears
			// its unread count in the database instead of opening a chat.
			if(chatid.equals("0z0z0z0z0z0z0z0z0zz0z0z0z")){
			    String logo = StoreUtils.getInstance().getLogoName(context, OrgUserInfoDTO.getInstance().getUserId());
			    String logoUrl =	 StoreUtils.getInstance().getLogoUrl(context, OrgUserInfoDTO.getInstance().getUserId());
				int color  = StoreUtils.getInstance().getTeme(context);
				PlatformPlug_in.getInstance().startMainActivity(context, logo, logoUrl, color);
				SummaryDao.getInstance(context).updateMessageCount(summary.getOwnerid(), summary.getChatid(), 0);
			}else{
				ChatActivity.startChatActivity(context, summary.getChattype(),
						summary.getChatid(), null, false, summary.getChatTitle());
			}
		}
	}

	/**
	 * 更新消息概要
	 * 
	 * @param chatid
	 */
	public void updateSummary(String chatid) {
		for (MessageSummary summary : summaries) {
			String chatid2 = summary.getChatid();
			if (chatid.equals(chatid2)) {
				totalCount -= summary.getCount();
				summary.setCount(0);
				notifyListView();
				summaryDao.updateMessageSummary(summary);
				((HomePagerActivity) context).setTotalCount(totalCount);
			}
		}
	}
	/**
	 * Updates only the first summary with the platform chatid from the given item; the item title
	 * is used when its content is empty.
	 */
	public void updateSummary(MessageItemModel chatid) {
		for (MessageSummary summary :summaries) {
			String chatid2 = summary.getChatid();
			if ("0z0z0z0z0z0z0z0z0zz0z0z0z".equals(chatid2)) {
			    totalCount -= summary.getCount();
				summary.setCount(0);
				String content=chatid.getContent();
				if(TextUtils.isEmpty(content)){
					content=chatid.getTitle();
				}
				summary.setContent(content);
				summary.setFiletype(chatid.getFiletype());
				summary.setMessageDate(chatid.getSendtime());
				notifyListView();
				summaryDao.updateMessageSummary(summary);
				((HomePagerActivity) context).setTotalCount(totalCount);
				break;
			}
		}
		
	}
	
	/**
	 * 启动网络设置界面
	 */
	private void startNetSetting() {
		Intent intent;
		// Above SDK 10 the generic settings action is used; older versions target the settings
		// component directly.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(
					android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName(
					"com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Returning false for the header lets the long press fall through without opening the
		// dialog.
		if (position == 0) {
			return false;
		} else {
			MessageSummary summary = summaries.get(position - 1);
			boolean isTop = summary.isTop();
			mTop.setText(isTop ? R.string.str_cancel_top
					: R.string.str_to_top);
			title.setText(summary.getChatTitle());
			// The list index is kept on the title view so onClick knows which summary the dialog
			// refers to.
			title.setTag(position - 1);
			builder.show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The tag is only set by onItemLongClick, so this handler relies on the dialog having been
		// opened from a long press.
		int location = (Integer) title.getTag();
		MessageSummary summary = summaries.get(location);
		if (mTop == v) {
			boolean isTop = summary.isTop();
			summary.setIstop(!isTop);
			// The top date is refreshed before sorting; the sort order presumably depends on the
			// top flag and this date.
			summary.setTopDate(new Date());
			Collections.sort(summaries);
			summaryAdapter.notifyDataSetChanged();
			summaryDao.updateTopState(summary);
			int resId = isTop? R.string.str_has_cancel_top : R.string.str_has_top;
			builder.dismiss();
			showToast(resId);
		} else if (mDel == v) {
			// Removed from memory first so the UI updates, then the summary and its chat contents
			// are deleted for this owner.
			MessageSummary props = summaries.remove(location); // 删除概要
			totalCount -= props.getCount();
			((HomePagerActivity) context).setTotalCount(totalCount);
			notifyListView();
			// summary and props are the same object, both taken from location.
			String chatid = summary.getChatid();
			summaryDao.deleteHeadChatMessageSummary(ownerid, chatid);
			contentDao.deletChatContents(ownerid, chatid);
			builder.dismiss();
			showToast(R.string.str_has_delete);
		}
	}
	
	/**
	 * 显示toast
	 * @param contentRes
	 */
	private void showToast(int contentRes) {
		((BaseActivity)context).showToast(contentRes);
	}

	public List<MessageSummary> getSummaries() {
		return summaries;
	}

	public void notifyListView(){
	    summaryAdapter.notifyDataSetChanged();
	    if(summaries.size() == 0){
		   mNoMessage.setVisibility(View.VISIBLE);
		   mMessages.setVisibility(View.GONE);
	    }else{
		   mNoMessage.setVisibility(View.GONE);
		   mMessages.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * 设置数据
	 * @param summary
	 */
	private void setSummaryValue(MessageSummary summary) {
		int chatType = summary.getChattype();
		int fileType=summary.getFiletype();
		String chatid = summary.getChatid();
		if(chatType == 0){//如果是群聊，查询发送者名字
			String fromid=summary.getFromid();
			// A sender name is looked up only when fromid is present and differs from the group
			// id.
			if(!TextUtils.isEmpty(fromid)&&!fromid.equals(chatid)){
				UserInfoDTO info = UserInfoDao.getInstance(context).getUserInfo(fromid);
				if (info != null) {
					String name = info.getName();
					if (!TextUtils.isEmpty(name)) {
						 name += ":";
						summary.setFromName(name);
					} else {
						summary.setFromName("");
					}
				} 
			
			}
		GroupInfoDTO group = GroupDao.getInstance(context).findGroup(ownerid, chatid);
		  if(group != null){
		 	   summary.setHeader(group.getMembers());
		 	   String name = group.getGroupName();
				// When the group has no name, the manager's name plus a group suffix is used; if
				// the manager is unknown, the title stays empty.
				if (TextUtils.isEmpty(name)) {
					String mangerid = group.getManagerid();
					UserInfoDTO manger = UserInfoDao.getInstance(context).getUserInfo(mangerid);
					if (manger != null) {
						name = manger.getName();
						name = name +context.getString(R.string.str_the_group);
					}
				}
			summary.setChatTitle(name);
		}else{
			String chatTitle=getResources().getString(R.string.str_empty_name);
			summary.setChatTitle(chatTitle);
			summary.setHeader("");
		}	
		}else{
		UserInfoDTO info = UserInfoDao.getInstance(context).getUserInfo(chatid);
		if(info != null){
		  String name = info.getName();
		  String url = info.getHeaderIcon();
		  summary.setChatTitle(name);
	      summary.setHeader(url);
		}else{
			if(TextUtils.isEmpty(summary.getChatTitle())){
				summary.setChatTitle(getResources().getString(R.string.str_empty_name));
			}
			summary.setHeader("");
		}
		// The platform entry takes its title and logo from StoreUtils, overriding the user lookup
		// above.
		if(chatid.equals("0z0z0z0z0z0z0z0z0zz0z0z0z")){
		    String logo = StoreUtils.getInstance().getLogoName(context, OrgUserInfoDTO.getInstance().getUserId());
		    String logoUrl =	 StoreUtils.getInstance().getLogoUrl(context, OrgUserInfoDTO.getInstance().getUserId());
			 summary.setChatTitle(logo);
			 summary.setHeader(logoUrl);
		}
		}
		// File type 1 is voice; the flag comes from a lookup on this chat, sender and message
		// time.
		if(fileType==1){//语音消息
			boolean audio = ChatContentDao.getInstance(context).findUReadAudio(ownerid, summary.getChatid(),
					summary.getFromid(), summary.getMessageDate().getTime());
			if(audio){
				summary.setReadAudio(true);
			}else{
				summary.setReadAudio(false);
			}
		}else{
			summary.setReadAudio(false);
		}
		
	}
	
}
