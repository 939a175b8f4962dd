/*
 * Lists the user's groups and, on a tap, opens the group chat screen carrying a pending share
 * message, then closes the current activity. Rows are filled from QueryUserGroupDTO entries. Each
 * bind stores the entry on the row under tag key Integer.MAX_VALUE and attaches one shared touch
 * listener, which reads that tag to learn which group was tapped. setShareMessage has to be called
 * before any tap for the message to travel with the intent. updateShareGroupList drops a group by
 * id and posts the refresh through a Handler.
 */
package com.jh.market.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitorGroupListAdapter extends BaseAdapter {

	private ArrayList<QueryUserGroupDTO> contacts = new ArrayList<QueryUserGroupDTO>();
	private Context context;
	/**
	 * Bound to the looper of the thread that builds the adapter; updateShareGroupList posts list
	 * refreshes through it.
	 */
	private Handler handler = new Handler();
	private ChatMsgEntity chatMsgEntity;
	private View.OnTouchListener onTouchListener;

	public VisitorGroupListAdapter(Context context) {
		this.context = context;
		// One listener serves every row. It keeps the down position and, on up or cancel, treats
		// movement under 8 px on both axes as a tap. Example: down at (10,10) and up at (15,12)
		// moves 5 and 2, so the chat opens; up at (30,10) moves 20, so nothing happens.
		onTouchListener = new View.OnTouchListener() {
			private float newY;
			private float newX;
			private float oldX;
			private float oldY;
			private final float offsetValue = 8f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				QueryUserGroupDTO item = (QueryUserGroupDTO) v.getTag(Integer.MAX_VALUE);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						oldX = event.getX();
						oldY = event.getY();
					}
					break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						newY = event.getY();
						newX = event.getX();
						// only a tap (not a drag) opens the group chat
						if (Math.abs(newX - oldX) < offsetValue && Math.abs(newY - oldY) < offsetValue) {
							NewlyContactsDto newly = new NewlyContactsDto();
							newly.setName(item.getName());
							newly.setRead(true);
							newly.setDate(new Date());
							newly.setLoginUserId(ILoginService.getIntance().getLastUserId());
							newly.setSquareId(item.getId());
							// The flags start the chat in a new task and clear the activities
							// above it. The extras carry the group id, name, scene type and share
							// message, which is null if setShareMessage was never called.
							Intent intent = new Intent(context, ContactDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("squareid", item.getId());
							intent.putExtra("isSpecialAppSquare", true);
							intent.putExtra("scene_type", "group_self_build_message");
							intent.putExtra("squareName", item.getName());
							intent.putExtra("shareMessage", chatMsgEntity);
							context.startActivity(intent);
							((BaseActivity) context).finish();
							// The group's recent-contact entry is marked read, stamped with the
							// current login user and the time of the tap.
							NewlyContactsHelper.getInstance().updateRead(newly);
						}
					}
					break;
					default:
						break;
				}
				// Returning true consumes every event, so the row's own click handling never runs.
				return true;
			}
		};
	}

	public List<QueryUserGroupDTO> getList() {
		return (List<QueryUserGroupDTO>) this.contacts.clone();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Each row view is inflated once; later binds reuse the holder from the view's plain
			// tag.
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.cc_visitor_grouplist_item_view, null);
			holder.mIvHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.vTag = convertView.findViewById(R.id.tag);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QueryUserGroupDTO contact = contacts.get(position);
		// The tag and listener are set on every bind, not only on inflation, so a recycled row
		// always points at the group now at its position.
		convertView.setTag(Integer.MAX_VALUE, contact);
		convertView.setOnTouchListener(onTouchListener);

		// Only the first row shows the "群组" header, so the whole list forms one group section.
		if (position == 0) {
			holder.vTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText("群组");
		} else {
			holder.vTag.setVisibility(View.GONE);
		}

		String name = contact.getName();
		String desc = contact.getDesc();

		// An empty name or description is written as empty text, which also clears what a recycled
		// row showed before.
		holder.name.setText(TextUtils.isEmpty(name) ? "" : name);
		holder.location.setText(TextUtils.isEmpty(desc) ? "" : desc);
		String header = contact.getIcon();
		// The group icon is loaded at 100x100, with the square chat icon as its placeholder.
		ImageLoader.load(context, holder.mIvHeader, header,
				R.drawable.cc_ic_chat_square, 100, 100);
		return convertView;
	}

	class ViewHolder {
		ImageView mIvHeader;
		TextView name;
		TextView location;
		View vTag;
		TextView tvTag;
	}

	/**
	 * Replaces every row and refreshes the list; a null list leaves it empty.
	 */
	public void notifyAddData(List<QueryUserGroupDTO> passGroupList) {
		contacts.clear();

		if (passGroupList != null) {
			contacts.addAll(passGroupList);
		}

		notifyDataSetChanged();
	}

	public void setShareMessage(ChatMsgEntity chatMsgEntity) {
		this.chatMsgEntity = chatMsgEntity;
	}

	public void updateShareGroupList(final String groupid) {
		// Removes only the first group whose id equals groupid, ignoring case; an empty groupid
		// removes nothing. The break right after remove ends the for-each loop, whose iterator
		// would otherwise fail on its next step once the list has changed.
		for (QueryUserGroupDTO queryUserGroupDTO : contacts) {
			String square_id = queryUserGroupDTO.getId();
			if (!TextUtils.isEmpty(groupid)
					&& groupid.equalsIgnoreCase(square_id)) {
				contacts.remove(queryUserGroupDTO);
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
				break;
			}
		}
	}
}
