package com.jh.ccp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.ThemeUtils;
import com.jh.ccp.utils.TimeUtils;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class DeskTopAdapter extends BaseAdapter {

	private List<MessageSummary> summaries;
	private Context context;
	private UserInfoDao userDao;
	private String ownerid;
	private GroupDao groupDao;

	public DeskTopAdapter(Context context, List<MessageSummary> summaries) {
		this.context = context;
		this.summaries = summaries;
		userDao = UserInfoDao.getInstance(context);
		groupDao = GroupDao.getInstance(context);
		ownerid = OrgUserInfoDTO.getInstance().getUserId();
	}

	@Override
	public int getCount() {
		return summaries.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_desk_top,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_mes_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_mes_date);
			holder.num = (TextView) convertView.findViewById(R.id.tv_mes_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageSummary summary = summaries.get(position);
		// 设置好友名称
		// 拆检用户表中的数据获取好友的名称
		String chatid = summary.getChatid();
		// 聊天类型
		int chattype = summary.getChattype();
		// 如果是群聊 名称来自群表
		String name;
		// Chat type 0 is a group chat: its name comes from the group table, and when the group has
		// no name it falls back to the manager's name plus a group suffix.
		if (chattype == 0) {
			GroupInfoDTO group = groupDao.findGroup(ownerid, chatid);
			if (group != null) {
				name = group.getGroupName();
				if (TextUtils.isEmpty(name)) {
					String mangerid = group.getManagerid();
					// If the manager's record is missing, the name is empty before the suffix.
					UserInfoDTO manger = userDao.getUserInfo(mangerid);
					name = manger == null ? "" : manger.getName();
					name = name + context.getString(R.string.str_the_group);
				}
				// names caches resolved titles per chat id; when a lookup finds nothing, any
				// earlier cached name is shown.
				names.put(chatid, name);
			}
		} else {
			UserInfoDTO user = userDao.getUserInfo(chatid);
			if (user != null) {
				name = user.getName();
				names.put(chatid, name);
			}

		}

		setChatName(chatid, holder.name);
		// 设置显示的消息
		// 文件类型
		int filetype = summary.getFiletype();
		// 内容
		String content = summary.getContent();
		// 发送者名称前缀
		String str1 = "";
		String fromid = summary.getFromid();
		// 群聊中发送者不是群本身时，显示发送者的名字
		if (chattype == 0 && !TextUtils.isEmpty(fromid)
				&& !fromid.equals(chatid)) {
			UserInfoDTO user = userDao.getUserInfo(fromid);
			if (user != null) {
				name = user.getName();
				if (!TextUtils.isEmpty(name)) {
					str1 = name + ":";
				}
			}
		}
		// Type 0 is text and type 8 is a draft; other types show a formatted file-type label, with
		// emoji parsing only for type 7.
		if (filetype == 0) {
			SpannableString spannable = EmojiUtil.getInstace().getEmoji(
					context, str1 + content);
			holder.content.setText(spannable);
		} else if (8 == filetype) {
			// 草稿使用单独的颜色显示
			String draft = context.getString(R.string.str_draft);
			SpannableString spannable = EmojiUtil.getInstace().getEmoji(
					context, draft + content);

			// 设置单个字体的颜色
			ForegroundColorSpan span = new ForegroundColorSpan(context
					.getResources().getColor(R.color.draft_color));
			// Only the draft label is colored; the span covers its length, e.g. a 4-character
			// label colors characters 0 to 3.
			spannable.setSpan(span, 0, draft.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(spannable);
		} else {
			String type = StringUtils.fileTypeFormat(context, filetype, content);
			if (7 == filetype) {
				SpannableString spannable = EmojiUtil.getInstace().getEmoji(
						context, str1 + type);
				holder.content.setText(spannable);
			} else {
				holder.content.setText(str1 + type);
			}
		}

		holder.date.setText(TimeUtils.formatDateTime(summary.getMessageDate(),
				context));
		// 显示消息条数
		int num = summary.getCount();
		holder.num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 show as "99+"; zero hides the badge.
		holder.num.setText(num > 99 ? "99+" : num + "");

		convertView.setBackgroundResource(R.color.transparent);

		if (summary.isTop()) {
			int resId = ThemeUtils.getThemeDrawable(
					R.drawable.selector_message_item_top, context);
			convertView.setBackgroundResource(resId);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		}

		return convertView;
	}

	public class ViewHolder {
		/** 聊天对象名称 */
		private TextView name;
		/** 简单聊天内容 */
		private TextView content;
		/** 消息条数 */
		private TextView num;
		/** 最新消息的日期 */
		private TextView date;

	}
	/**
	 * 聊天对象名称缓存
	 */
	private HashMap<String, String> names = new HashMap<String, String>();

	public void setChatName(String id, TextView view) {
		String name = names.get(id);
		if (TextUtils.isEmpty(name)) {
			view.setText(R.string.str_empty_name);
		} else {
			view.setText(name);
		}
	}
}
