/*
 * Wallet screen that shows the diamond balance and its estimated cash value, with links to
 * withdrawal and record screens. The numbers come from intent extras, not from a request: a
 * diamond count, a per-diamond withdraw rate and sex. The withdrawal options and the withdrawal
 * record row are shown only when sex is 1. Each click builds a bundle with a title plus either a
 * payout type or a count label, and opens the matching screen through BaseActivity's startActivity
 * overload.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

import java.math.BigDecimal;

/**
 * 功能：我的钱包（钻石余额、提现、明细）
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvDiamondNum, mTvWalletAmount;
    private LinearLayout mLlWithdrawalWay;
    private RelativeLayout mRlAlipayWithdrawal, mRlBankcardWithdrawal;
    private RelativeLayout mRlIncomeDetail, mRlExpendDetail, mRlWithdrawalDetail, mRlRechargeRecord;
    private int diamondNum;
    private double diamondWithdrawRate;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mTvWalletAmount = findViewById(R.id.tv_wallet_amount);
        mLlWithdrawalWay = findViewById(R.id.ll_withdrawal_way);
        mRlAlipayWithdrawal = findViewById(R.id.rl_alipay_withdrawal);
        mRlBankcardWithdrawal = findViewById(R.id.rl_bankcard_withdrawal);
        mRlIncomeDetail = findViewById(R.id.rl_income_detail);
        mRlExpendDetail = findViewById(R.id.rl_expend_detail);
        mRlWithdrawalDetail = findViewById(R.id.rl_withdrawal_detail);
        mRlRechargeRecord = findViewById(R.id.rl_recharge_record);
    }

    @Override
    public void initData() {
        initTitle("我的钱包");
        Bundle bundle = getIntent().getExtras();
        // Without extras the balance, rate and sex keep their zero defaults, so the screen shows 0
        // diamonds and ￥0.00 and hides withdrawal.
        if (bundle != null) {
            diamondNum = bundle.getInt("diamondNum");
            diamondWithdrawRate = bundle.getDouble("diamondWithdrawRate");
            sex = bundle.getInt("sex");
        }
        mTvDiamondNum.setText(diamondNum + "");
        //钻石可兑换的金额
        BigDecimal amount = new BigDecimal(diamondNum).multiply(new BigDecimal(String.valueOf(diamondWithdrawRate)));
        // ROUND_DOWN truncates to two places, so the amount is never rounded up. For example, 333
        // diamonds at 0.1 give 33.3, shown as 33.30, and 7 at 0.333 give 2.331, shown as 2.33.
        mTvWalletAmount.setText("约合 ￥" + amount.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        //只有女主播可以提现
        if (sex == 1) {
            mLlWithdrawalWay.setVisibility(View.VISIBLE);
            mRlWithdrawalDetail.setVisibility(View.VISIBLE);
        } else {
            mLlWithdrawalWay.setVisibility(View.GONE);
            mRlWithdrawalDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        // Listeners are attached even to rows that may be hidden; a view set to GONE receives no
        // taps.
        mRlAlipayWithdrawal.setOnClickListener(this);
        mRlBankcardWithdrawal.setOnClickListener(this);
        mRlIncomeDetail.setOnClickListener(this);
        mRlExpendDetail.setOnClickListener(this);
        mRlWithdrawalDetail.setOnClickListener(this);
        mRlRechargeRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click, so extras from an earlier click are never carried over.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //支付宝提现
            case R.id.rl_alipay_withdrawal:
                // Both payout rows open the same activity; the type value alipay or bankcard tells
                // it which payout to use.
                bundle.putString("topTitle", "支付宝提现");
                bundle.putString("type", "alipay");
                startActivity(AlipayAndBankcardWithdrawalActivity.class, bundle);
                break;
            //银行卡提现
            case R.id.rl_bankcard_withdrawal:
                bundle.putString("topTitle", "银行卡提现");
                bundle.putString("type", "bankcard");
                startActivity(AlipayAndBankcardWithdrawalActivity.class, bundle);
                break;
            // The four record rows all open DetailInformationActivity and differ only in topTitle
            // and amountTitle.
            case R.id.rl_income_detail:
                bundle.putString("topTitle", "收入明细");
                bundle.putString("amountTitle", "收入笔数");
                startActivity(DetailInformationActivity.class, bundle);
                break;
            case R.id.rl_expend_detail:
                bundle.putString("topTitle", "支出明细");
                bundle.putString("amountTitle", "支出笔数");
                startActivity(DetailInformationActivity.class, bundle);
                break;
            case R.id.rl_withdrawal_detail:
                bundle.putString("topTitle", "提现明细");
                bundle.putString("amountTitle", "提现笔数");
                startActivity(DetailInformationActivity.class, bundle);
                break;
            case R.id.rl_recharge_record:
                bundle.putString("topTitle", "充值记录");
                bundle.putString("amountTitle", "充值笔数");
                startActivity(DetailInformationActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
