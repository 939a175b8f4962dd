/*
 * Lists notice messages, each row showing the sender's avatar and name, the content with emoji
 * spans, and the formatted time. A message with empty content is shown as a praise: the praise
 * icon becomes visible and the content text is hidden. Rows are recycled with a ViewHolder kept in
 * the view tag, and a null list counts as zero rows.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.ssquare.common.EmojiUtil;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.NoticeMessage;
import com.jh.ssquare.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.List;

public class MyNewsMessageAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeMessage> list;

	public MyNewsMessageAdapter(Context context, List<NoticeMessage> list) {
		
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		
		return list == null ? 0 : list.size();
		
	}

	@Override
	public NoticeMessage getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeMessage noticeMessage = list.get(position);
		
		ViewHolder holder = null;
		if(convertView == null){
			
			convertView = View.inflate(context, R.layout.ssquare_item_list_notice_message, null);
			holder = new ViewHolder();
			holder.headview=(HeaderView) convertView.findViewById(R.id.header_view);
			holder.mTvWriter = (TextView) convertView.findViewById(R.id.tv_writer);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.mIvPraise = (ImageView) convertView.findViewById(R.id.tv_message_praise);
			convertView.setTag(holder);
		}else{

			holder = (ViewHolder) convertView.getTag();
		}
		String url = noticeMessage.getUserPhoto(); 
		String name = noticeMessage.getUsername(); 
		// HeaderView receives both the photo URL and the name.
		holder.headview.setImageResource(url, name);
		holder.mTvWriter.setText(name);
		
		String content = noticeMessage.getContent();
		// Both branches set both visibilities, so a recycled row never keeps the icon or text
		// state of the message it showed before.
		if(TextUtils.isEmpty(content)){
			holder.mIvPraise.setVisibility(View.VISIBLE);
			holder.mTvContent.setVisibility(View.GONE);
		}else{
			
			holder.mIvPraise.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.VISIBLE);
		}
		
		// Runs for empty content too; the result then lands in the hidden text view.
		SpannableString spannable = EmojiUtil.getInstace(context).getEmoji(context, content);
		holder.mTvContent.setText(spannable);
		// The time is formatted with the application context from AppSystem, not the adapter's own
		// context.
		holder.mTvTime.setText(TimeUtils.formatDateTime(noticeMessage.getTime(), AppSystem.getInstance().getContext()));
		return convertView;
	}

	class ViewHolder {
		TextView mTvWriter; //作者
		TextView mTvContent; //评论内容
		TextView mTvTime; //评论时间
		HeaderView headview;
		ImageView mIvPraise;
		
	}
}
