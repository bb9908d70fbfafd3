package com.project.haocai.voicechat.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.activity.AlipayAndBankcardWithdrawalActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 我的钱包：支付宝提现、银行卡提现
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    @Before
    public void logIn() {
        // 小雨：女主播
        UserInfoManager.setUserToken("t1");
    }

    private static AlipayAndBankcardWithdrawalActivity openWithdrawal(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayAndBankcardWithdrawalActivity.class);
        intent.putExtra("topTitle", "提现");
        intent.putExtra("type", type);
        return Robolectric.buildActivity(AlipayAndBankcardWithdrawalActivity.class, intent).setup().get();
    }

    @Test
    public void alipayWithdrawalChecksTheServerLimitAndApplies() {
        JSONObject user = sBackend.findUser("token", "t1");
        final int diamonds = user.getIntValue("diamondNum");
        final AlipayAndBankcardWithdrawalActivity activity = openWithdrawal("alipay");
        final TextView expDesc = activity.findViewById(R.id.tv_expdesc);
        TestWait.until(() -> expDesc.getText().toString().startsWith("您最大可提现钻石数量：" + Math.min(diamonds, 5000)));
        assertTrue(expDesc.getText().toString().contains("1钻石=0.05元"));

        EditText num = activity.findViewById(R.id.et_diamond_num);
        EditText amount = activity.findViewById(R.id.et_ailipay_amount);
        num.setText(String.valueOf(diamonds + 1));
        assertEquals("输入钻石数量已超本次最大可提现数量", amount.getText().toString());
        num.setText("100");
        assertEquals("5.0", amount.getText().toString());

        // 必填项
        activity.findViewById(R.id.tv_ailipay).performClick();
        assertEquals("支付宝账户昵称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_ailipaynikename)).setText("小雨");
        ((EditText) activity.findViewById(R.id.et_ailipay_account)).setText("xiaoyu@example.com");
        ((EditText) activity.findViewById(R.id.et_ailipayname)).setText("王小雨");
        activity.findViewById(R.id.tv_ailipay).performClick();
        final View success = activity.findViewById(R.id.ll_successed);
        TestWait.until(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals(diamonds - 100, user.getIntValue("diamondNum"));
        JSONObject row = sBackend.db.getJSONArray("withdrawals").getJSONObject(0);
        assertEquals(0, row.getIntValue("status"));
        assertEquals("xiaoyu@example.com", row.getString("aliPayAccount"));

        activity.findViewById(R.id.tv_successed).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankCardFormOnlyShowsTheSuccessPanel() {
        int withdrawals = sBackend.db.getJSONArray("withdrawals").size();
        AlipayAndBankcardWithdrawalActivity activity = openWithdrawal("bankcard");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bankcard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_alipay).getVisibility());
        activity.findViewById(R.id.tv_bankcard).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_successed).getVisibility());
        assertEquals(withdrawals, sBackend.db.getJSONArray("withdrawals").size());
    }
}
