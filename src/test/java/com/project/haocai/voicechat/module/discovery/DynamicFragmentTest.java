/*
 * Drives the discovery feed fragment inside a Robolectric-built activity, checking it against the
 * backend held in sBackend, whose db JSON the assertions read directly. Each test goes through
 * show, which sets the user token, builds a host activity and attaches the fragment synchronously,
 * so the fragment's view exists before any lookup. The feed test takes the first post through a
 * like, an unlike, paging, a failed page load, a refresh, and then a comment posted from the
 * details screen. The second test checks that posting a dynamic depends on the user's VIP status.
 */
package com.project.haocai.voicechat.module.discovery;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.activity.DynamicDetailsActivity;
import com.project.haocai.voicechat.module.mine.activity.ReleaseDynamicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest extends Screens {

    /**
     * Host of the latest show call; tests read the intents it started from its shadow, so it must
     * be the activity the fragment is attached to.
     */
    private BaseActivity mActivity;

    /**
     * The token is set before the activity is built, so the fragment's requests are made as that
     * user.
     */
    private DynamicFragment show(String token) {
        UserInfoManager.setUserToken(token);
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DynamicFragment fragment = (DynamicFragment) DynamicFragment.newInstance();
        // commitNow, unlike commit, attaches the fragment and creates its view before returning,
        // which the callers' getView lookups rely on.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void feedLikeCommentAndLoadMore() {
        DynamicFragment fragment = show("t2");
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_discovery);
        // Eleven items are one header plus a first page of ten posts, as the next assertion
        // confirms, so adapter position 1 is the first post.
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        assertEquals(1, adapter.getHeaderLayoutCount());
        // first is read from the backend db, and the waits below rely on it showing the server's
        // later changes to zanNum, zanUsers and comments.
        JSONObject first = sBackend.db.getJSONArray("dynamics").getJSONObject(0);
        assertEquals(first.getString("title"), ((TextView) row(rv, 1).findViewById(R.id.tv_publish_content)).getText().toString());

        // like: the count goes up at once, the server keeps it
        int zanNum = first.getIntValue("zanNum");
        click(row(rv, 1).findViewById(R.id.ll_like));
        // Checked right after the click with no wait, e.g. a zanNum of 5 must already read 6 in
        // the row.
        assertEquals(String.valueOf(zanNum + 1), ((TextView) row(rv, 1).findViewById(R.id.tv_like_num)).getText().toString());
        // acc2 is the account behind token t2; once the server lists it, the stored zanNum must
        // have risen by exactly one.
        TestWait.until(() -> first.getJSONArray("zanUsers").contains("acc2"));
        assertEquals(zanNum + 1, first.getIntValue("zanNum"));
        // again: unlike
        click(row(rv, 1).findViewById(R.id.ll_like));
        TestWait.until(() -> !first.getJSONArray("zanUsers").contains("acc2"));
        // Unliking brings zanNum back to its starting value, not below it.
        assertEquals(zanNum, first.getIntValue("zanNum"));

        // load more, then pull to refresh back to the first page
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.smart_refresh);
        // Each page adds ten posts: 11 becomes 21, and the next successful page makes 31.
        refresh.autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 21);
        // a load that fails on the network is loaded again next time, not skipped
        offline(() -> {
            refresh.autoLoadMore();
            TestWait.until(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure a single load still adds exactly ten rows, 21 to 31.
        refresh.autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 31);
        // Refreshing replaces the pages rather than appending, back to the header plus ten.
        refresh.autoRefresh();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 11);

        // comment: open the details and post one
        click(row(rv, 1).findViewById(R.id.ll_comments));
        // getNextStartedActivity takes the intent off the shadow's queue.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is built from the intent the feed sent, so it shows the comments of
        // the same post; count is read from the db first.
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        RecyclerView comments = details.findViewById(R.id.rv_comment);
        int count = first.getJSONArray("comments").size();
        TestWait.until(() -> comments.getAdapter().getItemCount() == count);
        ((EditText) details.findViewById(R.id.et_comment)).setText("真好看");
        click(details.findViewById(R.id.tv_send_comment));
        TestWait.until(() -> comments.getAdapter().getItemCount() == count + 1);
        // The new comment is appended at index count of the post's stored comments, with the
        // poster's name.
        assertEquals("真好看", first.getJSONArray("comments").getJSONObject(count).getString("content"));
        assertEquals("阿杰", first.getJSONArray("comments").getJSONObject(count).getString("uname"));
    }

    @Test
    public void onlyVipsPostDynamics() {
        DynamicFragment fragment = show("t6");
        click(fragment.getView().findViewById(R.id.iv_release_dynamic));
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请购买VIP，解锁动态发布功能", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The VIP dialog must be the only result: no release screen is started.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());

        // A second show builds a fresh activity and repoints mActivity, so the checks below see
        // only intents from this user's screen.
        fragment = show("t2");
        click(fragment.getView().findViewById(R.id.iv_release_dynamic));
        // peek leaves the intent queued so that the next line can still take it.
        TestWait.until(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(ReleaseDynamicActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
