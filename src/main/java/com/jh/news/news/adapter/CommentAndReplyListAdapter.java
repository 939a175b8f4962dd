/*
 * Feeds an ExpandableListView with comments as groups and their replies as children, folding any
 * group with more than three replies down to three until the user expands it. setData copies
 * incoming comments into listInner, indexes comments and replies by id in map so a row can look up
 * the comment it answers, seeds a collapsed flag per group and keeps the replies past the third in
 * cacheMap. getChildrenCount reads those structures to decide how many children to report, and
 * getChildView shows the expand or collapse button that flips the flag through contraction. Reply
 * buttons carry a PostCommentDTO and a position pair as view tags, which ReturnBtListener reads
 * back to open the reply screen.
 */
package com.jh.news.news.adapter;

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

import com.BrateBex.MyPersonalPagerReflction;
import com.BrateBex.SquareReflction;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.Utils;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻详细页面评论列表适配器
 */
public class CommentAndReplyListAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups shown by the list; setData only appends to it, so notifyListInfo clears it first when
	 * replacing the content.
	 */
	protected List<ReturnCommentDTO> listInner = null;// 点评回复数据源
	private NewsBaseActivity context;
	private String newsId;
	/**
	 * One shared listener serves the reply buttons of group and child rows; it tells rows apart by
	 * the tags each view gets when bound.
	 */
	private ReturnBtListener returnBtListener = new ReturnBtListener();
	private LayoutInflater layoutInflater;
	/*
	 * 回复页面使用
	 */
	public HashMap<String, String> oldContentMap = new HashMap<String, String>();
	// 表情解析类
	private SmileyParser parser;
	/**
	 * Comments and their direct replies from the latest setData batch, keyed by comment id; the
	 * row builders look up a comment's parentId here to find the comment it answers.
	 */
	private Map<String, ReturnCommentDTO> map;
	/**
	 * When equal to 1, contraction also asks the handler to recompute listView's height after a
	 * fold change.
	 */
	private int type;

	private ExpandableListView listView;
	private Display display;

	/**
	 * Compared with parentId and grandpaId values to decide whether a link to another comment is
	 * shown or followed; assigned in the constructor.
	 */
	private String defaultid = "";

	/**
	 * Upper width in pixels for the name text, computed once in the constructor; rows without a
	 * floor number get 150 pixels more.
	 */
	private int maxpixels;
	/**
	 * Group position to the replies past the third; a key being present is what marks a group as
	 * foldable.
	 */
	private Map<Integer, List<ReturnCommentDTO>> cacheMap;
	/**
	 * Each group that overflows gets a fresh list here before it is put in cacheMap, so this field
	 * only holds the latest one.
	 */
	private List<ReturnCommentDTO> cacheList;
	/**
	 * Group position to whether its folded replies are shown; setData seeds each group with false.
	 */
	HashMap<Integer, Boolean> hashMap_isExpand;
	public static final int SET_EXLV_HEIGHT = 0x111;

	/**
	 * Created on the constructing thread, so the resize runs on that thread's message loop after
	 * the current call returns and the adapter's change has been handled.
	 */
	private Handler handler = new Handler() {

		 @Override
		public void handleMessage(Message msg) {
			 if (msg.what == SET_EXLV_HEIGHT) {
				 // Height is measured from the current children, which is why this must run after
				 // notifyDataSetChanged.
				 Utils.setListViewHeightBasedOnChildren((ExpandableListView) msg.obj);
			 }
		}
	};

	/**
	 * The maps and listInner are created before setData runs, since it writes to all of them.
	 */
	public CommentAndReplyListAdapter(NewsBaseActivity context,
			List<ReturnCommentDTO> list, String newsId,
			ExpandableListView listView, int type) {
		this.type = type;
		this.context = context;
		this.newsId = newsId;
		this.listView = listView;
		cacheMap = new HashMap<Integer, List<ReturnCommentDTO>>();
		hashMap_isExpand = new HashMap<Integer, Boolean>();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 创建表情解析工具
		parser = SmileyParser.getInstance();
		map = new HashMap<String, ReturnCommentDTO>();
		listInner = new ArrayList<ReturnCommentDTO>();
		setData(list);

		defaultid = "00000000-0000-0000-0000-000000000000";

		display = context.getWindowManager().getDefaultDisplay();
		// For example, a 1080 pixel wide display where 52dp converts to 156 pixels gives 1080 -
		// 156 - 150 = 774 pixels.
		maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52) - 150;
	}

	/**
	 * 追加数据，建立点评索引，并缓存超过三条的回复用于折叠
	 */
	private void setData(List<ReturnCommentDTO> list) {

		// A null or empty list changes nothing and sends no notification.
		if (list != null && !list.isEmpty()) {
			Log.d("jpc", "dddddddd");
			List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
			// Works on a copy, so the caller's list object is not kept by the adapter.
			returnCommentDTOs.addAll(list);
			// map is cleared and refilled from this batch.
			map.clear();
			
			//编号
			int index = 0;
			for (ReturnCommentDTO dto : returnCommentDTOs) {
				map.put(dto.getCommentId(), dto);

				List<ReturnCommentDTO> dtos = dto.getReplyComments();
				// Flags are keyed by the index within this batch, starting at 0 on each call.
				hashMap_isExpand.put(index, false);
				
				index++;
				if (dtos != null && !dtos.isEmpty()) {
					// Replies go into map alongside the comments so that a reply to a reply can
					// find its parent.
					for (ReturnCommentDTO dto2 : dtos) {
						map.put(dto2.getCommentId(), dto2);

					}
				}
			}
			listInner.addAll(returnCommentDTOs);
			returnCommentDTOs.clear();
			cacheMap.clear();
			// A null reply list counts as no replies.
			int length = listInner.size();
			// cacheMap is rebuilt across all of listInner, so its keys are the same group
			// positions that getChildrenCount receives.
			for (int i = 0; i < length; i++) {
				List<ReturnCommentDTO> comments = listInner.get(i)
						.getReplyComments();
				int length2 = comments == null ? 0 : comments.size();
				
				// Example: 5 replies give a cacheMap entry holding the replies at positions 3 and
				// 4; 3 or fewer replies get no entry and are never folded.
				if (length2 > 3) {					
					cacheList = new ArrayList<ReturnCommentDTO>();
					// Copies the tail into a new list rather than keeping the subList view over
					// the DTO's own list.
					cacheList.addAll(comments.subList(3, length2));
					cacheMap.put(i, cacheList);
				}
				
			}

			notifyDataSetChanged();

		} else {
			Log.d("jpc", "sssssssss");
		}
	}

	/**
	 * 获得listview展示的数据源--对回复页面和可手动加载更多
	 */
	public List<ReturnCommentDTO> getData() {
		// Returns a copy, so callers can change it without touching the adapter's groups.
		List<ReturnCommentDTO> dtos = new ArrayList<ReturnCommentDTO>();
		dtos.addAll(listInner);
		return dtos;
	}

	/**
	 * 获得listview展示的数据源--对回复页面和可手动加载更多
	 */
	public List<ReturnCommentDTO> getAllData() {
		List<ReturnCommentDTO> list = null;
		if (listInner != null) {
			list = new ArrayList<ReturnCommentDTO>();
			list.addAll(listInner);
		}
		return list;
	}

	/**
	 * Replaces rather than appends: clearing listInner first stops setData's append from
	 * duplicating groups.
	 */
	public void notifyListInfo(List<ReturnCommentDTO> lists) {
		listInner.clear();
		setData(lists);
		notifyDataSetChanged();
	}

	/******************************** 点评回复适配器 *******************************/

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the full reply list, folded replies included.
		return listInner.get(groupPosition).getReplyComments()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// childPosition counts within the full reply list; getChildrenCount limits it to 0..2
		// while a group is folded.
		final ReturnCommentDTO currentIndexComment = listInner.get(
				groupPosition).getReplyComments().get(childPosition);
		HolderChild holderChild;
		// Recycled rows keep their holder in the view tag, so every field shown must be set again
		// below on each bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.news_comment_list_child, null);
			holderChild = new HolderChild();
			holderChild.photo = (ImageView) convertView
					.findViewById(R.id.news_comment_list_photo_image);
			holderChild.name = (TextView) convertView
					.findViewById(R.id.news_comment_list_name);
			holderChild.to_name_child = (TextView) convertView
					.findViewById(R.id.to_name_child);
			holderChild.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			holderChild.to_name_comment_child = (TextView) convertView
					.findViewById(R.id.to_name_comment_child);
			holderChild.comment_news_time = (TextView) convertView
					.findViewById(R.id.comment_news_time);
			holderChild.my_comment_floor = (TextView) convertView
					.findViewById(R.id.my_comment_floor);
			holderChild.reply = (LinearLayout) convertView
					.findViewById(R.id.my_comment_list_reply);
			holderChild.content = (TextView) convertView
					.findViewById(R.id.news_comment_list_content);
			holderChild.btnContraction = (RelativeLayout) convertView
					.findViewById(R.id.btnContraction);
			holderChild.tvContraction = (TextView) convertView
					.findViewById(R.id.tvContraction);
			convertView.setTag(holderChild);
		} else {
			holderChild = (HolderChild) convertView.getTag();
		}


		String username = currentIndexComment.getUserName();
		String cityInfo = currentIndexComment.getLocation();
		if (cityInfo == null) {
			cityInfo = "";
		}

		boolean isAno = currentIndexComment.isAnonymous();
		// Anonymous replies show the location followed by the anonymous label; named users whose
		// name is empty or equals that label get the location plus the no-nickname text.
		if (isAno) {// 匿名
			username = cityInfo + context.getString(R.string.none_name_person);

		} else {
			if (TextUtils.isEmpty(username)
					|| context.getString(R.string.none_name_person).equals(
							username)) {
				username = cityInfo
						+ context.getString(R.string.none_nickname);
			}
		}

		// Looks up the comment this reply answers; a parent whose own parentId equals defaultid is
		// dropped, so the answered-to name and quote appear only when the parent is itself a
		// reply.
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		// 判断是否是一级回复，如果是则改为null不做重点处理
		if (hfdto != null) {
			String parentId = hfdto.getParentId();
			if (parentId.equals(defaultid)) {
				hfdto = null;
			}
		}
		if (hfdto != null) {
			if (!TextUtils.isEmpty(hfdto.getUserName())) {// 判断用户名是否为空，是匿名还是登陆用户
				String hfname = hfdto.getUserName();

				// Names longer than six characters keep five and add an ellipsis, so "ABCDEFGH"
				// becomes "ABCDE...".
				if (hfname.length() > 6) {
					hfname = hfname.substring(0, 5) + "...";
				}
				holderChild.to_name_child
						.setText(hfname);
			} else {
				// Without a name, the quoted author is labelled with this row's location and the
				// no-nickname text when they are the logged-in user, otherwise with their own
				// location and the anonymous label.
				String deaultname = "";
				// 判断用户id是否是当前登陆用户id
				if (ILoginService.getIntance().isUserLogin()
						&& (ILoginService.getIntance().getLoginUserId()
								.equals(hfdto.getUserId()))) {
					deaultname = cityInfo
							+ context.getString(R.string.none_nickname);
				} else {
					deaultname = hfdto.getLocation()
							+ context.getString(R.string.none_name_person);
				}
				if (deaultname.length() > 6) {
					deaultname = deaultname.substring(0, 5) + "...";
				}

				holderChild.to_name_child.setText(deaultname);
			}

			// While a quote is shown the first child's text is grey and the others black.
			if (childPosition == 0) {
				holderChild.content.setTextColor(Color.rgb(178, 178, 178));
			} else {
				holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			}
			holderChild.comment_text.setVisibility(View.VISIBLE);
			holderChild.to_name_child.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child
					.setVisibility(View.VISIBLE);
			holderChild.to_name_comment_child.setText(parser.replace_mycomment(
					hfdto.getContent(),
					holderChild.to_name_comment_child.getLineHeight()));
			// setFlags replaces all paint flags with just the underline flag.
			holderChild.to_name_comment_child.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);

			// The reply's own name is shortened only in this branch, when a quote is shown.
			if (username.length() > 6) {
				username = username.substring(0, 5) + "...";
			}
		} else {

			// INVISIBLE keeps the space these views take in the layout, unlike GONE.
			holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			holderChild.to_name_comment_child
					.setVisibility(View.INVISIBLE);
			holderChild.comment_text.setVisibility(View.INVISIBLE);
			holderChild.to_name_child.setVisibility(View.INVISIBLE);
		}
		Date date = currentIndexComment.getCommentTime();
		holderChild.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(date, false));
		holderChild.name.setText("" + username.trim());
		// A floor number, childPosition + 1, is shown when the reply's parentId differs from
		// defaultid; the name then gets the narrower width.
		if (!(currentIndexComment.getParentId().equals(defaultid))) {
			holderChild.my_comment_floor.setVisibility(View.VISIBLE);
			holderChild.my_comment_floor.setText(String.valueOf(
					childPosition + 1));
			holderChild.name.setMaxWidth(maxpixels);
		} else {
			holderChild.name.setMaxWidth(maxpixels + 150);
			holderChild.my_comment_floor.setVisibility(View.INVISIBLE);
		}

		if (currentIndexComment.getContent() != null) {
			holderChild.content.setText(parser.replace_mycomment(
					currentIndexComment.getContent(),
					holderChild.content.getLineHeight()));
		} else {
			holderChild.content.setText("");
		}
		//点评ID
		final PostCommentDTO dtoa = new PostCommentDTO();
		// Payload for the reply screen: replying to this row addresses its author under its
		// grandpa comment.
		dtoa.setCommentId(currentIndexComment.getCommentId());
		dtoa.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();	
		String ParentId= currentIndexComment.getGrandpaId();	
		// When grandpaId equals the same constant as defaultid, the row's own comment id is sent
		// as the parent instead.
		if (ParentId.equals("00000000-0000-0000-0000-000000000000")) {
			ParentId=currentIndexComment.getCommentId();	
		}
		dtoa.setToUserId(toUserId);
		dtoa.setParentId(ParentId);
		// ReturnBtListener reads both tags back; the position pair is {group, child}.
		holderChild.reply.setTag(R.id.scrollgridview_part_list,
				dtoa);
		
		holderChild.reply.setTag(
				R.id.scrollgridview_part_position, new Integer[]{groupPosition,childPosition});
		holderChild.reply.setOnClickListener(returnBtListener);

		Boolean isExpand = hashMap_isExpand.get(groupPosition);
		// Worked case with 5 replies: folded, getChildrenCount gives 3 and child 2 shows "展开";
		// expanded, child 2 hides the button and child 4, the last, shows "收起".
		if (childPosition == 2 && cacheMap.containsKey(groupPosition)) {

			
			if (isExpand) {
				holderChild.btnContraction.setVisibility(View.GONE);
			} else {
				holderChild.tvContraction.setText("展开");
				holderChild.btnContraction.setVisibility(View.VISIBLE);
			}
		} else {
			holderChild.btnContraction.setVisibility(View.GONE);
		} 
		// Children from position 3 on exist only while expanded, so the collapse button belongs to
		// the last of them.
		if(childPosition > 2 && isLastChild) {
			holderChild.tvContraction.setText("收起");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		}else if(childPosition > 2 && !isLastChild){
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		final HolderChild child = holderChild;
		// The click decides by the label text set above, so that text is what picks expand or
		// collapse; the final copies are captured by this listener.
		holderChild.btnContraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("展开".equals(child.tvContraction.getText().toString())) {
					contraction(groupPosition, 1);
				} else if ("收起".equals(child.tvContraction.getText()
						.toString())) {
					contraction(groupPosition, 2);
				}

			}
		});
		return convertView;
	}

	/**
	 * tag 1 expands and 2 collapses; any other value leaves the flag alone but still refreshes the
	 * list.
	 */
	protected void contraction(int groupPosition, int tag) {
		if (tag == 1) {
			hashMap_isExpand.put(groupPosition, true);
		} else if (tag == 2) {
			hashMap_isExpand.put(groupPosition, false);
		}
		notifyDataSetChanged();
		// When type is 1 the list's height is recomputed after the refresh, through a posted
		// message.
		if (type == 1) {
			handler.sendMessage(handler
					.obtainMessage(SET_EXLV_HEIGHT, listView));
		}
	}

	/**
	 * Views of one reply row, kept in the row's tag so a recycled view skips the findViewById
	 * lookups.
	 */
	public static class HolderChild {
		ImageView photo;
		TextView name;
		TextView comment_text;
		TextView to_name_child;
		TextView to_name_comment_child;
		TextView comment_news_time;
		TextView content;

		TextView my_comment_floor;
		RelativeLayout btnContraction;
		TextView tvContraction;

		LinearLayout reply;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups the count is 0 without reading any group.
		if (listInner == null || listInner.size() == 0) {
			return 0;
		} else {
			List<ReturnCommentDTO> comments = listInner.get(groupPosition).getReplyComments();
			int size = comments == null ? 0 : comments.size();
			// A foldable group reports 3 while its flag is false, hiding the cached tail;
			// otherwise the full reply count is returned.
			if (cacheMap.containsKey(groupPosition)) {
				if (!hashMap_isExpand.get(groupPosition)) {
					size = 3;
				}
			}
			return size;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listInner.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listInner.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroup holderGroup;
		ReturnCommentDTO currentIndexComment = listInner.get(groupPosition);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list2,
					null);
			holderGroup = new HolderGroup();

			holderGroup.photo = (ImageView) convertView
					.findViewById(R.id.news_comment_list_photo_image);
			holderGroup.name = (TextView) convertView
					.findViewById(R.id.news_comment_name);
			holderGroup.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			holderGroup.to_below = (RelativeLayout) convertView
					.findViewById(R.id.to_below);
			holderGroup.to_name_content = (TextView) convertView
					.findViewById(R.id.to_name_content);
			holderGroup.my_comment_floor = (TextView) convertView
					.findViewById(R.id.my_comment_floor);
			holderGroup.my_comment_list_reply = (LinearLayout) convertView
					.findViewById(R.id.my_comment_list_reply);
			holderGroup.userLocation = (TextView) convertView
					.findViewById(R.id.userLocation);
			holderGroup.userLocationIcon = (ImageView) convertView
					.findViewById(R.id.userLocationIcon);
			holderGroup.comment_news_time = (TextView) convertView
					.findViewById(R.id.comment_news_time);
			holderGroup.content = (TextView) convertView
					.findViewById(R.id.news_comment_list_content);
			holderGroup.to_name = (TextView) convertView
					.findViewById(R.id.to_name);
			convertView.setTag(holderGroup);
			holderGroup.commentLine = convertView
					.findViewById(R.id.news_comment_list_line);
			// Set once at inflation; the bind below may change it depending on whether a quote is
			// shown.
			holderGroup.name.setMaxWidth(maxpixels);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}
		if (groupPosition == 0) {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		} else {
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		}
		// The comment itself travels in the photo's tag so gotoMyPager can open its author's page.
		holderGroup.photo.setTag(R.id.news_comment_list_photo_image,
				currentIndexComment);
		holderGroup.photo.setOnClickListener(gotoMyPager);

		String username = currentIndexComment.getUserName();
		String cityInfo = currentIndexComment.getLocation();
		if (cityInfo == null) {
			cityInfo = "";
		}

		boolean isAno = currentIndexComment.isAnonymous();
		if (isAno) {// 匿名
			// Anonymous comments show the default head image instead of the user's photo.
			ImageLoader.load(context, holderGroup.photo, null,
					R.drawable.default_headdnew);
			username = cityInfo + context.getString(R.string.none_name_person);
		} else {
			ImageLoader.load(context, holderGroup.photo,
					currentIndexComment.getUserPhoto(),//此处是当前点评的
					R.drawable.default_headdnew);
			if (TextUtils.isEmpty(username)
					|| context.getString(R.string.none_name_person).equals(
							username)) {
				username = cityInfo
						+ context.getString(R.string.none_nickname);
			}
		}

		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		// 判断是否是一级回复，如果是则改为null不做重点处理
		boolean pand = false;
		// pand marks a comment whose parent is a top-level comment: the quote is dropped but the
		// "评论了" text stays visible.
		if (hfdto != null && hfdto.getParentId().equals(defaultid)) {
			hfdto = null;
			holderGroup.comment_text
			.setVisibility(View.VISIBLE);
			holderGroup.comment_text
			.setText(" 评论了  ");
			pand = true;
		}else{
			holderGroup.comment_text
			.setText("  评论了||  ");
		}
		if (hfdto != null) {
			holderGroup.comment_text.setVisibility(View.VISIBLE);
			holderGroup.to_name.setVisibility(View.VISIBLE);
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.VISIBLE);

			holderGroup.to_name.setText(hfdto.getUserName() + "  ");
			holderGroup.to_name_content.setText(parser.replace_mycomment(
					hfdto.getContent(),
					holderGroup.to_name_content.getLineHeight()));

			holderGroup.to_name_content.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			if (!TextUtils.isEmpty(hfdto.getUserName())) {// 判断用户名是否为空，是匿名还是登陆用户
				String hfName = hfdto.getUserName();
				if (hfName.length() > 6) {
					// Group rows end a shortened name in two dots, unlike the three used in child
					// rows.
					hfName = hfName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(hfName + " ");
			} else {
				String defaultName = "";
				// 判断用户id是否是当前登陆用户id
				if (ILoginService.getIntance().isUserLogin()
						&& (ILoginService.getIntance().getLoginUserId()
								.equals(hfdto.getUserId()))) {
					defaultName = cityInfo
							+ context.getString(R.string.none_nickname);
				} else {
					defaultName = hfdto.getLocation()
							+ context.getString(R.string.none_name_person);
				}
				if (defaultName.length() > 6) {
					defaultName = defaultName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(defaultName);

			}
			if (username.length() > 6) {
				username = username.substring(0, 5) + "...";
			}

		} else {
			// Floor number, time and text colour are set only in this branch, when no quote is
			// shown.
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.INVISIBLE);
			holderGroup.to_name.setVisibility(View.INVISIBLE);
			if(!pand){
				holderGroup.name.setMaxWidth(maxpixels + 150);
				holderGroup.comment_text.setVisibility(View.INVISIBLE);
			}else{
				holderGroup.name.setMaxWidth(maxpixels);
			}
			
			// Floors are 1-based group positions, so the first comment reads 1.
			holderGroup.my_comment_floor.setText(""+(groupPosition+1));

			holderGroup.comment_text.setText("  评论了  ");
			holderGroup.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(currentIndexComment.getCommentTime(), false) + " ");

			holderGroup.content.setTextColor(Color.rgb(0, 0, 0));
		}

		holderGroup.name.setText(username + " ");
		holderGroup.content.setText(parser.replace_mycomment(
				currentIndexComment.getContent(),
				holderGroup.content.getLineHeight()));

		final PostCommentDTO dto = new PostCommentDTO();
		dto.setCommentId(currentIndexComment.getCommentId());
		dto.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();
		
		String ParentId= currentIndexComment.getGrandpaId();
		// Same rule as in child rows: a grandpaId equal to that constant sends the comment's own
		// id as the parent.
		if (ParentId.equals("00000000-0000-0000-0000-000000000000")) {
			ParentId=currentIndexComment.getCommentId();	
		}
		dto.setParentId(ParentId);
		dto.setToUserId(toUserId);
		
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_list,
				dto);
		//子条目位置为-1表示点评本身
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_position, new Integer[]{groupPosition,-1});
		// The position pair uses -1 as the child index, which ReturnBtListener passes on to the
		// reply screen.
		holderGroup.my_comment_list_reply.setOnClickListener(returnBtListener);

		// 添加位置显示
		String information = currentIndexComment.getGeographicInformation();
		// The location row is removed with GONE when the comment has no geographic text, freeing
		// its space.
		if (!TextUtils.isEmpty(information)) {
			holderGroup.userLocation.setText(information);
			holderGroup.userLocation.setVisibility(View.VISIBLE);
			holderGroup.userLocationIcon.setVisibility(View.VISIBLE);
		} else {
			holderGroup.userLocation.setText("");
			holderGroup.userLocation.setVisibility(View.GONE);
			holderGroup.userLocationIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class HolderGroup {
		ImageView photo;
		TextView name;
		TextView comment_text;
		TextView to_name;
		TextView to_name_content;
		TextView comment_news_time;
		TextView content;

		View commentLine;
		TextView my_comment_floor;
		LinearLayout my_comment_list_reply;
		RelativeLayout to_below;
		TextView userLocation;
		ImageView userLocationIcon;
	}

	/**
	 * The position is ignored; every group belongs to the single news id given at construction.
	 */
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

	/**
	 * Empties the groups, the draft map and the id index, but leaves cacheMap and the expand flags
	 * and sends no change notification itself.
	 */
	public void clear() {
		if (listInner != null) {
			listInner.clear();
		}
		if (oldContentMap != null) {
			oldContentMap.clear();
		}
		if (map != null) {
			map.clear();
		}
	}

	/**
	 * 进入个人主页
	 * 
	 * @param context
	 * @param userId
	 */
	public static void gotoPersonalPager(Context context, String userId,
			String userName, String signature, String userPhoto,
			boolean isAnonymous) {

		// Stops when no user is signed in or the target is anonymous; otherwise the signed-in
		// user's own id opens their own page and any other id the shared personal page.
		String uid = ContextDTO.getCurrentUserId();
		if (uid == null) {// 如果id等于null就直接退出不做响应
			return;
		}

		if (isAnonymous) {// 如果是匿名不用跳转
			return;
		}

		if (uid.equals(userId)) {
			MyPersonalPagerReflction.gotoMyPager(context, userId, userName, userPhoto, signature,AppSystem.getInstance().getAppId());
		} else {
			SquareReflction.startPersonalShare(context, userId, userName, userPhoto, signature,AppSystem.getInstance().getAppId());
		}
	}

	private View.OnClickListener gotoMyPager = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the comment that getGroupView stored on the photo view.
			ReturnCommentDTO comment = (ReturnCommentDTO) v
					.getTag(R.id.news_comment_list_photo_image);
			String userId = comment.getUserId();
			String userName = comment.getUserName();
			String signature = comment.getUserName();// 签名处传用户名
			String userPhoto = comment.getUserPhoto();
			boolean isAnonymous = comment.isAnonymous();
			gotoPersonalPager(context, userId, userName, signature, userPhoto,
					isAnonymous);
		}
	};

	/******************************** 点评回复适配器 *******************************/

	/**
	 * 注册列表子项回复按钮监听器
	 */
	class ReturnBtListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a network only a short toast is shown and no screen is opened.
			if (NetworkUtils.isNetworkAvailable(context)) {
			PostCommentDTO dto = (PostCommentDTO) v
					.getTag(R.id.scrollgridview_part_list);

			// childposition is -1 when the tapped button belongs to a group row.
			Integer[] ints = (Integer[])v.getTag(R.id.scrollgridview_part_position);
			int grouppostion = ints[0];
			int childposition = ints[1];
			// Any saved draft for this comment is handed to the reply screen and then removed from
			// oldContentMap, so a draft is passed at most once.
			NewsCommentActivity.startActivityWithNameFromReply(context, dto, grouppostion, childposition, oldContentMap.get(dto.getCommentId()),true);
			// The tapped comment id is also stored in a static field on NewsCommentListActivity,
			// outside this adapter.
			NewsCommentListActivity.CachecommentId = dto.getCommentId();
			oldContentMap.remove(dto.getCommentId());
			// Records the tap together with the news id through DataCollectManager.
			DataCollectManager.collectDataByCurrentServiceType("0x0014", dto.getNewId());
			} else {
				Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
