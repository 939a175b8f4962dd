/*
 * Shows a grid of ways to earn gold. The grid is built from items that GetEarnItemsTask fetches,
 * plus items that LocalAppManager supplies, and the merged list is stored through
 * GoldEarnMethodDBHelper. onCreate reads the "notify" extra and then calls initData, which binds
 * the views and starts the task. Both task callbacks end in initAdapter, which shows either the
 * grid or a failure panel that reruns the same task when tapped. Tapping an item needs a logged-in
 * user and opens a web page or a named activity. Leaving through the return icon or Back first
 * reopens GoldMainActivity when notify was set.
 */
package com.pelmedor.gold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.adapter.GoldEarnMethodsAdapter;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.LocalAppManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.hey.HeyDialog;
import com.pelmedor.gold.task.GetEarnItemsTask;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EarnGoldMethodsActivity extends BaseCollectActivity {

    private Context context;
    private GridView items;
    private GoldEarnMethodsAdapter adapter;
    private List<GoldTupleDTO> data;
    /**
     * Set from the launching intent; when true, finishEarn starts GoldMainActivity with
     * notify=true before finishing this screen.
     */
    private boolean notify = false;
    private ImageView returnBtn,ivBg;
    private TextView title,tv;
    private LinearLayout gold_content_loading_faild;

    /**
     * Used only to post the delayed login prompt; onDestroy clears its queue so the prompt cannot
     * run after the activity is gone.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or the platform rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent i = getIntent();
        if (null != i) {
            notify = i.getBooleanExtra("notify", false);
        }
        setContentView(R.layout.activity_earn_methods);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until initAdapter has built it from a non-empty list, so the refresh
        // is skipped before the first successful load.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        items = (GridView) findViewById(R.id.earn_methods_gold_gv);
        ivBg = (ImageView) findViewById(R.id.earn_methods_gold_bg);
        tv= (TextView) findViewById(R.id.earn_methods_gold_tv1);
        returnBtn = (ImageView) findViewById(R.id.iv_retu);
        gold_content_loading_faild = (LinearLayout) findViewById(R.id.gold_content_loading_faild);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishEarn();
            }
        });
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("赚金币");
        // Final so both callbacks and the retry listener in initAdapter pass this same task
        // instance back to excuteTask.
        final GetEarnItemsTask task = new GetEarnItemsTask(context);
        task.setCallBack(new IGetEarnItemsCallBack() {

            @Override
            public void initItemsData(GoldTuple goldTuple) {
                data = goldTuple.getData();
                initAdapter(task);
            }

            @Override
            public void getItemsFail() {
                // On failure any earlier list is kept; an empty one is created only when none
                // exists, so initAdapter can still add the local items and show them.
                if (null == data) {
                    data = new ArrayList<GoldTupleDTO>();
                }
                initAdapter(task);
            }
        });
        excuteTask(task);
    }

    /**
     * Appends the local items and persists the merged list, then picks the view. For example, a
     * failed fetch with no local items leaves data at size 0 and shows the failure panel, while
     * one local item is enough to show the grid.
     */
    private void initAdapter(final GetEarnItemsTask task) {
        // 追加本地的赚金币项并存入数据库
        if(data != null ) {
            data.addAll(LocalAppManager.getUserEarnMethodItems());
            GoldEarnMethodDBHelper.getInstance().insertItems(data);
        }
        if (null != data && data.size() != 0) {
            items.setVisibility(View.VISIBLE);
            ivBg.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            gold_content_loading_faild.setVisibility(View.GONE);
            adapter = new GoldEarnMethodsAdapter(data, context);
            adapter.setCallBack(new IClickEarnItemCallBack() {

                @Override
                public void doClickTask(String url, String itemCode, String itemId) {
                    // Login is checked at tap time, so a user who logged in after the grid was
                    // built goes straight to the item.
                    if (ILoginService.getIntance().isUserLogin()) {
                        initClickTask(url, itemCode, itemId);
                    } else {
                        LoginActivity.startLogin(EarnGoldMethodsActivity.this);
                    }

                }
            });
            items.setAdapter(adapter);
            // Logged-out users get the HeyDialog login prompt 1000 ms after the grid appears; its
            // login button starts LoginActivity.
            if (!ILoginService.getIntance().isUserLogin()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHeyDialog();
                    }
                }, 1000);
            }
        } else {
            gold_content_loading_faild.setVisibility(View.VISIBLE);
            items.setVisibility(View.GONE);
            ivBg.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            // Retrying reruns the same task, whose callbacks call initAdapter again.
            gold_content_loading_faild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    excuteTask(task);
                }
            });
        }
    }

    private void showHeyDialog() {
        HeyDialog heyDialog = new HeyDialog(this);
        heyDialog.setCallBack(new IClickHeyDialogCallBack() {

            @Override
            public void gotoLoginTask() {
                LoginActivity.startLogin(EarnGoldMethodsActivity.this);
            }
        });
        heyDialog.showHeyDialog();
    }

    /**
     * A non-empty url opens the item as a web page; otherwise itemCode is treated as an activity
     * class name.
     */
    private void initClickTask(String url, String itemCode, String itemId) {
        if (!TextUtils.isEmpty(url)) {
            startIUAppActivity(url, itemCode, itemId);
        } else {
            startUserAppActivity(itemCode);
        }
    }

    private void startIUAppActivity(String url, String itemCode,
                                    String itemId) {
        Intent i = new Intent(context, BaseWebContentActivity.class);
        // The app id is appended as a query string, so a url ending in /earn becomes
        // /earn?appId=<current app id>.
        i.putExtra("url", url + "?appId=" + AppSystem.getInstance().getAppId());
        i.putExtra("name", itemCode);
        i.putExtra("code", itemId);
        startActivity(i);
    }

    private void startUserAppActivity(String itemCode) {
        // itemCode is used as a fully qualified activity class name within this app's package
        // context; an empty code starts nothing.
        if (!TextUtils.isEmpty(itemCode)) {
            String className = itemCode;

            Intent i = new Intent();
            i.setClassName(context, className);
            startActivity(i);
        }
    }

    private void finishEarn() {
        if (notify) {
            Intent i = new Intent(this, GoldMainActivity.class);
            i.putExtra("notify", true);
            startActivity(i);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Back goes through finishEarn, so the notify handling matches the return icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishEarn();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, including a showHeyDialog post that has not
        // run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
