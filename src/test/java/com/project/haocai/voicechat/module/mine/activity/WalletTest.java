/*
 * Opens the wallet with fixed extras and follows its rows into the withdrawal and detail screens
 * for fixture user t1, checking them against the in-memory backend's users and withdrawals tables.
 * openFromWallet is the common entry: it asserts the wallet's balance and money estimate, clicks a
 * row, and rebuilds the started activity from the captured intent, so the next screen receives
 * exactly what the wallet put in it. The detail tests pick January 2019 through pickFirstMonth
 * before asserting totals and row counts.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My wallet: Alipay withdrawal (the server's limit, amount check, application, success panel), the bank card form,
 * the diamond ledger (by month, by type), the withdrawal history (tabs)
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends Screens {

    /**
     * Each test runs as t1, whose backend row the Alipay test debits.
     */
    @Before
    public void logIn() {
        // Xiaoyu: a female anchor
        UserInfoManager.setUserToken("t1");
    }

    /**
     * taps a row of my wallet and opens the screen it starts
     */
    private static <T extends android.app.Activity> T openFromWallet(int rowId, Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class);
        // These are the three extras the profile tab passes; 200 diamonds at 0.05 each gives the
        // ￥10.00 asserted below.
        intent.putExtra("diamondNum", 200);
        intent.putExtra("diamondWithdrawRate", 0.05);
        intent.putExtra("sex", 1);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
        assertEquals("200", ((TextView) wallet.findViewById(R.id.tv_diamond_num)).getText().toString());
        assertEquals("约合 ￥10.00", ((TextView) wallet.findViewById(R.id.tv_wallet_amount)).getText().toString());
        wallet.findViewById(rowId).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the wallet's extras to the next screen as a real
        // start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void alipayWithdrawalChecksTheServerLimitAndApplies() {
        JSONObject user = sBackend.findUser("token", "t1");
        final int diamonds = user.getIntValue("diamondNum");
        final AlipayAndBankcardWithdrawalActivity activity;
        EditText num;
        EditText amount;
        // Opening the screen and typing the count both happen while the test holds sBackend.db's
        // monitor, and the empty amount is asserted before that monitor is released.
        synchronized (sBackend.db) {
            // a count typed before the server's limit is there: no amount yet
            activity = openFromWallet(R.id.rl_alipay_withdrawal, AlipayAndBankcardWithdrawalActivity.class);
            num = activity.findViewById(R.id.et_diamond_num);
            amount = activity.findViewById(R.id.et_ailipay_amount);
            num.setText("100");
            assertEquals("", amount.getText().toString());
        }
        final TextView expDesc = activity.findViewById(R.id.tv_expdesc);
        // The limit shown is the smaller of t1's diamonds and 5000; once the limit is shown, typed
        // counts produce an amount.
        TestWait.until(() -> expDesc.getText().toString().startsWith("您最大可提现钻石数量：" + Math.min(diamonds, 5000)));
        assertTrue(expDesc.getText().toString().contains("1钻石=0.05元"));

        // diamonds + 1 is above min(diamonds, 5000) in every case, so the amount field shows the
        // over-limit message instead of a number.
        num.setText(String.valueOf(diamonds + 1));
        assertEquals("输入钻石数量已超本次最大可提现数量", amount.getText().toString());
        num.setText("100");
        // 100 diamonds at 0.05 each gives 5.0, shown as a plain double.
        assertEquals("5.0", amount.getText().toString());

        // required fields
        activity.findViewById(R.id.tv_ailipay).performClick();
        assertEquals("支付宝账户昵称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_ailipaynikename)).setText("小雨");
        ((EditText) activity.findViewById(R.id.et_ailipay_account)).setText("xiaoyu@example.com");
        ((EditText) activity.findViewById(R.id.et_ailipayname)).setText("王小雨");
        activity.findViewById(R.id.tv_ailipay).performClick();
        final View success = activity.findViewById(R.id.ll_successed);
        // Success swaps the Alipay form for the success panel.
        TestWait.until(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_alipay).getVisibility());
        // The 100 diamonds are debited when the application is made, and the new withdrawal row
        // starts with status 0.
        assertEquals(diamonds - 100, user.getIntValue("diamondNum"));
        // Index 0 assumes this is the only withdrawal recorded in the table so far.
        JSONObject row = sBackend.db.getJSONArray("withdrawals").getJSONObject(0);
        assertEquals(0, row.getIntValue("status"));
        assertEquals("xiaoyu@example.com", row.getString("aliPayAccount"));

        activity.findViewById(R.id.tv_successed).performClick();
        // The success panel's button closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankCardFormOnlyShowsTheSuccessPanel() {
        // The table size is read first, so the test can show that the bank card path adds no row.
        int withdrawals = sBackend.db.getJSONArray("withdrawals").size();
        AlipayAndBankcardWithdrawalActivity activity = openFromWallet(R.id.rl_bankcard_withdrawal, AlipayAndBankcardWithdrawalActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bankcard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_alipay).getVisibility());
        activity.findViewById(R.id.tv_bankcard).performClick();
        // The panel appears at once, without any wait for the server.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_successed).getVisibility());
        assertEquals(withdrawals, sBackend.db.getJSONArray("withdrawals").size());
    }

    /**
     * confirms the month picker's first item: January 2019
     */
    private static void pickFirstMonth(DetailInformationActivity activity) {
        // Confirming without scrolling takes the picker's first item.
        activity.findViewById(R.id.ll_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2019年", ((TextView) activity.findViewById(R.id.tv_years_time)).getText().toString());
        assertEquals("01", ((TextView) activity.findViewById(R.id.tv_month_time)).getText().toString());
    }

    @Test
    public void incomeLedgerByMonthAndType() {
        final DetailInformationActivity activity = openFromWallet(R.id.rl_income_detail, DetailInformationActivity.class);
        final RecyclerView rows = activity.findViewById(R.id.rv_detailinfo);
        final TextView total = activity.findViewById(R.id.tv_income);
        TestWait.until(() -> total.getText().length() > 0);
        pickFirstMonth(activity);
        // income of 2019-01: voice chat earnings, gift exchange
        TestWait.until(() -> "2".equals(total.getText().toString()) && rows.getAdapter().getItemCount() == 2);

        // filter: gift exchange; the list, one row high, is scrolled before the answer comes
        activity.findViewById(R.id.tv_save_person_data).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView types = filter.findViewById(R.id.rv_item_detail);
        // Index 3 of the filter list is the gift-exchange type checked on the remaining row below.
        View gifts = row(types, 3);
        // Measuring to 480 by 20 pixels and laying out makes the list one row high, so scrollBy(0,
        // 200) actually scrolls while the filtered answer is still pending.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20);
        gifts.performClick();
        rows.scrollBy(0, 200);
        // After the filter, one row and a total of 1 remain, and that row is the +60 gift
        // exchange.
        TestWait.until(() -> "1".equals(total.getText().toString()) && rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("+60", ((TextView) row.findViewById(R.id.tv_change_num)).getText().toString());
        assertEquals("礼物兑换收入", ((TextView) row.findViewById(R.id.tv_change_content)).getText().toString());
    }

    @Test
    public void withdrawalHistoryWithItsTabs() {
        final DetailInformationActivity activity = openFromWallet(R.id.rl_withdrawal_detail, DetailInformationActivity.class);
        // The withdrawal row opens the same detail screen, this time with its tab bar visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_withdrawal).getVisibility());
        final RecyclerView rows = activity.findViewById(R.id.rv_detailinfo);
        final TextView total = activity.findViewById(R.id.tv_income);
        TestWait.until(() -> total.getText().length() > 0);
        pickFirstMonth(activity);
        TestWait.until(() -> "2".equals(total.getText().toString()) && rows.getAdapter().getItemCount() == 2);

        // Each tab's count is asserted right after its click, without a wait: of the two loaded
        // rows, one succeeded, one failed, none is in progress, and the all tab shows both again.
        activity.findViewById(R.id.tv_withdrawal_successed).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_withdrawal_failure).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_withdrawal_of).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_withdrawal_all).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
