/*
 * Shows a list of nearby visitors with a group-chat entry as the list's header row. Creation first
 * shows contacts cached in the local database, then waits for a location fix and asks the network
 * for users near it; each result replaces both the cache and the list. Alongside this, the group
 * list is read from cache and then from the network, and the result decides the header's label and
 * where it leads. A scene list is fetched only for a logged-in user with no stored scene type.
 * Three completion flags decide when the refresh menu item comes back, and network callbacks reach
 * the UI through a shared Handler.
 */
package com.jh.chatcomponent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.activity.BaseActivity;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.view.SideBarView;
import com.jh.chatPlatformInterface.model.CCPAppConfig;
import com.jh.chatcomponent.adapter.VisitorAdapter;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.SquareListActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetNearUUserDTO;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.model.db.SquareDBHelper;
import com.jh.contact.task.GetAllSqareTask;
import com.jh.contact.task.GetNearUUserTask;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.task.GetUserLocationTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactComparatorByDistance;
import com.jh.contact.util.NetUtils;
import com.jh.contact.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 游客列表页面
 */
public class VisitorActivity extends BaseActivity {

	// 游客列表所属应用的标识
	private static final String VISITOR_APP_ID = "00000000-0000-0000-0000-000000000000";

	/**
	 * Holds the square header as its only header view, so click and section positions are shifted
	 * by getHeaderViewsCount().
	 */
	private ListView mSortListView;
	private TextView mDialog;
	private VisitorAdapter mAdapter;
	/**
	 * Set true by the refresh menu item; only the no-network branches reset it, and they restore
	 * the refresh button when they do.
	 */
	private boolean loading;
	private View mProgressBar, mSquareView;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();

	/**
	 * Chosen by setSquareView; when it is ContactDetailActivity, the header click opens a group
	 * chat instead of starting this class.
	 */
	private Class squareClazz;
	private String squareName;
	private Menu mMenu;
	/**
	 * Each flag is set when one of the three requests ends, whether it succeeds or fails;
	 * setRefreshBtnVisible waits for all three, then clears them for the next round.
	 */
	private boolean getSceneFinished, getSquareFinished, getNearUserFinished;
	private ConcurrenceExcutor excutor;

	/**
	 * Sorted by distance; the adapter receives a copy of its elements rather than this list
	 * itself.
	 */
	private List<ContactDTO> mUserList = new ArrayList<ContactDTO>();
	private ContactComparatorByDistance distanceComparator;
	/**
	 * Created while the activity is constructed, so posted runnables run on the UI thread; it also
	 * schedules the location timeout.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set, so setSupportProgressBarIndeterminateVisibility has
		// an indeterminate spinner to show.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("游客列表");
		setContentView(R.layout.view_visitor_layout);
		// initView must run first, because initData uses the list view, the progress bar and the
		// header view that it creates.
		initView();
		initData();
	}

	private void initView() {
		distanceComparator = new ContactComparatorByDistance();
		excutor = ConcurrenceExcutor.getInstance();
		mSortListView = (ListView) findViewById(R.id.list_view);
		mDialog = (TextView) findViewById(R.id.dialog);
		mProgressBar = findViewById(R.id.progress_bar);

		mSortListView.setOnItemClickListener(new onItemClickListen());

		mSortListView.setOnScrollListener(new LvScrollEvent());

		// The header is added here, before initData calls setAdapter, which older ListView
		// versions require.
		addSquareHeadView();
	}

	/**
	 * Each returned location is copied onto the first contact in mUserList with the same user id;
	 * the adapter refresh is then posted to the UI thread.
	 */
	public void getUsersLocation(List userids) {
		excutor.appendTask(new GetUserLocationTask(CCPAppConfig.getAppId(),
				userids, new ICallBack<List<GetUserLocationTask.Location>>() {

					@Override
					public void success(List<GetUserLocationTask.Location> t) {
						final List<ContactDTO> temps = new ArrayList<ContactDTO>();
						for (GetUserLocationTask.Location location : t) {
							String useridL = location.getUserid();
							for (ContactDTO c : mUserList) {
								// The break means that if user ids repeat in mUserList, only the
								// first matching contact gets the location.
								if (useridL.equals(c.getUserid())) {
									c.setLocation(location.getLocation());
									temps.add(c);
									break;
								}
							}
						}
						if (temps.size() > 0) {
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});

					}

					@Override
					public void fail(List<GetUserLocationTask.Location> t) {

					}
				}));
	}

	/**
	 * A non-empty list gives "群组" and SquareListActivity; null or empty gives "群聊" and
	 * ContactDetailActivity. For example, a cached list of two groups leads the header to
	 * SquareListActivity.
	 */
	private void setSquareView(List<SquareDTO> data) {
		if (data != null && data.size() > 0) {
			squareName = "群组";
			squareClazz = SquareListActivity.class;
		} else {
			squareClazz = ContactDetailActivity.class;
			squareName = "群聊";
		}
		((TextView) mSquareView.findViewById(R.id.tv_user_name))
				.setText(squareName);
	}

	/**
	 * Builds the header from the contact-row layout, with the square icon, a transparent
	 * background and no divider line. The default label is "群聊" until setSquareView runs.
	 */
	private void addSquareHeadView() {
		mSquareView = LayoutInflater.from(mContext).inflate(
				R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mSquareView
				.findViewById(R.id.header_view);
		TextView tvSquareName = (TextView) mSquareView
				.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_ic_chat_square);
		mSquareView.findViewById(R.id.line).setVisibility(View.GONE);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		tvSquareName.setText("群聊");
		mSquareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares Class objects by identity; the group-chat case opens
				// ContactDetailActivity with the app id in place of a user id.
				if (squareClazz == ContactDetailActivity.class) {
					ContactDetailActivity.startActivity(mContext, CCPAppConfig.getAppId(), squareName, true);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, squareClazz);
					// CLEAR_TOP reuses an existing SquareListActivity in the task, clearing the
					// activities above it, rather than stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			}
		});
		// 设置listView的头
		mSortListView.addHeaderView(mSquareView);

	}

	/**
	 * Shows the progress bar and hides the list until some data arrives. The scene list is
	 * requested only for a logged-in user whose scene type is not yet stored.
	 */
	private void initData() {
		hideSomeView();
		// 1.设置首页显示数据
		mAdapter = new VisitorAdapter(mContext,
				VISITOR_APP_ID);
		mSortListView.setAdapter(mAdapter);
		// 2.获取群聊
		getSquareListFromCache();
		// 3.判断是否缓存用户信息

		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			String userSceneType = setting.getUserSceneType(userId);
			if (TextUtils.isEmpty(userSceneType)) {
				getSceneListFromNetWork();
			}
		}
		loadUserInfoData();
	}

	private void loadUserInfoData() {

		final List<ContactDTO> cons = ContactDBHelper.getInstance().getListInfo(ContextDTO.getCurrentUserId(), VISITOR_APP_ID, 0, 1000);
		// The list is shown early only when the cache holds contacts; otherwise the progress bar
		// stays up until the network result arrives.
		if (cons != null && cons.size() > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showSomeView();
					// setEmptyView installs the "暂无数据" view only once, because it checks whether
					// one already exists.
					setEmptyView();
					mUserList.clear();
					mUserList.addAll(cons);
					Collections.sort(mUserList, distanceComparator);

					mAdapter.getContacts().clear();
					mAdapter.getContacts().addAll(mUserList);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		// 4.获取附近的人
		getNearUserFromNetWork();
	}

	/**
	 * 刷新联系人
	 *
	 * @param t
	 */
	private void refreshContactList(List<ContactDTO> t) {
		// Runs even for null, so a timeout or failure still brings the refresh item back; a null
		// list leaves the database and the shown list untouched.
		setMenuItemVisable(true);
		if (t != null) {
			// Clearing before inserting makes the database mirror exactly the latest network
			// result. An empty list therefore empties both the cache and the list.
			ContactDBHelper.getInstance().clearDB(ContextDTO.getCurrentUserId(), VISITOR_APP_ID);
			ContactDBHelper.getInstance().insertAll(ContextDTO.getCurrentUserId(), t);
			mUserList.clear();
			mUserList.addAll(t);
			Collections.sort(mUserList, distanceComparator);
			mAdapter.getContacts().clear();
			mAdapter.getContacts().addAll(mUserList);
			mAdapter.notifyDataSetChanged();
		}

	}

	private JHLocationListener locationListener = null;
	/**
	 * Fires 10000 ms after a location request if no fix has arrived. It drops the listener and
	 * calls refreshContactList(null) to restore the refresh button.
	 */
	private Runnable delayCallBack = new Runnable() {

		@Override
		public void run() {
			unregisterLocationListener();
			refreshContactList(null);
		}
	};

	private void unregisterLocationListener() {
		if (locationListener != null) {
			LocationService.getInstance().unregisterListener(locationListener);
			locationListener = null;
		}
	}

	/**
	 * 获取附近的人
	 */
	private void getNearUserFromNetWork() {
		// With no network, the spinner is stopped only if a refresh was in progress, and no
		// timeout or listener is set up.
		if (!NetUtils.isNetworkConnected(mContext)) {
			if (loading) {
				loading = false;
				setMenuItemVisable(true);
			}
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(R.string.str_no_network));
			return;
		}

		// The timeout is scheduled before registration; the first location callback removes it.
		mHandler.postDelayed(delayCallBack, 10000);
		// An existing listener is reused, for example when refresh is pressed while a fix is still
		// pending.
		if (locationListener == null) {
			locationListener = new JHLocationListener() {

				@Override
				public void onLocationChanged(LocationInfo location,
											  boolean uploadImmediately) {
					// Cancelling the timeout and unregistering on the first fix means one
					// registration leads to at most one nearby-user request.
					mHandler.removeCallbacks(delayCallBack);
					unregisterLocationListener();
					GetNearUUserDTO reqDTO = new GetNearUUserDTO();
					reqDTO.setAppId(CCPAppConfig.getAppId());
					// Longitude goes into Lx and latitude into Ly.
					reqDTO.setLx(location.getLongitude());
					reqDTO.setLy(location.getLatitude());
					reqDTO.setuId(ContextDTO.getCurrentUserId());
					ICallBack<List<ContactDTO>> callBack = new ICallBack<List<ContactDTO>>() {

						@Override
						public void success(List<ContactDTO> contacts) {
							getNearUserFinished = true;
							setRefreshBtnVisible();
							// A null result becomes an empty list, so the cache and list are
							// cleared instead of being kept.
							if (contacts == null)
								contacts = new ArrayList<ContactDTO>();

							showSomeView();
							refreshContactList(filterSelf(contacts));

						}

						@Override
						public void fail(List<ContactDTO> t) {
							getNearUserFinished = true;
							setRefreshBtnVisible();
							// Passing null keeps the previous contacts and only restores the
							// refresh button.
							refreshContactList(null);
						}
					};
					excutor.appendTask(new GetNearUUserTask(reqDTO, callBack));
				}
			};
		}
		// Registration is posted, so it runs on the UI thread after the current call returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationService.getInstance().registerListener(mContext, null,
						0, 0, locationListener);
			}
		});

	}

	/**
	 * Removes the current user's own entry in place through the iterator, which avoids
	 * ConcurrentModificationException. If the current user id is null, nothing is removed.
	 */
	private List<ContactDTO> filterSelf(List<ContactDTO> contacts) {
		Iterator<ContactDTO> iterator = contacts.iterator();
		while (iterator.hasNext()) {
			ContactDTO next = iterator.next();
			String currentUserId = ContextDTO.getCurrentUserId();
			if (currentUserId != null && currentUserId.equals(next.getUserid())) {
				iterator.remove();
			}
		}
		return contacts;
	}

	private void setListDataSortLetters(List<ContactDTO> list) {
		for (int i = 0; i < list.size(); i++) {
			ContactDTO userInfo = list.get(i);
			if (userInfo != null) {
				setSingleSortLetters(userInfo);
			}
		}
	}

	/**
	 * Takes the first letter of the name's pinyin, uppercased with Locale.CHINA. A pinyin starting
	 * "zhang" gives "Z", while one starting with "3" gives "#". A blank trimmed name or an empty
	 * pinyin leaves the sort letter unchanged.
	 */
	public void setSingleSortLetters(ContactDTO userInfo) {
		if (!TextUtils.isEmpty(userInfo.getName().trim())) {
			// 汉字转换成拼音
			String pinyin = PinYinUtils.getPingYin(userInfo.getName());
			if (!TextUtils.isEmpty(pinyin)) {
				String sortString = pinyin.substring(0, 1).toUpperCase(
						Locale.CHINA);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					userInfo.setSortLetters(sortString);
				} else {
					userInfo.setSortLetters("#");
				}
			}
		}
	}

	private void getSceneListFromNetWork() {
		if (!NetUtils.isNetworkConnected(mContext)) {
			if (loading) {
				loading = false;
				setMenuItemVisable(true);
			}
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(R.string.str_no_network));
			return;
		}
		GetOrgAndCreatorCallBack getOrgAndCreatorCallBack = new GetOrgAndCreatorCallBack() {
			@Override
			public void success(AppIdOwnerIdTypeDTO typeDTO, String creatorId,
								boolean fromlocal) {
				String appMaster;
				// Owner type 0 uses the owner id; any other type uses the creator id. A null
				// result becomes an empty string before the scene task is queued.
				if (typeDTO.getOwnerType() == 0) {
					appMaster = typeDTO.getOwnerId();
				} else {
					appMaster = creatorId;
				}
				if (appMaster == null)
					appMaster = "";
				ConcurrenceExcutor.getInstance().appendTask(
						new GetSceneTask(CCPAppConfig.getAppId(), appMaster,
								new ICallBack<List<SceneDTO>>() {

									@Override
									public void success(List<SceneDTO> t) {
										// Replaces the stored scene table with the fetched list.
										SceneDBHelper.getInstance()
												.insertAllAndClearDB(t);
										getSceneFinished = true;
										setRefreshBtnVisible();
									}

									@Override
									public void fail(List<SceneDTO> t) {
										getSceneFinished = true;
										setRefreshBtnVisible();
									}
								}));
			}

			@Override
			public void fail() {

			}
		};
		(new GetOrgAndCreator(getOrgAndCreatorCallBack)).start();

	}

	private void setRefreshBtnVisible() {
		// Once all three requests have finished, the button is shown again and the flags are
		// reset, so the next round needs all three again.
		if (getSceneFinished && getSquareFinished && getNearUserFinished) {
			setMenuItemVisable(true);
			getSceneFinished = getSquareFinished = getNearUserFinished = false;
		}
	}

	/**
	 * 从缓存取群组数据
	 */
	public void getSquareListFromCache() {
		String userId = ContextDTO.getCurrentUserId();
		// Without a current user, neither the cached nor the network group list is loaded, and the
		// header keeps "群聊".
		if (!TextUtils.isEmpty(userId)) {
			List<SquareDTO> data = SquareDBHelper.getInstance().getAllSquare(
					userId);
			setSquareView(data);
			getSquareListFromNetWork();
		}
	}

	/**
	 * 获取群组数据
	 */
	private void getSquareListFromNetWork() {
		if (!NetUtils.isNetworkConnected(mContext)) {
			if (loading) {
				loading = false;
				setMenuItemVisable(false);
			}
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(R.string.str_no_network));
			return;
		}

		final String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			((BaseActivity) mContext).excuteTask(new GetAllSqareTask(
					CCPAppConfig.getAppId(), userId,
					new ICallBack<List<SquareDTO>>() {
						@Override
						public void success(List<SquareDTO> t) {
							getSquareFinished = true;
							setRefreshBtnVisible();
							// When groups are returned, each one is stamped with the user id
							// before saving. When none are returned, that user's groups are
							// deleted. The header is then updated from the same list.
							if (t != null && t.size() > 0) {
								for (SquareDTO dto : t) {
									dto.setUserId(userId);
								}
								SquareDBHelper.getInstance().addAllSquare(t);
							} else {
								SquareDBHelper.getInstance().delAll(userId);
							}
							setSquareView(t);
						}

						@Override
						public void fail(List<SquareDTO> t) {
							getSquareFinished = true;
							setRefreshBtnVisible();
						}
					}));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_refresh, menu);
		mMenu = menu;
		// The refresh item starts hidden with the spinner showing, and stays that way until
		// setRefreshBtnVisible or refreshContactList shows it again.
		setMenuItemVisable(false);
		return super.onCreateOptionsMenu(menu);
	}

	private void hideSomeView() {
		mProgressBar.setVisibility(View.VISIBLE);
		mSortListView.setVisibility(View.INVISIBLE);
	}

	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		mSortListView.setVisibility(View.VISIBLE);
	}

	private void setEmptyView(){
		if(mSortListView.getEmptyView() == null){
			NotifcationUtils.setNoDataView(mContext, mSortListView, "暂无数据", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_refresh:
				// Refresh restarts only the nearby-user and group requests; the scene list is not
				// fetched again.
				loading = true;
				setMenuItemVisable(false);
				setSupportProgressBarIndeterminateVisibility(true);
				getNearUserFromNetWork();
				getSquareListFromNetWork();
				break;
		}

		return true;
	}

	/**
	 * The refresh item and the spinner are always in opposite states. Before the menu exists, only
	 * the spinner is toggled.
	 */
	private void setMenuItemVisable(boolean flag) {
		if (mMenu != null) {
			mMenu.findItem(R.id.menu_refresh).setVisible(flag);
		}
		setSupportProgressBarIndeterminateVisibility(!flag);
	}

	class onTouchingLetterChangedListen implements
			SideBarView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			String strTop = mContext.getResources().getString(
					R.string.str_top_contact);

			// The top label jumps to the first row. Any other letter jumps to the first contact in
			// that section, shifted past the header; -1 means no contact has that letter, so the
			// selection is left as it is.
			if (s.equals(strTop)) {
				mSortListView.setSelection(0);
			} else {
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position
							+ mSortListView.getHeaderViewsCount());
				}
			}
		}

	}

	class onItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Converts the list position into an adapter index by removing the header rows.
			position = position - mSortListView.getHeaderViewsCount();
			ContactDTO contactDTO = (ContactDTO) mAdapter.getItem(position);
			// A scene type stored for the last logged-in user overrides the scene type of the
			// contact that was clicked.
			String userSceneType = setting.getUserSceneType(ILoginService
					.getIntance().getLastUserId());

			if (!TextUtils.isEmpty(userSceneType)) {
				contactDTO.setSceneType(userSceneType);
			}

			if (contactDTO != null) {
				ContactDetailActivity.startActivity(mContext,
						contactDTO.getUserid(), contactDTO.getUserAppId(),
						contactDTO.getName(), contactDTO.getUrl(),
						contactDTO.getSceneType());
			}
		}
	}

	class LvScrollEvent implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// ImageLoader is told when the list is flinging. On idle the flag is cleared and the
			// rows are redrawn, so visible items bind their images again.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.getInstance(mContext).setScroll(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance(mContext).setScroll(false);
					mAdapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	}

}
