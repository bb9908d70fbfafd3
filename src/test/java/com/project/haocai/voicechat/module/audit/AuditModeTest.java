/*
 * Hosts the two audit-mode fragments one at a time in a plain BaseActivity. It checks their
 * titles, lists filled from the backend's replies, a tribe's detail screen, loading more moments
 * and adding a returned comment. Lists are polled with TestWait until the expected item counts
 * arrive. Rows are read through Screens.row, which lays the list out first.
 */
package com.project.haocai.voicechat.module.audit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.audit.activity.TribeDetailActivity;
import com.project.haocai.voicechat.module.audit.fragment.DynamicsAuditFragment;
import com.project.haocai.voicechat.module.audit.fragment.TribeFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditModeTest extends Screens {

    @Test
    public void tribesWithBannerAndDetails() {
        UserInfoManager.setUserToken("t2");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TribeFragment fragment = TribeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists for the asserts that
        // follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("部落", ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());
        // The back control is hidden on this screen.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_return).getVisibility());
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_tribe);
        // Waits for the adapter to be set and to hold 3 items; the adapter may still be null at
        // first.
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        ViewGroup banner = fragment.getView().findViewById(R.id.banner);
        // The banner's first child is taken to be its ViewPager, and 3 pages are expected.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // Layout position 1, where headers count. Clicking it starts the detail screen with the
        // row's title as the extra.
        row(rv, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TribeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("美食部落", intent.getStringExtra("title"));
        // The started intent is passed to a new detail activity by hand, because Robolectric
        // records started activities without running them.
        TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class, intent).setup().get();
        assertEquals("美食部落", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView actions = detail.findViewById(R.id.rv_tribe_dynamics);
        // 4 moments are expected for this tribe before the first row's content is checked.
        TestWait.until(() -> actions.getAdapter().getItemCount() == 4);
        assertEquals("美食部落的第2条动态", ((TextView) row(actions, 0).findViewById(R.id.tv_publish_content)).getText().toString());
    }

    @Test
    public void momentsWithTagsLoadMoreAndComment() {
        UserInfoManager.setUserToken("t2");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DynamicsAuditFragment fragment = DynamicsAuditFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("动态", ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_dynamics);
        // The first page brings 10 moments, and the first of them has two tags.
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        ViewGroup tags = row(rv, 0).findViewById(R.id.flexbox_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("旅行", ((TextView) tags.getChildAt(0)).getText().toString());

        ((SmartRefreshLayout) fragment.getView().findViewById(R.id.smart_refresh)).autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 12);

        // back from writing a comment: it goes under the first post
        RecyclerView comments = row(rv, 0).findViewById(R.id.rv_comment);
        int count = comments.getAdapter().getItemCount();
        // Called directly with request code 1 and RESULT_OK, as if the comment screen had
        // returned; the first post's comment list must grow by exactly one.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("comment", "好美"));
        assertEquals(count + 1, comments.getAdapter().getItemCount());
    }
}
