/*
 * Shows a single content fragment for the SideiItemDto passed in the "fragment" extra, under a
 * title bar with a back button. onCreate sets the content and behind views, turns the sliding menu
 * off, then switchRightFragment looks up an IShowFragment implementation by the dto's component
 * name and asks it for the fragment. SwitchingNavigation puts that fragment into content_frame.
 * baseFragment is static, so the current fragment is shared by every instance and passed to
 * getFragment as the previous one.
 */
package com.jh.template.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jh.common.image.ImageLoader;
import com.jh.component.getImpl.ImplerControl;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

/**
 *
 * 模板1的中间内容界面，在首页界面点击每一项，都会进入到这里
 *
 */
public class GridContentActivity extends SlidingFragmentActivity implements View.OnClickListener, IActivityLayout {

    /**title：标题*/
    private TextView title;
    /**btnBack：返回上一级按钮*/
    private Button btnBack;
    /**baseFragment：当前显示的fragment*/
    public static BaseFragment_ baseFragment;
    /**
     * Kept only to turn the sliding menu and sliding off in initView.
     */
    private SlidingMenu mSlidingMenu;
    /**activityView, 用于容纳外部传入的视图*/
    private LinearLayout activityView;

    /**onCreate方法，用于初始化基础界面，收到intent，然后展示响应的fragment*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_content_frame);
        setBehindContentView(R.layout.menu_frame);
        initView();
        Intent intent = getIntent();
        // Written by the home grid's click handler as a Serializable.
        SideiItemDto mSideiItemDto = (SideiItemDto) intent.getSerializableExtra("fragment");
        switchRightFragment(mSideiItemDto);
    }

    /**根据接收的intent，切换fragment*/
    public void switchRightFragment(SideiItemDto mSideiItemDto) {
        // The implementation is chosen by the dto's component name; it receives the dto and the
        // current static fragment and returns the fragment to show.
        IShowFragment mainShow = (IShowFragment) ImplerControl.getInstance()
                .getImpl(mSideiItemDto.getComponentName(), "IShowFragment", null);
        SwitchingNavigation(mainShow.getFragment(mSideiItemDto, baseFragment));
        setTitle(mSideiItemDto.getPartName());
    }

    /**初始化基本的控件，包括titile，返回上一个按钮*/
    private void initView() {
        activityView = (LinearLayout) findViewById(R.id.activityView);
        title = (TextView) findViewById(R.id.defaultpapertitle);
        btnBack = (Button) findViewById(R.id.btnBack);
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setEnabled(false);
        mSlidingMenu.setSlidingEnabled(false);
        btnBack.setOnClickListener(this);
    }

    /**button的点击事件*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
    /**需要重置当前的title*/
    public void setTitle(String pagetitle) {
        title.setText(pagetitle);
    }

    /**
     * 切换Fragement
     * @param fragment2
     */
    public void SwitchingNavigation(BaseFragment_ fragment2) {
        // The previous fragment gets fragmentExit, the image loader is cleared, and the new
        // fragment replaces content_frame. Any exception is swallowed; if the replace throws,
        // baseFragment keeps the old fragment.
        try {
            if (baseFragment != null) {
                baseFragment.fragmentExit();
            }
            getSupportFragmentManager().beginTransaction().remove(baseFragment);
            ImageLoader.getInstance(this).clearTmpImageView(this);
            ImageLoader.getInstance(this).clearLoad();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2).commit();
            baseFragment = fragment2;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addActivityView(View view) {
        // Part of IActivityLayout: callers add their views to the activityView container.
        activityView.addView(view);
    }
}
