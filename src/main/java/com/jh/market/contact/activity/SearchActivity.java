/*
 * Looks up a user by account from an action-bar search field and shows the match, if any, as a
 * single row; tapping the row marks that contact as read in the recent-contacts store and opens
 * the contact detail screen. onCreateOptionsMenu builds the SearchView and attaches
 * NewOnQueryTextListener. On submit, that listener sends a Req with the typed account and the app
 * id as JSON inside a BaseActivityTask and parses the reply into Req.ResponseDto. The success and
 * fail callbacks switch the list, the empty text and the background colour. All listeners share
 * the views set up in initView, but mSearchView stays null until the options menu has been
 * created.
 */
package com.jh.market.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.login.ILoginService;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.view.SoftInputLayout;
import com.jh.exception.JHException;
import com.jh.market.contact.adapter.SearchAdapter_Contact;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * Holds the search results for mSearchListView; the same scene string given here is stamped on
	 * every contact the user taps.
	 */
	public SearchAdapter_Contact adapter_Contact;
	private SearchView mSearchView;
	private SoftInputLayout mMainLayout;
	private TextView mEmptyText;
	private ListView mSearchListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity_search);
		initView();
	}

	@Override
	protected int getThemeId() {
		// The style is chosen by getSearchTheme from the app's current theme index.
		return getSearchTheme(this);
	}

	private void initView() {
		getActionBar().setTitle("");
		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);
		mEmptyText = (TextView) findViewById(android.R.id.empty);
		mSearchListView = (ListView) findViewById(R.id.list_search);
		adapter_Contact = new SearchAdapter_Contact(
				this, "1920af7d-2aae-416c-a5e7-bcd108f91455");
		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// receive item clicks.
		mSearchListView.setOnTouchListener(new ListView.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideSoftInputMethod(mContext);
				return false;
			}
		});
		mSearchListView.setAdapter(adapter_Contact);
		// Both the list and the empty text stay hidden until a query result or a failure arrives.
		mSearchListView.setVisibility(View.GONE);
		mEmptyText.setVisibility(View.GONE);

		// 设置listview的单击事件
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ContactDTO mContact = (ContactDTO) adapter_Contact.getItem(position);
				mContact.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
				if (mContact != null) {
					// Before navigating, the contact is saved to the recent-contacts store as
					// read, with the current time and the last logged-in user id.
					NewlyContactsDto mContactsDto = new NewlyContactsDto();
					mContactsDto.setName(mContact.getName());
					mContactsDto.setRead(true);
					mContactsDto.setDate(new Date());
					mContactsDto.setLoginUserId(ILoginService.getIntance().getLastUserId());
					NewlyContactsHelper.getInstance().updateRead(mContactsDto);
					Intent mIntent = new Intent(mContext, ContactDetailActivity.class);
					// The detail screen gets the contact and its scene type as extras, and this
					// search screen then finishes, so it is not left on the back stack.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra(ContactDTO.class.getSimpleName(), mContact);
					mIntent.putExtra("scene_type", mContact.getSceneType());
					mContext.startActivity(mIntent);

					((BaseActivity) mContext).finish();
				}
			}
		});

		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// When the layout grows taller, as it does when the soft keyboard hides, focus is
				// cleared from the search field; the null check covers resizes before the menu
				// exists.
				if (h > oldh) {
					if (mSearchView != null) {
						mSearchView.clearFocus();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The SearchView is built from the action bar's themed context so it matches the action
		// bar styling.
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(R.string.str_search_contact_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());

		// Returning true consumes the close event, so the view does not clear and collapse itself.
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			public boolean onClose() {
				return true;
			}
		});
		// The view starts expanded and not iconified, so the field is open and ready for typing
		// when the screen appears.
		mSearchView.onActionViewExpanded();
		mSearchView.setIconified(false);

		menu.add(getResources().getString(R.string.str_search))
				.setActionView(mSearchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled, and it closes the screen; every selection is reported
		// as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

		}
		return true;
	}

	/**
	 * The context is cast to Activity, so callers must pass one; nothing happens when no view has
	 * focus or the focused view has no window token.
	 */
	public void hideSoftInputMethod(Context ct) {
		if (ct != null && ((Activity) ct).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ct
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = ((Activity) ct).getCurrentFocus().getWindowToken();
			if (binder != null) {
				imm.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means holding the back key finishes the screen only
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public int getSearchTheme(Context mContext) {
		// Index 2 gives green, 3 blue and 4 black; any other value, for example 0 or 1, falls
		// through to red.
		int mTheme = CommonUtils.getThemeIndex(mContext);
		int returnResId = 0;
		switch (mTheme) {
			case 2:
				returnResId = R.style.Themes_search_green;
				break;
			case 3:
				returnResId = R.style.Themes_search_blue;
				break;
			case 4:
				returnResId = R.style.Themes_search_black;
				break;
			default:
				returnResId = R.style.Themes_search_red;
		}
		return returnResId;
	}

	class NewOnQueryTextListener implements SearchView.OnQueryTextListener {

		@Override
		public boolean onQueryTextSubmit(final String query) {
			// doTask stores the parsed reply in parseMessage, and success reads it from there, so
			// success relies on doTask having completed.
			BaseActivityTask getUserInfoTask = new BaseActivityTask(SearchActivity.this, "正在查询...请稍候") {
				private Req.ResponseDto parseMessage;

				@Override
				public void doTask() throws JHException {
					// Exceptions are printed and rethrown as JHException, so a failed request or
					// unparsable reply reaches fail.
					try {
						String result = null;
						JHHttpClient webClient = ContextDTO.getWebClient();
						Req req = new Req();
						req.setAccount(query);
						String appId = AppSystem.getInstance().getAppId();
						req.setAppId(appId);

						// The service path is appended directly, so the configured SNSAddress must
						// already end with a path separator.
						String url = AddressConfig.getInstance().getAddress(
								"SNSAddress");
						url = url
								+ "Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserInfoByAccount";
						result = webClient.request(url, GsonUtil.format(req));

						// The reply is parsed into Req.ResponseDto; a null result throws
						// JHException, which the surrounding catch rethrows.
						parseMessage = GsonUtil.parseMessage(result, Req.ResponseDto.class);
						if (parseMessage == null) {
							throw new JHException();
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new JHException();
					}
				}

				@Override
				public void success() {
					// An exception inside this try is printed, and hideLoading below still runs,
					// so the loading dialog is always dismissed.
					try {
						// A reply with a false success flag shows the failure text. A successful
						// reply with no content shows "no data" and clears the adapter. Otherwise
						// a one-item list is built.
						if (parseMessage.isIsSuccess()) {
							Req.AppUserInfo content = parseMessage.getContent();
							if (content!=null) {
								// Maps the service fields onto the contact: uName to name, uId to
								// userid, uSex to sex, uIcon to url and appId to userAppId.
								ContactDTO contact = new ContactDTO();
								contact.setName(content.getuName());
								contact.setUserid(content.getuId());
								contact.setSex(content.getuSex());
								contact.setUrl(content.getuIcon());
								contact.setUserAppId(content.getAppId());
								List<ContactDTO> cons=new ArrayList<ContactDTO>();
								cons.add(contact);
								if (adapter_Contact != null) {
									mMainLayout.setBackgroundColor(getResources().getColor(
											R.color.white));
									mSearchListView.setVisibility(View.VISIBLE);
									mEmptyText.setVisibility(View.GONE);
									adapter_Contact.notifyAddData(cons);
								}
							}else {
								if (adapter_Contact != null) {
									mMainLayout.setBackgroundColor(getResources().getColor(
											R.color.white));
									mSearchListView.setVisibility(View.GONE);
									mEmptyText.setVisibility(View.VISIBLE);
									mEmptyText.setText("暂无数据");
									adapter_Contact.notifyAddData(null);
								}
							}
						} else {
							// On an unsuccessful reply the list's visibility and contents are left
							// as the previous query set them.
							mEmptyText.setVisibility(View.VISIBLE);
							mMainLayout.setBackgroundColor(getResources().getColor(R.color.white));
							mEmptyText.setText("查询失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					hideLoading();
				}

				@Override
				public void fail(String errorMessage) {
					mEmptyText.setVisibility(View.VISIBLE);
					mMainLayout.setBackgroundColor(getResources().getColor(R.color.white));
					mEmptyText.setText("查询失败，请重试");
					hideLoading();
				}
			};
			excuteTask(getUserInfoTask);

			// Returning false leaves the SearchView's default submit handling in place.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Clearing the field resets the screen to its starting state: submit is disabled, both
			// views are hidden, the background becomes transparent and the adapter is emptied. Any
			// non-empty text enables submit again, so a blank query cannot be sent with the
			// button.
			if (newText != null && TextUtils.isEmpty(newText)) {
				mSearchView.setSubmitButtonEnabled(false);
				mSearchListView.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.GONE);
				mMainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				if (adapter_Contact != null) {
					adapter_Contact.notifyAddData(null);
				}
			} else {
				mSearchView.setSubmitButtonEnabled(true);
			}

			return false;
		}

	}



	/**
	 * Request body for the account lookup, serialized with GsonUtil.format; it also encloses the
	 * reply types that the parse step uses.
	 */
	class Req {

		private String account;
		private String appId;

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}


		/**
		 * Reply wrapper; the success flag read through isIsSuccess comes from ReturnInfo, and
		 * Content holds the matched user, or null when nobody matches.
		 */
		class ResponseDto extends ReturnInfo {

			AppUserInfo Content;

			public AppUserInfo getContent() {
				return Content;
			}

			public void setContent(AppUserInfo content) {
				Content = content;
			}
		}

		/**
		 * One user record from the reply. This screen copies its id, name, icon, sex and appId
		 * into a ContactDTO and never reads dis.
		 */
		class AppUserInfo {

			String appId;

			public String getAppId() {
				return appId;
			}

			public void setAppId(String appId) {
				this.appId = appId;
			}

			String uId;
			String uName;
			String uIcon;
			String uSex;
			int dis;

			public String getuId() {
				return uId;
			}

			public void setuId(String uId) {
				this.uId = uId;
			}

			public String getuName() {
				return uName;
			}

			public void setuName(String uName) {
				this.uName = uName;
			}

			public String getuIcon() {
				return uIcon;
			}

			public void setuIcon(String uIcon) {
				this.uIcon = uIcon;
			}

			public String getuSex() {
				return uSex;
			}

			public void setuSex(String uSex) {
				this.uSex = uSex;
			}

			public int getDis() {
				return dis;
			}

			public void setDis(int dis) {
				this.dis = dis;
			}

		}

	}
}
