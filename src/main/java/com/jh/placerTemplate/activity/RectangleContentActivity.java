/*
 * Android activity that shows one fragment in a content frame below a title bar with a back
 * button. On creation it picks the fragment from the intent: a serialized SideiItemDto in the
 * "fragment" extra is turned into a fragment by a component looked up by name, otherwise the
 * static fragment field is shown with the "title" extra as its title. Switches through the
 * BaseFragment_ overload remember the current fragment, so it can be told to exit and image loads
 * cleared before the next replace.
 */
package com.jh.placerTemplate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.component.getImpl.ImplerControl;
import com.jh.fragment.JHFragmentActivity;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

public class RectangleContentActivity extends JHFragmentActivity implements
		View.OnClickListener, IActivityLayout {
	private Button btnBack;
	private TextView title;
	private LinearLayout activityView;
	private BaseFragment_ baseFragment;
	/**
	 * Read only when the intent has no "fragment" extra, so it must be assigned before such a
	 * launch; if it is null the content frame stays empty.
	 */
	public static Fragment fragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placer_emplate_content_frame);
		initView();
		SideiItemDto mSideiItemDto = (SideiItemDto) getIntent()
				.getSerializableExtra("fragment");
		if (mSideiItemDto != null) {
			switchRightFragment(mSideiItemDto);
		} else {
			String title = getIntent().getStringExtra("title");
			setTitle(title);
			// Because the static field is typed Fragment, this calls the overload that does not
			// track baseFragment.
			SwitchingNavigation(fragment);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	public void switchRightFragment(SideiItemDto itemDto) {
		// The component is found by its name plus the interface name "IShowFragment";
		// baseFragment, null on the first call, is handed to getFragment.
		IShowFragment fragment = (IShowFragment) ImplerControl.getInstance()
				.getImpl(itemDto.getComponentName(), "IShowFragment", null);
		SwitchingNavigation(fragment.getFragment(itemDto, baseFragment));
		setTitle(itemDto.getPartName());
	}


	private void initView() {
		activityView = (LinearLayout) findViewById(R.id.activityView);
		title = (TextView) findViewById(R.id.defaultpapertitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
		}
	}

	public void setTitle(String txt) {

		title.setText(txt);
	}

	/**
	 * 业务导航切换
	 * 
	 */
	public void SwitchingNavigation(BaseFragment_ fragment) {
		try {
			if(baseFragment != null){
				// The outgoing fragment is notified before any image cleanup or replacement.
				baseFragment.fragmentExit();
			}
			getSupportFragmentManager().beginTransaction().remove(baseFragment);
		
			// 清除临时图片关联的view
			ImageLoader.getInstance(this).clearTmpImageView(this);
			// 清除所有图片下载对象
			ImageLoader.getInstance(this).clearLoad();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			// Kept so the next switch can call fragmentExit on this fragment.
			baseFragment = fragment;
		} catch (Exception e) {
			// Exceptions without a message are dropped without logging.
			if (e.getMessage() != null) {
				Log.e("EnterpriseTemplateContentActivity", e.getMessage());
			}
		}

	}
	
	/**
	 * 业务导航切换
	 * 
	 */
	public void SwitchingNavigation(Fragment fragment) {
		try {
			// A null fragment leaves whatever is already in the frame.
			if(fragment!=null){
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment).commit();
			}
			
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("EnterpriseTemplateContentActivity", e.getMessage());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void addActivityView(View view) {
		// New views are appended to the activityView layout after its existing children.
		activityView.addView(view);
		
	}

}
