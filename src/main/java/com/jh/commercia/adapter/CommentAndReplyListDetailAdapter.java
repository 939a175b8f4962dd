/*
 * Adapts a list of top-level comments for an ExpandableListView, where each group is one comment
 * and its children are the comment's reply list. setData copies the incoming comments into
 * listInner, indexes every comment and reply by id in map, and moves each group's replies beyond
 * the third into cacheMap under the group's index. Child rows show an expand or collapse button
 * that calls contraction, which moves replies between cacheMap and the visible reply list and then
 * refreshes the list. Reply and avatar clicks read the data stored in view tags when each row was
 * bound.
 */
package com.jh.commercia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.commercia.activity.BaseActivity;
import com.jh.commercia.activity.CommerciaCommentListActivity;
import com.jh.commercia.bean.PostCommentDTO;
import com.jh.commercia.bean.ReturnCommentDTO;
import com.jh.commercia.reflection.MyPersonalPagerReflction;
import com.jh.commercia.utils.SmileyParser;
import com.jh.commercia.utils.Utils;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.component.getImpl.ImplerControl;
import com.jh.net.NetworkUtils;
import com.jh.ssquareinterfacecomponent.callback.IGotoHome;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新版本详评论适配器
 */
@SuppressWarnings("rawtypes")
public class CommentAndReplyListDetailAdapter extends BaseExpandableListAdapter {

	/**
	 * Group rows in display order; a position here is also the key used in cacheMap.
	 */
	protected List<ReturnCommentDTO> listInner = null;
	/**
	 * Maps a group position to the replies taken off the end of that group's reply list, kept in
	 * their original order. A key is present only while that group is collapsed.
	 */
	private Map<Integer, List<ReturnCommentDTO>> cacheMap;
	/**
	 * Holds the list currently being filled; each collapse makes a new one before it goes into
	 * cacheMap.
	 */
	private List<ReturnCommentDTO> cacheList;
	private BaseActivity context;
	private LayoutInflater layoutInflater; // 布局管理器
	private String newsId;// 新闻的ID
	private ReturnBtListener returnBtListener = new ReturnBtListener();// 回复评论监听器
	/**
	 * Keyed by comment id; the reply click listener removes the entry for the clicked comment and
	 * clear() empties it.
	 */
	public HashMap<String, String> oldContentMap = new HashMap<String, String>();// 缓存编辑的评论
	private SmileyParser parser;// 文本处理工具
	private String defaultid = "";// 默认 Id
	/**
	 * Comment id to DTO for both top-level comments and their replies, so a row can find the
	 * comment its parentId points to.
	 */
	private Map<String, ReturnCommentDTO> map;
	private ExpandableListView listView;
	/**
	 * Name width limit in pixels for rows that show a floor number; rows without one get 150 more.
	 */
	private int maxpixels;
	private Display display;
	/**
	 * Only when this is 1 does contraction also recompute the list view's height.
	 */
	private int type;

	/**
	 * Collaborators are set before setData so the loaded data can be indexed at once.
	 */
	public CommentAndReplyListDetailAdapter(BaseActivity context, List<ReturnCommentDTO> list, String newsId, ExpandableListView listView,
			int type) {
		this.type = type;
		this.context = context;
		this.newsId = newsId;
		this.listView = listView;
		cacheMap = new HashMap<Integer, List<ReturnCommentDTO>>();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parser = SmileyParser.getInstance();// 实例化该类
		map = new HashMap<String, ReturnCommentDTO>();
		listInner = new ArrayList<ReturnCommentDTO>();
		setData(list);
		defaultid = "00000000-0000-0000-0000-000000000000";
		display = context.getWindowManager().getDefaultDisplay();
		// For example, a 1080 px wide display where 52 dp is 156 px gives 1080 - 156 - 150 = 774.
		maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52) - 150;// 最大长度
	}

	@SuppressWarnings("unchecked")
	private void setData(List<ReturnCommentDTO> list) {
		// On null or empty input nothing is rebuilt and notifyDataSetChanged is not called here;
		// notifyListInfo notifies after it.
		if (list != null && !list.isEmpty()) {
			Log.d("jpc", "dddddddd");
			// Iterates a copy so that the source list itself is not walked while the map is built.
			List<ReturnCommentDTO> l = new ArrayList<ReturnCommentDTO>();
			l.addAll(list);
			// The index holds only this batch, but listInner is appended to, so callers that
			// reload go through notifyListInfo, which clears listInner first.
			map.clear();// 清空MAP
			Iterator<ReturnCommentDTO> iter = l.iterator();// 利用迭代器将数据装入MAP
			while (iter.hasNext()) {
				ReturnCommentDTO dto = iter.next();
				map.put(dto.getCommentId(), dto);
				if (dto.getReplyComments() != null && !dto.getReplyComments().isEmpty()) {
					List<ReturnCommentDTO> lis = dto.getReplyComments();
					Iterator<ReturnCommentDTO> ii = lis.iterator();// 利用迭代器将数据装入MAP
					while (ii.hasNext()) {
						ReturnCommentDTO dt = ii.next();
						map.put(dt.getCommentId(), dt);
					}
				}
			}
			// Appends rather than replaces.
			listInner.addAll(l);
			l.clear();
			
			
			// Keys are rebuilt from positions in the whole listInner, so positions are recomputed
			// for every group on each load.
			cacheMap.clear();
			int length = listInner.size();
			
			
			for (int i = 0; i < length; i++) {
				List<ReturnCommentDTO> comments = listInner.get(i).getReplyComments();
				
				// A null reply list counts as no replies.
				int length2 = comments == null ? 0 : comments.size();
				
				// Groups with three replies or fewer are left whole. With 5 replies the loop below
				// runs for j = 3 and 4 and removes index 3 twice, so replies 4 and 5 go into
				// cacheList in order.
				if (3 < length2) {
					
					cacheList = new ArrayList<ReturnCommentDTO>();
					// 移除子评论
					for (int j = 3; j < length2; j++) {
						// Removing at index 3 each time shifts the next reply into that slot, so
						// this takes the tail without skipping items.
						cacheList.add(comments.remove(3));
					}
					cacheMap.put(i, cacheList);
				}
			}

			
			Log.d("jpc", "ccccccccccc");
			
			this.notifyDataSetChanged();
			Log.d("jpc", "aaaaaaaa");
		} else {
		
			Log.d("jpc", "sssssssss");
		}
	}

	/**
	 * 获取评论信息绑定数据，未展开的评论信息
	 * 
	 * @return listInner
	 */
	public List<ReturnCommentDTO> getData() {
		// Returns a new list holding the same DTOs, so callers can reorder it without touching the
		// adapter, but the DTOs and their shortened reply lists are shared.
		List<ReturnCommentDTO> dtos = new ArrayList<ReturnCommentDTO>();
		dtos.addAll(listInner);
		return dtos;
	}

	/**
	 * 获取评论信息的评论
	 * 
	 * @return 所有评论信息
	 */
	public List<ReturnCommentDTO> getAllData() {
		// Returns null only when listInner is null. The hidden replies are moved from cacheMap
		// back onto the same reply lists the adapter shows, so after this call the visible rows
		// include every reply and no group still counts them as hidden.
		List<ReturnCommentDTO> l = null;
		if (listInner != null) {
			l = new ArrayList<ReturnCommentDTO>();
			l.addAll(listInner);
			if (cacheMap != null) {
				int size = l.size();
				for (int i = 0; i < size; i++) {
					if (cacheMap.containsKey(i)) {
						l.get(i).getReplyComments().addAll(cacheMap.remove(i));
					}
				}
			}

		}
		return l;
	}

	/**
	 * Replaces all groups with the new list; the extra notify covers the case where setData
	 * returns early on null or empty input, so the list still shows as empty.
	 */
	public void notifyListInfo(List<ReturnCommentDTO> lists) {
		listInner.clear();
		setData(lists);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Reads the visible reply list, which excludes replies parked in cacheMap while the group
		// is collapsed.
		return listInner.get(groupPosition).getReplyComments().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group and child ids are simply their positions.
		return childPosition;
	}

	// 添加回复评论布局
	public static class HolderChild {
		/**
		 * The view holder's fields are looked up once when a row is inflated and kept in the row's
		 * tag, so recycled rows skip findViewById.
		 */
		ImageView photo; // 头像
		TextView name; // 名称
		LinearLayout reply; // 回复
		TextView comment_news_time; // 收藏新闻时间
		TextView content; // 子评论内容
		TextView to_name_child; // 评论给谁

		TextView to_name_comment_child; // 评论内容
		TextView comment_text;
		RelativeLayout btnContraction;// 展开/收缩 按钮布局
		TextView tvContraction;// 展开/收缩
		TextView my_comment_floor;// 楼层
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		final ReturnCommentDTO currentIndexComment = listInner.get(groupPosition).getReplyComments().get(childPosition);
		HolderChild holderChild = null;
		final HolderChild child;
		// A recycled row still carries the previous comment's holder; every field below must be
		// reset for each bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list_child_detail, null);
			holderChild = new HolderChild();
			holderChild.photo = (ImageView) convertView.findViewById(R.id.news_comment_list_photo_image);// 头像
			holderChild.name = (TextView) convertView.findViewById(R.id.news_comment_list_name);// 名称
			holderChild.to_name_child = (TextView) convertView.findViewById(R.id.to_name_child); // 评论给谁
			holderChild.comment_text = (TextView) convertView.findViewById(R.id.comment_text);// 评论给谁
			holderChild.to_name_comment_child = (TextView) convertView.findViewById(R.id.to_name_comment_child);
			holderChild.comment_news_time = (TextView) convertView.findViewById(R.id.comment_news_time);// 新闻时间
			holderChild.my_comment_floor = (TextView) convertView.findViewById(R.id.my_comment_floor);
			holderChild.reply = (LinearLayout) convertView.findViewById(R.id.my_comment_list_reply_detail); // 回复
			holderChild.content = (TextView) convertView.findViewById(R.id.news_comment_list_content);// 子评论内容
			holderChild.btnContraction = (RelativeLayout) convertView.findViewById(R.id.btnContraction);
			holderChild.tvContraction = (TextView) convertView.findViewById(R.id.tvContraction);
			convertView.setTag(holderChild);
		} else {
			holderChild = (HolderChild) convertView.getTag();
		}
		child = holderChild;
		String username = currentIndexComment.getUserName();// 获取姓名
		String cityInfo = currentIndexComment.getLocation();
		
		if (cityInfo==null) cityInfo = "";
		
		// An empty name or the stock anonymous name is replaced by the location plus either the
		// own-user label, when the logged-in user wrote it, or the anonymous label.
		if (TextUtils.isEmpty(username) || context.getString(R.string.none_name_person).equals(username)) {
			if(ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(currentIndexComment.getUserId())) {
				// 匿名用户本人看到的界面展示"我"
				username = cityInfo + context.getString(R.string.none_nickname);
			}else {
				username = cityInfo + context.getString(R.string.none_name_person);
			}
		}
		// Finds the comment this reply answers. If that comment's own parentId is defaultid it is
		// a top-level comment, and the reply target line is hidden, so it only appears for replies
		// to replies.
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		if (hfdto != null && hfdto.getParentId().equals(defaultid)) {
			hfdto = null;
		}
		if (hfdto != null) {// 如果有回复的对象，显示回复布局
			if (!TextUtils.isEmpty(hfdto.getUserName())) {
				String hfname = hfdto.getUserName();
				// Names longer than 6 characters are cut to 5 plus an ellipsis, e.g. "abcdefgh"
				// becomes "abcde...".
				if (hfname.length() > 6) {
					hfname = hfname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(hfname);
			} else {
				String deaultname ;
				if (ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(hfdto.getUserId())) {
					deaultname = cityInfo + context.getString(R.string.none_nickname);
				} else {
					deaultname = hfdto.getLocation() + context.getString(R.string.none_name_person);
				}
				if (deaultname.length() > 6) {
					deaultname = deaultname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(deaultname);
			}
			// Only the first child with a reply target gets the grey content colour; others are
			// black.
			if (childPosition==0) {
				holderChild.content.setTextColor(Color.rgb(178, 178, 178));
			}else {
				holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			}
			
			holderChild.comment_text.setVisibility(View.VISIBLE);
			holderChild.to_name_child.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child.setText(parser.replace_mycomment(hfdto.getContent(), holderChild.to_name_comment_child
					.getLineHeight()));

			// The quoted content is underlined; setFlags replaces all other paint flags.
			holderChild.to_name_comment_child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// The author's name is shortened only when a reply target is shown, to leave room for
			// it on the line.
			if(username.length() > 6){
				username = username.substring(0, 5) + "...";
			}
			
		} else {
			holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			holderChild.to_name_comment_child.setVisibility(View.INVISIBLE);
			holderChild.comment_text.setVisibility(View.INVISIBLE);
			holderChild.to_name_child.setVisibility(View.INVISIBLE);
		}

		Date date = currentIndexComment.getCommentTime();
		holderChild.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(date, false));
		holderChild.name.setText("" + username.trim());
		
		// Rows whose parentId is not defaultid show their 1-based child position as a floor
		// number, e.g. child 2 shows "3".
		if (!currentIndexComment.getParentId().equals(defaultid)) {
			holderChild.my_comment_floor.setVisibility(View.VISIBLE);
			holderChild.my_comment_floor.setText(String.valueOf(childPosition + 1));
			holderChild.name.setMaxWidth(maxpixels);
		}else {
			holderChild.name.setMaxWidth(maxpixels+150);// 没有展示"楼"的时候名字最大长度加150
			holderChild.my_comment_floor.setVisibility(View.INVISIBLE);
		}
		
		if (null != currentIndexComment.getContent()) {
			holderChild.content.setText(parser.replace_mycomment(currentIndexComment.getContent(), holderChild.content.getLineHeight()));
		} else {
			holderChild.content.setText("");
		}

		// Builds the data a reply would need and stores it on the reply view; ReturnBtListener
		// reads it back from the tag.
		PostCommentDTO dtoa = new PostCommentDTO();
		dtoa.setCommentId(currentIndexComment.getCommentId());
		dtoa.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();
		String ParentId = currentIndexComment.getGrandpaId();
		// With no grandparent id (the same literal as defaultid) the comment's own id becomes the
		// reply's parent.
		if (ParentId.equals("00000000-0000-0000-0000-000000000000")) {
			ParentId = currentIndexComment.getCommentId();
		}
		dtoa.setToUserId(toUserId);
		dtoa.setParentId(ParentId);
		holderChild.reply.setTag(R.id.scrollgridview_part_list, dtoa);
		holderChild.reply.setTag(R.id.scrollgridview_part_position, new Integer[] { groupPosition, childPosition });
		holderChild.reply.setOnClickListener(returnBtListener);

		// Child 2 is the last visible reply of a collapsed group, so "展开" is shown there only if
		// that group has hidden replies in cacheMap.
		if (childPosition == 2 && cacheMap.containsKey(groupPosition)) {
			// 如果评论个数大于3，则把"展开"按钮显示出来
			holderChild.tvContraction.setText("展开");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		} else {
			holderChild.btnContraction.setVisibility(View.GONE);
		}

		// In an expanded group the last child beyond index 2 carries "收起"; for child 2 and earlier
		// the branch above has already set visibility.
		if (childPosition > 2 && isLastChild) {
			// 已展开时在最后一条评论显示"收起"按钮
			holderChild.tvContraction.setText("收起");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		} else if (childPosition > 2 && !isLastChild) {
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		
		// The click branches on the button's current text, so the label set above decides whether
		// it expands or collapses.
		child.btnContraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("展开".equals(child.tvContraction.getText().toString())) {
					contraction(groupPosition, 1);
				} else if ("收起".equals(child.tvContraction.getText().toString())) {
					contraction(groupPosition, 2);
				}

			}
		});

		return convertView;
	}

	protected void contraction(final int groupPosition, int tag) {
		if (tag == 1) {
			// Expand appends the parked replies back after the first three and drops the group's
			// cacheMap entry.
			listInner.get(groupPosition).getReplyComments().addAll(cacheMap.remove(groupPosition));
		} else if (tag == 2) {
			// Collapse repeats the split done in setData: everything past index 2 is moved to a
			// new cacheList in order.
			List<ReturnCommentDTO> comments = listInner.get(groupPosition).getReplyComments();
			int length2 = comments.size();
			cacheList = new ArrayList<ReturnCommentDTO>();
			// 移除子评论
			for (int j = 3; j < length2; j++) {
				cacheList.add(comments.remove(3));
			}
			cacheMap.put(groupPosition, cacheList);
		}
		
		// The list must be refreshed before resizing, since the height is measured from the new
		// child rows.
		this.notifyDataSetChanged();
		
		if(type==1) {
			// Posting defers the height calculation to a later pass on the handler's looper
			// instead of doing it inside the click.
			handler.sendMessage(handler.obtainMessage(SET_EXLV_HEIGHT, listView));
		}


	}

	@SuppressWarnings("unchecked")
	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty listInner or a null reply list yields 0 children.
		int childCount = 0;
		if (listInner != null && listInner.size() != 0) {
			List<ReturnCommentDTO> comments = listInner.get(groupPosition).getReplyComments();
			childCount = comments == null ? 0 : comments.size();
			System.out.println("--孩子数：" + childCount);
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listInner.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		int size = listInner.size();
		System.out.println("--size:" + size);
		// At most 20 groups are shown even when more are loaded; groups beyond that stay in
		// listInner, map and cacheMap.
		if (size > 20) {
			size = 20;
		}
		
		return size;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public static final int SET_EXLV_HEIGHT = 0x111;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * adapter; the message object is the list view to resize.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SET_EXLV_HEIGHT) {
				Utils.setListViewHeightBasedOnChildren((ExpandableListView) msg.obj);

			}
		};
	};

	private View.OnClickListener gotoMyPager = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The avatar's tag holds the group's DTO, set in getGroupView before this listener is
			// attached.
			ReturnCommentDTO dto = (ReturnCommentDTO) v.getTag(R.id.news_comment_list_photo_image);
			String userId = dto.getUserId();
			String userName = dto.getUserName();
			String signature = dto.getUserName();
			String userPhoto = dto.getUserPhoto();
			boolean isAnonymous  = dto.isAnonymous();
			gotoPersonalPager(context, userId, userName, signature, userPhoto, isAnonymous);
		}

	};

	// 自定义组ViewHolder
	public static class HolderGroup {
		ImageView photo; // 头像
		ImageView userLocationIcon;// 地点
		TextView userLocation; // 地点
		TextView name; // 名称
		TextView to_name; // 回复给
		LinearLayout my_comment_list_reply; // 回复布局
		TextView comment_news_time; // 收藏新闻时间
		TextView to_name_content; // 被回复内容
		TextView content; // 组评论内容
		TextView comment_text; // 评论
		RelativeLayout to_below; // 回复未布局
		TextView my_comment_floor; // 显示楼层
		View commentLine;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Group rows use the top-level comment itself; its replies are rendered by getChildView.
		final ReturnCommentDTO currentIndexComment = listInner.get(groupPosition);
		HolderGroup holderGroup = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list2_detail, null);
			holderGroup = new HolderGroup();
			holderGroup.photo = (ImageView) convertView.findViewById(R.id.news_comment_list_photo_image); // 头像
			holderGroup.name = (TextView) convertView.findViewById(R.id.news_comment_name); // 名称
			holderGroup.comment_text = (TextView) convertView.findViewById(R.id.comment_text); // 评论
			holderGroup.to_below = (RelativeLayout) convertView.findViewById(R.id.to_below); // 回复未布局
			holderGroup.to_name_content = (TextView) convertView.findViewById(R.id.to_name_content); // 回复内容
			holderGroup.my_comment_floor = (TextView) convertView.findViewById(R.id.my_comment_floor); // 显示楼层
			holderGroup.my_comment_list_reply = (LinearLayout) convertView.findViewById(R.id.my_comment_list_reply_group); // 回复布局
			holderGroup.userLocation = (TextView) convertView.findViewById(R.id.userLocation);
			holderGroup.userLocationIcon = (ImageView) convertView.findViewById(R.id.userLocationIcon);
			holderGroup.comment_news_time = (TextView) convertView.findViewById(R.id.comment_news_time); // 新闻时间
			holderGroup.content = (TextView) convertView.findViewById(R.id.news_comment_list_content); // 内容
			holderGroup.to_name = (TextView) convertView.findViewById(R.id.to_name); // 回复谁布局
			
			convertView.setTag(holderGroup);

			holderGroup.commentLine = (convertView.findViewById(R.id.news_comment_list_line));
			// Set only when the row is first inflated; the branches below may widen or restore it
			// for each bind.
			holderGroup.name.setMaxWidth(maxpixels);
		} else
			holderGroup = (HolderGroup) convertView.getTag();

		if (groupPosition == 0) {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		} else {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		}
		
		// Loads the avatar, falling back to the default head drawable.
		ImageLoader.load(context,   holderGroup.photo,  
		 		currentIndexComment.getUserPhoto(), R.drawable.default_headdnew);
		holderGroup.photo.setTag(R.id.news_comment_list_photo_image, currentIndexComment);
		holderGroup.photo.setOnClickListener(gotoMyPager);
		
		String username = currentIndexComment.getUserName();
		String cityInfo = currentIndexComment.getLocation();
		if (cityInfo==null) cityInfo = "";
		
		// Same anonymous-name replacement as in child rows, split into nested checks.
		if (TextUtils.isEmpty(username)||context.getString(R.string.none_name_person).equals(username)) {
			if(ILoginService.getIntance().isUserLogin()) {
		      // 匿名用户本人看到的界面展示"我"
				if (ILoginService.getIntance().getLoginUserId().equals(currentIndexComment.getUserId())) {
					username = cityInfo + context.getString(R.string.none_nickname);
				}else {
					username = cityInfo + context.getString(R.string.none_name_person);
				}
			}else {
				username = cityInfo + context.getString(R.string.none_name_person);
			}
		}
		 // When the parent is a top-level comment, the target is hidden but pand records it so the
		 // "评论了" text stays visible and the name keeps the narrower width.
		 ReturnCommentDTO hfdto  = map.get(currentIndexComment.getParentId());
		 
		 boolean pand = false;
		 if (null!=hfdto && hfdto.getParentId().equals(defaultid)) {
			 hfdto = null;
			 holderGroup.comment_text.setVisibility(View.VISIBLE);
			 holderGroup.comment_text.setText(" 评论了  ");
			 pand = true;
		 } else {
			 holderGroup.comment_text.setText("  评论了||  ");
		 }
		 // With a reply target the row shows the target's name, shortened to 5 characters plus
		 // ".." when longer than 6, and its underlined content.
		 if (hfdto!=null) {
				holderGroup.comment_text.setVisibility(View.VISIBLE);
				holderGroup.to_name.setVisibility(View.VISIBLE);
				holderGroup.to_below.setVisibility(View.VISIBLE);
				holderGroup.to_name_content.setVisibility(View.VISIBLE);
				holderGroup.to_name.setText(hfdto.getUserName() + "  ");
				holderGroup.to_name_content.setText(parser.replace_mycomment(hfdto.getContent(),holderGroup.to_name_content.getLineHeight()));
				//加下划线
				holderGroup.to_name_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				if (!TextUtils.isEmpty(hfdto.getUserName())) {
					String hfName = hfdto.getUserName();
					if (hfName.length() > 6) {
						hfName = hfName.substring(0, 5) + "..";
					}
					 
					holderGroup.to_name.setText(hfName +" ");
				} else {
					String defaultName;
					if (ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(hfdto.getUserId())) {
						defaultName = cityInfo +context.getString(R.string.none_nickname);
					} else {
						defaultName = hfdto.getLocation() + context.getString(R.string.none_name_person);
					}
					if (defaultName.length() > 6) {
						defaultName = defaultName.substring(0, 5) + "..";
					}
					holderGroup.to_name.setText(defaultName);
				}
				 
				if(username.length() > 6){
					username = username.substring(0, 5) + "...";
				}
				// The floor is the 1-based group position, e.g. the first group shows "1".
				holderGroup.my_comment_floor.setText("" + (groupPosition + 1));// 设置楼层为循环次数，即评论表序列
				holderGroup.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(currentIndexComment.getCommentTime(), false) +" ");
				
			
			} else {
				holderGroup.to_below.setVisibility(View.VISIBLE);
				holderGroup.to_name_content.setVisibility(View.INVISIBLE);
				holderGroup.to_name.setVisibility(View.INVISIBLE);
				if (!pand) {//评论没有楼层的时候
					holderGroup.name.setMaxWidth(maxpixels+150);// 没有展示"楼"的时候名字最大长度加150
					holderGroup.comment_text.setVisibility(View.INVISIBLE);
				}else {
					holderGroup.name.setMaxWidth(maxpixels);
				}
				 
				// Text colour is only refreshed in this branch, so a recycled
				// view with a reply target keeps the colour from its earlier use.
				holderGroup.my_comment_floor.setText("" + (groupPosition + 1));// 设置楼层为循环次数，即评论表序列
				holderGroup.comment_text.setText("  评论了  ");
				holderGroup.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(currentIndexComment.getCommentTime(), false) +" ");
				holderGroup.content.setTextColor(Color.rgb(0, 0, 0));
			}
		   
		 holderGroup.name.setText(username+" ");	
		 holderGroup.content.setText(
				 parser.replace_mycomment(
				 currentIndexComment.getContent(),holderGroup.content.getLineHeight())
				 );
		 
 
		// Same reply data as in child rows, with the parent taken from the grandparent id unless
		// that equals the default id.
		PostCommentDTO dto = new PostCommentDTO();
		dto.setCommentId(currentIndexComment.getCommentId());
		dto.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();
		String ParentId = currentIndexComment.getGrandpaId();// 如果GrandpaId为0，说明没有爷爷（即此时为父评论），则使用自己的Id，即commentid
		if (ParentId.equals("00000000-0000-0000-0000-000000000000")) {
			ParentId = currentIndexComment.getCommentId();
		}
		dto.setParentId(ParentId);
		dto.setToUserId(toUserId);
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_list, dto);
		// A child position of -1 marks that the click came from a group row rather than a reply.
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_position, new Integer[] { groupPosition, -1 });
		holderGroup.my_comment_list_reply.setOnClickListener(returnBtListener);
		
		// The location line and its icon are shown together or both removed from the layout.
		String information = currentIndexComment.getGeographicInformation();
		if(!TextUtils.isEmpty(information)) {
			holderGroup.userLocation.setText(information);
			holderGroup.userLocation.setVisibility(View.VISIBLE);
			holderGroup.userLocationIcon.setVisibility(View.VISIBLE);
		}else {
			holderGroup.userLocation.setText("");
			holderGroup.userLocation.setVisibility(View.GONE);
			holderGroup.userLocationIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public String getNewsId(int groupPosition) {
		return newsId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ReturnBtListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a network only a toast is shown and no state changes.
			if(NetworkUtils.isNetworkAvailable(context)) {
				PostCommentDTO dto = (PostCommentDTO) v.getTag(R.id.scrollgridview_part_list);
				Integer[] ints = (Integer[]) v.getTag(R.id.scrollgridview_part_position);
				int gpostion = ints[0];
				int cpostion = ints[1];
				// Stores the clicked comment's id in a static field on the activity and drops any
				// stored text kept for that comment.
				CommerciaCommentListActivity.CachecommentId =  dto.getCommentId();
				oldContentMap.remove(dto.getCommentId());
			} else {
				Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Empties the groups, stored texts and id index but not cacheMap, and does not notify the
	 * list.
	 */
	public void clear() {
		if(listInner!=null){
			listInner.clear();
		}
		
		if(oldContentMap!=null){
			oldContentMap.clear();
		}
		if(map!=null){
			map.clear();
		}
	}

	public static void gotoPersonalPager(Context context, String userId, String userName, 
     		String signature,String userPhoto, boolean isAnonymous) {
		 
			String currentUserId = ContextDTO.getCurrentUserId();
			// Nothing opens when no user is logged in or the comment is anonymous.
			if(currentUserId==null || isAnonymous) return;
			
			
			// The current user's own id opens their own page; any other id goes to the square
			// component's home screen.
			if(currentUserId.equals(userId)) {
				MyPersonalPagerReflction.gotoMyPager(context, userId, userName,userPhoto, signature,AppSystem.getInstance().getAppId());
			}else {
				
				// The home screen implementation is looked up at runtime and skipped silently when
				// none is registered.
				IGotoHome iGotoHome = (IGotoHome) ImplerControl.getInstance().getImpl(
						"SquareComponent", "IGotoHome", null);
				if(iGotoHome!=null) {
					iGotoHome.startHome(context, userId, userName,userPhoto,null, AppSystem.getInstance().getAppId());
				}
				
			}
 
 
	}

}
