/*
 * Binds a list of ActivityDTO items to list rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. getView fills the logo, theme, description and picture, then picks one of
 * three states: ended (participant count shown), joined (attended label shown) or open (join
 * button shown). The join button carries its row position as a tag, and the one shared
 * joinListener reads that tag to open ActivityPartakeActivity for the matching DTO in dtoList.
 */
package com.jh.ssquare.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.ssquare.activity.ActivityPartakeActivity;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.ActivityDTO;
import com.jh.ssquare.view.ExpandableTextView;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivitysAdapter extends BaseAdapter {

	private Activity context;
	private List<ActivityDTO> dtoList;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder;

	private SimpleDateFormat dateFormat;

	/**
	 * One instance for the whole adapter, handed to each row's ExpandableTextView together with
	 * that row's position.
	 */
	private final SparseBooleanArray mCollapsedStatus;

	public ActivitysAdapter(Activity context, List<ActivityDTO> dtoList) {
		this.context = context;
		this.dtoList = dtoList;
		// Gives month, day, hour and minute with no year; built once and reused for every row.
		this.dateFormat = new SimpleDateFormat("MM月dd日   HH:mm");
		mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public int getCount() {

		return dtoList.size();
	}

	@Override
	public Object getItem(int position) {

		return dtoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row already carries its holder, so the findViewById lookups run once per
		// inflated row.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.ss_activity_fragment_item, null);
			// 获取控件
			holder = ViewHolder.findActivitysItemView(view);
			view.setTag(holder);
		}
		ActivityDTO dto = dtoList.get(position);
		// 头像
		Uri uri = Uri.parse(dto.getLogo());
		holder.iv_activitysphoto.setImageURI(uri);
		// 名称
		holder.tv_activitysname.setText(dto.getActTheme());
		// 时间
		String time = dateFormat.format(dto.getEndTime());
		// Treated as ended when the status is 0 or the end time is not after now (compareData 0).
		if(dtoList.get(position).getActStatus() == 0||TimeUtils.compareData(dto.getEndTime(), new Date()) ==0){
			holder.tv_activitystime.setText(context.getResources().getString(R.string.activity_ended));
			holder.bn_attend.setVisibility(View.GONE);
			holder.tv_activityscount.setVisibility(View.VISIBLE);
			holder.tv_activityscount.setText(dto.getRCount()+"人参与");
		} else {
			// Not ended: isIsJoin chooses between the attended label and the join button; both
			// branches show the formatted end time followed by a string resource.
			if (dto.isIsJoin()) {
				holder.tv_activitystime.setText(time+ context.getResources().getString(R.string.activity_endedstr));
				holder.bn_attend.setVisibility(View.GONE);
				holder.tv_activityscount.setVisibility(View.VISIBLE);
				holder.tv_activityscount.setText(context.getResources().getString(R.string.activity_attended));
			} else {
				holder.tv_activitystime.setText(time+ context.getResources().getString(R.string.activity_endedstr));
				holder.bn_attend.setVisibility(View.VISIBLE);
				holder.tv_activityscount.setVisibility(View.GONE);
				// The listener is shared by all rows, so this tag is what tells it which DTO to
				// open; it is rewritten on each bind because a recycled button still holds its old
				// row's position.
				holder.bn_attend.setTag(position);
				holder.bn_attend.setOnClickListener(joinListener);
			}
		}
		// 简介
		holder.openExpandableTextView.setText(dto.getDescription(), mCollapsedStatus, position);
		
		//活动图片  
		holder.iv_pic.setAspectRatio(1.33f);
		// The 1.33 aspect ratio set above ties height to width, so a 400px-wide picture view is
		// about 300px tall.
		Uri uriPic = Uri.parse(dtoList.get(position).getActIconPath());
		holder.iv_pic.setImageURI(uriPic); 

		return view;
	}

	private static class ViewHolder {
		SimpleDraweeView iv_activitysphoto;
		TextView tv_activitysname;
		TextView tv_activitystime;
		TextView tv_activityscount;
		Button bn_attend;
		SimpleDraweeView iv_pic;
		ExpandableTextView openExpandableTextView;

		private static ViewHolder findActivitysItemView(View view) {
			ViewHolder holder = new ViewHolder();
			// 头像
			holder.iv_activitysphoto = (SimpleDraweeView) view.findViewById(R.id.iv_activitysphoto);
			// 名称
			holder.tv_activitysname = (TextView) view.findViewById(R.id.tv_activitysname);
			// 时间
			holder.tv_activitystime = (TextView) view.findViewById(R.id.tv_activitystime);
			// 人数
			holder.tv_activityscount = (TextView) view.findViewById(R.id.tv_activityscount);
			// 参与按钮
			holder.bn_attend = (Button) view.findViewById(R.id.bn_attend);
			holder.iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
			// 展开
			holder.openExpandableTextView = (ExpandableTextView) view.findViewById(R.id.activity_expand_view);
			return holder;
		}
	}

	private View.OnClickListener joinListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Casts the tag to Integer; the tag is the position stored on this button by the open
			// branch of getView.
			int pos = (Integer) v.getTag();
			ActivityPartakeActivity.startActivity(context, dtoList.get(pos).getId(),
					dtoList.get(pos).getActTheme()) ;
		}
	};
}
