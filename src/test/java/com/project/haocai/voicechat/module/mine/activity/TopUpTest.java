/*
 * Exercises the diamond and chat-coin top-up screens as fixture user t2 against the in-memory
 * backend, reading its payOrders list to see which orders were created and whether they were
 * marked paid. Each test first waits for three goods, the balance or cost text and one banner
 * page, then pays. WeChat creates an order without paying. Alipay's default answer, 6001, leaves
 * the order unpaid. Only after PayTask.setNextResult queues 9000 does the server mark the order
 * paid and credit the goods.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Diamond and chat coin top-up: goods (the default selected), banner, balance; the server confirms Alipay by its
 * answer; WeChat pay makes the order and, with no WeChat app, tells the user to install it
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends Screens {

    /**
     * Runs before each test, so both screens load t2's balance and orders.
     */
    @Before
    public void logIn() {
        // Ajie: a man
        UserInfoManager.setUserToken("t2");
    }

    private static JSONObject lastOrder() {
        JSONArray orders = sBackend.db.getJSONArray("payOrders");
        // The newest order is the last in the list; returning null before any order exists lets
        // the waits poll from the start.
        return orders.isEmpty() ? null : orders.getJSONObject(orders.size() - 1);
    }

    private static int bannerCount(View banner) {
        // The banner's first child is taken as its ViewPager; a pager without an adapter counts as
        // zero pages, so the wait can run before the banner is filled.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void diamondTopUpOrdersByWeChatAndPaysOnlyWhenAlipayAnswersPaid() {
        final JSONObject user = sBackend.findUser("token", "t2");
        final int diamonds = user.getIntValue("diamondNum");
        final DiamondTopUpActivity activity = Robolectric.buildActivity(DiamondTopUpActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_diamond);
        final TextView balance = activity.findViewById(R.id.tv_diamond_num);
        final View banner = activity.findViewById(R.id.banner_diamond_center);
        // The wait covers goods, balance and banner together, so every later assertion sees the
        // screen fully loaded.
        TestWait.until(() -> list.getAdapter().getItemCount() == 3 && balance.getText().toString().equals(String.valueOf(diamonds))
                && bannerCount(banner) == 1);

        // WeChat: the order is made and its id kept for the WeChat answer; nothing is paid
        click(activity.findViewById(R.id.ll_wechat));
        // The wait ends only once the new order's payId equals the id stored in UserInfoManager;
        // status 0 then shows the order was created unpaid.
        TestWait.until(() -> lastOrder() != null && lastOrder().getString("payId").equals(UserInfoManager.getServicePayId()));
        assertEquals(0, lastOrder().getIntValue("status"));

        // Alipay answers unpaid: the server books nothing
        click(activity.findViewById(R.id.ll_alipay));
        TestWait.until(() -> "提示：支付未完成（6001）".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = lastOrder();
        // No good was picked, so the order carries the default good, 202.
        assertEquals(202, order.getIntValue("goodsId"));
        assertEquals(0, order.getIntValue("status"));
        assertEquals(diamonds, user.getIntValue("diamondNum"));
        // An unpaid answer leaves the screen open.
        assertFalse(activity.isFinishing());

        // only when the test makes Alipay answer paid does the server book it
        PayTask.setNextResult("9000", "{\"alipay_trade_app_pay_response\":{}}", "");
        click(activity.findViewById(R.id.ll_alipay));
        TestWait.until(activity::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastOrder().getIntValue("status"));
        // The booked good adds 300 diamonds: the balance, read from the same backend object as
        // before, rises by exactly that amount.
        assertEquals(diamonds + 300, user.getIntValue("diamondNum"));
    }

    @Test
    public void chatCoinTopUpPaysThroughThePayWayDialog() {
        final JSONObject user = sBackend.findUser("token", "t2");
        final int coins = user.getIntValue("coinNum");
        final ChatCoinTopUpActivity activity = Robolectric.buildActivity(ChatCoinTopUpActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_chat_coin);
        final TextView cost = activity.findViewById(R.id.tv_chat_coin_cost);
        final View banner = activity.findViewById(R.id.banner_chat_coin_center);
        TestWait.until(() -> list.getAdapter().getItemCount() == 3 && cost.getText().length() > 0 && bannerCount(banner) == 1);
        assertEquals("1、发送一条消息仅需消耗10聊币哦；", cost.getText().toString());

        // buy: the default 550 chat coins, by Alipay
        click(activity.findViewById(R.id.tv_buy));
        // The dialog is shown through a fragment transaction, so the main looper is idled before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog receives the default good, 102, which is the 550-coin package.
        assertEquals(102, dialog.getArguments().getInt("goodId"));
        dialog.getDialog().findViewById(R.id.ll_alipay).performClick();
        TestWait.until(() -> "提示：支付未完成（6001）".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(102, lastOrder().getIntValue("goodsId"));
        // With the unpaid answer, no coins are credited.
        assertEquals(coins, user.getIntValue("coinNum"));

        // by WeChat: no WeChat app
        click(activity.findViewById(R.id.tv_buy));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.ll_wechat).performClick();
        // The WeChat path ends with the install toast, since no WeChat app is present.
        TestWait.until(() -> "请您先安装微信客户端!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
