/*
 * Binds a caller-supplied list of MessageSummary entries to conversation-list rows. getView reuses
 * or inflates a row, then builds the preview text from the file type, the draft marker and the
 * sender name. It then calls setSummaryState for the sending or failed icon and fills the unread
 * badge and date. setNameHead sets the avatar and title, and for scene-typed chats contactEmoj
 * replaces the preview. The list is kept as passed, so every getCount and getView call reads its
 * current contents.
 */
package com.jh.chatcomponent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.ThemeUtils;
import com.jh.ccp.utils.TimeUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.common.login.ILoginService;
import com.jh.contact.group.utils.GetUnReadMessageUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.pelmedor.commonlib.R;

import java.util.List;

public class ChatSummaryAdapter extends BaseAdapter {
	private List<MessageSummary> summaries;
	private Context context;
	public static final int SPANNABLE_OK = 273 ;

	public ChatSummaryAdapter(Context context, List<MessageSummary> summaries) {
		super();
		this.context = context;
		this.summaries = summaries;
	}

	@Override
	public int getCount() {
		return summaries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MessageSummary, so callers needing the summary must
		// index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On first inflation each child view is looked up once and cached in a ViewHolder stored
		// as the row's tag; recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_message_layout,
					null);
			viewHolder.header = (HeaderView) convertView
					.findViewById(R.id.header_view);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_mes_content);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_mes_date);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.tv_mes_num);
			viewHolder.ivNew = (ImageView) convertView
					.findViewById(R.id.iv_header_new);
			viewHolder.ivNotice = (ImageView) convertView
					.findViewById(R.id.iv_no_notice);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();		
		}

		MessageSummary summary = summaries.get(position);

		int filetype = summary.getFiletype();
		String content = summary.getContent() ;
		// A null content becomes empty so the concatenations below never produce the text "null".
		if(content == null){
			content = "" ;
		}

		String fromid = summary.getFromid() ;
		String name = "" ;
		int chattype = summary.getChattype() ;

		String chatid = summary.getChatid() ;

		// The content colour is reset on every bind because rows are recycled; a row that turned
		// green for a read audio message would otherwise keep that colour.
		viewHolder.content
				.setTextColor(context.getResources().getColor(R.color.darkgray));
		// A sender prefix is used only for chattype 0 when fromid is non-empty and differs from
		// chatid; e.g. fromid "a", chatid "b", fromName "Tom" gives "Tom" + content, otherwise
		// name stays "".
		if (chattype == 0 && !TextUtils.isEmpty(fromid) && !fromid.equals(chatid)) {
			name = summary.getFromName() ;
		}
		if (filetype == 0) {
			SpannableString spannableString = EmojiUtil.getInstace().getEmoji(
					context, name + content);
			viewHolder.content.setText(spannableString);
		} else if (8 == filetype) {
			String draft = context.getString(R.string.str_draft);
			SpannableString spannableString = EmojiUtil.getInstace().getEmoji(
					context, draft + content);
			spannableString
					.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.draft_color)), 0,
									draft.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.content.setText(spannableString);
		} else {
			// Other types show a label from StringUtils.fileTypeFormat; only type 7 also goes
			// through emoji conversion, the rest are set as plain text.
			String type = StringUtils.fileTypeFormat(context, filetype, content);
			if (7 == filetype){
				SpannableString spannableString = EmojiUtil.getInstace()
						.getEmoji(context, name + type);
				viewHolder.content.setText(spannableString);
			}else {
				viewHolder.content.setText(name + type);
			}
			if (1 == filetype) {
				// Only type 1 can turn green, and only when isReadAudio is true; otherwise the
				// darkgray set above stays.
				boolean result = summary.isReadAudio();
				if (result)
					viewHolder.content
							.setTextColor(context.getResources()
									.getColor(R.color.green));
			}
		}

		setSummaryState(summary.getState(), viewHolder.content);
		viewHolder.date.setText(TimeUtils.formatDateTime(summary.getMessageDate(), context));

		// The badge normally uses the summary's own count, but for this one fixed chat id the
		// total unread count for the last logged-in user is fetched instead.
		int num = summary.getCount();
		if("0f0f0ff0f0f0ff0f0f0f0f".equalsIgnoreCase(summary.getChatid())){
			num = GetUnReadMessageUtil.getTotalCountUnReadMessage(ILoginService.getIntance().getLastUserId());
		}

		// The badge is hidden for zero or negative counts and capped in text: 42 shows "42", 150
		// shows "99+".
		viewHolder.num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		viewHolder.num.setText(num > 99 ? "99+" : num + "");

		setNameHead(viewHolder, summary, chattype, chatid);
		// 置顶item
		boolean isTop = summary.isTop();
		// The background is cleared first so a recycled row that was pinned does not keep the
		// pinned look; pinned rows then get the themed selector.
		convertView.setBackgroundResource(R.color.transparent);
		if (isTop) {
			// 换置顶背景
			int resId = ThemeUtils.getThemeDrawable(R.drawable.selector_message_item_top, context);
			convertView.setBackgroundResource(resId);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		}
		// The mute icon follows a flag stored per current user and chatid.
		boolean isShield = StoreUtils.getInstance().getIsShield(context, OrgUserInfoDTO.getInstance().getUserId(), chatid);
		viewHolder.ivNotice.setVisibility(isShield ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Chattype 0 loads the header from the summary's group URL. Other chats use the header and
	 * title unless a scene type is set. In that case a fixed icon is shown and contactEmoj
	 * rewrites the preview. The title text is set last on every path.
	 */
	private void setNameHead(ViewHolder viewHolder, MessageSummary summary, int chattype, String chatid) {
		// 头像名字
		if (chattype == 0) {
			viewHolder.header.setGroupUrl(summary.getHeader());
			viewHolder.ivNew.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(summary.getSceneType())) {
				viewHolder.header.setImageResource(summary.getHeader(), summary.getChatTitle());
				viewHolder.ivNew.setVisibility(View.GONE);
			}
			else {
				viewHolder.header.setImageResource(R.drawable.ic_communication_components);
				contactEmoj(viewHolder, summary);
				viewHolder.ivNew.setVisibility(summary.isRead() ? View.GONE
						: View.VISIBLE);
				viewHolder.ivNew.setVisibility(View.GONE);
			}
		}
		viewHolder.name.setText(summary.getChatTitle());
	}
	/**
	 * 处理表情的问题
	 * 
	 * @param viewHolder
	 * @param summary
	 */
	@SuppressWarnings("deprecation")
	private void contactEmoj(ViewHolder viewHolder, MessageSummary summary) {
		// Empty content leaves the text built in getView; content with both "[" and "]" is
		// converted to expressions once and cached on the summary, and later binds reuse that
		// cached SpannableString.
		if (!TextUtils.isEmpty(summary.getContent())) {
			if (summary.getContent().contains("[")
					&& summary.getContent().contains("]")) {
				viewHolder.content.setSingleLine(false);//最多显示一行
				viewHolder.content.setMaxLines(1) ;
				if(summary.getSpannableString() == null){
					summary.setSpannableString(FaceConversionUtil.getInstace()
							.getExpressionString(context, summary.getContent()));
					viewHolder.content
							.setText(summary.getSpannableString());
				} else {
					viewHolder.content
							.setText(summary.getSpannableString());
				}
			} else {
				// Content without brackets is shown raw on a single line.
				viewHolder.content.setSingleLine(true);
				viewHolder.content.setText(summary.getContent());
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void setSummaryState(int state, TextView tvStateView) {
		// State 2 clears the icons, 0 shows sending and 1 shows failed; any other value leaves the
		// drawables as they were.
		if (state == 2) {
			tvStateView.setCompoundDrawables(null, null, null, null);
			return;
		} 
		int resId = 0;
		if (state == 0) {
			resId = R.drawable.msg_state_sending;
		} else if (state == 1) {
			resId = R.drawable.msg_state_failed;
		}
		if (resId != 0) {
			Drawable draw = context.getResources().getDrawable(resId);
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
			// would be drawn with zero size.
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			tvStateView.setCompoundDrawables(draw, null, null, null);
		}
	}

	/**
	 * Holds a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public class ViewHolder {
		private TextView name;

		private TextView content;

		private TextView date;

		private HeaderView header;

		private TextView num;

		private ImageView ivNew;

		private ImageView ivNotice;// 屏蔽群

	}

}
