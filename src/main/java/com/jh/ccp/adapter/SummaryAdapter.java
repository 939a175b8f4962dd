/*
 * Binds a list of MessageSummary conversations into rows showing avatar, title, last-message
 * preview, time, unread badge and mute icon. getView builds the preview from the file type, marks
 * the send state with a left drawable, and then hands avatar and name to setNameHead; for scene
 * conversations, setNameHead replaces the preview through contactEmoj. Each bind resets text
 * colour and background, because rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jh.ccp.adapter;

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
import com.jh.ccp.utils.FaceConversionUtil;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.ThemeUtils;
import com.jh.ccp.utils.TimeUtils;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 会话摘要adapter
 * 
 */

public class SummaryAdapter extends BaseAdapter {

    private Context context;

    /**
     * The backing list; rows read it by position and the adapter never copies it.
     */
    private List<MessageSummary> summaries;;

    public static final int SPANNABLE_OK = 0x111;

    public SummaryAdapter(Context context, List<MessageSummary> summaries) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = View.inflate(context, R.layout.item_message_layout, null);

            viewHolder.header = (HeaderView) view.findViewById(R.id.header_view);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_friend_name);

            viewHolder.content = (TextView) view.findViewById(R.id.tv_mes_content);

            viewHolder.date = (TextView) view.findViewById(R.id.tv_mes_date);

            viewHolder.num = (TextView) view.findViewById(R.id.tv_mes_num);

            viewHolder.ivNew = (ImageView) view.findViewById(R.id.iv_header_new);
            viewHolder.ivNotice = (ImageView) view.findViewById(R.id.iv_no_notice);
            view.setTag(viewHolder);
        }
        else {

            viewHolder = (ViewHolder) view.getTag();
        }

        MessageSummary summary = summaries.get(position);
        int fType = summary.getFiletype();
        String content = summary.getContent();
        // A null content becomes empty, so the prefix concatenations below never print "null".
        content = content == null ? "" : content;
        String fromID = summary.getFromid();
        String fromName = "";

        int chatType = summary.getChattype();
        String chatid = summary.getChatid();
        // Reset before branching: only the read-voice case turns the text green, and a recycled
        // row would otherwise keep that colour.
        viewHolder.content.setTextColor(context.getResources().getColor(R.color.darkgray));
        // The sender's name is prefixed only when chatType is 0 and a sender id is present that
        // differs from the chat id; in every other case fromName stays empty.
        if (chatType == 0) {
            if (!TextUtils.isEmpty(fromID) && !fromID.equals(chatid)) {
                fromName = summary.getFromName();
            }
        }
        // Type 0 is plain text run through EmojiUtil so that emoji codes render.
        if (fType == 0) {
            SpannableString spannable =
                    EmojiUtil.getInstace().getEmoji(context, fromName + content);
            viewHolder.content.setText(spannable);
        }
        else if (8 == fType) {
            // 草稿
            String draft = context.getString(R.string.str_draft);
            // The draft label is prepended and coloured over exactly its own length, from 0 to
            // draft.length(), so the content after it keeps the default colour.
            SpannableString spannable =
                    EmojiUtil.getInstace().getEmoji(context, draft + content);
            spannable.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.draft_color)),
                    0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.content.setText(spannable);
        }
        else {
            // Other types get a label from StringUtils.fileTypeFormat; only type 7 then goes
            // through emoji rendering, and the rest are set as plain text.
            String formatContent = StringUtils.fileTypeFormat(context, fType, content);
            if (7 == fType) {
                SpannableString spannable =
                        EmojiUtil.getInstace().getEmoji(context, fromName + formatContent);
                viewHolder.content.setText(spannable);
            }
            else {
                viewHolder.content.setText(fromName + formatContent);
            }
            // 语音
            if (1 == fType) {
                // For voice messages, the read flag switches the preview to green.
                boolean result = summary.isReadAudio();
                if (result) {
                    viewHolder.content.setTextColor(context.getResources().getColor(
                            R.color.green));
                }
            }
        }
        // Runs after the text is chosen, so the sending or failed icon sits left of whichever
        // preview was set.
        setSummaryState(summary.getState(), viewHolder.content);

        viewHolder.date.setText(TimeUtils.formatDateTime(summary.getMessageDate(), context));

        // 未读条数统计
        int num = summary.getCount();
        // The badge is hidden at zero or below, and its text is capped: 5 shows "5", while 150
        // shows "99+".
        viewHolder.num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        viewHolder.num.setText(num > 99 ? "99+" : num + "");
        // 联系人 头像
        setNameHead(viewHolder, summary, chatType, chatid);

        view.setBackgroundResource(R.color.transparent);

        // 置顶
        if (summary.isTop()) {
            // Pinned conversations use the theme's variant of the top-item selector; others are
            // made transparent, so a recycled pinned row loses its highlight.
            int resId =
                    ThemeUtils.getThemeDrawable(R.drawable.selector_message_item_top, context);

            view.setBackgroundResource(resId);
        }
        else {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        // 屏蔽将不会有任何提醒
        boolean isShield = StoreUtils.getInstance().getIsShield(context,OrgUserInfoDTO.getInstance().getUserId(), chatid);
        // The mute icon follows the per-user, per-chat shield setting from StoreUtils, which is
        // read on every bind.
        viewHolder.ivNotice.setVisibility(isShield ? View.VISIBLE : View.GONE);
        return view;
    }

    public class ViewHolder {
        private HeaderView header;

        private TextView name;

        private TextView content;

        private TextView date;

        private ImageView ivNew;

        private ImageView ivNotice;

        private TextView num;
    }

    /**
     * 头像 名字
     * 
     * @param viewHolder
     * @param summary
     * @param chatType
     * @param chatid
     */
    private void setNameHead(ViewHolder viewHolder, MessageSummary summary, int chatType,
            String chatid) {
        // Group chats (chatType 0) load the avatar from the header URL. Without a scene type the
        // row is a private chat, and its avatar is built from the header and the title.
        if (chatType == 0) {
            viewHolder.header.setGroupUrl(summary.getHeader());
            viewHolder.ivNew.setVisibility(View.GONE);
        }
        else if (TextUtils.isEmpty(summary.getSceneType())) {
            // 私聊
            viewHolder.header.setImageResource(summary.getHeader(), summary.getChatTitle());
            viewHolder.ivNew.setVisibility(View.GONE);
        }
        else {
            // Scene conversations get a fixed component icon, and contactEmoj overwrites the
            // preview text set earlier in getView.
            viewHolder.header.setImageResource(R.drawable.ic_communication_components);
            contactEmoj(viewHolder, summary);
            viewHolder.ivNew.setVisibility(summary.isRead() ? View.GONE : View.VISIBLE);
            viewHolder.ivNew.setVisibility(View.GONE);
        }

        // The title is set last, whichever branch ran.
        viewHolder.name.setText(summary.getChatTitle());
    }

    /**
     * Only content holding both '[' and ']' goes through FaceConversionUtil, and the result is
     * cached on the summary so later binds reuse it. Empty content leaves getView's preview
     * untouched.
     */
    private void contactEmoj(ViewHolder viewHolder, MessageSummary summary) {
        if (!TextUtils.isEmpty(summary.getContent())) {
            if (summary.getContent().contains("[") && summary.getContent().contains("]")) {
                // The view leaves single-line mode and is limited with setMaxLines(1) instead; the
                // plain branch below switches single-line mode back on.
                viewHolder.content.setSingleLine(false);
                viewHolder.content.setMaxLines(1);
                if (summary.getSpannableString() == null) {
                    summary.setSpannableString(FaceConversionUtil.getInstace()
                            .getExpressionString(
                                    context, summary.getContent()));
                    viewHolder.content.setText(summary.getSpannableString());
                }
                else {
                    viewHolder.content.setText(summary.getSpannableString());
                }
            }
            else {
                viewHolder.content.setSingleLine(true);
                viewHolder.content.setText(summary.getContent());
            }
        }
    }

    /**
     * set message summary state
     */
    private void setSummaryState(int state, TextView contenttv) {
        // State 2 clears any icon, 0 shows the sending icon and 1 the failed icon; other values
        // change nothing on the view.
        if (state == 2) {
            contenttv.setCompoundDrawables(null, null, null, null);
        }
        else {
            int resId = 0;
            if (state == 0) {
                resId = R.drawable.msg_state_sending;
            }
            else if (state == 1) {
                resId = R.drawable.msg_state_failed;
            }
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                // Bounds are set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                        .getMinimumHeight());
                contenttv.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }
}
