package com.project.haocai.voicechat.module.discovery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.activity.DynamicDetailsActivity;
import com.project.haocai.voicechat.module.mine.activity.ReleaseDynamicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sylavex.lib.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    private BaseActivity mActivity;

    private DynamicFragment show(String token) {
        UserInfoManager.setUserToken(token);
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DynamicFragment fragment = (DynamicFragment) DynamicFragment.newInstance();
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static JSONObject dynamic(int index) {
        return sBackend.db.getJSONArray("dynamics").getJSONObject(index);
    }

    /** 点击前让时间走过防重复点击的间隔 */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** 点列表第 position 行里的 id */
    private static void click(RecyclerView rv, int position, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(rv, position).findViewById(id).performClick();
    }

    private static View row(RecyclerView rv, int position) {
        // 位置 0 是 banner 头部
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForLayoutPosition(position + 1).itemView;
    }

    @Test
    public void feedLikeCommentAndLoadMore() {
        DynamicFragment fragment = show("t2");
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_discovery);
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        assertEquals(1, adapter.getHeaderLayoutCount());
        assertEquals("今天的心情 1", ((TextView) row(rv, 0).findViewById(R.id.tv_publish_content)).getText().toString());

        // 点赞：数字立刻加一，服务器记下
        int zanNum = dynamic(0).getIntValue("zanNum");
        click(rv, 0, R.id.ll_like);
        assertEquals(String.valueOf(zanNum + 1), ((TextView) row(rv, 0).findViewById(R.id.tv_like_num)).getText().toString());
        TestWait.until(() -> dynamic(0).getJSONArray("zanUsers").contains("acc2"));
        assertEquals(zanNum + 1, dynamic(0).getIntValue("zanNum"));
        // 再点取消
        click(rv, 0, R.id.ll_like);
        TestWait.until(() -> !dynamic(0).getJSONArray("zanUsers").contains("acc2"));
        assertEquals(zanNum, dynamic(0).getIntValue("zanNum"));

        // 加载更多，再下拉刷新回到第一页
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh);
        refresh.autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 13);
        refresh.autoRefresh();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 11);

        // 评论：打开详情，发表一条
        click(rv, 0, R.id.ll_comments);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        RecyclerView comments = details.findViewById(R.id.rv_comment);
        TestWait.until(() -> comments.getAdapter().getItemCount() == 1);
        ((EditText) details.findViewById(R.id.et_comment)).setText("真好看");
        click(details.findViewById(R.id.tv_send_comment));
        TestWait.until(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("真好看", dynamic(0).getJSONArray("comments").getJSONObject(1).getString("content"));
        assertEquals("阿杰", dynamic(0).getJSONArray("comments").getJSONObject(1).getString("uname"));
    }

    @Test
    public void onlyVipsPostDynamics() {
        DynamicFragment fragment = show("t6");
        click(fragment.getView().findViewById(R.id.iv_release_dynamic));
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请购买VIP，解锁动态发布功能", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());

        fragment = show("t2");
        click(fragment.getView().findViewById(R.id.iv_release_dynamic));
        TestWait.until(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(ReleaseDynamicActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
