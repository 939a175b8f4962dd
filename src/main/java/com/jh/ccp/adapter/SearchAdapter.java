/*
 * Renders mixed search results in one list: users, groups, chat histories and matched messages.
 * Each SearchModel carries a numeric type, a display object and span helpers for highlighting.
 * getView reuses rows through a ViewHolder tag. setAdapterData then shows a section title on the
 * first row of each type and dispatches on the type to a filler, while setListener routes clicks
 * on the same types to the OnSearchItemClickListener. Names and avatar values come from
 * checkCacheData, which fills the names and urls maps from GroupDao or UserInfoDao the first time
 * an id is seen. setmItemClickListener needs to be called before any row is tapped.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.SearchModel;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.message.OnSearchItemClickListener;
import com.jh.ccp.utils.EmojiUtil;
import com.jh.ccp.utils.TimeUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<SearchModel> mDatas = null;
	/**
	 * Cache keyed by user or group id, holding the display name resolved by checkCacheData.
	 */
	private HashMap<String, String> names = new HashMap<String, String>();
	/**
	 * Uses the same keys as names; holds a user's header icon or a group's members value for its
	 * avatar.
	 */
	private HashMap<String, String> urls = new HashMap<String, String>();
	private UserInfoDao userDao;
	private GroupDao groupDao;
	/**
	 * Current user's id, read once at construction. It is the owner for group lookups and is used
	 * to spot groups the user manages.
	 */
	private String mOwnerId;
	private OnSearchItemClickListener mItemClickListener;

	public SearchAdapter(Context mContext, List<SearchModel> list) {
		this.mContext = mContext;
		this.mDatas = list;
		this.userDao = UserInfoDao.getInstance(mContext);
		this.groupDao = GroupDao.getInstance(mContext);
		mOwnerId = OrgUserInfoDTO.getInstance().getUserId();
	}

	public OnSearchItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	public void setmItemClickListener(
			OnSearchItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void updateListView(List<SearchModel> list, String filterStr) {
		this.mDatas = list;
		// Replaces the list by reference and redraws.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public SearchModel getItem(int position) {

		return mDatas != null && mDatas.size() > 0 && position >= 0
				&& position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_layout, null);
			holder.mainLayout = (LinearLayout) view
					.findViewById(R.id.item_main_layout);
			holder.header = (HeaderView) view.findViewById(R.id.header_view);
			holder.name = (TextView) view.findViewById(R.id.tv_friend_name);
			holder.content = (TextView) view.findViewById(R.id.tv_mes_content);
			holder.date = (TextView) view.findViewById(R.id.tv_mes_date);
			holder.num = (TextView) view.findViewById(R.id.tv_mes_num);
			holder.titleLayout = (LinearLayout) view
					.findViewById(R.id.title_layout);
			holder.title = (TextView) view.findViewById(R.id.title_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final SearchModel model = getItem(position);
		// getItem is bounds-checked, so a null model leaves the reused row showing whatever it
		// last drew.
		if (model != null) {
			setAdapterData(holder, position, model);
			setListener(holder, model);
		}

		return view;
	}

	/**
	 * 填充数据
	 * 
	 * @param holder
	 * @param position
	 * @param model
	 */
	private void setAdapterData(final ViewHolder holder, final int position,
			SearchModel model) {
		// Only the first row of each type gets the section title. The very first row gets the
		// micro top margin and later section starts get the little_large margin, both passed
		// through DensityUtil.dip2px.
		if (position == getPositionForSection(model.getType())) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (position == 0) {
				int margen = DensityUtil.dip2px(mContext, mContext
						.getResources().getDimension(R.dimen.distance_micro));
				linearParams.topMargin = margen;
			} else {
				int margen = DensityUtil
						.dip2px(mContext, mContext
								.getResources().getDimension(
										R.dimen.distance_little_large));
				linearParams.topMargin = margen;
			}
			holder.titleLayout.setLayoutParams(linearParams);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.title.setText(model.getTitle());
		} else {
			holder.titleLayout.setVisibility(View.GONE);
		}
		// Type 1 selects the user filler, 2 the group filler, 3 or 4 the chat-history filler and 5
		// the matched-message filler. For types 1 to 4, an object of the wrong class is skipped,
		// and any other type fills nothing beyond the title.
		if (model.getObject() != null) {
			if (model.getType() == 1) {
				if (model.getObject() instanceof UserInfoDTO) {
					UserInfoDTO userInfo = (UserInfoDTO) model.getObject();
					setUserInfoData(model, userInfo, holder);
				}
			} else if (model.getType() == 2) {
				if (model.getObject() instanceof GroupInfoDTO) {
					GroupInfoDTO groupInfo = (GroupInfoDTO) model.getObject();
					setGroupInfoData(model, groupInfo, holder);
				}
			} else if (model.getType() == 4
					|| model.getType() == 3) {
				if (model.getObject() instanceof ChatEntity) {
					ChatEntity chatEntity = (ChatEntity) model.getObject();
					setChatHistoryData(model, chatEntity, holder);
				}
			} else if (model.getType() == 5) {
				ChatEntity chat = (ChatEntity) model.getObject();
				setChatEntityData(chat, holder);
			}
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param holder
	 * @param model
	 */
	private void setListener(final ViewHolder holder, final SearchModel model) {
		// A new listener is attached on each bind, so a reused row always captures its current
		// model.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.getObject() != null) {
					if (model.getType() == 1) {
						if (model.getObject() instanceof UserInfoDTO) {
							UserInfoDTO userInfo = (UserInfoDTO) model
									.getObject();
							mItemClickListener.onUserInfoClick(userInfo);
						}
					} else if (model.getType() == 2) {
						if (model.getObject() instanceof GroupInfoDTO) {
							GroupInfoDTO groupInfo = (GroupInfoDTO) model
									.getObject();
							mItemClickListener.onGroupInfoClick(groupInfo);
						}
					} else if (model.getType() == 4
							|| model.getType() == 3) {
						if (model.getObject() instanceof ChatEntity) {
							ChatEntity chatEntity = (ChatEntity) model
									.getObject();
							mItemClickListener.onChatHistoryClick(chatEntity);
						}
					} else if (model.getType() == 5) {
						ChatEntity chat = (ChatEntity) model.getObject();
						mItemClickListener.onChatEntityHistoryClick(chat);
					}
				}

			}
		});
	}

	/**
	 * 设置用户头像等数据
	 * 
	 * @param model
	 * @param userInfo
	 * @param holder
	 */
	private void setUserInfoData(SearchModel model, UserInfoDTO userInfo,
			ViewHolder holder) {
		model.setSpanDataToView(holder.name, userInfo.getName(), mContext);
		// An empty icon together with an empty real name shows the default contact picture on a
		// transparent background; otherwise HeaderView gets the icon and the name.
		if (TextUtils.isEmpty(userInfo.getHeaderIcon())) {
			if (TextUtils.isEmpty(userInfo.getRealName())) {
				holder.header
						.setImageResource(R.drawable.ic_contact_picture);
				holder.header.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			} else {
				holder.header.setImageResource(userInfo.getHeaderIcon(),
						userInfo.getName());
			}
		} else {
			holder.header.setImageResource(userInfo.getHeaderIcon(),
					userInfo.getName());
		}
		holder.content.setVisibility(View.GONE);
		holder.date.setVisibility(View.GONE);
		holder.num.setVisibility(View.GONE);
	}

	/**
	 * 设置群组头像等数据
	 * 
	 * @param model
	 * @param groupInfo
	 * @param holder
	 */
	private void setGroupInfoData(SearchModel model, GroupInfoDTO groupInfo,
			ViewHolder holder) {
		// The avatar comes straight from the group's members value, while the name comes from the
		// cache, which may hold a generated name for an unnamed group.
		holder.header.setGroupUrl(groupInfo.getMembers());
		checkCacheData(groupInfo.getGroupId(), 0);
		String name = names.get(groupInfo.getGroupId());
		// Example: a 20-character name with count 8 becomes its first 15 characters, then "...",
		// then "(8)".
		if (groupInfo.getCount() > 0) {
			name = subTitleString(name) + "(" + groupInfo.getCount() + ")";
		} else {
			name = subTitleString(name);
		}
		model.setSpanDataToView(holder.name, name, mContext);
		holder.content.setVisibility(View.GONE);
		holder.date.setVisibility(View.GONE);
		holder.num.setVisibility(View.GONE);
	}

	/**
	 * 设置搜索匹配的消息
	 * 
	 * @param chat
	 * @param holder
	 */
	private void setChatEntityData(ChatEntity chat, ViewHolder holder) {
		int issend = chat.getIssend();
		String name = null;
		String url = null;
		String userid = null;
		String fromid = chat.getFromid();
		// An issend of 0 attributes the message to its sender, any other value to the owner id;
		// that id selects the cached name and avatar.
		if (issend == 0) {
			userid = chat.getFromid();
		} else {
			userid = chat.getOwnerid();
		}
		checkCacheData(userid, 1);
		name = names.get(userid);
		url = urls.get(userid);
		holder.name.setText(name);
		if (TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(name)) {
				holder.header.setImageResource(R.drawable.ic_contact_picture);
				holder.header.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			} else {
				holder.header.setImageResource(url, name);
			}
		} else {
			holder.header.setImageResource(url, name);
		}
		holder.content.setText(chat.getContent());
		String date = TimeUtils.formatDateTime(chat.getDate(), mContext);
		holder.date.setText(date);
		holder.content.setVisibility(View.VISIBLE);
		holder.date.setVisibility(View.VISIBLE);
	}

	/**
	 * 检查缓存数据
	 * 
	 * @param userid
	 * @param chattype
	 *            0:群组数据,1:联系人数据
	 */
	private void checkCacheData(String userid, int chattype) {
		// Looks up only when either map lacks the id. If the DAO returns null nothing is stored,
		// so the lookup runs again on the next bind.
		if (!urls.containsKey(userid) || !names.containsKey(userid)) {
			if (chattype == 0) {
				GroupInfoDTO group = groupDao.findGroup(mOwnerId, userid);
				if (group != null) {
					String name = group.getGroupName();
					// A group without a name is labelled with its manager's name plus a suffix;
					// a manager missing from the user store gives an empty name.
					if (TextUtils.isEmpty(name)) {
						String mangerid = group.getManagerid();
						if (mOwnerId.equals(mangerid)) {
							name = OrgUserInfoDTO.getInstance().getName();
						} else {
							UserInfoDTO manger = userDao.getUserInfo(mangerid);
							name = manger == null ? "" : manger.getName();
						}
						name = name
								+ mContext
										.getString(R.string.str_the_group);
					}
					names.put(userid, name);
					// For groups the urls map stores the members value, which setChatHistoryData
					// later hands to setGroupUrl.
					urls.put(userid, group.getMembers());
				}
			} else if (chattype == 1) {
				UserInfoDTO user = userDao.getUserInfo(userid);
				if (user != null) {
					names.put(userid, user.getName());
					urls.put(userid, user.getHeaderIcon());
				}
			}
		}
	}

	/**
	 * 设置搜索到的聊天记录
	 * 
	 * @param model
	 * @param chatEntity
	 * @param holder
	 */
	private void setChatHistoryData(SearchModel model, ChatEntity chatEntity,
			ViewHolder holder) {
		String userid = chatEntity.getChatid();
		// The chat type is passed as the cache mode, which checkCacheData reads as 0 for group
		// data and 1 for user data; other values leave both maps unchanged.
		checkCacheData(userid, chatEntity.getChattype());
		String name = names.get(userid);
		String url = urls.get(userid);
		// An empty or missing cached name falls back to the empty-name string.
		if (TextUtils.isEmpty(name)) {
			holder.name.setText(R.string.str_empty_name);
		} else {
			holder.name.setText(name);
		}
		if (chatEntity.getChattype() == Constants.CHAT_GROUP) {
			holder.header.setGroupUrl(url);
		} else {
			holder.header.setImageResource(url, name);
		}
		int filetype = chatEntity.getFiletype();
		String content = chatEntity.getContent();
		// Only filetype 0 content is rendered as text with emoji; other types show no text.
		if (filetype == 0) {
			SpannableString spannable = EmojiUtil.getInstace().getEmoji(
					mContext, content);
			model.setChatSpanDataToView(holder.content, spannable, mContext);
		} else {
			holder.content.setText("");
		}
		holder.date.setText(TimeUtils.formatDateTime(chatEntity.getDate(),
				mContext));
		holder.num.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
		holder.date.setVisibility(View.VISIBLE);
	}

	/**
	 * Public entry to the same cache; returns null when the id cannot be resolved.
	 */
	public String getUserName(String userid, int chattype) {
		checkCacheData(userid, chattype);
		return names.get(userid);
	}

	private String subTitleString(String name) {
		String temp = name;
		// Empty or null names, and names of 15 characters or fewer, are returned unchanged.
		if (!TextUtils.isEmpty(temp) && temp.length() > 15) {
			temp = temp.substring(0, 15) + "...";
		}
		return temp;
	}

	/**
	 * 根据类型获取其第一次出现的位置
	 */

	public int getPositionForSection(int type) {

		// Scans from the start on every call, so each bound row costs one pass over the list;
		// returns -1 when no row has the type.
		for (int i = 0; i < getCount(); i++) {

			int sortType = getItem(i).getType();

			if (sortType == type) {

				return i;

			}

		}

		return -1;

	}

	public class ViewHolder {

		private LinearLayout titleLayout;

		private TextView title;

		private LinearLayout mainLayout;

		private HeaderView header;

		private TextView name;

		private TextView content;

		private TextView date;

		private TextView num;

	}
}
