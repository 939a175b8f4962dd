/*
 * Runs a withdrawal form for an account passed in the launching intent. On creation the form is
 * disabled while a loading view fetches the balance and rate; the NewResult callback then
 * re-enables it, or shows a reload panel that repeats the same fetch. Two checkboxes act as a
 * radio pair that sets billType, and a watcher on the amount field clamps input to the
 * withdrawable balance and to two decimals. nextStep validates every field and checks the balance,
 * then forwards an ApplyWithdrawDTO together with the account to ApplyCashActivityNew.
 */
package com.pelmedor.gold.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.view.LoadingNetGoldView;

import java.text.DecimalFormat;

public class CashActivityNew extends BaseCollectActivity implements View.OnClickListener,View.OnFocusChangeListener{
    /**
     * Context used for preference access inside the NewResult callback.
     */
    private Context con = this;
    /**
     * Kept current by the contact watcher and read by both onFocusChange and nextStep, so name
     * validity is never recomputed at submit time.
     */
    private boolean isName = true;
    private CheckBox activity_cash_new_should;
    private CheckBox activity_cash_new_should_not;
    /**
     * Invoice choice sent as the withdrawal type: account type 0 uses 1 (invoice) or 0 (no
     * invoice), and type 3 uses 2 or 3. Other account types keep the default of 1.
     */
    private  int billType = 1;
    /**
     * Amounts shown in the fee and deduction labels; when billType is 0, tempNum is added to
     * tempGold as the fee.
     */
    private long tempNum = 0;
    private long tempGold = 0;
    private TextView title_bill;
    /**
     * Fires only after onCreate registers it, by which time deleteName and et_contact have been
     * assigned. Text over 15 characters is cut back to 15. That setText re-enters this watcher
     * with exactly 15 characters, so the cut happens once.
     */
    private NewTextWatcher contactTextWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s) {
            isName = EditUtil.isChAndChar(s + "");
            deleteName.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(s)) {
                deleteName.setVisibility(View.GONE);
            }else if(s.length()>15){
                showToast(R.string.please_enter_15byte_num);
                et_contact.setText(s.subSequence(0,15));
                et_contact.setSelection(et_contact.length());
            }
        }
    });

    /**
     * Keeps exactly one box checked: checking one unchecks the other, and unchecking one re-checks
     * the other. The nested setChecked fires this listener again for the other box. For example,
     * checking "should_not" on account type 0 unchecks "should", which re-checks "should_not";
     * that box is already checked, so no further callback fires, and billType ends as 0.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            int accountType = accountDto.getM_Item4();
            if (accountType  == 0) {
                if (activity_cash_new_should == buttonView) {
                    if (isChecked) {
                        activity_cash_new_should_not.setChecked(false);
                        billType = 1;
                    } else {
                        activity_cash_new_should_not.setChecked(true);
                        billType = 0;
                    }
                }

                if (activity_cash_new_should_not == buttonView) {

                    if (isChecked) {
                        activity_cash_new_should.setChecked(false);
                        billType = 0;
                    } else {
                        activity_cash_new_should.setChecked(true);
                        billType = 1;
                    }
                }


            }else if(accountType  ==3){
                if (activity_cash_new_should == buttonView) {
                    if (isChecked) {
                        activity_cash_new_should_not.setChecked(false);
                        billType = 2;
                    } else {
                        activity_cash_new_should_not.setChecked(true);
                        billType = 3;
                    }
                }

                if (activity_cash_new_should_not == buttonView) {

                    if (isChecked) {
                        activity_cash_new_should.setChecked(false);
                        billType = 3;
                    } else {
                        activity_cash_new_should.setChecked(true);
                        billType = 2;
                    }
                }
            }



            // Only billType 0 (no invoice) shows the fee row and adds the fee to the deduction;
            // every other type hides the fee and shows a zero fee.
            if (billType == 0) {
                tv_reduce.setText(EditUtil.textFormat(tempGold + tempNum) + getString(R.string.space_ge));
                tv_fees.setText(EditUtil.textFormat(tempNum) + getString(R.string.space_ge));
                cash_switch_number_person_tv.setVisibility(View.VISIBLE);
                tv_fees.setVisibility(View.VISIBLE);
            } else {
                tv_reduce.setText(EditUtil.textFormat(tempGold) + getString(R.string.space_ge));
                tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
                cash_switch_number_person_tv.setVisibility(View.GONE);
                tv_fees.setVisibility(View.GONE);
            }
        }
    };
    private TextView tv_fees;
    private TextView tv_reduce;
    private LinearLayout ll_remind;
    private ImageView iv_remind_delete;
    private TextView tv_noremind;
    private LoadingNetGoldView lnv_cash;
    /**提示信息*/
    private TextView tv_remind_info;

    /**
     * Receives the result of lnv_cash.initNetData. Both outcomes re-enable the inputs that
     * setViewEnabled(false) locked before the fetch.
     */
    class NewResult implements LoadingNetGoldView.LoadingNetResult{
        @Override
        public void fail() {
            // On failure the loading view's parent is hidden and the reload panel is shown;
            // clicking rl_reload in onClick reverses both steps.
            setViewEnabled(true);
            rl_reload.setVisibility(View.VISIBLE);
            ((View)lnv_cash.getParent()).setVisibility(View.GONE);
        }

        @Override
        public void success(BalanceAndRate andRate) {

            setViewEnabled(true);
            et_enter_gold.setEnabled(true);
            // Balance and rate are stored here and later read by the amount watcher and nextStep,
            // so both depend on a successful load.
            balance = andRate.getBalance();
            rate = andRate.getRate();

            String remindStr = getString(R.string.cash_remind_info);
            String flagStr = getString(R.string.percentage);
            tv_remind_info.setText("根据税法相关规定，若您无法提供发票，我们将替您代扣交易中产生的税费。");
            /**已保存汇率且与当前汇率一致时隐藏提示*/
            String txRate = SPUtil.getInstance(con).getCashRate();
            // The reminder is hidden only when a rate was saved earlier and equals the current
            // rate, compared as strings.
            if(!TextUtils.isEmpty(txRate) && (""+rate).equals(txRate)){
                ll_remind.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Read from the "applyDto" extra; getM_Item4 chooses the invoice labels and the billType
     * mapping, and getM_Item1 becomes the account id of the request.
     */
    private AccountDTO accountDto;
    /**
     * In the same units as the entered amount multiplied by 1000.
     */
    private long balance;
    /**
     * Fractional tax rate: it reduces the withdrawable maximum and is added on top of the amount
     * when no invoice is given.
     */
    private double rate;
    private RelativeLayout rl_reload;

    /**联系人删除*/
    private ImageView deleteName;
    /**电话删除*/
    private ImageView deletePhone;
    private EditText et_contact;
    private EditText et_phone;
    private Button bt_next_step;

    private EditText et_enter_gold;
    private TextView cash_switch_number_person_tv;

    /**
     * Matches digit-only text that starts with 0, so entries such as "05" are rejected while "0"
     * alone and "0.5" pass.
     */
    private static String ZeroStartPattern = "^[0]\\d*$";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gold_cash_new);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.golds_cash));
        title_bill = (TextView)findViewById(R.id.tv_title_bill);
        ll_remind = (LinearLayout)findViewById(R.id.ll_remind);
        iv_remind_delete = (ImageView)findViewById(R.id.iv_remind_delete);
        deleteName = (ImageView)findViewById(R.id.iv_delete_name);
        deletePhone = (ImageView)findViewById(R.id.iv_delete_phone);
        tv_reduce = (TextView)findViewById(R.id.tv_reduce);
        tv_fees = (TextView)findViewById(R.id.tv_fees);
        tv_noremind = (TextView)findViewById(R.id.tv_noremind);
        lnv_cash = (LoadingNetGoldView)findViewById(R.id.lnv_cash);
        tv_remind_info = (TextView)findViewById(R.id.tv_remind_info);

        et_enter_gold = (EditText) findViewById(R.id.et_enter_gold);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_phone = (EditText) findViewById(R.id.et_phone);

        rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
        bt_next_step = (Button) findViewById(R.id.bt_next_step);
         activity_cash_new_should = (CheckBox)findViewById(R.id.activity_cash_new_should);
         activity_cash_new_should_not = (CheckBox)findViewById(R.id.activity_cash_new_should_not);
        LinearLayout cash_switch_number_ll = (LinearLayout) findViewById(R.id.cash_switch_number_ll);
        cash_switch_number_person_tv = (TextView)findViewById(R.id.cash_switch_number_person_tv);
        Intent intent = getIntent();
        if (intent != null) {
            accountDto = (AccountDTO) intent.getSerializableExtra("applyDto");
        }
        // Without the account the screen cannot choose its labels or build the request, so it
        // shows a toast and closes before any listener is registered.
        if (accountDto == null) {
            BaseToastV.getInstance(CashActivityNew.this).showToastShort("账号选择失败");
            finish();
            return;
        }

        TextView yesStr = (TextView)findViewById(R.id.activity_cash_new_left);
        TextView noStr = (TextView)findViewById(R.id.activity_cash_new_right);
        TextView totalStr = (TextView)findViewById(R.id.activity_cash_new_total);
        if(accountDto.getM_Item4()==0){

            totalStr.setText("是否提供发票");
            yesStr.setText("是");
            noStr.setText("否");

            // These setChecked calls run before changeListener is attached, so they set the
            // initial state without firing it; billType is then set by hand to match.
            activity_cash_new_should.setChecked(true);
            activity_cash_new_should_not.setChecked(false);
            cash_switch_number_ll.setVisibility(View.GONE);
            billType = 1;
        }else if(accountDto.getM_Item4()== 3){
            totalStr.setText("提供发票类型");
            yesStr.setText("普通发票");
            noStr.setText("专用发票");
            activity_cash_new_should.setChecked(true);
            activity_cash_new_should_not.setChecked(false);
            cash_switch_number_ll.setVisibility(View.GONE);
            billType = 2 ;
        }

        result = new NewResult();
        // Inputs stay disabled until NewResult reports success or failure.
        setViewEnabled(false);
        lnv_cash.initNetData(result,2);
        tv_noremind.setOnClickListener(this);
        iv_remind_delete.setOnClickListener(this);
        rl_reload.setOnClickListener(this);
        deletePhone.setOnClickListener(this);
        deleteName.setOnClickListener(this);
        activity_cash_new_should.setOnCheckedChangeListener(changeListener);
        activity_cash_new_should_not.setOnCheckedChangeListener(changeListener);
        et_contact.addTextChangedListener(contactTextWacther);

        tv_reduce.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
        tv_fees.setText(EditUtil.textFormat(0L) + getString(R.string.space_ge));
        tv_noremind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        findViewById(R.id.gold_num_cash_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_enter_gold.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_enter_gold.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_enter_gold, 0);
            }
        });
        et_enter_gold.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writing to the field from inside this watcher re-enters it. The recursion stops
                // because the rewritten text, either the maximum or a two-decimal cut, passes both
                // checks on the second pass.
                String enterGoldStr = s.toString().trim();
                if (!TextUtils.isEmpty(enterGoldStr)) {
                    try {
                        if(enterGoldStr.length()>1&&enterGoldStr.matches(ZeroStartPattern)){
                            throw new NumberFormatException();
                        }
                        double enterGold = Double.parseDouble(enterGoldStr);
                        if (!TextUtils.isEmpty(currentEnableMaxGold(enterGold))) {
                            et_enter_gold.setText(currentEnableMaxGold(enterGold));
                            BaseToastV.getInstance(CashActivityNew.this).showToastShort(getResources().getString(R.string.your_balance_unenough));
                        }else if(enterGoldStr.contains(".") && (enterGoldStr.indexOf(".")<(enterGoldStr.length()-1-2))){
                            String enterGoldNew = enterGoldStr.substring(0,enterGoldStr.indexOf(".")+2+1);
                            et_enter_gold.setText(enterGoldNew);
                            BaseToastV.getInstance(CashActivityNew.this).showToastShort("提现最小单位为分~");
                        }
                    } catch (NumberFormatException e) {
                        dealExceptionEnterGold(enterGoldStr);
                    }
                }
                // Keeps the cursor at the end after any rewrite.
                et_enter_gold.setSelection(et_enter_gold.getText().toString().trim().length());
            }

            /** 输入金额超过可提最大金额时返回该最大金额，否则返回null
             * @param enterGold
             * @return
             */
            private String currentEnableMaxGold(double enterGold) {
                // Rounds the balance left after the rate down to a multiple of 10, one cent in
                // display units. For balance 123456 and rate 0.1: 111110.4/10 gives 11111, times
                // 10 is 111110. The remainder of 110 selects the two-decimal format, giving
                // "111.11"; a whole result such as 111000 gives "111".
                long enableGold = (long)(balance*(1-rate)/10) * 10;
                long remain = enableGold%1000;
                DecimalFormat decimalFormatDivder = new DecimalFormat("##################");
                DecimalFormat decimalFormatFloat = new DecimalFormat("####################0.00");
                String moneyString;
                if(remain == 0){
                    moneyString = decimalFormatDivder.format(enableGold/1000);
                }else{
                    moneyString = ""+ decimalFormatFloat.format(enableGold*1.0/1000);
                }
                double currentEnableMoney = 0;
                try {
                    currentEnableMoney = Double.parseDouble(moneyString);
                }catch(NumberFormatException e){

                }
                // Returns the cap only when the input exceeds it, so an entry equal to the cap is
                // left alone.
                return enterGold > currentEnableMoney ? moneyString : null;
            }

            private void dealExceptionEnterGold(String enterGoldStr) {
                // A trailing point, as in "12." mid-typing, is left in place so the user can go on
                // typing; nextStep rejects it if it is still there at submit time.
                if (enterGoldStr.length()> 1 && enterGoldStr.indexOf(".") == enterGoldStr.length() - 1) {
                    LogUtil.println("**. is legal " +enterGoldStr);
                } else {
                    et_enter_gold.setText("");
                    BaseToastV.getInstance(CashActivityNew.this).showToastShort("请输入合法数字");
                }
            }
        });
        et_phone.setOnFocusChangeListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deletePhone.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(s)) {
                    deletePhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_enter_gold.setOnFocusChangeListener(this);
        et_contact.setOnFocusChangeListener(this);
        title_bill.setVisibility(View.GONE);
        title_bill.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Each branch matches by identity against the views that onCreate registered with this
        // listener.
        if (deleteName == v) {
            et_contact.setText("");
        } else if (deletePhone == v) {
            et_phone.setText("");
        } else if (iv_remind_delete == v) {

            ll_remind.setVisibility(View.GONE);

        } else if (tv_noremind == v) {
            // Saving the current rate with the remind flag lets a later successful load hide the
            // reminder while the rate stays the same.
            ll_remind.setVisibility(View.GONE);
            SPUtil.getInstance(this).setRemind(true);
            SPUtil.getInstance(this).setCashRate(""+rate);
        } else if (rl_reload == v) {
            // Reverses the fail state and repeats the fetch with the same callback and argument
            // used in onCreate.
            rl_reload.setVisibility(View.GONE);
            ((View)lnv_cash.getParent()).setVisibility(View.VISIBLE);
            setViewEnabled(false);
            lnv_cash.initNetData(result,2);
        }else if(title_bill == v){
            Intent intent = new Intent(this, BillIntroduceActivity.class);
            startActivity(intent);

        }
    }


    public void nextStep(View view) {
        // Commas are stripped before parsing, and a trailing point is rejected here instead of
        // being kept, as it is while typing.
        String golds = et_enter_gold.getText().toString().trim().replaceAll(",", "");
        if(golds.length()>1 && golds.indexOf(".")==golds.length()-1){
            et_enter_gold.setText("");
            BaseToastV.getInstance(this).showToastShort("请输入合法数字");

        }else{
            String phoneNum = et_phone.getText().toString().trim().replaceAll(" ", "");
            String contact = et_contact.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure: empty amount, contact or
            // phone, then name validity, phone length, and the 100 minimum.
            if (TextUtils.isEmpty(golds)) {
                showToast(R.string.cash_gold_be_empty);
                et_enter_gold.requestFocus();

            } else if (TextUtils.isEmpty(contact)) {
                showToast(R.string.contact_be_empty);
                et_contact.requestFocus();
            } else if (TextUtils.isEmpty(phoneNum)) {
                showToast(R.string.tel_be_empty);
                et_phone.requestFocus();
            } else if (!isName) {
                showToast(R.string.please_enter_valid_name);
            } else if (phoneNum.length()<7) {
                showToast(R.string.please_enter_valid_num);
            }else if(Double.parseDouble(golds)<100){
                showToast("最少100元起提");
            }else {
                // For the balance check the amount is scaled by 1000, and the rate is added on top
                // when no invoice is given. For "200" with rate 0.1, num is 200000 and temp is
                // 220000, so a balance of 210000 is not enough.
                double num = Double.valueOf(golds) * 1000;
                long temp ;
                if(billType==0){//不提供发票，需加扣税费
                    temp =(long)( rate*num+num);
                }else{
                    temp = (long)num;
                }
                if (temp > balance) {
                    showToast(R.string.your_balance_unenough);
                } else {
                    ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();
                    applyDto.setAcntId(accountDto.getM_Item1());
                    // The request carries the scaled amount without the added tax, even when
                    // billType is 0.
                    applyDto.setGold((long)(Double.valueOf(golds) * 1000));
                    applyDto.setDrawer(contact);
                    applyDto.setPhone(phoneNum);
                    applyDto.setType(billType);
                    Intent i = new Intent(CashActivityNew.this, ApplyCashActivityNew.class);
                    i.putExtra("applyDto", applyDto);
                    i.putExtra("accountDto",accountDto);
                    startActivity(i);
                }
            }
        }
    }

    private NewResult result;


    /**
     * Locks or unlocks the three inputs and the submit button together around each network load.
     */
    private void setViewEnabled(boolean enabled){

        et_enter_gold.setEnabled(enabled);
        et_phone .setEnabled(enabled);
        et_contact .setEnabled(enabled);
        bt_next_step .setEnabled(enabled);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Checks the contact and phone fields by the same rules as nextStep, but only when they
        // lose focus, so the user gets early feedback without being blocked.
        if (!hasFocus) {
            if (v == et_contact) {
                if (!isName) {
                    showToast(R.string.please_enter_valid_name);
                }
            } else if (v == et_phone) {
                String phoneNum = et_phone.getText().toString().trim().replaceAll(" ", "");
                if (phoneNum.length()<7) {
                    showToast(R.string.please_enter_valid_num);
                }
            } else if (et_enter_gold == v) {

            }
        }
    }

    /**
     * Closes the screen without saving any entered values.
     */
    public void onBack(View v) {

        finish();
    }


}
