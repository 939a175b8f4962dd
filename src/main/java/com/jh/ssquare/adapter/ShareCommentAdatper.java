/*
 * Lists the comments of a post, each row with an avatar, a name line, content with emoji and
 * links, and the time. The name line is built from spans: the leading name opens
 * PersonalShareActivity for the comment's user id, name and icon, and for a reply the joining text
 * is colored black and the replied-to name opens that user's page. Rows are inflated once and
 * recycled, with child views fetched through EmojiAdapter.get on each bind. The comment list is
 * set with setmPraiseList; while it is null the adapter has no rows.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.common.app.application.AppSystem;
import com.jh.ssquare.activity.PersonalShareActivity;
import com.jh.ssquare.common.EmojiUtil;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

/** 帖子评论适配器 */
public class ShareCommentAdatper extends BaseAdapter
{
    private Context mContext;
    /**
     * Holds the comments bound to rows; null until setmPraiseList is called.
     */
    private List<NoticeCommentDTO> mPraiseList;

    public void setmPraiseList(List<NoticeCommentDTO> mPraiseList)
    {
        this.mPraiseList = mPraiseList;
    }

    public ShareCommentAdatper(Context ctx)
    {
        mContext = ctx;
    }

    public int getCount()
    {
    	return mPraiseList == null ? 0 : mPraiseList.size();
    }

    public Object getItem(int position)
    {
        return mPraiseList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * One listener for all avatars; it reads the comment from the avatar's tag, which getView sets
     * on every bind.
     */
    private View.OnClickListener startPerson = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NoticeCommentDTO comment = (NoticeCommentDTO) v.getTag();
            PersonalShareActivity.startPersonalShare(mContext, comment.getUserId(), comment.getUserName(), comment.getUserIcon(), null, AppSystem.getInstance()
                    .getAppId());
        }
    };

    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        NoticeCommentDTO comment = mPraiseList.get(position);
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.ssquare_item_list_share_details_comment, null);
        }
        RelativeLayout mCommentIco = (RelativeLayout) EmojiAdapter.get(convertView, R.id.rl_comment_ico);
        SimpleDraweeView mHeaderview = (SimpleDraweeView) EmojiAdapter.get(convertView, R.id.header_view);
        TextView mFriendName = (TextView) EmojiAdapter.get(convertView, R.id.tv_friend_name);
        TextView mCommentContent = (TextView) EmojiAdapter.get(convertView, R.id.tv_mes_content);
        TextView mCommentDate = (TextView) EmojiAdapter.get(convertView, R.id.tv_mes_date);
        mHeaderview.setOnClickListener(startPerson);
        mHeaderview.setTag(comment);
        // Only the first row shows the comment icon; INVISIBLE keeps the icon's space in the other
        // rows.
        if (position == 0)
        {
            mCommentIco.setVisibility(View.VISIBLE);
        }
        else
        {
            mCommentIco.setVisibility(View.INVISIBLE);
        }
        String name = comment.getCommentUserName(); 
        Uri uri = Uri.parse(comment.getCommentUserPhotoUrl());
        mHeaderview.setImageURI(uri); 
        // An empty reply uid means a plain comment, and the whole name becomes one clickable span.
        if (TextUtils.isEmpty(comment.getReplyuid()))
        {
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new MyClickablieSpan(comment), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFriendName.setText(style);
        }
        else
        {
            // Declared final so the anonymous span below can capture them.
            final String replyName = comment.getReplyName();
            final String replyUid = comment.getReplyuid();
            String reply = mContext.getResources().getString(R.string.square_str_reply_to);
            // Span ranges follow the three parts: with a 3-letter name, a 4-character reply string
            // and a 2-letter reply name, the commenter span covers 0–3, the black text 3–7 and the
            // reply-target span 7–9.
            String commentName = name + reply + replyName;
            SpannableStringBuilder style = new SpannableStringBuilder(commentName);
            style.setSpan(new MyClickablieSpan(comment), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), name.length(), name.length() + reply.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
            // The reply-target span opens the page of the user being replied to.
            style.setSpan(new MyClickablieSpan(comment)
            {
                @Override
                public void onClick(View widget)
                {
                    PersonalShareActivity.startPersonalShare(mContext, replyUid, replyName, null, null, AppSystem.getInstance()
                            .getAppId());
                }
            }, name.length() + reply.length(), commentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFriendName.setText(style);
        }
        mFriendName.setClickable(true);
        mFriendName.setFocusable(true);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the name spans
        // would not react.
        mFriendName.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString text = EmojiUtil.getInstace(mContext).getEmoji(mContext, comment.getCometContent());
        mCommentContent.setText(text);
        // The content touch listener comes from StringUtils and is attached on every bind.
        mCommentContent.setOnTouchListener(StringUtils.getLinkedTextViewListener(mContext));
        mCommentDate.setText(TimeUtils.formatDateTime(comment.getCometTime(), AppSystem.getInstance().getContext()));
        return convertView;
    }

    /**
     * Opens the page of the comment's user and draws its text in the comment_user color without
     * underline; the reply-target span overrides only onClick, so it keeps this look.
     */
    class MyClickablieSpan extends ClickableSpan
    {
        private NoticeCommentDTO comment;

        public MyClickablieSpan(NoticeCommentDTO comment)
        {
            this.comment = comment;
        }

        @Override
        public void onClick(View widget)
        {
            PersonalShareActivity.startPersonalShare(mContext, comment.getUserId(), comment.getUserName(), comment.getUserIcon(), null, AppSystem.getInstance()
                    .getAppId());
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(mContext.getResources().getColor(R.color.comment_user));
            ds.setUnderlineText(false);
        }
    }

}
