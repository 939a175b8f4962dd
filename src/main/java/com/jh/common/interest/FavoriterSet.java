/*
 * Interest-selection screen: on each resume it shows a waiting dialog, fetches the current user's
 * interests and lists them in a grid through FavoriterAdapter. Save gathers the ids of checked
 * interests and requires at least three. It then submits them with the user id and app id, and may
 * also ask the server whether this is the user's first setting. The network tasks share the
 * interests, ids and firstSet fields.
 */
package com.jh.common.interest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FavorSubmitRequest;
import com.jh.common.bean.UserInterestInfoDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriterSet extends BaseCollectActivity{
	private List<UserInterestInfoDTO> interests;
	private ProgressDialog dialog;
	private GridView gridview;

	List<String> ids;
	
	/**
	 * Preferences holding the user id and isFirst flag written by setProper; the save handler
	 * reads them to decide whether to ask the server.
	 */
	private SharedPreferences goldRewrad;
	private SharedPreferences.Editor editor;
	
	/**
	 * Set by checkFirst from the server reply, or to false when the preferences already record
	 * this user; read when the submit succeeds.
	 */
	private Boolean firstSet = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriter_setting);
		goldRewrad = getSharedPreferences("check_first_set", Context.MODE_PRIVATE);
		editor = goldRewrad.edit();
		ImageButton back = (ImageButton)findViewById(R.id.btn_back_imagebutton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		TextView tag = (TextView)findViewById(R.id.tag);
		tag.setText("您的兴趣设置越多，获得推荐的内容越丰富哦！（至少3项）");
		Button save = (Button)findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilt on every tap, so when no interests were loaded it stays empty and the
				// size check below shows the toast.
				ids = new ArrayList<String>();
				
			    if(interests != null && interests.size()>0){
			    	ids.clear();
			    	for(int i = 0;i<interests.size();i++){
			    		if(interests.get(i).isIsCheck()){
			    			ids.add(interests.get(i).getInterestId());
			    		}
			    	}
			    }
			    // Example: two checked interests give size 2, so only the toast appears; three or
			    // more go on to submission.
			    if(ids != null && ids.size() < 3){
					showToast("至少选择3项哦！");
				}else{
					String userId = goldRewrad.getString("userId", "");
					Boolean isfirst = goldRewrad.getBoolean("isFirst", false);
					// The server check is skipped only when the stored user id is non-empty,
					// equals the current last user id, and the stored isFirst flag is false.
					if(!"".equals(userId) && userId.equals(ILoginService.getIntance().getLastUserId()) && !isfirst){
						// 用户已经参与过，不给奖励
						firstSet = false;
					}else{
						// 向服务器确认是否首次设置
						excuteTask(checkFirst);
					}
					excuteTask(setFavorItems);
				}
			}
		});
		gridview = (GridView)findViewById(R.id.gridview);
	}
	
	/**
	 * Posts a JSON body with the last user id and parses the reply into interests; a
	 * UnInitiateException is only printed, leaving interests unchanged.
	 */
	private BaseActivityTask getFavorItems = new BaseActivityTask(this,null){
		public void doTask() throws JHException {
			JHHttpClient client;
			try {
				client = ContextDTO.getWebClient();
				String url = PublicUrls.GetUserInterestInfoPhone();
				String content = "{\"userId\":\"" + ILoginService.getIntance().getLastUserId() + "\"}";
				String s = client.request(url,content);
				interests = GsonUtil.parseList(s,UserInterestInfoDTO.class);
				for(int i = 0;i<interests.size();i++){
					LogUtil.newInstance(FavoriterSet.this).info("TAG", interests.get(i).getInterestName());
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		};
		
		// Dismisses the waiting dialog shown by onResume and hides the grid.
		public void fail(String err) {
			dialog.dismiss();
			showToastMsg();
			Log.i("TAG", "getFavorItems fail cause by " + err);
			gridview.setVisibility(View.GONE);
		};
		
		// The adapter gets the same list object whose check flags the save handler later reads.
		public void success() {
			super.success();
			dialog.dismiss();
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new FavoriterAdapter(FavoriterSet.this, interests));
		};
	};
	
	/**
	 * Sends the checked ids as a FavorSubmitRequest serialized by GsonUtil; the reply body is not
	 * read.
	 */
	private BaseActivityTask setFavorItems = new BaseActivityTask(this,null){
		public void doTask() throws JHException {
			try {
				FavorSubmitRequest request = new FavorSubmitRequest();
				request.setUserId(ILoginService.getIntance().getLastUserId());
				request.setInterestIds(ids);
				request.setAppId(AppSystem.getInstance().getAppId());
				
				JHHttpClient client = ContextDTO.getWebClient();
				String url = PublicUrls.SetUserInterests();
				String content = GsonUtil.format(request);
				client.request(url,content);
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		};
		
		public void fail(String err) {
			gridview.setVisibility(View.GONE);
			showToastMsg();
			Log.i("TAG", "setFavorItems fail cause by" + err);
		};
		
		public void success() {
			super.success();
			gridview.setVisibility(View.VISIBLE);
			showToast("提交成功");
			Log.i("TAG", "check 之后，发送金币");
			Log.i("TAG", "该给不" + String.valueOf(firstSet));
			if(firstSet){
			}
			Log.i("TAG", "该不该的都完了");
		};
	};
	
	/**
	 * Sends the user id under the key UserId; a reply equal to true ignoring case, such as TRUE,
	 * sets firstSet and calls setProper(false) so the next save by this user skips the check,
	 * while a null reply gives false.
	 */
	private BaseActivityTask checkFirst = new BaseActivityTask(this,null){
		public void doTask() throws JHException {
			try {
				JHHttpClient client = ContextDTO.getWebClient();
				String url = PublicUrls.CheckFirst();
				String content = "{\"UserId\":\"" + ILoginService.getIntance().getLastUserId() + "\"}";
				String  Result = client.request(url,content);
				Log.i("TAG", "Result is=:" + Result);
				if(Result != null){
					firstSet = Result.equalsIgnoreCase("true") ? true : false;
					Log.i("TAG", "firstset 在执行中的值" + String.valueOf(firstSet));
					if(firstSet){
						setProper(false);
					}
				}else{
					firstSet = false;
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		};
		
		public void fail(String err) {
			showToastMsg();
			Log.i("TAG", "checkFirst fail cause by" + err);
		};
		
		public void success() {
			super.success();
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		showWaitingDialog();
		// Runs on every resume, so returning to the screen fetches the list again and rebinds the
		// grid.
		excuteTask(getFavorItems);
		Log.i("TAG", "请求数据");
	}

	public void setProper(boolean val){
		editor.putString("userId", ILoginService.getIntance().getLastUserId());
		editor.putBoolean("isFirst", val);
		editor.commit();
	}

	// 显示加载进度条
	private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.loading), true);
		dialog.show();
	}
	
	private void showToastMsg() {
		BaseToastV.getInstance(this).showToastLong("网络不给力哦");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event, ignoring key repeats; with the dialog showing, that
		// press only dismisses it. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (dialog.isShowing()) {
            	dialog.dismiss();
            } else {
            	finish();
            }
        }
		return false;
	}
	
}
