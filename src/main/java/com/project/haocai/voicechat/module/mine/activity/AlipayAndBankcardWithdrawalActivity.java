/*
 * Shows either an Alipay or a bank-card withdrawal form, chosen by the "type" extra, and swaps it
 * for a success panel after submission. On the Alipay path it first fetches the withdrawal limits
 * into mWithdrawLimitBean. A watcher on the diamond-count field reads that bean to turn the typed
 * count into an amount, or into a warning when the count is over the limit. Submitting the Alipay
 * form checks that four fields are filled and then posts a withdrawal request. The bank-card
 * button only switches panels, and the success button closes the screen.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.WithdrawLimitBean;

import java.util.Map;

public class AlipayAndBankcardWithdrawalActivity extends BaseActivity implements View.OnClickListener
{
    private String     topTitle;
    /**
     * Read from the intent extras: "alipay" selects the Alipay panel, and any other value selects
     * the bank-card panel.
     */
    private String     type;
    private LinearLayout       mLlAlipay;
    private LinearLayout       mLlBankcard;
    private LinearLayout       mLlSuccessed;
    private TextView           mTvAilipay;
    private TextView           mTvBankcard;
    private TextView           mTvSuccessed;
    private EditText           mEdailipayNikeName, mEdailipayAccount, mEdDiamondNum, mEdailipayAmount, mEdailipayName;
    private EditText           mEdbankcardName, mEdbankcardAccount, mEdbankName, mEdbankcardAmount;
    private TextView           mTvExpdesc; // 最大可提现数量描述
    /**
     * Stays null until getWithdrawLimit succeeds. While it is null the diamond watcher leaves the
     * amount field untouched.
     */
    private WithdrawLimitBean  mWithdrawLimitBean; // 提现限制类


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout holds the Alipay, bank-card and success panels. initData and the click
        // handlers switch their visibility.
        setContentView(R.layout.activity_alipay_withdrawal);
    }

    @Override
    public void initView(Bundle savedInstanceState){
        mLlAlipay = findViewById(R.id.ll_alipay);
        mLlBankcard = findViewById(R.id.ll_bankcard);
        mLlSuccessed = findViewById(R.id.ll_successed);

        mTvAilipay = findViewById(R.id.tv_ailipay);
        mTvBankcard = findViewById(R.id.tv_bankcard);
        mTvSuccessed = findViewById(R.id.tv_successed);

        mEdailipayName = findViewById(R.id.et_ailipayname);
        mEdailipayNikeName = findViewById(R.id.et_ailipaynikename);
        mEdailipayAccount = findViewById(R.id.et_ailipay_account);
        mEdDiamondNum = findViewById(R.id.et_diamond_num);
        mEdailipayAmount = findViewById(R.id.et_ailipay_amount);

        mEdbankcardName = findViewById(R.id.et_bankcard_name);
        mEdbankcardAccount = findViewById(R.id.et_bankcard_account);
        mEdbankName = findViewById(R.id.et_bank_name);
        mEdbankcardAmount = findViewById(R.id.et_bankcard_amount);

        mTvExpdesc = findViewById(R.id.tv_expdesc);
    }

    @Override
    public void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topTitle = bundle.getString("topTitle");
            type = bundle.getString("type"); // alipay 是支付宝，其他为银行卡
        }
        initTitle(topTitle);
        if (type.equals("alipay")) {
            mLlAlipay.setVisibility(View.VISIBLE);
            // Only the Alipay path requests limits, so on the bank-card path the watcher never
            // computes an amount.
            getWithdrawLimit(); // 获取提现限制金额
        } else {
            mLlBankcard.setVisibility(View.VISIBLE);
        }
        // Attached whatever the type, and reads mWithdrawLimitBean each time the text changes, so
        // it picks up the limits once the request has finished.
        mEdDiamondNum.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable s){
                // Clearing the diamond count also clears the amount, even before the limits
                // arrive.
                if (s.toString().equals("")) {
                    mEdailipayAmount.setText("");
                } else if (mWithdrawLimitBean != null) { // 提现限制未取到时不计算金额
                    int diamondNum = Integer.parseInt(s.toString());
                    // The bound is inclusive. With a maximum of 1000, typing 1000 still shows 1000
                    // × amountParam, while 1001 replaces the amount with the red over-limit
                    // message.
                    if (diamondNum <= mWithdrawLimitBean.getMaxApplyNum()) {
                        // Concatenating with "" turns the product into the text shown in the
                        // read-out amount field.
                        mEdailipayAmount.setText(diamondNum * mWithdrawLimitBean.getAmountParam() + "");
                        mEdailipayAmount.setTextColor(getResources().getColor(R.color.color_view));
                    } else {
                        mEdailipayAmount.setText("输入钻石数量已超本次最大可提现数量");
                        mEdailipayAmount.setTextColor(getResources().getColor(R.color.color_message_red));
                    }
                }
            }
        });
    }

    /**
     * 获取提现限制
     */
    private void getWithdrawLimit(){
        NetRequestUtils.netRequest(this, null, ApiConfig.GetWithdrawLimitUrl, true, new NetResultCallback()
        {
            @Override
            public void onSuccess(String data){
                mWithdrawLimitBean = DataAnalysisUtil.jsonToBean(data, WithdrawLimitBean.class);
                // Shows three lines: the maximum diamond count, the notice message and the amount
                // explanation, in that order.
                mTvExpdesc.setText("您最大可提现钻石数量：" + mWithdrawLimitBean.getMaxApplyNum() + "\n" + mWithdrawLimitBean.getNoticeMsg() + "\n" + mWithdrawLimitBean.getAmountExpDesc());
            }

            @Override
            public void onFail(String errorCode, String errorMessage){

            }
        });
    }

    @Override
    public void setListener(){
        mTvAilipay.setOnClickListener(this);
        mTvBankcard.setOnClickListener(this);
        mTvSuccessed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_ailipay:

                // The checks run in field order. The first empty one shows a toast and returns, so
                // only one message appears per tap. Only emptiness is checked here.
                if (TextUtils.isEmpty(mEdailipayNikeName.getText().toString())) {
                    ToastUtils.showShort("支付宝账户昵称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEdailipayAccount.getText().toString())) {
                    ToastUtils.showShort("支付宝账户不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEdailipayName.getText().toString())) {
                    ToastUtils.showShort("支付宝账户名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEdDiamondNum.getText().toString())) {
                    ToastUtils.showShort("钻石提现数量不能为空");
                    return;
                }
                withdrawApply();
                break;
            case R.id.tv_bankcard: // 银行卡提现

                // No request is sent for the bank card. The form is just replaced by the success
                // panel.
                mLlBankcard.setVisibility(View.GONE);
                mLlSuccessed.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_successed:

                finish();
                break;
        }
    }

    /***
     * 申请提现
     */
    private void withdrawApply(){
        Map<String, String> params = new ArrayMap<>();
        // The diamond count is sent exactly as typed. The computed amount field is not part of the
        // request.
        params.put("diamondNum", mEdDiamondNum.getText().toString());
        params.put("aliPayRealName", mEdailipayName.getText().toString());
        params.put("aliPayAccount", mEdailipayAccount.getText().toString());
        params.put("aliPayNickName", mEdailipayNikeName.getText().toString());
        NetRequestUtils.netRequest(this, params, ApiConfig.WithdrawApplyUrl, true, new NetResultCallback()
        {
            @Override
            public void onSuccess(String data){
                // The form is hidden only after the server reports success, and the success
                // panel's button then finishes the activity.
                mLlAlipay.setVisibility(View.GONE);
                mLlSuccessed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String errorCode, String errorMessage){

            }
        });
    }
}
