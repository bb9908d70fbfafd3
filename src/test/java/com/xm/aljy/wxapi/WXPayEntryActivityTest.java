/*
 * Robolectric tests for the WeChat payment result screen, run against four copies of
 * WXPayEntryActivity in different packages. For each copy, order seeds a pending order in the test
 * backend and fromWeChat builds a callback intent carrying a PayResp error code. The test then
 * checks what the backend writes on that order and what the screen shows or does. Shared state is
 * the backend's payOrders array and the token, app id and service pay id in UserInfoManager, all
 * set before an activity is built. A second test checks that the manifest routes the WeChat entry
 * name to this class.
 */
package com.xm.aljy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yj.tcdsjy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends Screens {

    private static final Class<?>[] COPIES = {WXPayEntryActivity.class, com.melvonix.moyu.wxapi.WXPayEntryActivity.class,
            com.melvonix.mitao.wxapi.WXPayEntryActivity.class, com.melvonix.tcmyma.wxapi.WXPayEntryActivity.class};

    /** the Intent WeChat opens <appId>.wxapi.WXPayEntryActivity with after a payment */
    private static Intent fromWeChat(Class<?> copy, int errCode) {
        // Only errCode is set; toBundle writes it into the extras, so the code passed in is the
        // result the activity receives.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresult";
        int sdkVersion = 638058496;
        // The checksum call takes the same content, version and package values that go into the
        // extras, so a change to one of them must be made in both places.
        return new Intent(RuntimeEnvironment.getApplication(), copy).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    private static JSONObject order(String payId) {
        JSONObject order = new JSONObject();
        order.put("payId", payId);
        order.put("uid", 2);
        order.put("goodsType", "diamond");
        order.put("status", 0);
        // The same object is added and returned, so the test sees fields the backend later writes
        // on it; setServicePayId points the activity at this order.
        sBackend.db.getJSONArray("payOrders").add(order);
        UserInfoManager.setServicePayId(payId);
        return order;
    }

    /**
     * Needed for the cast of each Class<?> in COPIES to Class<Activity>.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void eachCopyReportsTheResultShowsSuccessOrClosesOnCancel() {
        UserInfoManager.setUserToken("t2");
        UserInfoManager.setWechatPayAppId("wx5f3c1d2e4a6b7c8d");
        for (Class<?> copy : COPIES) {
            // Pay ids carry the class name, so every copy's orders stay distinct in the shared
            // payOrders array.
            JSONObject paid = order("wx-ok-" + copy.getName());
            Activity ok = Robolectric.buildActivity((Class<Activity>) copy, fromWeChat(copy, 0)).setup().get();
            // The test waits on the order itself because syncStatus appears only once the result
            // is reported; errCode 0 leaves status at 0.
            TestWait.until(() -> "0".equals(paid.getString("syncStatus")));
            assertEquals(0, paid.getIntValue("status"));
            assertEquals("支付成功", ((TextView) ok.findViewById(R.id.tv_title)).getText().toString());
            ok.findViewById(R.id.tv_sure_return).performClick();
            assertTrue(ok.isFinishing());

            JSONObject canceled = order("wx-cancel-" + copy.getName());
            Activity no = Robolectric.buildActivity((Class<Activity>) copy, fromWeChat(copy, -2)).setup().get();
            // errCode -2 (user canceled) must end with status 2 and syncStatus "-2", a cancel
            // toast, and the activity finishing without any click.
            TestWait.until(() -> canceled.getIntValue("status") == 2);
            assertEquals("-2", canceled.getString("syncStatus"));
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
            assertTrue(no.isFinishing());
        }
    }

    @Test
    public void weChatsAnswerToTheAppsIdReachesTheResultScreen() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.project.haocai.voicechat.wxapi.WXPayEntryActivity");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // resolveActivity gives null if no such name is declared, which fails this line with an
        // exception rather than an assertion.
        assertEquals(WXPayEntryActivity.class.getName(), info.targetActivity);
    }
}
