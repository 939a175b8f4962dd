/*
 * Turns a list of comments, each with its own list of replies, into the rows of an
 * ExpandableListView: each comment is a group row and its replies are child rows. setData copies
 * the incoming comments into listInner and indexes every comment and reply by id in map, so that a
 * row can find the comment it answers. It also marks each group as collapsed and keeps the replies
 * past the third in cacheMap, which getChildrenCount uses to show at most three children while a
 * group is folded. Each row's reply area carries a PostCommentDTO in its view tag for the shared
 * reply listener. The fold bar flips hashMap_isExpand and redraws the list, and when type is 1 it
 * also posts a message to resize the list view.
 */
package com.jh.commercia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.commercia.activity.BaseActivity;
import com.jh.commercia.activity.CommerciaCommentActivity;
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
import java.util.List;
import java.util.Map;

public class CommentAndReplyListAdapter extends BaseExpandableListAdapter{

	
	/**
	 * A BaseActivity rather than a plain Context, because the constructor reads its window manager
	 * and the reply listener passes it on to open the reply screen.
	 */
	private BaseActivity context;
	private LayoutInflater layoutInflater;

	/** 存放原始数据数据集合 **/
	protected List<ReturnCommentDTO> listInner = null;
	
	/**
	 * Maps comment id to comment for both groups and their replies; setData rebuilds it, and both
	 * row builders use it to find the comment named by getParentId.
	 */
	private Map<String, ReturnCommentDTO> map;

	/**
	 * One listener shared by every reply area; it reads everything it needs from the clicked
	 * view's tags.
	 */
	private ReturnBtListener returnBtListener = new ReturnBtListener();
	private String newsId;

	private SmileyParser parser;
	
	/**
	 * Used only while setData fills cacheMap; each group with more than three replies gets a new
	 * list.
	 */
	private List<ReturnCommentDTO> cacheList;
	
	/**
	 * Keyed by comment id; the reply listener hands the stored value for the clicked comment to
	 * the reply screen and then removes the entry.
	 */
	public HashMap<String, String> oldContentMap = new HashMap<String, String>();
	/**
	 * Expanded flag per group position; setData puts false for each new group and contraction
	 * changes it. getChildView and getChildrenCount unbox it, so every group position they reach
	 * needs an entry.
	 */
	HashMap<Integer,Boolean> hashMap_isExpand;
	
	/**
	 * Maps group position to the replies beyond the third; the presence of a key alone marks a
	 * group as foldable.
	 */
	private Map<Integer,List<ReturnCommentDTO>> cacheMap;
	
	/**
	 * Compared with ParentId values; when the comment a row answers has this as its own ParentId,
	 * that comment is not shown as a quoted reply target.
	 */
	private String defaultid = "";
	
	private Display display;
	/**
	 * Width cap for name TextViews; rows with no floor number or reply label get 150 pixels more.
	 */
	private int maxpixels;
	
	private ExpandableListView listView;

	/**
	 * The maps are created before setData runs, because setData writes into them.
	 */
	public CommentAndReplyListAdapter(BaseActivity context, List<ReturnCommentDTO> list, String newsId, ExpandableListView listView,int type) {
		// Only the value 1 matters: contraction then recomputes the list view's height after a
		// fold change.
		this.type=type;
		this.context = context;
		this.newsId = newsId;
		this.listView = listView;
		
		cacheMap = new HashMap<Integer, List<ReturnCommentDTO>>();
		
		hashMap_isExpand=new HashMap<Integer,Boolean>(); 
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		parser = SmileyParser.getInstance();
		
		map = new HashMap<String, ReturnCommentDTO>();
		listInner = new ArrayList<ReturnCommentDTO>();
		setData(list);
		
		defaultid = "00000000-0000-0000-0000-000000000000";
		
		display = context.getWindowManager().getDefaultDisplay();
		// With a 1080-pixel-wide display where 52dp comes to 156 pixels, maxpixels = 1080 - 156 -
		// 150 = 774.
		maxpixels = display.getWidth() - DensityUtil.dip2px(context, 52) - 150;
	}

	/**
	 * @function 设值
	 * @param list
	 */
	private void setData(List<ReturnCommentDTO> list) {

		// An empty or null list notifies and returns early, so after notifyListInfo(empty) the
		// cleared list is shown at once.
		if (list == null || list.isEmpty()) {
			notifyDataSetChanged();
			return;
		}

		List<ReturnCommentDTO> returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
		returnCommentDTOs.addAll(list);

		// map is rebuilt from the new items only, while listInner below is appended to rather than
		// replaced, so callers that want fresh content clear listInner first, as notifyListInfo
		// does.
		map.clear();

		// index is the position within the incoming list; it matches positions in listInner when
		// listInner was empty before the call.
		int index = 0;
		for (ReturnCommentDTO dto : returnCommentDTOs) {

			// Replies share this map with top-level comments, so if an id appears twice, the entry
			// put last wins.
			map.put(dto.getCommentId(), dto);

			List<ReturnCommentDTO> dtos = dto.getReplyComments();
			//默认收起
			hashMap_isExpand.put(index, false);
			index++;
			if (dtos != null && !dtos.isEmpty()) {
				for (ReturnCommentDTO returnCommentDTO : dtos) {
					map.put(returnCommentDTO.getCommentId(), returnCommentDTO);
				}
			}
		}

		listInner.addAll(returnCommentDTOs);
		returnCommentDTOs.clear();
		
		// cacheMap is rebuilt over all of listInner, including groups added by earlier calls.
		cacheMap.clear();
		//默认收起
		int length = listInner.size();
		for(int i=0; i<length; i++){
			List<ReturnCommentDTO> comments= listInner.get(i).getReplyComments();
			int length2 = comments == null ? 0 : comments.size();
			// A null reply list counts as no replies, as in the first loop in this method. Only
			// replies beyond the third are cached, so a group with 5 replies caches entries 3 and 4.
			if(length2 >3){
				cacheList = new ArrayList<ReturnCommentDTO>();
				cacheList.addAll(comments.subList(3, length2));
				cacheMap.put(i, cacheList);
			}
		}
		
		
		notifyDataSetChanged();
		
	}

	/**
	 * 克隆原始数据
	 * 
	 * @return
	 */
	public List<ReturnCommentDTO> getData() {
		// A new list holding the same item objects, so adding to or removing from it leaves the
		// adapter untouched.
		List<ReturnCommentDTO> dtos = new ArrayList<ReturnCommentDTO>();
		dtos.addAll(listInner);
		return dtos;
	}
	
	public List<ReturnCommentDTO> getAllData() {
		// Same copy as getData, except that it yields null if listInner is null.
		List<ReturnCommentDTO> returnCommentDTOs = null;
		
		if(listInner != null){
			returnCommentDTOs = new ArrayList<ReturnCommentDTO>();
			returnCommentDTOs.addAll(listInner);
		}
		
		return returnCommentDTOs;
	}

	public void notifyListInfo(List<ReturnCommentDTO> lists) {

		// Replaces the content: listInner is emptied, then setData appends the new items; a null
		// or empty list leaves no groups.
		listInner.clear();

		setData(lists);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads straight from the group's reply list, which can hold more items than
		// getChildrenCount reports while the group is folded.
		return listInner.get(groupPosition).getReplyComments().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	private int type;
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder pattern below inflates and looks up views only for a new row; recycled rows
		// reuse the HolderChild stored in the tag.
		final ReturnCommentDTO currentIndexComment = listInner.get(groupPosition).getReplyComments().get(childPosition);
		HolderChild holderChild;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list_child_commer, null);

			holderChild = new HolderChild();
			holderChild.photo = (ImageView) convertView.findViewById(R.id.news_comment_list_photo_image);
			holderChild.name = (TextView) convertView.findViewById(R.id.news_comment_list_name);
			holderChild.to_name_child = (TextView) convertView.findViewById(R.id.to_name_child);
			holderChild.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
			holderChild.to_name_comment_child = (TextView) convertView.findViewById(R.id.to_name_comment_child);;
			holderChild.comment_news_time = (TextView) convertView.findViewById(R.id.comment_news_time);
			holderChild.my_comment_floor = (TextView) convertView.findViewById(R.id.my_comment_floor);
			holderChild.reply = (LinearLayout) convertView.findViewById(R.id.my_comment_list_reply);
			holderChild.content = (TextView) convertView.findViewById(R.id.news_comment_list_content);
			holderChild.btnContraction=(RelativeLayout) convertView.findViewById(R.id.btnContraction);
			holderChild.tvContraction=(TextView) convertView.findViewById(R.id.tvContraction);
			convertView.setTag(holderChild);
		} else {
			holderChild = (HolderChild) convertView.getTag();
		}
		

		String username = currentIndexComment.getUserName();

		String cityInfo = currentIndexComment.getLocation();
		if(cityInfo == null){
			cityInfo = "";
		}
		
		// An empty name, or one equal to the none_name_person text, becomes location plus a label;
		// the none_nickname label is used when the reply belongs to the logged-in user.
		if (TextUtils.isEmpty(username) || context.getString(R.string.none_name_person).equals(username)) {
			if(ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(currentIndexComment.getUserId())){
				username = cityInfo + context.getString(R.string.none_nickname);
			}else{
				username = cityInfo + context.getString(R.string.none_name_person);
			}
		}

		// Finds the comment this reply answers. If that comment's own ParentId equals defaultid,
		// it is treated as no target, and the reply-to labels are hidden in the else branch.
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());
		
		if(hfdto != null && hfdto.getParentId().equals(defaultid)){
			hfdto = null;
		}
		
		if (hfdto != null) {
			if(!TextUtils.isEmpty(hfdto.getUserName())){
				String hfname = hfdto.getUserName();
				// Names longer than six characters keep their first five: "abcdefgh" becomes
				// "abcde...".
				if(hfname.length() > 6){
					hfname = hfname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(hfname);
			}else{
				String deaultname;
				if(ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(hfdto.getUserId())){
					deaultname = cityInfo + context.getString(R.string.none_nickname);
				}else{
					// This branch uses the target's own location, while the logged-in-user branch
					// above uses cityInfo from the current reply.
					deaultname = hfdto.getLocation() + context.getString(R.string.none_name_person);
				}
				if(deaultname.length() > 6){
					deaultname = deaultname.substring(0, 5) + "...";
				}
				holderChild.to_name_child.setText(deaultname);
			}
			 // With a target shown, the first child's text is grey (178, 178, 178) and later
			 // children are black.
			 if(childPosition==0){
				 holderChild.content.setTextColor(Color.rgb(178, 178, 178));
			 }else{
				 holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			 }
			 
			 holderChild.comment_text.setVisibility(View.VISIBLE);
			 holderChild.to_name_child.setVisibility(View.VISIBLE);
			 holderChild.to_name_comment_child.setVisibility(View.VISIBLE);

			holderChild.to_name_comment_child.setText(parser.replace_mycomment(hfdto.getContent(), holderChild.to_name_comment_child.getLineHeight()));
			holderChild.to_name_comment_child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

			// The reply author's name is shortened only when a target name is also shown on the
			// row.
			if(username.length() > 6){
				username = username.substring(0, 5) + "...";
			}
		}else{
			 holderChild.content.setTextColor(Color.rgb(0, 0, 0));
			 holderChild.to_name_comment_child.setVisibility(View.INVISIBLE);
			 holderChild.comment_text.setVisibility(View.INVISIBLE);
			 holderChild.to_name_child.setVisibility(View.INVISIBLE);
		}

		Date date = currentIndexComment.getCommentTime();
		holderChild.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(date, false));

		holderChild.name.setText("" + username.trim());

		// Replies whose ParentId differs from defaultid show a floor number of childPosition + 1,
		// for example 3 for the third child, and get the narrower name cap.
		if(!currentIndexComment.getParentId().equals(defaultid)){
			holderChild.my_comment_floor.setVisibility(View.VISIBLE);
			holderChild.my_comment_floor.setText(String.valueOf((childPosition + 1)));
			holderChild.name.setMaxWidth(maxpixels);
		}else{
			holderChild.name.setMaxWidth(maxpixels + 150);
			holderChild.my_comment_floor.setVisibility(View.INVISIBLE);
		}
		
		if(currentIndexComment.getContent() != null){
			holderChild.content.setText(parser.replace_mycomment(currentIndexComment.getContent(), holderChild.content.getLineHeight()));
		}else{
			holderChild.content.setText("");
		}
		
		PostCommentDTO dtoa = new PostCommentDTO();
		dtoa.setCommentId(currentIndexComment.getCommentId());
		dtoa.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();
		// The reply goes to the grandpa id, unless that id equals the same value as defaultid; in
		// that case it goes to this comment's own id.
		String ParentId = currentIndexComment.getGrandpaId();
		if(ParentId.equals("00000000-0000-0000-0000-000000000000")){
			ParentId = currentIndexComment.getCommentId();
		}
		dtoa.setToUserId(toUserId);
		dtoa.setParentId(ParentId);
		// These two tags are what ReturnBtListener reads: the reply payload and the pair [group,
		// child].
		holderChild.reply.setTag(R.id.scrollgridview_part_list, dtoa);
		
		holderChild.reply.setTag(R.id.scrollgridview_part_position, new Integer[]{groupPosition,childPosition});
		holderChild.reply.setOnClickListener(returnBtListener);
		
		// Unboxed below only when the row is index 2 of a foldable group.
		Boolean isExpand=hashMap_isExpand.get(groupPosition);
		
		// Example: a group with 5 replies. Collapsed, it shows 3 children, and the bar on index 2
		// reads "展开". Expanded, it shows 5 children, and the bar moves to index 4, the last child,
		// reading "收起".
		if(childPosition==2 && cacheMap.containsKey(groupPosition)){
			if(isExpand){
				holderChild.btnContraction.setVisibility(View.GONE);
			}else{
				holderChild.tvContraction.setText("展开");
				holderChild.btnContraction.setVisibility(View.VISIBLE);
			}
		}else{
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		if(childPosition>2&&isLastChild){
			holderChild.tvContraction.setText("收起");
			holderChild.btnContraction.setVisibility(View.VISIBLE);
		}else if(childPosition>2&&!isLastChild){
			holderChild.btnContraction.setVisibility(View.GONE);
		}
		final HolderChild child = holderChild;
		// A new listener is attached on each bind and captures this group's position. It picks the
		// action from the bar's current label, so the label strings here and in onClick must match
		// exactly.
		holderChild.btnContraction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if("展开".equals(child.tvContraction.getText().toString())){
					
					contraction(groupPosition,1);
				}else if("收起".equals(child.tvContraction.getText().toString())){
					contraction(groupPosition,2);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Message code the handler acts on.
	 */
	static final public int SET_EXLV_HEIGHT=0x111;
	/**
	 * tag 1 expands and tag 2 collapses; any other value only refreshes. Sending through the
	 * handler queues the resize, so it runs in a later pass of the message loop.
	 */
	protected void contraction(int groupPosition,int tag){
		if(tag==1){
			hashMap_isExpand.put(groupPosition, true);
		}else if(tag==2){
			hashMap_isExpand.put(groupPosition, false);
		}
		notifyDataSetChanged();
		if(type==1){
			handler.sendMessage(handler.obtainMessage(SET_EXLV_HEIGHT, listView));
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no groups. A foldable group returns 3 while collapsed and its
		// full reply count while expanded; for example, 7 replies give 3, then 7.
		int size = 0;
		if(listInner == null || listInner.size() == 0){
			return size;
		}
		List<ReturnCommentDTO> comments = listInner.get(groupPosition).getReplyComments();
		size = comments == null ? 0 : comments.size();
		System.out.println("----child size:"+size);
		if(cacheMap.containsKey(groupPosition)){
			Boolean isExpand=hashMap_isExpand.get(groupPosition);
			if(isExpand){
				return size;
			}else {
				return 3;
			}
		}
		return size;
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Same holder pattern as the child rows; the name width cap is set only when the row is
		// first inflated.
		final ReturnCommentDTO currentIndexComment = listInner.get(groupPosition);
		HolderGroup holderGroup;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.news_comment_list_commer, null);

			holderGroup = new HolderGroup();
			holderGroup.photo = (ImageView) convertView.findViewById(R.id.news_comment_list_photo_image);
			holderGroup.name = (TextView) convertView.findViewById(R.id.news_comment_name);
			holderGroup.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
			holderGroup.to_below = (RelativeLayout) convertView.findViewById(R.id.to_below);
			holderGroup.to_name_content = (TextView) convertView.findViewById(R.id.to_name_content);
			holderGroup.my_comment_floor = (TextView) convertView.findViewById(R.id.my_comment_floor);
			holderGroup.my_comment_list_reply = (LinearLayout) convertView.findViewById(R.id.my_comment_list_reply);
			holderGroup.userLocation = (TextView) convertView.findViewById(R.id.userLocation);
			holderGroup.userLocationIcon = (ImageView) convertView.findViewById(R.id.userLocationIcon);
			holderGroup.comment_news_time = (TextView) convertView.findViewById(R.id.comment_news_time);
			holderGroup.content = (TextView) convertView.findViewById(R.id.news_comment_list_content);
			holderGroup.to_name = (TextView) convertView.findViewById(R.id.to_name);
			holderGroup.commentLine = convertView.findViewById(R.id.news_comment_list_line);
			holderGroup.name.setMaxWidth(maxpixels);

			convertView.setTag(holderGroup);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}
		
		if(groupPosition == 0){
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		}else{
			holderGroup.commentLine.setVisibility(View.INVISIBLE);
		}
		
		// Loads the avatar, with default_headdnew as the fallback image.
		ImageLoader.load(this.context, holderGroup.photo, currentIndexComment.getUserPhoto(), R.drawable.default_headdnew);
		// The avatar's tag holds the whole comment, which gotoMyPager reads on click.
		holderGroup.photo.setTag(R.id.news_comment_list_photo_image, currentIndexComment);
		holderGroup.photo.setOnClickListener(gotoMyPager);
		String username = currentIndexComment.getUserName();

		String cityInfo = currentIndexComment.getLocation();
		if(cityInfo == null){
			cityInfo = "";
		}
		if (TextUtils.isEmpty(username) || context.getString(R.string.none_name_person).equals(username)) {
			if(ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(currentIndexComment.getUserId())){
				username = cityInfo + context.getString(R.string.none_nickname);
			}else{
				username = cityInfo + context.getString(R.string.none_name_person);
			}
		}
		// pand records that the target's own ParentId equals defaultid. In that case the "评论了"
		// label stays visible and the name gets the narrower cap, but no target name or content is
		// shown.
		ReturnCommentDTO hfdto = map.get(currentIndexComment.getParentId());

		boolean pand = false;

		if(hfdto != null && hfdto.getParentId().equals(defaultid)){
			hfdto = null;
			holderGroup.comment_text.setVisibility(View.VISIBLE);
			holderGroup.comment_text.setText(" 评论了  ");
			pand = true;
		}else{
			holderGroup.comment_text.setText("  评论了||  ");
		}
		
		if (hfdto != null) {
			holderGroup.comment_text.setVisibility(View.VISIBLE);
			holderGroup.to_name.setVisibility(View.VISIBLE);
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.VISIBLE);
			
			holderGroup.to_name.setText(hfdto.getUserName() + "  ");
			holderGroup.to_name_content.setText(parser.replace_mycomment(hfdto.getContent(), holderGroup.to_name_content.getLineHeight()));
			holderGroup.to_name_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

			
			if(!TextUtils.isEmpty(hfdto.getUserName())){
				String hfName = hfdto.getUserName();
				if(hfName.length() > 6){
					// Group rows shorten with ".." where child rows use "...".
					hfName = hfName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(hfName + " ");
			}else{
				String defaultName;
				if(ILoginService.getIntance().isUserLogin() && ILoginService.getIntance().getLoginUserId().equals(hfdto.getUserId())){
					defaultName = cityInfo + context.getString(R.string.none_nickname);
				}else{
					defaultName = hfdto.getLocation() + context.getString(R.string.none_name_person);
				}
				if(defaultName.length() > 6){
					defaultName = defaultName.substring(0, 5) + "..";
				}
				holderGroup.to_name.setText(defaultName);
			}
			if(username.length() > 6){
				username = username.substring(0, 5) + "...";
			}
		} else {
			// The floor number, time and black text colour are set only in this branch, so rows
			// that show a target keep whatever these views already held.
			holderGroup.to_below.setVisibility(View.VISIBLE);
			holderGroup.to_name_content.setVisibility(View.INVISIBLE);
			holderGroup.to_name.setVisibility(View.INVISIBLE);
			if(pand){
				holderGroup.name.setMaxWidth(maxpixels);
			}else{
				holderGroup.name.setMaxWidth(maxpixels + 150);
				holderGroup.comment_text.setVisibility(View.INVISIBLE);
			}
			
			holderGroup.my_comment_floor.setText(""+(groupPosition+1));
			// Overrides the label text set before the target check.
			holderGroup.comment_text.setText(  "  评论了  ");
			holderGroup.comment_news_time.setText(DateUtils.setCommentReplyTime_NoYear(currentIndexComment.getCommentTime(), false)+" ");
			holderGroup.content.setTextColor(Color.rgb(0, 0, 0));
		}

		holderGroup.name.setText(username + " ");
		holderGroup.content.setText(parser.replace_mycomment(currentIndexComment.getContent(), holderGroup.content.getLineHeight()));

		PostCommentDTO dto = new PostCommentDTO();
		dto.setCommentId(currentIndexComment.getCommentId());
		dto.setNewId(getNewsId(groupPosition));
		String toUserId = currentIndexComment.getUserId();
		String ParentId = currentIndexComment.getGrandpaId();
		if(ParentId.equals("00000000-0000-0000-0000-000000000000")){
			ParentId = currentIndexComment.getCommentId();
		}
		dto.setParentId(ParentId);
		dto.setToUserId(toUserId);
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_list, dto);
		
		// A child index of -1 tells the reply listener that the click came from a group row.
		holderGroup.my_comment_list_reply.setTag(R.id.scrollgridview_part_position, new Integer[]{groupPosition,-1});
		holderGroup.my_comment_list_reply.setOnClickListener(returnBtListener);
		
		String information = currentIndexComment.getGeographicInformation();
		// With no geographic information, the location text and icon are removed from layout with
		// GONE instead of left blank.
		if(!TextUtils.isEmpty(information)){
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

	/**
	 * @param groupPosition
	 * @return
	 */
	public String getNewsId(int groupPosition) {
		// groupPosition is ignored; every row gets the adapter's single newsId.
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
	 * Views looked up once per inflated group row and kept in the row's tag.
	 */
	public static class HolderGroup {
		ImageView photo;
		TextView name;
		TextView comment_text;
		TextView my_comment_floor;
		RelativeLayout to_below;
		TextView to_name;TextView to_name_content;
		TextView comment_news_time;TextView userLocation;;
		LinearLayout my_comment_list_reply;
		TextView content; View commentLine; ImageView userLocationIcon;
	}
	
	/**
	 * Views looked up once per inflated child row, including the fold bar and its label.
	 */
	public static class HolderChild {
		ImageView photo;
		TextView name;
		TextView to_name_child;TextView to_name_comment_child; 
		TextView comment_text;
		TextView my_comment_floor;
		TextView comment_news_time;
		LinearLayout reply;
		TextView content;
		RelativeLayout btnContraction;
		TextView tvContraction;
	}

	/**
	 * 清理数据
	 */
	public void clear() {
		
		// Empties listInner, oldContentMap and map. It leaves cacheMap and hashMap_isExpand as
		// they are and does not notify the list.
		if(listInner != null){
			listInner.clear();
		}

		if(oldContentMap != null){
			oldContentMap.clear();
		}
		
		if(map != null){
			map.clear();
		}
	}
	
	class ReturnBtListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a network it only shows a toast and does not open the reply screen.
			if(NetworkUtils.isNetworkAvailable(context)){
				PostCommentDTO dto = (PostCommentDTO) v.getTag(R.id.scrollgridview_part_list);
				Integer[] ints = (Integer[]) v.getTag(R.id.scrollgridview_part_position);
				int grouppostion = ints[0];
				int childposition = ints[1];
				
				// Passes the payload, the row position and any value stored in oldContentMap for
				// this comment. It then records the comment id in a static field of the list
				// activity and drops the map entry.
				CommerciaCommentActivity.startActivityWithNameFromReply(context, dto, grouppostion,childposition, oldContentMap.get(dto.getCommentId()), true);

				CommerciaCommentListActivity.CachecommentId = dto.getCommentId();

				// 清除原内容
				oldContentMap.remove(dto.getCommentId());
			}else{
				Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * A Handler created without a Looper argument is bound to the thread that builds the adapter.
	 * Only SET_EXLV_HEIGHT does anything: it resizes the ExpandableListView carried in msg.obj.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_EXLV_HEIGHT:
					Utils.setListViewHeightBasedOnChildren((ExpandableListView) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 头像的跳转
	 */
	private OnClickListener gotoMyPager=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The comment comes from the avatar tag set in getGroupView; the user name is passed
			// as both userName and signature.
			ReturnCommentDTO dto=(ReturnCommentDTO) v.getTag(R.id.news_comment_list_photo_image);
			String userId=dto.getUserId();
			String userName=dto.getUserName();
			String signature=dto.getUserName();
			String userPhoto=dto.getUserPhoto();
			boolean isAnonymous = dto.isAnonymous();
			gotoPersonalPager(context, userId, userName, signature, userPhoto,isAnonymous);
		}
	};
	/**
	 * 跳转到个人空间或者别人空间
	 * @param context
	 * @param userId
	 * @param userName
	 * @param signature
	 * @param userPhoto
	 * @param isAnonymous
	 */
	public static void gotoPersonalPager(Context context,String userId,String userName,String signature,String userPhoto, boolean isAnonymous){
		
		// Does nothing when there is no current user id or the comment is anonymous. The current
		// user's own id opens their page through the reflection helper. Any other id goes to the
		// IGotoHome implementation looked up under "SquareComponent", and nothing happens if no
		// implementation is found.
		String currentUserId = ContextDTO.getCurrentUserId();
		if (currentUserId == null || isAnonymous) {
			return;
		}
		if (currentUserId.equals(userId)) {
			MyPersonalPagerReflction.gotoMyPager(context, userId, userName, userPhoto, signature,AppSystem.getInstance().getAppId());
		} else {
			IGotoHome iGotoHome = (IGotoHome) ImplerControl.getInstance().getImpl("SquareComponent", IGotoHome.class.getSimpleName(), null);
			if (iGotoHome != null) {
				iGotoHome.startHome(context, userId, userName, userPhoto, null,AppSystem.getInstance().getAppId());
			}
		}
	}
}
