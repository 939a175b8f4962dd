/*
 * Lists profile fields with their visibility level and lets the user change each level through a
 * dropdown popup. Tapping a row's value opens the popup with three options, and each option
 * carries the same UserDefineDTO in its tag. Choosing an option closes the popup, updates the DTO
 * and the list at once, then sends the new setting to the server through a task executor. The
 * popup is kept in a field shared between showPopWindow and sendVisibleSettingTask, so an option
 * click depends on a popup shown earlier.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.model.UserAccessDTO;
import com.jh.contact.friend.model.UserDefineDTO;
import com.jh.contact.friend.task.SettingVisibleTask;
import com.jh.contact.task.ICallBack;
import com.pelmedor.commonlib.R;

import java.util.List;

public class VisibleSettingAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private Context context;
	/**
	 * The popup most recently opened by showPopWindow; it is replaced each time a value is tapped.
	 */
	private PopupWindow ppWindow;
	private List<UserDefineDTO> list;
	private ConcurrenceExcutor excutor;

	public VisibleSettingAdapter(Context context, List<UserDefineDTO> list) {
		this.context = context;
		this.list = list;
		excutor = new ConcurrenceExcutor(10);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Access code 0 is labelled friends-only, 1 self-only and 2 everyone; other codes set no text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		UserDefineDTO userDefineDTO = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,R.layout.cc_item_visible_setting, null);
			viewHolder.key = (TextView) convertView.findViewById(R.id.tv_visible_key);
			viewHolder.value = (TextView) convertView.findViewById(R.id.tv_visible_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.key.setText(userDefineDTO.getName());
		switch (userDefineDTO.getHasAccess()) {
		case 0:
			viewHolder.value.setText("仅好友可见");
			break;
		case 1:
			viewHolder.value.setText("仅自己可见");
			break;
		case 2:
			viewHolder.value.setText("所有人可见");
			break;
		}
		// The value view keeps its field's DTO in its tag, so onClick can find the field without
		// knowing the position.
		viewHolder.value.setTag(userDefineDTO);
		viewHolder.value.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		TextView key;
		TextView value;
	}

	/**
	 * The value view opens the popup; each popup option sends its matching access code (friend 0,
	 * self 1, all 2) for the DTO tagged on it.
	 */
	@Override
	public void onClick(View v) {
		if(R.id.tv_visible_value == v.getId()){
			UserDefineDTO dto = (UserDefineDTO) v.getTag();
			showPopWindow(v,dto);
		}else if(R.id.tv_visible_friend == v.getId()){
			UserDefineDTO defineDTO = (UserDefineDTO) v.getTag();
			sendVisibleSettingTask(defineDTO,0);
		}else if(R.id.tv_visible_self == v.getId()){
			UserDefineDTO defineDTO = (UserDefineDTO) v.getTag();
			sendVisibleSettingTask(defineDTO,1);
		}else if(R.id.tv_visible_all == v.getId()){
			UserDefineDTO defineDTO = (UserDefineDTO) v.getTag();
			sendVisibleSettingTask(defineDTO,2);
		}
	}

	/**
	 * The DTO is changed and the list refreshed before the request is sent. On failure only a
	 * toast appears, and the local value keeps the new level.
	 */
	private void sendVisibleSettingTask(final UserDefineDTO defineDTO,int visibleType) {
		this.ppWindow.dismiss();
		defineDTO.setHasAccess(visibleType);
		this.notifyDataSetChanged();
		UserAccessDTO settingReqDto = new UserAccessDTO();
		settingReqDto.setAppId(AppSystem.getInstance().getAppId());
		settingReqDto.setUserId(ContextDTO.getCurrentUserId());
		// The access option is read back from the DTO, which now holds visibleType.
		settingReqDto.setAccessOption(defineDTO.getHasAccess());
		settingReqDto.setPropertyField(defineDTO.getCode());
		settingReqDto.setPropertyName(defineDTO.getName());
		SettingVisibleTask settingVisibleTask = new SettingVisibleTask(settingReqDto,
				new ICallBack<Boolean>() {

					@Override
					public void success(Boolean t) {

					}

					@Override
					public void fail(Boolean t) {

						BaseToastV.getInstance(VisibleSettingAdapter.this.context).showToastShort(defineDTO.getName()+"可见设置失败");
					}
				});
		excutor.appendTask(settingVisibleTask);
	}

	/**
	 * Inflates a new popup on every call and anchors it below the tapped value. Focusable and
	 * outside-touchable let a tap outside close it, and a background drawable is set so that
	 * outside dismissal takes effect.
	 */
	private void showPopWindow(View v, final UserDefineDTO defineDTO) {
		LinearLayout visiblePop = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.visible_pop, null);
		ppWindow = new PopupWindow(visiblePop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ppWindow.setFocusable(true);
		ppWindow.setOutsideTouchable(true);
		ppWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.white));
		ppWindow.showAsDropDown(v);
		ppWindow.update();
		TextView visibleFriend = (TextView) visiblePop.findViewById(R.id.tv_visible_friend);
		TextView visibleSelf = (TextView) visiblePop.findViewById(R.id.tv_visible_self);
		TextView visibleAll = (TextView) visiblePop.findViewById(R.id.tv_visible_all);
		// Each option gets the same DTO tag, so onClick knows which field to update.
		visibleFriend.setTag(defineDTO);
		visibleSelf.setTag(defineDTO);
		visibleAll.setTag(defineDTO);
		visibleFriend.setOnClickListener(this);
		visibleSelf.setOnClickListener(this);
		visibleAll.setOnClickListener(this);
	}

}
