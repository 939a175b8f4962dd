/*
 * Filters the global friend list as the user types, matching each friend's remark or user name
 * either directly or through the first-letter pinyin spelling, and opens a detail screen for a
 * tapped result. Each text change clears the shared searchModels list, refills it from
 * filterUserInfoData and notifies the adapter, which initView built over that same list, so
 * initView must run before any typing. Matches are sorted with PinyinComparator, labelled with the
 * remark and name, and given a highlight range by setSpanIndex. Leaving by back or cancel first
 * hides the soft keyboard.
 */
package com.jh.market.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.friend.model.SearchModel;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.market.friends.adapter.SearchFriendAdapter;
import com.jh.market.friends.view.SearchView;
import com.jh.market.util.GlobalVariable;
import com.jh.market.util.PinyinComparator;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView cancel;
	private SearchView search;
	private ListView modelList;
	private SearchFriendAdapter adapter;
	private PinyinComparator pinyinComparator = new PinyinComparator();
	/**
	 * The adapter holds this exact list instance, so results are cleared and refilled in place
	 * rather than replaced with a new list.
	 */
	private List<SearchModel> searchModels = new ArrayList<SearchModel>();
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so input made only of spaces leaves the list empty and clears
			// the results.
			String filterStr = s.toString().trim();
			searchModels.clear();
			if (!TextUtils.isEmpty(filterStr)){
				searchModels.addAll(filterUserInfoData(filterStr));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_view_search_friends_layout);
		mActionBar.setTitle("搜索");
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		modelList = (ListView) findViewById(R.id.list_view);
		cancel = (TextView) findViewById(R.id.cancel);
		search = (SearchView) findViewById(R.id.search);
		search.addTextChangedListener(new SearchTextWatcher());
		adapter = new SearchFriendAdapter(this, searchModels);
		modelList.setAdapter(adapter);
		cancel.setOnClickListener(this);
		modelList.setOnItemClickListener(this);
	}

	/**
	 * Returns an empty list when the global friend list is null or empty, or when the filter is
	 * empty. Otherwise it returns one model per match, in pinyin order.
	 */
	private List<SearchModel> filterUserInfoData(String filterStr) {
		List<SearchModel> modelList = new ArrayList<SearchModel>();
		if (GlobalVariable.friendsList == null
				|| GlobalVariable.friendsList.size() == 0
				|| TextUtils.isEmpty(filterStr)) {
			return modelList;
		}
		List<UserBasicDTO> filterList = new ArrayList<UserBasicDTO>();
		// The filter is lowercased once, so later checks compare it against lowercased content or
		// against the first-spell string.
		filterStr = filterStr.toLowerCase(Locale.CHINA);
		if (!TextUtils.isEmpty(filterStr)) {
			filterList.clear();
			for (UserBasicDTO userDto : GlobalVariable.friendsList) {
				String remark = userDto.getRemark();
				if (remark != null) {
					// A friend matches on the remark if the lowercased or uppercased remark
					// contains the filter, or if its first-spell string does, either as is or
					// lowercased.
					String remarkFirstSpell = PinYinUtils.getFirstSpell(remark);
					if (!TextUtils.isEmpty(remark)
							&& ((remark.toLowerCase(Locale.CHINA)
									.contains(filterStr))
									|| (remark.toUpperCase(Locale.CHINA)
											.contains(filterStr))
									|| remarkFirstSpell.contains(filterStr) || remarkFirstSpell
										.toLowerCase(Locale.CHINA).contains(
												filterStr))) {
						filterList.add(userDto);
					}
				}
				// The name check runs for every friend, but skips one already added for its
				// remark, so no friend appears twice.
				String name = userDto.getUserName();
				String firstSpell = PinYinUtils.getFirstSpell(name);
				if (!TextUtils.isEmpty(name)
						&& ((name.toLowerCase(Locale.CHINA).contains(filterStr))
								|| (name.toUpperCase(Locale.CHINA)
										.contains(filterStr))
								|| firstSpell.contains(filterStr) || firstSpell
									.toLowerCase(Locale.CHINA).contains(
											filterStr))
						&& !filterList.contains(userDto)) {
					filterList.add(userDto);
				}
			}
			Collections.sort(filterList, pinyinComparator);
			for (int i = 0; i < filterList.size(); i++) {
				SearchModel model = new SearchModel();
				// With remark "Bob" and name "Robert", the label is "Bob(Robert)", and the
				// highlight is computed over this combined label.
				String name = filterList.get(i).getUserName();
				if (filterList.get(i).getRemark() != null) {
					name = filterList.get(i).getRemark() + "(" + name + ")";
				}
				setSpanIndex(model, filterStr, name, false);
				model.setObject(filterList.get(i));
				modelList.add(model);
			}
		}
		return modelList;
	}

	/**
	 * Sets the highlight to the first occurrence of the filter, as [start, start + filter length).
	 * It searches the lowercased content, then the uppercased content, and then, unless isChat is
	 * set, the first-spell string with signs, as is and then lowercased. If nothing is found, no
	 * span is set. For example, filter "rob" in "Bob(Robert)" finds index 4 in "bob(robert)",
	 * giving a span of 4 to 7.
	 */
	private void setSpanIndex(SearchModel searchModel, String filterStr,
			String content, boolean isChat) {
		if (searchModel != null && !TextUtils.isEmpty(content)) {
			int startIndex = content.toLowerCase(Locale.CHINA).indexOf(
					filterStr);
			if (startIndex != -1) {
				searchModel.setSpanIndex(startIndex, filterStr.length()
						+ startIndex);
			} else {
				startIndex = content.toUpperCase(Locale.CHINA).indexOf(
						filterStr);
				if (startIndex != -1) {
					searchModel.setSpanIndex(startIndex,
							filterStr.length() + startIndex);
				} else {
					if (!isChat) {
						String firstSpell = PinYinUtils
								.getFirstSpellHaveSign(content);
						startIndex = firstSpell.indexOf(filterStr);
						if (startIndex != -1) {
							searchModel.setSpanIndex(startIndex,
									filterStr.length() + startIndex);
						} else {
							startIndex = firstSpell.toLowerCase(Locale.CHINA)
									.indexOf(filterStr);
							if (startIndex != -1) {
								searchModel.setSpanIndex(startIndex,
										filterStr.length() + startIndex);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchModel item = (SearchModel) adapter.getItem(position);
		// The object is the UserBasicDTO stored by filterUserInfoData; the detail screen receives
		// it under the key "userDetailDto".
		UserBasicDTO userDto = (UserBasicDTO) item.getObject();
		if (userDto != null) {
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userDetailDto", userDto);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden using the search box's window token before the default back
		// handling closes the screen.
		if (inputMethodManagerisShow()) {
			inputMethodManagerHidd();
		}
		super.onBackPressed();
	}

	private void inputMethodManagerHidd() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}

	private boolean inputMethodManagerisShow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		return isOpen;
	}
}
