/*
 * Adapts the signed-in user's own comments into a two-level expandable list. Group 0 is a header
 * view taken from the hosting activity, each later group shows one of the user's comments, and
 * that group's children are the comment's replies. setData indexes every comment and reply by id
 * so a reply row can show the comment it answers, and parentcommentsDTO supplies the comment a
 * top-level comment responds to. Content text is stored under numeric view tags in
 * key_CharSequence; while the list flings, rows show plain text, and when scrolling stops
 * setCommentContent re-applies the SmileyParser spannables to the visible rows. Deleting runs a
 * confirmation dialog, a remote delete, a local database delete and a message to the handler.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.db.NewsMyCommentsDBHelper;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
  @Description: 我的评论新适配器(我的新闻)
 */
public class MyCommentAdapterNew extends BaseExpandableListAdapter implements OnClickListener {
	private boolean firstIn = true;
	private User user;
	private static ConcurrenceExcutor concurrenceExcutor;
	private LayoutInflater layoutInflater;
	// 回复位置集合
	private HashMap<Integer, Boolean> child_unfold = new HashMap<Integer, Boolean>();
	private Context context;
	private Display display;
	// 用户名的最大宽度
	private int maxpixels;
	private BaseTask getcommentTask;
	private ProgressDialog deleteDialog;
	private Handler handler;
	private SmileyParser parser;
	/**
	 * Visible range written by onScroll and read when scrolling goes idle; end_index is clamped to
	 * the last item index.
	 */
	private int start_index, end_index;
	/**
	 * Keyed by createViewTagKey: the pair's t is the row's content text and k is the answered
	 * comment's text, shown in the views tagged key and key + 10.
	 */
	HashMap<Integer, TwoData<CharSequence, CharSequence>> key_CharSequence = new HashMap<Integer, TwoData<CharSequence, CharSequence>>();
	private ExpandableListView expandableListView;
	/**
	 * True only from a fling until the list goes idle; while true, rows get plain strings instead
	 * of spannables, and setCommentContent stops early.
	 */
	private boolean isScrolling = false;

	private JudgeAtlas judgeAtlas;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public MyCommentAdapterNew(Context context, List<ReturnCommentDTO> list, ExpandableListView expandableListView,
			Handler handler, List<ReturnCommentDTO> ParentlistAllNewsComment) {
		this.context = context;
		// Both setters append, so a null or empty argument simply leaves that list empty before
		// the first view is requested.
		setData(list);
		setData2(ParentlistAllNewsComment);
		this.layoutInflater = LayoutInflater.from(context);

		parser = SmileyParser.getInstance();
		this.expandableListView = expandableListView;

		deleteDialog = new ProgressDialog(context);
		deleteDialog.setMessage("评论删除中");
		this.handler = handler;
		// The context must be an Activity, or this cast throws.
		this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
		// For example, if dip2px gives 156 for 52dp on a 1080-pixel-wide display, names are capped
		// at 1080 - 156 - 150 = 774 pixels.
		this.maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52f) - 150;
		concurrenceExcutor = new ConcurrenceExcutor(1);
		user = NewsApplication.getUser_2();
		expandableListView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView absListView, int scrollstate) {
				switch (scrollstate) {
				// Only a fling switches rows to plain text; a finger drag keeps spannable
				// rendering.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Going idle clears the flag first, so setCommentContent does not stop at
					// once, then redraws the rows last seen on screen.
					isScrolling = false;
					setCommentContent(start_index, end_index);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}

			}

			// i is the first visible position, j the visible count and k the total item count;
			// with i = 3, j = 5 and k = 6, end_index becomes 8 and is clamped to 5.
			public void onScroll(AbsListView absListView, int i, int j, int k) {
				start_index = i;
				end_index = i + j;
				if (end_index >= k) {
					end_index = k - 1;
				}
			}
		});
	}

	/**
	 * Builds a flat index from all replies in earlier groups, plus the group index and the child
	 * slot (0 for the comment row itself), then multiplies by 100. For example, group 2 after
	 * comments with 3 and 0 replies, child 1, gives (3 + 2 + 1) * 100 = 600. With every group
	 * expanded, key / 100 equals the row's list position minus one, which setCommentContent relies
	 * on. A group whose replies throw is skipped in the count.
	 */
	private int createViewTagKey(int group, int child, CharSequence c1, CharSequence c2) {
		int temp = 0;
		if (commentList != null) {
			for (int i = 0; i < group; i++) {
				try {
					if (commentList.get(i).getReplyComments() != null) {
						temp += commentList.get(i).getReplyComments().size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		temp = (temp + group + child) * 100;
		key_CharSequence.put(temp, new TwoData<CharSequence, CharSequence>(c1, c2));
		return temp;
	}

	/**
	 * Finds the content view tagged postion * 100 and the quoted-text view tagged 100 * postion +
	 * 10 anywhere in the list and gives them the stored text. A position with no stored entry
	 * throws, and setCommentContent catches it.
	 */
	private void setExpression(int postion) {
		int i = postion * 100;
		TextView tv = ((TextView) expandableListView.findViewWithTag(i));
		if (tv != null && (!TextUtils.isEmpty(key_CharSequence.get(i).t))) {
			tv.setText(key_CharSequence.get(i).t);
		}
		TextView tv1 = ((TextView) expandableListView.findViewWithTag(i + 10));
		if (tv1 != null && (!TextUtils.isEmpty(key_CharSequence.get(i).k))) {
			tv1.setText(key_CharSequence.get(i).k);
		}
	}

	private void setCommentContent(int start_index, int end_index) {
		// Converts list positions to keys by subtracting one; start 3 and end 7 visit keys 200
		// through 600.
		for (int i = start_index - 1; i < end_index; i++) {
			// A new fling during the loop abandons the rest of the range.
			if (this.isScrolling) {
				break;
			}
			try {
				setExpression(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Map<String, ReturnCommentDTO> map = new HashMap<String, ReturnCommentDTO>();
	private List<ReturnCommentDTO> commentList = new ArrayList<ReturnCommentDTO>();
	private List<ReturnCommentDTO> parentcommentsDTO = new ArrayList<ReturnCommentDTO>(); // 上级评论

	/**
	 * Clears only the id map, then registers each top-level comment and each of its replies by
	 * comment id, so getChildView can find the comment a reply answers. A repeated id keeps the
	 * last DTO seen, and commentList is appended to rather than replaced.
	 */
	private void setData(List<ReturnCommentDTO> list) {
		if (list != null && !list.isEmpty()) {
			map.clear();
			List<ReturnCommentDTO> dtos = new ArrayList<ReturnCommentDTO>();
			for (ReturnCommentDTO dto : list) {
				map.put(dto.getCommentId(), dto);
				dtos.clear();
				if (dto.getReplyComments() != null && !dto.getReplyComments().isEmpty()) {
					List<ReturnCommentDTO> list2 = dto.getReplyComments();
					for (ReturnCommentDTO dto2 : list2) {
						map.put(dto2.getCommentId(), dto2);
					}
				}
			}
			commentList.addAll(list);
		}
	}

	private void setData2(List<ReturnCommentDTO> list) {
		if (list != null && !list.isEmpty()) {
			parentcommentsDTO.addAll(list);
		}

	}

	/**
	 * Returns the live list, so changes by the caller affect the rows; getCommentDTOs returns a
	 * copy instead.
	 */
	public List<ReturnCommentDTO> getCurrentList() {
		return commentList;
	}
	
	/**
	 * Empties both lists and the map before refilling them, then redraws; a null parent list
	 * leaves parentcommentsDTO empty.
	 */
	public void notifyDataSetChanged(List<ReturnCommentDTO> list, List<ReturnCommentDTO> ParentlistAllNewsComment) {
		parentcommentsDTO.clear();
		commentList.clear();
		map.clear();
		setData(list);
		if (ParentlistAllNewsComment != null) {
			parentcommentsDTO.addAll(ParentlistAllNewsComment);
		}
		this.notifyDataSetChanged();
	}

	// 子view未使用
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	/**
	 * Group g shows the replies of commentList entry g - 1.
	 */
	public View getChildView(int groupPosition, final int childPosition, boolean arg2, View convertView,
			ViewGroup parent) {
		int tempPosition = groupPosition;
		int temp = 0;
		// Group 0 is the header and has no children, so convertView is returned as given.
		if (tempPosition != 0) {
			HolderChild holderChild;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.my_comment_list_tuwen_z, null);
				holderChild = new HolderChild();
				holderChild.name = (TextView) convertView.findViewById(R.id.name_tv1);
				holderChild.content = (TextView) convertView.findViewById(R.id.comment_content1);
				holderChild.floor = (TextView) convertView.findViewById(R.id.my_comment_floor);
				holderChild.hf_tv = (TextView) convertView.findViewById(R.id.hf_tv);
				holderChild.to_name_tv1 = (TextView) convertView.findViewById(R.id.to_name_tv1);
				holderChild.to_name_tv3 = (TextView) convertView.findViewById(R.id.to_name_tv3);
				holderChild.reply_ll = (LinearLayout) convertView.findViewById(R.id.reply_ll);
				holderChild.name.setMaxWidth(maxpixels);
				convertView.setTag(holderChild);
			} else {
				holderChild = (HolderChild) convertView.getTag();
			}
			ReturnCommentDTO commentDTO = null;
			commentDTO = commentList.get(tempPosition - 1).getReplyComments().get(childPosition);
			ReturnUserDTO userdto = user.getReturnUserDTO();
			String name = userdto.getUserName();
			String userName = commentDTO.getUserName();
			if (TextUtils.isEmpty(userName)) {
				userName = "";
			}
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			// The reader's own name becomes 我. If the reply's name and the user's name are both
			// empty, they match and the reply also shows 我. Otherwise an empty name falls back to
			// location plus the anonymous-user string.
			if (userName.equals(name)) {
				userName = "我";
			} else {
				if (userName == null || TextUtils.isEmpty(userName)) {
					if (commentDTO.getLocation() != null && !commentDTO.getLocation().equals("")) {
						userName = commentDTO.getLocation() + context.getString(R.string.no_name_netmate);
					} else {
						userName = context.getString(R.string.no_name_netmate);
					}
				}
				// A name over 6 characters keeps its first 5 plus "...", so a 7-character name
				// becomes 5 characters and an ellipsis.
				if (userName.length() > 6) {
					userName = userName.substring(0, 5) + "...";
				}
			}
			// The answered comment is found only if it was among the comments or replies passed to
			// setData.
			ReturnCommentDTO hfDto = map.get(commentDTO.getParentId());
			// Child slots start at 1 because slot 0 of each group belongs to the comment row
			// itself.
			temp = createViewTagKey(tempPosition - 1, childPosition + 1, commentDTO.getContent_SP(),
					hfDto == null ? null : hfDto.getContent_SP());
			holderChild.to_name_tv3.setTag(temp + 10);
			holderChild.content.setTag(temp);
			// A named parent shows its name (or 我); an unnamed parent shows location plus the
			// anonymous label. With no parent, the three views are made INVISIBLE, so they keep
			// their space.
			if (hfDto != null) {
				if (!TextUtils.isEmpty(hfDto.getUserName())) {
					holderChild.hf_tv.setVisibility(View.VISIBLE);
					holderChild.to_name_tv3.setVisibility(View.VISIBLE);
					holderChild.to_name_tv1.setVisibility(View.VISIBLE);
					String returnName = hfDto.getUserName();
					if (returnName.equals(userdto.getUserName())) {
						holderChild.to_name_tv1.setText(" 我  ");
					} else {
						holderChild.to_name_tv1.setText(hfDto.getUserName());
					}
					// The parsed spannable is cached on the DTO, so each comment is parsed only
					// once.
					if(hfDto.getContent_SP()==null)
					{
						SpannableString sp = new SpannableString(parser.replace(hfDto.getContent()));
						hfDto.setContent_SP(sp);
					}
					if(isScrolling){
						holderChild.to_name_tv3.setText(hfDto.getContent());
					}else{
						holderChild.to_name_tv3.setText(hfDto.getContent_SP());
					}
					holderChild.to_name_tv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					holderChild.to_name_tv1.setTextSize(20f);
					holderChild.to_name_tv3.setTextSize(16f);
				} else {
					holderChild.to_name_tv3.setVisibility(View.VISIBLE);
					
					if(hfDto.getContent_SP()==null)
					{
						SpannableString sp = new SpannableString(parser.replace(hfDto.getContent()));
						hfDto.setContent_SP(sp);
					}
					if(isScrolling){
						holderChild.to_name_tv3.setText(hfDto.getContent());
					}else{
						holderChild.to_name_tv3.setText(hfDto.getContent_SP());
					}
					
					holderChild.to_name_tv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					holderChild.hf_tv.setVisibility(View.VISIBLE);
					holderChild.to_name_tv1.setVisibility(View.VISIBLE);
					holderChild.to_name_tv1.setText(" " + hfDto.getLocation() + context.getString(R.string.no_name_netmate) + " ");

				}
			} else {
				holderChild.to_name_tv3.setVisibility(View.INVISIBLE);
				holderChild.hf_tv.setVisibility(View.INVISIBLE);
				holderChild.to_name_tv1.setVisibility(View.INVISIBLE);
			}

			// Floors are numbered from 1 within each group.
			holderChild.floor.setText(childPosition + 1 + "");
			holderChild.name.setText(" " + userName+" ");
			holderChild.name.setTextColor(Color.parseColor("#0061A2"));
			holderChild.name.setTextSize(20f);
			if(commentDTO.getContent_SP()==null)
			{
				SpannableString sp = new SpannableString(parser.replace(commentDTO.getContent()));
				commentDTO.setContent_SP(sp);
			}
			// Stored again because createViewTagKey may have received a null spannable before
			// parsing filled it in.
			key_CharSequence.put(temp, new TwoData<CharSequence, CharSequence>(commentDTO.getContent_SP(),
					hfDto == null ? null : hfDto.getContent_SP()));
			if (isScrolling) {
				holderChild.content.setText(commentDTO.getContent());
			}else{
				holderChild.content.setText(commentDTO.getContent_SP());
			}
			holderChild.content.setTextSize(16f);
		}

		return convertView;
	}

	// 获取子项个数
	public int getChildrenCount(int groupPosition) {
		int childNum = 0;
		int tempPosition = groupPosition;
		// Header group 0 never has children; any other group counts the replies of commentList
		// entry groupPosition - 1.
		if (tempPosition == 0) {
			// 第0组是头部，没有子项
			childNum = 0;
		} else {
			if (commentList != null) {
				List<ReturnCommentDTO> list = commentList.get(tempPosition - 1).getReplyComments();
				if (list != null) {
					childNum = list.size();
				} else {
					childNum = 0;
				}
			} else {
				childNum = 0;
			}
		}

		return childNum;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	// 获取父项个数
	public int getGroupCount() {
		int newsCommentNum = 0;

		if (commentList != null) {
			// One group per comment plus the header, so 4 comments give 5 groups.
			newsCommentNum = commentList.size() + 1;
		} else {
			newsCommentNum = 1;
		}
		return newsCommentNum;
	}

	// 返回父项的id
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		int tempPosition = groupPosition;
		View head = null;
		ReturnCommentDTO commentDTO = null;
		int temp = 0;
		if (tempPosition == 0) {
			// Group 0 ignores convertView and returns the activity's header, so the context must
			// be a MyCommentAndFavouriteActivity.
			head = ((MyCommentAndFavouriteActivity) context).getHead();
		} else {
			HolderGroup holderGroup;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.my_comment_adapter, null);
				holderGroup = new HolderGroup();
				holderGroup.portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
				holderGroup.name = (TextView) convertView.findViewById(R.id.user_name);
				holderGroup.time = (TextView) convertView.findViewById(R.id.news_time);
				holderGroup.to_comment = (TextView) convertView.findViewById(R.id.to_comment);
				holderGroup.title = (TextView) convertView.findViewById(R.id.title_and_name);
				holderGroup.content = (TextView) convertView.findViewById(R.id.comment_content);
				holderGroup.delete = (TextView) convertView.findViewById(R.id.delete_news);
				holderGroup.user_name1 = (TextView) convertView.findViewById(R.id.user_name1);
				holderGroup.to_comment1 = (TextView) convertView.findViewById(R.id.to_comment1);
				holderGroup.name.setMaxWidth(maxpixels);
				convertView.setTag(holderGroup);
			} else {
				holderGroup = (HolderGroup) convertView.getTag();
			}
			commentDTO = commentList.get(tempPosition - 1);
			// Child slot 0 gives the comment row the key that matches its list position.
			temp = createViewTagKey(tempPosition - 1, 0, commentDTO.getContent_SP(), null);
			holderGroup.content.setTag(temp);
			holderGroup.to_comment1.setTag(temp + 10);
			// Resets the label and hides the target views first, because a recycled row may still
			// show a previous row's reply target.
			holderGroup.to_comment.setText(" 评论了");
			holderGroup.user_name1.setVisibility(View.GONE);
			holderGroup.to_comment1.setVisibility(View.GONE);

			if (parentcommentsDTO != null) {
				if (commentDTO.getParentId() != null) {
					// Uses the first parent comment whose id equals this comment's parent id. That
					// match switches the label and shows the target's name, or its location plus
					// 匿名 when unnamed, and its underlined content.
					for (ReturnCommentDTO returnCommentDTO : parentcommentsDTO) {
						if (commentDTO.getParentId().equals(returnCommentDTO.getCommentId())) {
							holderGroup.to_comment.setText(" 评论了|| ");
							holderGroup.user_name1.setVisibility(View.VISIBLE);
							holderGroup.to_comment1.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(returnCommentDTO.getUserName())) {
								holderGroup.user_name1.setText(" " + returnCommentDTO.getLocation() + "匿名 ");
							} else {
								holderGroup.user_name1.setText(returnCommentDTO.getUserName() + " ");
							}
							if(returnCommentDTO.getContent_SP()==null){
								SpannableString sp = new SpannableString(parser.replace(returnCommentDTO.getContent()));
								returnCommentDTO.setContent_SP(sp);
								returnCommentDTO.getContent_SP();
							}
							if (isScrolling) {
								holderGroup.to_comment1.setText(returnCommentDTO.getContent());
							} else {
								holderGroup.to_comment1.setText(returnCommentDTO.getContent_SP());
							}
							holderGroup.to_comment1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							break;
						}
					}
				}
			}

			String userName = commentDTO.getUserName();
			User user = NewsApplication.getUser_2();
			ReturnUserDTO userdto = user.getReturnUserDTO();
			String name = userdto.getUserName();
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			if (TextUtils.isEmpty(userName)) {
				userName = "";
			}
			// Same naming rules as reply rows, but an empty name with no location falls back to
			// the myself string rather than the anonymous one.
			if (userName.equals(name)) {
				userName = "我";
			} else if (TextUtils.isEmpty(userName)) {
				if (commentDTO.getLocation() != null && !commentDTO.getLocation().equals("")) {
					userName = commentDTO.getLocation() + context.getString(R.string.no_name_netmate);
				} else {
					userName = context.getString(R.string.myself);
				}

			}
			if (userName.length() > 6) {
				userName = userName.substring(0, 5) + "...";
			}
			// The delete view carries its DTO so onClick knows which comment to delete.
			holderGroup.delete.setTag(commentDTO);
			// Each group is expanded as it is drawn, so replies always show and list positions
			// stay in step with the tag keys.
			expandableListView.expandGroup(tempPosition);
			holderGroup.delete.setOnClickListener(this);
			// Loads the signed-in user's photo, not the comment's author, at 100 by 100.
			ImageLoader.load(context, holderGroup.portrait, NewsApplication.getUser_2().getReturnUserDTO().getPhoto(),
					R.drawable.userheaddefault,100,100);
			holderGroup.name.setText(userName);
			holderGroup.name.setTextSize(20f);
			holderGroup.time.setText(DateUtils.dealDate2String(commentDTO.getCommentTime(), "yyyy/MM/dd HH:mm"));
			holderGroup.title.setTextColor(Color.parseColor("#0061A2"));

			holderGroup.title.setText(commentDTO.getNewsTitle());
			// The default tag holds the DTO for titleOnClickListener; the R.id.title_and_name key
			// holds the group position.
			holderGroup.title.setTag(commentDTO);
			holderGroup.title.setTag(R.id.title_and_name, groupPosition);
			holderGroup.title.setOnClickListener(titleOnClickListener);
			holderGroup.title.setTextSize(18f);
			holderGroup.content.setTextSize(16f);
			if(commentDTO.getContent_SP()==null){
				SpannableString sp = new SpannableString(parser.replace(commentDTO.getContent()));
				commentDTO.setContent_SP(sp);
			}
			// Re-stored after parsing so the idle redraw has the spannable rather than a possibly
			// null value.
			key_CharSequence.put(temp, new TwoData<CharSequence, CharSequence>(commentDTO.getContent_SP(), null));
			if (isScrolling) {
				holderGroup.content.setText(commentDTO.getContent());
			}else{
				holderGroup.content.setText(commentDTO.getContent_SP());
			}
			head = convertView;
		}

		return head;
	}

	/**
	 * Caches the group row's view lookups on the recycled view through its tag.
	 */
	static class HolderGroup {
		TextView content, delete, title, name, user_name1, to_comment1, to_comment, time;
		ImageView portrait;
	}

	/**
	 * Caches the reply row's view lookups on the recycled view through its tag.
	 */
	static class HolderChild {
		TextView name, content, floor, hf_tv, to_name_tv1, to_name_tv3;
		LinearLayout reply_ll;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * 将listAllNewsComment(回复评论）中的实体返回到ReturnNewsDTO中
	 * 
	 * @param listAllNewsComment
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<ReturnNewsDTO> returnCommentDTO2ReturnNewsDTO(List<ReturnCommentDTO> listAllNewsComment) {
		List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
		if (listAllNewsComment != null && listAllNewsComment.size() > 0) {
			for (ReturnCommentDTO returnCommentDTO : listAllNewsComment) {
				ReturnNewsDTO news = new ReturnNewsDTO();
				news.setContent(returnCommentDTO.getContent());
				news.setTitle(returnCommentDTO.getNewsTitle());
				news.setNewsId(returnCommentDTO.getNewsId());
				returnNewsDTOs.add(news);
			}
		}
		return returnNewsDTOs;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		map.clear();
		commentList.clear();
		key_CharSequence.clear();
	}

	/**
	 * 点击事件的处理
	 */
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.delete_news) {
			final ReturnCommentDTO dto = (ReturnCommentDTO) v.getTag();

			final NewsDialog newsdialog = new NewsDialog(context, context.getString(R.string.deletecomment), true);
			newsdialog.setLeftButtonOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					newsdialog.dismiss();
					deleteDialog.show();
					if (dto != null) {
						// The callback runs after the remote delete. On success, it clears the
						// comment's replies, removes the comment from commentList and deletes it
						// from the local database. In either case, it redraws, hides the progress
						// dialog and scrolls back to the top.
						dto.queryDeleteComment((Activity) context, new Runnable() {

							public void run() {
								if (dto.isResult()) {
								
									// The row and its local database record are removed; the reply
									// list is cleared when it is non-null.
									if (dto.getReplyComments() != null) {
										dto.getReplyComments().clear();
									}
									commentList.remove(dto);
									Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
									
									NewsMyCommentsDBHelper.getInstance().deleteComment(dto.getCommentId());
									Message message = new Message();
									// what = 100 tells the handler a deletion succeeded; arg1
									// carries the remaining count, so deleting one of 3 comments
									// sends 2.
									message.what = 100;
									message.arg1 = commentList.size();
									handler.sendMessage(message);
								} else {
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
								notifyDataSetChanged();
								deleteDialog.dismiss();
								// Puts position 0 (the header) 100 pixels below the list's top
								// edge.
								expandableListView.setSelectionFromTop(0, 100);
							}
						});
					}

				}
			});
			newsdialog.setRightButtonOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					newsdialog.dismiss();

				}
			});
			newsdialog.show();
		}

	}

	View.OnClickListener expandMoreOnClickListener = new OnClickListener() {
		public void onClick(View arg0) {
		}
	};
	// 点击收起回复评论
	OnClickListener unfoldOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			child_unfold.put(pos, false);
			View vv = (View) v.getTag(R.id.mycommentitem);
			vv.findViewById(R.id.divder).setVisibility(View.VISIBLE);
			expandableListView.collapseGroup(pos);

		}
	};

	/**
	 * Opens the news item of the tapped row, using the DTO stored on the title view. It passes the
	 * news state, id, title, the comment's content, detail and share URLs, and 0.
	 */
	OnClickListener titleOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			ReturnCommentDTO currentReturnCommentDTO = (ReturnCommentDTO) v.getTag();
			ToNewsContentByNewsStatus.gotoContent((Activity) context, currentReturnCommentDTO.getNewsState(),
					currentReturnCommentDTO.getNewsId(), currentReturnCommentDTO.getNewsTitle(),
					currentReturnCommentDTO.getContent(), currentReturnCommentDTO.getDetailUrl(),
					currentReturnCommentDTO.getShareUrl(), 0);
		}
	};

	/**
	 * Returns a copy, so callers can change it without affecting the rows.
	 */
	public List<ReturnCommentDTO> getCommentDTOs() {
		List<ReturnCommentDTO> commentDTOs = new ArrayList<ReturnCommentDTO>();
		commentDTOs.addAll(commentList);
		return commentDTOs;
	}

	class ReqNewsTypeDto {
		private String newsid;

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}
	}

	/**
	 * Header and comment rows are separate view types, so the list never hands the header to
	 * getGroupView as a comment row to recycle, or the reverse.
	 */
	public int getGroupTypeCount() {
		return 2;
	};

	public int getGroupType(int position) {
		if (position == 0) {
			return 0;
		} else
			return 1;
	}
}
