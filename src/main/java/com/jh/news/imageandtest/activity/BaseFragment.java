/*
 * Base fragment for the news screens that gives subclasses empty hooks for key events, news
 * badges, exit, the menu dot and web back navigation. It also keeps the parent category id and
 * records per-part first-entry flags through the TwoLevelFirstInSP singleton. It posts an
 * OnResumeEvent on resume and clears the application's news dialog on pause. partContributor wires
 * a contribute button that opens a submission page built from stored and session values, or sends
 * the user to log in.
 */
package com.jh.news.imageandtest.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.eventControler.EventControler;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.db.TwoLevelFirstInSP;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDTO;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.templateinterface.event.OnResumeEvent;
import com.jh.templateinterface.interfaces.BaseFragment_;

import java.util.List;

public class BaseFragment extends BaseFragment_{
	private String parentId;//所在类别ID
	private PartCurrentIndexDto currentIndexDto;//当前在哪个类别

	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	public PartCurrentIndexDto getCurrentPart(){
		return currentIndexDto;
	}	
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void fragmentExit(){
	}
	
	public void hasNews(String classifyId) {
	}
	
	public void removehasNews(String classifyId){
	}

	/**
	 * Looks up the part id at the given position; if the list is null or the position is past its
	 * end, the id stays null and is still passed to isFirstIn.
	 */
	public boolean isTwoLevelFirstIn(PartListDTO listDTO, int position){
		String partId = null;
		if(listDTO.getPartList() != null && position < listDTO.getPartList().size()){
			PartDTO partDTO = listDTO.getPartList().get(position);
			partId = partDTO.getPartId();
		}
		return TwoLevelFirstInSP.getInstance().isFirstIn(partId);
	}

	/**
	 * Counterpart of isTwoLevelFirstIn: does the same position lookup, then marks that part as
	 * already entered.
	 */
	public void setTwoLevelNotFirstIn(List<PartDTO> partList ,int position){
		String partId = null;
		if(partList != null && position < partList.size()){
			PartDTO partDTO = partList.get(position);
			partId = partDTO.getPartId();
		}
		TwoLevelFirstInSP.getInstance().setNotFirstIn(partId);
	}

	public void setMenuIconDot(int pos) {

	}

	/**
	 * Returning false means there is no web history to consume; CustomWebviewFragment overrides
	 * this to step back through its page history.
	 */
	public boolean webViewCanGoback() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The event has an empty name and code 0, and carries the activity as its context so that
		// subscribers know which screen resumed.
		OnResumeEvent e = new OnResumeEvent("", 0);
		e.setContext(getActivity());
		EventControler.getDefault().post(e);
	}

	@Override
	public void onPause() {
		// After the base pause, clears the news dialog implementation held by the application.
		super.onPause();
		((NewsApplication) (getActivity().getApplication()))
				.setNewsDialogImpl(null);
	}
	
	/**
	 * 分类投稿
	 */
	public void partContributor(boolean IsContributor ,final String partid ,View view)
	{
		// When contributing is off, the view is set to GONE, so it takes no layout space.
		if(IsContributor)
		{
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked on each click, not when the listener is attached.
					if (ILoginService.getIntance().isUserLogin()) {
						CusTomTable temp = new CusTomTable();
						// 投稿
						Context publishcontexts=AppSystem.getInstance().getContext();
						SharedPreferences publishcontent = publishcontexts.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
						// An empty stored owner id is replaced with the same default that
						// getString falls back to.
						String publishOwnerId = publishcontent.getString("ownerid", "00000000-0000-0000-0000-000000000000");
						if (TextUtils.isEmpty(publishOwnerId)) {
							publishOwnerId = "00000000-0000-0000-0000-000000000000"; 	
						}
						String publishPaperId = AppSystem.getInstance().getAppId();
						String publishUseId = ContextDTO.getCurrentUserId();
						String publishSessionId = ContextDTO.getCurrentSessionId();
						// Builds NewsAddress +
						// "MApp/FromApp?orgId=<owner>&paperId=<appId>&userId=<user>&sessionId=<session>&fm=1&fid=<partid>",
						// joined by plain string concatenation.
						temp.setHrefUrl(AddressConfig.getInstance().getAddress("NewsAddress") + "MApp/FromApp?orgId="+ publishOwnerId
											+ "&paperId=" + publishPaperId+ "&userId=" + publishUseId + "&sessionId="+ publishSessionId + "&fm=1&fid="+partid);
						temp.setName("投稿");
						UploadChromeClient.startHtmlActivity(getActivity(),temp);
					} else {
						// A user who is not logged in only gets the login screen; the contribute
						// action is not repeated after login.
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
				}
			});
		}else {
			view.setVisibility(View.GONE);
		}
	}
}
