/*
 * Embeds NormalWebActivity in a fragment by starting it through a LocalActivityManager and
 * returning the activity window's decor view as the fragment's view. onCreateView reads a JSON
 * menu item and an isClose flag from the arguments. It builds a CusTomTable whose URL gets userId
 * (only when logged in), srcappid, changeOrg and sessionId parameters, then passes the table to
 * the activity as an extra. The pause, resume and destroy callbacks forward to the manager so the
 * embedded activity follows the fragment's lifecycle.
 */
package com.jh.normalwebcomponent;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectFragment;
import com.jh.common.login.ILoginService;
import com.jh.eventControler.EventControler;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.templateinterface.event.OnActivityResultEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.utils.SharePreferenceUtils;

public class NormalWebFragment extends BaseCollectFragment {
	private LocalActivityManager mLocalActivityManager;
	private Intent intent;
	private boolean isClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager must exist before onCreateView starts the activity on it. The true argument
		// selects single mode.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code saved in preferences replaces the incoming one in the posted event. It
		// is reset to -1 after posting.
		int actualRequestCode = SharePreferenceUtils.getInstance(getActivity())
				.getRequstCode();
		// A request code of -1 takes the default fragment handling, and no event is posted.
		if (requestCode == -1) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			OnActivityResultEvent event = new OnActivityResultEvent("", 0);
			event.setIntent(data);
			event.setRequestCode(actualRequestCode);
			event.setResultCode(resultCode);
			EventControler.getDefault().post(event);
			SharePreferenceUtils.getInstance(getActivity())
			.saveRequstCode(-1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing isFinishing tells the manager whether the host activity is finishing, and the
		// embedded activities are destroyed to match.
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		intent = new Intent(getActivity(), NormalWebActivity.class);
		CusTomTable table = null;
		JHMenuItem menuItem = null;
		Bundle bundle = getArguments();
		if(bundle != null){
			// The arguments must carry the menu item as JSON under this key, because menuItem is
			// used unconditionally below.
			String jsonString = bundle.getString("normalWebFragment", "");
			menuItem = GsonUtil.parseMessage(jsonString, JHMenuItem.class);
			isClose = bundle.getBoolean("isClose", false);
		}
		table  = new CusTomTable();
		table.setHrefUrl(menuItem.getURL());
		String relationId = menuItem.getCustomValues().get("relationId");
		table.setRelationId(relationId);
		table.setName(menuItem.getName());
		String url = table.getHrefUrl();
		if (ILoginService.getIntance().isUserLogin()) {
			// An existing query string takes "&", otherwise "?" starts one. For example, path /p
			// with user u becomes /p?userId=u&srcappid=<appId>.
			if (url.contains("?")) {
				url = url
						+ "&userId="
						+ ILoginService.getIntance().getLoginUserId()
						+ "&srcappid="
						+ AppSystem.getInstance()
								.getAppId();
			} else {
				url = url
						+ "?userId="
						+ ILoginService.getIntance().getLoginUserId()
						+ "&srcappid="
						+ AppSystem.getInstance()
								.getAppId();
			}
		} else {
			if (url.contains("?")) {
				url = url + "&srcappid="
						+ AppSystem.getInstance().getAppId();
			} else {
				url = url + "?srcappid="
						+ AppSystem.getInstance().getAppId();
			}
		}
		String orgId = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "orgId");
		// changeOrg and sessionId always use "&", because the branches above guarantee that a "?"
		// is present.
		url = url + "&changeOrg=" + orgId;
		url = url + "&sessionId=" + ContextDTO.getCurrentSessionId();
		table.setHrefUrl(url);
		intent.putExtra("custom", table);
		intent.putExtra("isClose", isClose);
		return activityToView(intent, table.getName());
	}
	
	public View activityToView(Intent intent, String name) {
		View view = null;
		// The window may be null, in which case the fragment gets a null view.
		Window window = mLocalActivityManager.startActivity(null, intent);
		if (window != null) {
			view = window.getDecorView();
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setFocusableInTouchMode(true);
			((ViewGroup) view)
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		return view;

	}
}
