/*
 * Lists the phone's local contacts sorted by pinyin, with a letter side bar for jumping and a
 * search box that filters in background tasks. LoadLocalContactsTask fills the shared infos list,
 * gives each contact a sort letter and upper-case pinyin, sorts it, and hands it to the adapter.
 * With the "is_show_add_icon" extra set, taps toggle check marks and the confirm button asks for
 * invitation codes for the checked numbers, then fetches share info to build the SMS text and
 * opens the SMS app. Without it, a tap asks for confirmation and returns the picked contact as the
 * "result" extra.
 */
package com.jh.ccp.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.adapter.LocalContactAdapter;
import com.jh.ccp.bean.ContactInfo;
import com.jh.ccp.bean.GetInvitationCodeDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.task.GetInvitationCodeTask;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.utils.ContactsProvider;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.view.AlertView;
import com.jh.ccp.view.SideBarView;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.chatPlatformInterface.model.CCPAppConfig;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AppSystem;
import com.jh.common.dialog.ProgressDialog;
import com.jh.exception.JHException;
import com.jh.publicshareinterface.model.GetShareInfoDTO;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Listens to list taps and to side bar letter touches itself.
 */
@SuppressWarnings("deprecation")
public class LocalContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener {

	private SideBarView mSideBar;
	private TextView mDialog;
	private ListView mSortListView;
	private BaseToastV mToast;
	/**
	 * Full contact list written by LoadLocalContactsTask; check counting, getLastDto and filtering
	 * all read it, so it stays null until loading runs.
	 */
	private ArrayList<ContactInfo> infos;
	/**
	 * True for multi-select (invite) mode, false for pick-one-contact mode.
	 */
	private boolean isAdd;
	private SearchView mSearchView;
	private LocalContactAdapter adapter;
	/**
	 * Exists only when isAdd is true, because onCreateOptionsMenu creates it only then.
	 */
	private TextView mOk;
	private ProgressDialog progressDialog;
	private ConcurrenceExcutor excutor;
	/**
	 * Search task still pending; null when none is running.
	 */
	private SearchDataTask mSearchTask;
	private AlertView alertView;
	private SoftInputLayout mMainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(getString(R.string.str_phone_contacts));
		setContentView(R.layout.activity_card_select_layout);
		excutor = ConcurrenceExcutor.getInstance();
		// initView must run first: initData needs isAdd and the progress dialog, both set up
		// there.
		initView();
		initData();
	}

	private void initView() {
		isAdd = getIntent().getBooleanExtra("is_show_add_icon", false);
		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);
		mSortListView = (ListView) findViewById(R.id.list_view);
		mSideBar = (SideBarView) findViewById(R.id.sidebar);
		mSideBar.removeTopIcon();
		mDialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(mDialog);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mSortListView.setOnItemClickListener(this);
		mSortListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false hides the keyboard without consuming the touch, so scrolling and
				// item clicks still work.
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The layout grows when the soft keyboard closes, so focus is dropped from the
				// search box then.
				if (h > oldh) {
					// 键盘关闭状态
					if (mSearchView != null) {
						mSearchView.clearFocus();
					}
				}
			}
		});
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getString(R.string.str_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	private void initData() {
		mToast = BaseToastV.getInstance(mContext);
		adapter = new LocalContactAdapter(this, isAdd);
		mSortListView.setAdapter(adapter);
		progressDialog.show();
		// The dialog shown above is dismissed by the task's success or fail.
		excuteTask(new LoadLocalContactsTask());
	}

	private String getSmsContent(String code, String url) {
		String smsContent = getResources().getString(R.string.str_invite_sms_content);
		String inviteName = OrgUserInfoDTO.getInstance().getName();
		String appName = mContext.getString(R.string.app_name);
		String iweAccount = AppSystem.getInstance().readXMLFromAssets("appId.xml", "IweAccount");
		// Arguments fill the format in order: inviter name, app name, URL plus a trailing space,
		// code with double quotes removed, IweAccount from assets/appId.xml.
		String content = String.format(smsContent, inviteName, appName, url + " ", code.replaceAll("\"", ""),
				iweAccount);
		return content;
	}

	private void sendSMS(String phone, String smsBody) {
		// phones can hold several numbers joined by ';', as addContacts builds it, so one message
		// goes to all of them.
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(R.string.str_search_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		menu.add(getResources().getString(R.string.str_search)).setActionView(mSearchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (isAdd) {
			getSupportMenuInflater().inflate(R.menu.menu_publish_notice, menu);
			LinearLayout ll = (LinearLayout) menu.findItem(R.id.menu_publish_notice).getActionView();
			mOk = (TextView) ll.findViewById(R.id.menu_btn_send);
			// Starts at "(0)" and disabled; onItemClick updates the count and the enabled state.
			mOk.setText(getString(R.string.str_confirm) + "(0)");
			mOk.setEnabled(false);
			mOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addContacts();
				}
			});
		}
		return true;
	}

	/**
	 * The new activity reads "is_show_add_icon" from its intent.
	 */
	public void startCardListActivity(boolean isAdd) {
		// Also flips this activity's own flag, and the result comes back with request code 0.
		this.isAdd = isAdd;
		Intent i = new Intent(this, LocalContactsActivity.class);
		i.putExtra("is_show_add_icon", isAdd);
		startActivityForResult(i, 0);
	}

	private void addContacts() {
		progressDialog.setMessage(getString(R.string.str_get_code));
		progressDialog.show();
		// Reloads the stored user info so the inviter phone read next is current; with no phone,
		// only a toast is shown.
		StoreUtils.getInstance().getOrgUserInfo(mContext);
		String inviterAccount = OrgUserInfoDTO.getInstance().getTelPhone();
		if (!TextUtils.isEmpty(inviterAccount)) {
			excutor.appendTask(new GetInvitationCodeTask(getLastDto(inviterAccount), new ITaskCallBack() {

				@Override
				public void success(Object obj) {
					super.success(obj);
					// The result is treated as a map from invited phone number to invitation code.
					if (obj != null && !obj.toString().equals("")) {
						@SuppressWarnings("unchecked")
						HashMap<String, String> resultMap = (HashMap<String, String>) obj;
						String code = "";
						String phones = "";
						// Joins every key as "number;" and keeps the value of the last entry as
						// the code, e.g. {"111":"A","222":"A"} gives phones "111;222;" (in HashMap
						// order) and code "A".
						Iterator<Map.Entry<String, String>> iter = resultMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							Object key = entry.getKey();
							code = entry.getValue();
							phones += key + ";";
						}
						getShareContentFromWeb(phones, code);
					} else {
						progressDialog.cancel();
						showToast("请选择邀请人员");
					}
				}

				@Override
				public void fail(Object obj) {
					super.fail(obj);
					progressDialog.dismiss();
					mToast.showToastShort(getString(R.string.str_get_code_fail));
				}
			}));
		} else {
			showToast(R.string.str_toast_send_inviter);
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the request from the contacts checked in the full list, not just the filtered view.
	 */
	private GetInvitationCodeDTO getLastDto(String inviterAccount) {
		ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();
		for (int i=0;i< this.infos.size();i++) {
			if(this.infos.get(i).isCheck()){
				infos.add(this.infos.get(i));
			}
		}
		// Quotes are stripped from the stored phone before it is sent.
		String s = inviterAccount.replaceAll("\"", "");
		GetInvitationCodeDTO dto = new GetInvitationCodeDTO();
		dto.setInviterAccount(s);
		ArrayList<GetInvitationCodeDTO.AccountfAppDTO> codeList = new ArrayList<GetInvitationCodeDTO.AccountfAppDTO>();
		for (int i = 0; i < infos.size(); i++) {
			GetInvitationCodeDTO.AccountfAppDTO accountfAppDTO = dto.getAccountfAppDTO();
			// Spaces are removed from numbers, e.g. "138 0000 1111" becomes "13800001111".
			accountfAppDTO.setAccount(infos.get(i).getNumber().replaceAll(" ", ""));
			accountfAppDTO.setAppId(CCPAppConfig.getAppId());
			codeList.add(accountfAppDTO);
		}
		dto.setAccountAppInfos(codeList);
		return dto;
	}

	public void getShareContentFromWeb(final String phones, final String code) {
		// prepareTask shows the dialog, doTask fetches share content for this app id, and success
		// or fail cancels it.
		BaseTask getShareContentTask = new BaseTask() {
			String sharecontent = null;

			@Override
			public void doTask() throws JHException {
				AboutService aboutServer = new AboutService();
				ShareReq reqInfo = new ShareReq();
				reqInfo.setAppId(CCPAppConfig.getAppId());
				sharecontent = aboutServer.getShareContent(null, reqInfo);

			}

			@Override
			public void fail(String sErrorMessage) {
				super.fail(sErrorMessage);
				progressDialog.cancel();
			}

			@Override
			public void success() {
				super.success();
				progressDialog.cancel();
				// With empty share content the dialog just closes and no SMS is sent.
				if (!TextUtils.isEmpty(sharecontent)) {
					GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent, GetShareInfoDTO.class);
					if (null != dto) {
						String webPageUrl = "";
						try {
							// A missing share URL becomes "" so the SMS is still built, only
							// without a link.
							webPageUrl = dto.getShareGotoUrl();
							if (webPageUrl == null) {
								webPageUrl = "";
							}
							sendSMS(phones, getSmsContent(code, webPageUrl));
						} catch (Exception e) {
							showToast(R.string.str_toast_share_fail);
						}
					} else {
						showToast(R.string.str_toast_share_fail);
					}
				}
			}

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				progressDialog.show();
			}
		};
		excutor.appendTask(getShareContentTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (isAdd) {
			// Guards against a negative position before toggling the tapped item.
			if (position > -1) {
				ContactInfo info = adapter.getItem(position);
				info.setCheck(!info.isCheck());
			}
			// Recounts across all contacts, so checks on contacts hidden by the current filter
			// still count.
			int count = 0;
			for (int i = 0; i < infos.size(); i++) {
				if (infos.get(i).isCheck()) {
					count++;
				}
			}
			if (count > 0) {
				mOk.setText(getString(R.string.str_confirm) + "(" + count + ")");
				mOk.setEnabled(true);
			} else {
				mOk.setText(getString(R.string.str_confirm) + "(" + count + ")");
				mOk.setEnabled(false);
			}
			adapter.notifyDataSetChanged();
		} else {
			// position is final so the confirm callback can read the item later.
			alertView = new AlertView(this);
			alertView.setContent(getString(R.string.str_send_confirm));
			alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertView.dismiss();
					ContactInfo info = adapter.getItem(position);
					Intent data = new Intent();
					// The caller receives the picked ContactInfo under "result".
					data.putExtra("result", info);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			alertView.show();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Uses only the first character of the touched letter; -1 means no contact has that
		// section, so the list stays put.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mSortListView.setSelection(position);
		}
	}

	private void sortLocalContacts(ArrayList<ContactInfo> infos) {
		Collections.sort(infos, new Comparator<ContactInfo>() {
			@Override
			public int compare(ContactInfo sortOne, ContactInfo sortTwo) {
				int i = 0;
				if (sortOne != null && sortTwo != null) {
					// Both contacts must already have sort letters and pinyin set, as the load
					// task does.
					boolean bA = Character.isLetter(sortOne.getSortLetters().charAt(0));
					boolean bB = Character
							.isLetter(sortTwo.getSortLetters().charAt(0));
					// Non-letter sections ("#") sort after letters: "#" against "A" returns 1.
					// Between two letters, or two non-letters, pinyin order decides.
					if (!bA && bB) {
						i = 1;
					} else if (bA && !bB) {
						i = -1;
					} else {
						String sortOnePinYin = sortOne.getPinYin();
						String sortTwoPinYin = sortTwo.getPinYin();
						i = sortOnePinYin.compareTo(sortTwoPinYin);
					}
				}
				return i;
			}
		});
	}

	/**
	 * Gives an empty list when there are no contacts or the filter is empty.
	 */
	private ArrayList<ContactInfo> filterContactInfoData(String filterStr) {
		ArrayList<ContactInfo> filterDateList = new ArrayList<ContactInfo>();
		if (infos == null || infos.size() == 0) {
			return filterDateList;
		}
		if (!TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			for (ContactInfo info : infos) {
				String name = info.getName();
				String firstSpell = PinYinUtils.getFirstSpell(name);
				if (!TextUtils.isEmpty(name)) {
					// A contact matches if its lower- or upper-cased name or its first-spell
					// string, as is or lower-cased, contains the filter text, e.g. "zs" matches
					// when the lower-cased first spell contains "zs".
					if (name.toLowerCase(Locale.CHINA).contains(filterStr)
							|| name.toUpperCase(Locale.CHINA).contains(filterStr)
							|| firstSpell.contains(filterStr)
							|| firstSpell.toLowerCase(Locale.CHINA).contains(filterStr)) {
						filterDateList.add(info);
					}
				}
			}
		}
		// Filtered results are re-sorted so the side bar order still holds.
		sortLocalContacts(filterDateList);
		return filterDateList;
	}

	class LoadLocalContactsTask extends BaseTask {

		@SuppressLint("DefaultLocale")
		@Override
		public void doTask() throws JHException {
			// Replaces the shared list, so anything reading infos sees the new objects from here
			// on.
			infos = ContactsProvider.getInstance(LocalContactsActivity.this).findLocalContacts();
			for (ContactInfo info : infos) {
				String pinyin = PinYinUtils.getPingYin(info.getName());
				// Contacts with no pinyin keep whatever sort letter and pinyin they already had.
				if (TextUtils.isEmpty(pinyin))
					continue;
				// The first pinyin character picks the section: "zhang" gives "Z", a leading digit
				// gives "#".
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					info.setSortLetters(sortString);
				} else {
					info.setSortLetters("#");
				}
				// Pinyin is stored upper-case so the comparator's compareTo is not thrown off by
				// case.
				info.setPinYin(pinyin.toUpperCase(Locale.CHINA));
			}
			sortLocalContacts(infos);
		}

		@Override
		public void fail(String sErrorMessage) {
			// On failure only the no-data hint is set up; the side bar stays as it was.
			String hint = String.format(getString(R.string.str_localcontacts_no_data), getString(R.string.app_name));
			NotifcationUtils.setNoDataView(mContext, mSortListView, hint, null);
			progressDialog.dismiss();
		}

		@Override
		public void success() {
			progressDialog.dismiss();
			// The side bar appears and the adapter is filled only when contacts were found; the
			// no-data hint is set up either way.
			if (infos.size() > 0) {
				mSideBar.setVisibility(View.VISIBLE);
				adapter.notifyDatas(infos);
			}
			String hint = String.format(getString(R.string.str_localcontacts_no_data), getString(R.string.app_name));
			NotifcationUtils.setNoDataView(mContext, mSortListView, hint, null);
		}
	}

	class NewOnQueryTextListener implements SearchView.OnQueryTextListener {

		@Override
		public boolean onQueryTextSubmit(String query) {
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Each change cancels any pending search and starts a new one; clearing the text
			// restores the full list.
			if (!TextUtils.isEmpty(newText)) {
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				cancelTask();
				adapter.notifyDatas(infos);
			}
			// Returning false leaves the SearchView's own handling in place.
			return false;
		}
	}

	/**
	 * Nulling the field also makes a pending search's success skip its update.
	 */
	private void cancelTask() {
		if (mSearchTask != null) {
			mSearchTask.cancelTask();
			mSearchTask = null;
		}
	}

	class SearchDataTask extends BaseTask {
		private String filterStr;
		private ArrayList<ContactInfo> tempInfos;

		public SearchDataTask(String filterStr) {
			this.filterStr = filterStr;
		}

		@Override
		public void doTask() throws JHException {
			tempInfos = filterContactInfoData(filterStr);
		}

		@Override
		public void fail(String sErrorMessage) {
			cancelTask();
		}

		@Override
		public void success() {
			// Results are applied only while a search is still registered, so a search cancelled
			// by clearing the query can't overwrite the full list.
			if (mSearchTask != null) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				adapter.notifyDatas(tempInfos);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button finishes, yet true is returned for every item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

}
