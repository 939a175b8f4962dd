/*
 * Fragment that shows the left slide menu in an expandable list. On view creation it takes the
 * LEFT_MENU items from the menu controller singleton, registers with the event bus, binds its
 * views and posts a level-one request when the network is up. The reply arrives in
 * onEventMainThread, which fills the adapter and selects the first "profession" entry. The host
 * activity is cast to both SlidingActivity, to end loading, and Switchragment, to switch the right
 * pane and set the menu dot, so it must implement both.
 */
package com.jh.template.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.eventControler.EventControler;
import com.jh.net.NetworkUtils;
import com.jh.template.activity.SlidingActivity;
import com.jh.template.adapter.SildeAdapterEx;
import com.jh.template.menu.Constant;
import com.jh.template.menu.MenuControllerImpl;
import com.jh.templateinterface.event.LevelOneRepEvent;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuFragment extends Fragment {

    private SildeAdapterEx mAdapterEx;
    private ExpandableListView listView;
    /**
     * 专栏标题
     */
    private TextView columnTitle;
    private Activity parentActivity;
    /**
     * Unread count written into the item whose id is "home" and passed to the host as the menu dot
     * value.
     */
    private int homeCount = 0;
    /**
     * Replaced in onCreateView by the list the controller holds in its map, so changes to these
     * items are seen by every other user of that map.
     */
    private ArrayList<JHMenuItem> menuItems = new ArrayList<JHMenuItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached because several later steps cast the host; other methods re-fetch it lazily the
        // same way.
        if (null == parentActivity) {
            parentActivity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.sideitemlayout, null);
        // getInstance() returns null until MenuConfigLoader.pase has built the controller, so
        // parsing must come first; the list itself is null when the config has no LEFT_MENU
        // section.
        menuItems = MenuControllerImpl.getInstance().getMenuItems(
                Constant.LEFT_MENU);
        // Registered before requestData so the reply cannot arrive unheard; it is paired with
        // unregister in onDestroy.
        EventControler.getDefault().register(this);
        buildComponents(layout);
        requestData();
        return layout;
    }

    /**
     * 请求侧滑菜单数据
     */
    public void requestData() {
        if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
                .getContext())) {
            // The answer comes back as a LevelOneRepEvent handled by onEventMainThread.
            EventControler.getDefault().post(new LevelOneReqEvent("", 0));
        } else {
            showToastString("当前网络连接不可用");
            if (null == parentActivity) {
                parentActivity = getActivity();
            }
            ((SlidingActivity) parentActivity).loading_finish(3);
        }
    }

    /**
     * 初始化数据
     *
     * @param event
     */
    private void initDatas(LevelOneRepEvent event) {
        List<SideiItemDto> listData = event.getList();
        // Runs before the adapter is built or refreshed so the home unread count is already set on
        // the items.
        orgData(listData, event.getName());
        // 加载
        if (mAdapterEx == null) {
            // The adapter and the default selection happen only on the first successful reply;
            // later replies only push data with setData.
            mAdapterEx = new SildeAdapterEx(menuItems, getActivity()
                    .getApplicationContext());
            listView.setAdapter(mAdapterEx);
            // 默认选择第一项的第一个
            selectItemOne();
        }
        // On the first reply this repeats the list just given to the constructor; afterwards the
        // host's menu dot is set from homeCount.
        mAdapterEx.setData(menuItems);
        ((Switchragment) parentActivity).setMenuIconDot(homeCount);
    }

    /**
     * 默认选择选择第一项的第一个
     */
    private void selectItemOne() {
        // Picks the first "profession" item that has at least one side entry and shows its first
        // entry; if none matches, nothing is selected.
        if (null != menuItems && menuItems.size() > 0) {
            for (JHMenuItem jhMenuItem : menuItems) {
                if (TextUtils.equals("profession",
                        jhMenuItem.getType())) {
                    List<SideiItemDto> sideiItemDtos = jhMenuItem
                            .getSideiItemDtos();
                    if (null != sideiItemDtos && sideiItemDtos.size() > 0) {
                        SideiItemDto sideiItemDto = sideiItemDtos.get(0);
                        if (null == parentActivity) {
                            parentActivity = getActivity();
                        }
                        ((Switchragment) parentActivity)
                                .switchRightFragment(sideiItemDto);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 加载组件
     *
     * @param layout
     */
    private void buildComponents(View layout) {
        columnTitle = (TextView) layout.findViewById(R.id.sideitem_columntitle);
        listView = (ExpandableListView) layout.findViewById(R.id.sideitemlist);
        // Removes the default expand indicator from the group rows.
        listView.setGroupIndicator(null);
        columnTitle.setText(AppSystem.getInstance().getAPPName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventControler.getDefault().unregister(this);
    }

    /**
     * 显示Toast,短的
     *
     * @param str
     */
    private void showToastString(String str) {
        BaseToastV.getInstance(AppSystem.getInstance().getContext())
                .showToastShort(str);
    }

    /**
     * Event bus callback delivered on the main thread; success fills the menu, failure only ends
     * loading with code 3.
     */
    public void onEventMainThread(LevelOneRepEvent event) {

        boolean isSuccess = event.isSuccess();
        if (isSuccess) {
            initDatas(event);
        } else {
            if (null == parentActivity) {
                parentActivity = getActivity();
            }
            ((SlidingActivity) parentActivity).loading_finish(3);
        }

    }

    private void orgData(List<SideiItemDto> listData, String name) {
        // Returns early on an empty menu, so the home unread count is not applied either.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }

        int length = menuItems.size();
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals("profession", menuItems.get(i)
                    .getType())) {
                if (TextUtils.equals(name, menuItems.get(i).getId())) {
                }
            }
        }
        // 设置主页未读数
        for (JHMenuItem item : menuItems) {
            // Items are matched by the exact id "home".
            if (item.getId().equals("home")) {
                item.setNoReadCount(homeCount);
            }
        }
    }

    private void notifyData(ArrayList<JHMenuItem> menuItems) {
        // Data is pushed only if a first reply has already built the adapter.
        if (mAdapterEx != null) {
            mAdapterEx.setData(menuItems);
        }

        // 结束刷新提示
        if (null == parentActivity) {
            parentActivity = getActivity();
            ((SlidingActivity) parentActivity).loading_finish(1);
        }
    }
}
