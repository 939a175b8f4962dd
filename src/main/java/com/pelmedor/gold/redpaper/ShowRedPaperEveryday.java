/*
 * Shows a translucent red-packet popup the first time a user id arrives, and runs the ad-lottery
 * task on later arrivals. startView is the entry point. It marks the red-packet flow as started,
 * asks ShowRedPaperManager whether the id was saved, then either launches this activity and saves
 * the id or runs GetADLotteryTask. The activity only wires three views, and a click on any of them
 * finishes it.
 */
package com.pelmedor.gold.redpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;

/**
 * 显示红包的弹框界面。
 */
public class ShowRedPaperEveryday extends BaseCollectActivity implements View.OnClickListener {

    private ImageView iv_every_day_view_close;
    /**
     * Static and shared by all startView calls; it is created on the first call.
     */
    private static ShowRedPaperManager manager;
    private  static ConcurrenceExcutor concurrenceExcutor;
    private static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.show_redpaper_everyday_layout);
        initView();
        initViewListener();

    }

    public static void startView(Context mContext,String currentUserId){

        if(manager==null){
            manager= new ShowRedPaperManager();
        }
        context=mContext;
        // Written on every call, before the per-user check, so the flag is set whichever branch
        // runs.
        AppSystem.getInstance().getContext().getSharedPreferences("startRedpaper", Context.MODE_PRIVATE).edit().putBoolean("redpaperStarted",true).commit();
        // canShowRedPaperView returns true only for an id already saved, so a new id shows the
        // popup and is saved, while a saved id goes to the lottery.
        if(!manager.canShowRedPaperView(currentUserId)) {
            Intent intent = new Intent(mContext, ShowRedPaperEveryday.class);
            mContext.startActivity(intent);
            manager.saveHasShown(currentUserId);
        }else{
            gotoDialogLottery(mContext);
        }
    }

    private static void gotoDialogLottery(Context mContext) {
        concurrenceExcutor=new ConcurrenceExcutor(1);
        // mContext has to be an Activity here, or the cast throws ClassCastException.
        GetADLotteryTask getADLotteryTask = new GetADLotteryTask((Activity) mContext);
        concurrenceExcutor.executeTaskIfNotExist(getADLotteryTask);
    }

    Button bt_gotoLogin;
    ImageView imageView;

    private void initView() {
        bt_gotoLogin=(Button)findViewById(R.id.bt_redpapergotologin);
        imageView=(ImageView)findViewById(R.id.show_redpaper_piczone);
        iv_every_day_view_close = (ImageView) findViewById(R.id.iv_every_day_view_close);
    }
    private void initViewListener() {
        bt_gotoLogin.setOnClickListener(this);
        imageView.setOnClickListener(this);
        iv_every_day_view_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == bt_gotoLogin) {
            // Login starts only for a logged-out user, but the popup closes in both cases.
            if(!ILoginService.getIntance().isUserLogin()) {
                LoginActivity.startLogin(this);
            }
            finish();
        }else if(v == iv_every_day_view_close || v == imageView){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


}
