/*
 * Gates a payment launch behind network, login and pay-password checks. The nested click listener
 * returns early with a toast when there is no network or no logged-in user. Otherwise it builds a
 * HasPassword URL from the configured gold address and runs a HasPwdTask through the hosting
 * BaseActivity. The task's callback picks the next step from the returned code: 0 opens the
 * payment info screen with the payee data, 1 opens the set-password screen, and any other code
 * shows a retry toast. The three constructors only forward to Button.
 */
package com.jh.paymentcomponent.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.SetPayPwdActivity;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.model.PayeeData;

public class PayButton extends Button {

    public PayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public PayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PayButton(Context context) {
        super(context);

    }
    
    
    /**
     * Non-static inner class, so creating one needs an enclosing PayButton instance.
     */
    public  class OnClickPayBtnListener implements OnClickListener{
        
        private PayeeData data;
        private Context context;
        
        /**
         * The context is required to be a BaseActivity because onClick casts it back to run the
         * task; it is stored as a plain Context for toasts and intents.
         */
        public OnClickPayBtnListener(PayeeData data,BaseActivity context) {
            this.data=data;
            this.context=context;
        }
        
     @Override
     public void onClick(View v) {
         // The checks run network first, then login, so with no network the login toast is never
         // shown and no task is created.
         boolean result = NetworkUtils.isNetworkAvailable(context);
         if(!result){
             BaseToastV.getInstance(context).showToastShort("请检查网络");
             return;
         }
         boolean login = ILoginService.getIntance().isUserLogin();
         if(!login){
             BaseToastV.getInstance(context).showToastShort("用户未登录");
             return;
         }
         String url=AddressConfig.getInstance().getGoldAddress()+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
         HasPwdTask task=new HasPwdTask(url,context);
         // The callback must be set before the task is handed to excuteTask so that the code
         // reaches it.
         task.setCallBack(new IHasPwdCallBack() {
            
            @Override
            public void doTaskBasisPwdCode(int pwdCode) {
                // Code 0 with null payee data does nothing at all: no screen and no toast.
                if(pwdCode==0){
                    if(data!=null){
                      // OnClickPayBtnListener.this is needed because inside the anonymous callback
                      // plain this is the callback itself.
                      Intent intent=new Intent(OnClickPayBtnListener.this.context,PaymentInfoActivity.class);
                      intent.putExtra("payInfo", data);
                      OnClickPayBtnListener.this.context.startActivity(intent); 
                    }
                }else if(pwdCode==1){
                    Intent intent =new  Intent(OnClickPayBtnListener.this.context,SetPayPwdActivity.class);
                    OnClickPayBtnListener.this.context.startActivity(intent);
                }else{
                    BaseToastV.getInstance(OnClickPayBtnListener.this.context).showToastShort("请重试");
                }
            }
        });
         ((BaseActivity) context).excuteTask(task); 
     }
        
    }

}
