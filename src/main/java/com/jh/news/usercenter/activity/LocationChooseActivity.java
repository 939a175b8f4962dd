/*
 * A province picker. It builds its rows from a JSON list of responses kept in shared preferences
 * and pre-checks the row whose name matches the user's hometown. Typed text filters the rows in
 * place. Tapping a row that is not already checked sends that entry's attribute list to the
 * check-in-location endpoint as a background task. On success the task updates the cached
 * hometown. The screen closes whether the request succeeds or fails.
 */
package com.jh.news.usercenter.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.AddresDto;
import com.jh.news.usercenter.model.ReqObj;
import com.jh.news.usercenter.model.ResponseObj;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class LocationChooseActivity extends NewsBaseActivity {
	private ListView listView;
	private EditText editText;
	/**
	 * A non-empty searchList means a filter is active, and it then holds exactly the rows on
	 * screen. The click handler relies on this to map a position back to an entry.
	 */
	private List<AddresDto> searchList = new ArrayList<AddresDto>();
	private List<AddresDto> addresses;
	/**
	 * The adapter keeps this list by reference, so the code refills it in place and calls
	 * notifyDataSetChanged() instead of replacing it.
	 */
	private List<AddresDto> listViewAdapterList = new ArrayList<AddresDto>();
	private AddressAdapter listViewAdapter;
	private Button returnBt;
	private TextView title;
	private SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationchooselayout);
		instancesView();
		initData();
	}

	private void instancesView() {
		editText = (EditText) findViewById(R.id.locationchoose_search_zone);
		listView = (ListView) findViewById(R.id.locationchoose_listview);
		returnBt = (Button) findViewById(R.id.include_nav_button_return);
		title = (TextView) findViewById(R.id.include_nav_textview_title);
	}

	private void initData() {
		preferences = this.getSharedPreferences("addr", MODE_PRIVATE);
		// The null check keeps an existing list. The loop below appends to it, so the list is not
		// cleared first.
		if (addresses == null) {
			addresses = new ArrayList<AddresDto>();
		}
		
		
		//设置省的显示 
		String picAddr = SharedPreferencesUtil.getInstance().getPickAddr();
		// The loop below iterates this parsed result directly, so the stored string must parse
		// into a list.
		List<ResponseObj> last = GsonUtil.parseList(picAddr, ResponseObj.class);
		User user = NewsApplication.getUser_2();
		
		for(ResponseObj responseObj : last){
			AddresDto addresDto = new AddresDto();
			String addr = responseObj.getAttrInfo();
			addresDto.setAddress(addr);
			addresDto.setAttrInfoDTOs(responseObj.getListInfo());
			addresses.add(addresDto);
			addresDto.setChecked(false);
			// The hometown is matched case-insensitively against the display name. Only rows whose
			// name equals it are pre-checked. With a null hometown, no row starts checked.
			if (user.getReturnUserDTO().getHometown()!=null&&user.getReturnUserDTO().getHometown().equalsIgnoreCase(addr)) {
				addresDto.setChecked(true);
			}
		}
		
		
		
		
		// 初始化listview显示界面
		
		listViewAdapterList.clear();
		listViewAdapterList.addAll(addresses);
		if (listViewAdapter == null) {
			listViewAdapter = new AddressAdapter(listViewAdapterList,
					LocationChooseActivity.this);
		}
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view carries its CheckBox as a tag, which getView() sets under the same
				// id.
				CheckBox cb = (CheckBox) view
						.getTag(R.id.location_choose_item_chb);

				// Tapping an already checked row does nothing, so the current hometown is never
				// submitted again.
				if (!cb.isChecked()) {
					cb.setChecked(!cb.isChecked());
					// While a filter is active, position indexes the filtered list. For example,
					// if typing narrows the rows to two, position 1 is searchList.get(1) and not
					// addresses.get(1). An empty searchList means the full list is on screen.
					if (searchList != null && searchList.size() > 0) {
						CheckInLocationForUser(searchList.get(position));
					} else {
						CheckInLocationForUser(addresses.get(position));
					}
				}
			}
		});

		returnBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setText("所在地");

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();

				// Matching is a case-insensitive substring test on the display name. Clearing the
				// text empties searchList, which switches the click mapping back to the full list.
				if (s.length() > 0) {
					searchList.clear();
					for (AddresDto addresDto : addresses) {
						if (addresDto.getAddress().toLowerCase()
								.contains(string.toLowerCase())) {
							searchList.add(addresDto);
						}
					}
					listViewAdapterList.clear();
					listViewAdapterList.addAll(searchList);
					listViewAdapter.notifyDataSetChanged();
				} else {
					searchList.clear();
					listViewAdapterList.clear();
					listViewAdapterList.addAll(addresses);
					listViewAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * The adapter works on the list it is given, so the activity's in-place edits show up on the
	 * next notifyDataSetChanged().
	 */
	class AddressAdapter extends BaseAdapter {
		private List<AddresDto> address;
		private LayoutInflater inflater;
		private Context context;

		public AddressAdapter(List<AddresDto> list, Context context) {
			this.address = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return address != null && !address.isEmpty() ? address.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return address.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.location_choose_listviewitem, null);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.location_choose_item_add);

			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.location_choose_item_chb);
			// Any listener is removed before setChecked(). A recycled view therefore does not fire
			// a callback for the row it showed before.
			checkBox.setOnCheckedChangeListener(null);

			AddresDto addresDto = address.get(position);
			textView.setText(addresDto.getAddress());
			checkBox.setChecked(addresDto.isChecked());
			// The checkbox is made non-clickable so that taps reach the ListView's item click
			// handler. The two tags link the row to its CheckBox and the CheckBox to its entry.
			checkBox.setClickable(false);
			checkBox.setTag(R.id.location_choose_item_chb, addresDto);
			convertView.setTag(R.id.location_choose_item_chb, checkBox);
			return convertView;
		}

		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AddresDto addresDto = (AddresDto) buttonView
						.getTag(R.id.location_choose_item_chb);
				for (AddresDto addresDto2 : address) {
					if (addresDto.getAddress().equals(addresDto2.getAddress())) {
						addresDto2.setChecked(true);
					} else {
						addresDto2.setChecked(false);
					}
				}

			}
		};
		
		
	}
	
	
	/**
	 * Sends the app id, the user id and the entry's attribute list as JSON to the
	 * check-in-location endpoint. A loading message is shown while the request runs.
	 */
	private void CheckInLocationForUser(final AddresDto addresDto) {
		BaseActivityTask activityTask = new BaseActivityTask(
				LocationChooseActivity.this, "正在提交信息...") {

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient jhHttpClient = ContextDTO.getWebClient();

					ReqObj req = new ReqObj();
					req.setAppId(AppSystem.getInstance().getAppId());
                    req.setUserId(ContextDTO.getUserId());
					req.setListInfo(addresDto.getAttrInfoDTOs());
					String result = jhHttpClient.request(HttpUtil.CHECKINLOCATION,
							GsonUtil.format(req));
					// The reply is a bare true or false.
					if (!Boolean.TRUE.equals(GsonUtil.parseMessage(result, Boolean.class))) {
						// Any reply other than a parsed true is thrown as an error, which routes
						// the task to fail().
						throw new JHException();
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				LocationChooseActivity.this.hideLoading();
				LocationChooseActivity.this.finish();
				// The cached user's hometown is set to the display name, which is the same string
				// initData() matches on to pre-check a row.
				NewsApplication.getUser_2().getReturnUserDTO().setHometown(addresDto.getAddress());
			}

			@Override
			public void fail(String errorMessage) {
				LocationChooseActivity.this.hideLoading();

				LocationChooseActivity.this.finish();
			}
		};
		excuteTask(activityTask);
	}


}
