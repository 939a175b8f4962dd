/*
 * Second step of the gold payment. It shows the payee, the amount and the payer note passed from
 * PaymentInfoActivity, and on confirmation it sends the prepared PaymentData with a PayTask. The
 * paying flag ignores repeated taps while a request runs, and every exit path flips it back. When
 * the task reports its PayEndDTO, the result and the payee data go to PayEndActivity and this
 * screen closes.
 */
package com.jh.paymentcomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.manager.IPayEndCallBack;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponent.model.PaymentData;
import com.jh.paymentcomponent.task.PayTask;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.pelmedor.commonlib.R;

import java.text.DecimalFormat;

public class PaymentInfoConfirmActivity extends BaseCollectActivity {

    private Context context;

    private PayeeData data;
    private DecimalFormat df;
    private PaymentData payData;
    /**
     * True from the first accepted tap until the network check fails, building the task throws, or
     * payEnd is called; taps in between do nothing.
     */
    private boolean paying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_confirm);
        ActivityManager.getInstance().pushActivity(this);
        context = this;
        initData();
        if (data == null) {
            finish();
            return;
        }
        initView();
    }

    private void initData() {
        payData = new PaymentData();
        Intent intent = getIntent();
        if (intent != null) {
            data = (PayeeData) intent.getSerializableExtra("payInfo");
            // Replaces the empty PaymentData created above; it is null if the extra is missing and
            // is given to PayTask as it is.
            payData = (PaymentData) intent.getSerializableExtra("payRequest");
        }

        if (data == null) {
            BaseToastV.getInstance(context).showToastShort("收款用户信息不正确");
        }
    }

    private void initView() {
        df = new DecimalFormat("#.##");
        findViewById(R.id.iv_retu).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.tv_title)).setText("金币收银台");
        ((TextView) findViewById(R.id.payment_payee_name)).setText(data.getPayeeName());
        // Same gold-to-yuan display as the input screen: 1500 gold shows as ￥1.5.
        String str = df.format((data.getPayNumber() / 1000.0));
        ((TextView) findViewById(R.id.payment_paynumber)).setText(data.getPayNumber() + " 金币       ￥" + str + " 元");
        ((TextView) findViewById(R.id.payorcontent)).setText(data.getPayorInfoDefault());
        findViewById(R.id.payment_topay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!paying) {
                    // Set before the network check, so a second tap during the check or the
                    // request is dropped.
                    paying = !paying;
                    boolean status = NetworkUtils.isNetworkAvailable(context);
                    if (!status) {
                        paying = !paying;
                        BaseToastV.getInstance(context).showToastShort("请检查网络");
                    } else {
                        showLoading("正在付款");
                        try {
                            // The request goes to PayUrls.PAYBYPAYEEID(), and the result arrives
                            // in payEnd.
                            PayTask payTask = new PayTask(payData, PayUrls.PAYBYPAYEEID());
                            payTask.setCallBack(new IPayEndCallBack() {

                                @Override
                                public void payEnd(PayEndDTO object) {
                                    hideLoading();
                                    goToEndActivity(object);
                                    // Reset after goToEndActivity, which has already finished this
                                    // activity.
                                    paying = !paying;
                                }
                            });
                            excuteTask(payTask);
                        } catch (Exception e) {
                            hideLoading();
                            // If creating or starting the task throws, the loading view is hidden
                            // and the flag reset so the user can try again.
                            paying = !paying;
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    private void goToEndActivity(PayEndDTO object) {
        // The activity class name set by the caller in PayeeData is passed as backclass, along
        // with the result object and the full payee data.
        String backClass = data.getPayEndsActivity();
        Intent goBackIntent = new Intent(this, PayEndActivity.class);
        goBackIntent.putExtra("backclass", backClass);
        goBackIntent.putExtra("paycode", object);
        goBackIntent.putExtra("backdata", data);
        startActivity(goBackIntent);
        // Finishing here means going back from the result screen does not return to the
        // confirmation.
        finish();
    }

}
