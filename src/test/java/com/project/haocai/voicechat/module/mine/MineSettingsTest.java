/*
 * Robolectric tests of the "mine" screens: settings, received gifts for women and for men, the
 * anchor's voice price and answering switches, and VIP packages. Each test logs in by setting a
 * user token, seeds or reads the in-memory backend through the inherited sBackend and user
 * helpers, builds an activity with its intent extras, drives it with clicks, and checks views,
 * toasts, started intents or the backend records. Where a result comes back from the server, the
 * test polls with TestWait.until. Where the server must not answer yet, the test holds the lock on
 * sBackend.db. The gift tests rewrite the shared giftRecords array for one receiver before the
 * screen loads, so the seeding has to come first.
 */
package com.project.haocai.voicechat.module.mine;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseWebViewActivity;
import com.project.haocai.voicechat.module.mine.activity.AboutActivity;
import com.project.haocai.voicechat.module.mine.activity.GiftsReceivedActivity;
import com.project.haocai.voicechat.module.mine.activity.GiftsReceivedByMaleActivity;
import com.project.haocai.voicechat.module.mine.activity.HostSwitchActivity;
import com.project.haocai.voicechat.module.mine.activity.SetUpActivity;
import com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest extends Screens {

    @Test
    public void settingsOpenAboutAndAgreementsAndLogOutClearsTheSession() {
        // The tests pair token "t2" with user 2, as the gift and VIP tests below show.
        UserInfoManager.setUserToken("t2");
        Bundle extras = new Bundle();
        extras.putString("phoneAuth", "1");
        extras.putString("sex", "2");
        SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class, new Intent().putExtras(extras)).setup().get();
        // With these extras the settings screen is expected to keep its beauty row hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rv_beauty).getVisibility());

        ImageView push = activity.findViewById(R.id.img_msg_switch);
        // One click turns push messages off. The shadow reports which drawable resource the icon
        // was created from, which ImageView itself does not expose.
        push.performClick();
        assertEquals(R.drawable.img_message_prompt_off, shadowOf(push.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.rv_clear_cache).performClick();
        // Clearing the cache rewrites the size label right away, without a server round trip.
        assertEquals("0 MB", ((TextView) activity.findViewById(R.id.tv_clear_cache)).getText().toString());

        activity.findViewById(R.id.rv_about_us).performClick();
        // getNextStartedActivity hands out started intents one at a time, so each click's intent
        // is read straight after that click.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rv_user_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私权政策", policy.getStringExtra("title"));
        // Only the path suffix is checked, so the test does not depend on the base address the app
        // uses.
        assertTrue(policy.getStringExtra("url").endsWith("/h5/privacyAgreement"));

        activity.findViewById(R.id.tv_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout work is posted to the main looper, so it must be idled before the token and
        // the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserInfoManager.getUserToken());
        assertTrue(activity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // The relaunch is started from the Application, not from the finishing activity, so it is
        // read from the application's shadow and matched against the package's launch intent.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), relaunch.getComponent());
    }

    /**
     * Builds one gift record with a fixed sender of 6. isTransToDiamond 1 marks a gift already
     * converted or claimed, and 0 marks one still open. toId is filled in by giftRecords.
     */
    private static JSONObject record(int giftId, int num, int isTransToDiamond) {
        JSONObject record = new JSONObject();
        record.put("fromId", 6);
        record.put("giftId", giftId);
        record.put("num", num);
        record.put("isTransToDiamond", isTransToDiamond);
        return record;
    }

    /** the gifts the user has received, and no others */
    private static void giftRecords(int toId, JSONObject... records) {
        // Works in place on the backend's shared array. Every record for toId is dropped first, so
        // records left by another test cannot change the counts. The passed records are then
        // mutated with toId and appended.
        JSONArray all = sBackend.db.getJSONArray("giftRecords");
        all.removeIf(o -> ((JSONObject) o).getIntValue("toId") == toId);
        for (JSONObject record : records) {
            record.put("toId", toId);
            all.add(record);
        }
    }

    @Test
    public void womanClaimsHerGiftsAsDiamonds() {
        UserInfoManager.setUserToken("t1");
        // received: lollipop (5 diamonds) x2 not claimed, sports car x1 claimed
        giftRecords(1, record(2, 2, 0), record(5, 1, 1));
        // The balance is read before claiming, so the test checks the increase rather than a fixed
        // total.
        int diamonds = user(1).getIntValue("diamondNum");
        Bundle extras = new Bundle();
        // The rate turns diamonds into money: 10 diamonds × 0.1 = ¥1.00, as asserted below.
        extras.putDouble("diamondWithdrawRate", 0.1);
        GiftsReceivedActivity activity = Robolectric.buildActivity(GiftsReceivedActivity.class, new Intent().putExtras(extras)).setup().get();
        TextView total = activity.findViewById(R.id.tv_diamond_num);
        // The label starts at "钻石:0". Any other text means the server's reply has been shown.
        TestWait.until(() -> !"钻石:0".equals(total.getText().toString()));
        // 10 = 2 lollipops × 5 diamonds. The sports car is already claimed and adds nothing.
        assertEquals("钻石:10", total.getText().toString());
        assertEquals("￥1.00", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
        // Of the two records, only one shows as a row in this list.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_have_receive)).getAdapter().getItemCount());

        activity.findViewById(R.id.ll_get).performClick();
        TestWait.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The claim credits exactly the 10 open diamonds to the backend user and resets the label.
        assertEquals(diamonds + 10, user(1).getIntValue("diamondNum"));
        assertEquals("钻石:0", total.getText().toString());
        activity.findViewById(R.id.ll_get).performClick();
        // With nothing left, the second claim is refused at once with a toast, so no wait is
        // needed.
        assertEquals("已经没有领取的了，请勿再领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manSeesHisUnconvertedGifts() {
        UserInfoManager.setUserToken("t2");
        // Gift 1 ×3 is not converted and gift 3 ×1 is converted. Only the unconverted one should
        // be listed.
        giftRecords(2, record(1, 3, 0), record(3, 1, 1));
        GiftsReceivedByMaleActivity activity = Robolectric.buildActivity(GiftsReceivedByMaleActivity.class).setup().get();
        RecyclerView gifts = activity.findViewById(R.id.rv_have_receive);
        // The adapter is set only once the server's list arrives.
        TestWait.until(() -> gifts.getAdapter() != null);
        assertEquals(1, gifts.getAdapter().getItemCount());
    }

    @Test
    public void anchorPicksHerVoicePriceAndSwitchesAnsweringOffAndOn() {
        UserInfoManager.setUserToken("t1");
        JSONObject profile = user(1);
        // The same 10–30 range is put both on the backend profile and in the extras.
        profile.put("voiceChatCostRange", Arrays.asList(10, 30));
        Bundle extras = new Bundle();
        extras.putString("voiceChatCost", "20");
        extras.putSerializable("voiceChatCostRange", new ArrayList<>(Arrays.asList(10, 30)));
        HostSwitchActivity activity = Robolectric.buildActivity(HostSwitchActivity.class, new Intent().putExtras(extras)).setup().get();
        TextView price = activity.findViewById(R.id.tv_voice_answered);
        // The price label is built from the voiceChatCost extra as "<cost>钻石/分钟".
        assertEquals("20钻石/分钟", price.getText().toString());

        price.performClick();
        NumberPicker prices = ShadowDialog.getLatestDialog().findViewById(R.id.options1);
        // The picker steps through the range by 5, so 10..30 gives five entries. Index 4 is "30".
        assertEquals(Arrays.asList("10", "15", "20", "25", "30"), Arrays.asList(prices.getDisplayedValues()));
        prices.setValue(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // Submitting saves the price on the server, so the test polls the live profile object.
        TestWait.until(() -> profile.getIntValue("voiceChatCost") == 30);
        assertEquals("30钻石/分钟", price.getText().toString());

        activity.findViewById(R.id.img_voice_answered).performClick();
        // Switching answering off is stored on the server as a cost of 0.
        TestWait.until(() -> profile.getIntValue("voiceChatCost") == 0);
        // the direct charge switch leaves the answering switch as it is
        activity.findViewById(R.id.img_direct_rate).performClick();
        // Switching back on restores 30 rather than 0, so the screen keeps the chosen price
        // itself.
        activity.findViewById(R.id.img_voice_answered).performClick();
        TestWait.until(() -> profile.getIntValue("voiceChatCost") == 30);
    }

    @Test
    public void answeringIsOnlySwitchedOnWithAPrice() {
        UserInfoManager.setUserToken("t1");
        Bundle extras = new Bundle();
        extras.putString("voiceChatCost", "0");
        extras.putSerializable("voiceChatCostRange", new ArrayList<>(Arrays.asList(10, 30)));
        HostSwitchActivity activity = Robolectric.buildActivity(HostSwitchActivity.class, new Intent().putExtras(extras)).setup().get();
        ImageView answering = activity.findViewById(R.id.img_voice_answered);
        answering.performClick();
        assertEquals("请先选择语音聊天价格", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.img_message_prompt_off, shadowOf(answering.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vipPackagesPreselectTheDefaultAndBuyOpensThePayWays() {
        UserInfoManager.setUserToken("t2");
        // The expiry date is read before the screen loads, to compare with the header text.
        String vipUntil = user(2).getString("vipLimitTime");
        VipTopUpActivity activity;
        // Holding the db lock keeps the server from answering, so the first buy click lands while
        // no package is loaded or selected.
        synchronized (sBackend.db) {
            // buy before the packages are there
            activity = Robolectric.buildActivity(VipTopUpActivity.class).setup().get();
            click(activity.findViewById(R.id.tv_buy));
            assertEquals("请先选择充值金额", ShadowToast.getTextOfLatestToast());
        }
        RecyclerView packages = activity.findViewById(R.id.rv_list);
        // Package rows exist only after the server's goods list arrives.
        TestWait.until(() -> packages.getChildCount() > 0);
        assertEquals("VIP到期时间：" + vipUntil, ((TextView) activity.findViewById(R.id.tv_user_type)).getText().toString());
        JSONArray goods = sBackend.db.getJSONObject("goods").getJSONArray("vip");
        for (int i = 0; i < goods.size(); i++) {
            // The rows follow the order of the backend's vip goods. Only a package with isDefault
            // 1 gets the selected background.
            int background = shadowOf(packages.getChildAt(i).findViewById(R.id.re_item_vip_bg).getBackground()).getCreatedFromResId();
            assertEquals(goods.getJSONObject(i).getIntValue("isDefault") == 1 ? R.drawable.img_item_vip_bg : R.drawable.img_item_vip_unbg, background);
        }

        // paying goes through the pay way dialog, with the default package
        click(activity.findViewById(R.id.tv_buy));
        // DialogFragment.show only queues a transaction, so pending transactions are run before
        // the fragment is looked up.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment payWays = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertTrue(payWays.getDialog().isShowing());
        // The dialog is handed the goodId of the package preselected as default in the backend
        // data.
        assertEquals(301, payWays.getArguments().getInt("goodId"));
    }
}
