/*
 * Adapter that turns a list of ContactDTO into rows with an avatar, a name, a sex icon and a VIP
 * badge. getView fills each recycled row through its holder. On every call it also queues a
 * GetVipFlagTask on the shared executor. That task's callback shows or hides the badge only if the
 * row still belongs to the same contact.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.ContactDTO;
import com.jh.market.callback.IGetVipFlagInfoCallback;
import com.jh.market.entity.VipFlagInfoDto;
import com.jh.market.task.GetVipFlagTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class AllUserAdapter extends BaseAdapter{

	private Context context;
	private ConcurrenceExcutor excutor;
	private ArrayList<ContactDTO> contacts = new ArrayList<ContactDTO>();

	/**
	 * The list is cast, not copied, so it must be an ArrayList and it stays shared with the
	 * caller; changes made outside show once notifyDataSetChanged is called.
	 */
	public AllUserAdapter(Context context,List<ContactDTO> list,ConcurrenceExcutor excutor) {
		this.context = context;
		contacts = (ArrayList<ContactDTO>) list;
		this.excutor = excutor;
	}
	
	public List<ContactDTO> getList() {
		// ArrayList.clone gives a shallow copy: adding or removing entries in it does not touch
		// the adapter, but the ContactDTO objects are the same ones.
		return (List<ContactDTO>)contacts.clone();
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
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cc_visitor_item_view, null);
			holder.mIvHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.vTag = convertView.findViewById(R.id.tag);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactDTO contactDTO = contacts.get(position);
		if(position==0){
			holder.vTag.setVisibility(View.GONE);
			holder.tvTag.setText("联系人");
		}else{
				holder.vTag.setVisibility(View.GONE);
		}
		String name = contactDTO.getName();
		String sex = contactDTO.getSex();
		// The name falls back to the user account, then to a fixed anonymous label when both are
		// empty.
		if(TextUtils.isEmpty(name)){
			name = contactDTO.getUserAccount();
		}
		holder.name.setText(TextUtils.isEmpty(name)?"匿名用户":name);
		// Hidden first so a recycled row never shows the previous contact's badge while the lookup
		// runs.
		holder.vipIcon.setVisibility(View.GONE);
		final ViewHolder mHolder = holder;
		// The holder records which contact it now shows. The callback compares by reference, so a
		// result that arrives after the view was reused for another contact is dropped.
		mHolder.vipContact = contactDTO;
		ConcurrenceExcutor concurrenceExcutor = excutor;
		concurrenceExcutor.addTask(new GetVipFlagTask(context, contactDTO.getUserid(), new IGetVipFlagInfoCallback() {
			@Override
			public void getVipFlagInfo(VipFlagInfoDto info) {
				if(info!=null&&mHolder.vipContact==contactDTO){
					// An empty URL and the literal text "null" both mean no badge.
					if(TextUtils.isEmpty(info.getImgUrl())||"null".equals(info.getImgUrl())){
						mHolder.vipIcon.setVisibility(View.GONE);
					}else{
						ImageLoader.load(context, mHolder.vipIcon, info.getImgUrl(),0);
						mHolder.vipIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}));
		if("男".equals(sex)){
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.cc_ic_male);
		}else if("女".equals(sex)){
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.cc_ic_female);
		}else if(TextUtils.isEmpty(sex)){
			holder.sex.setVisibility(View.GONE);
		}
		String contactSceneType = contactDTO.getSceneType();
		// 不显示地理位置
		holder.location.setVisibility(View.GONE);
		String url = contactDTO.getUrl();
		if("squareid".equals(contactSceneType)){
			// Square chats use a fixed background with no image. The other branch resets the
			// background to 0 so a recycled square row does not leave its background behind an
			// avatar.
			holder.mIvHeader.setImageDrawable(null);
			holder.mIvHeader.setBackgroundResource(R.drawable.cc_ic_chat_square);
		}else{
			holder.mIvHeader.setBackgroundResource(0);
			ImageLoader.load(context, holder.mIvHeader, url, R.drawable.cc_user_header, 100, 100);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView mIvHeader;
		TextView name;
		ImageView sex;
		TextView location;
		View vTag;
		TextView tvTag;
		ImageView vipIcon;
		ContactDTO vipContact;
	}
	
}
