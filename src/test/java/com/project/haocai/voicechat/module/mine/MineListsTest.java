/*
 * Robolectric tests for the "mine" list screens: the user's own posts, a user-relation list that
 * can be switched between liked-by and mutual, and the who-has-seen-me list. Each test sets a user
 * token and starts an activity on the shared fake backend in Screens. The test either seeds rows
 * into `sBackend.db` or uses rows already there. It then waits through `loaded` for rows to be
 * laid out before reading the views of the first row.
 */
package com.project.haocai.voicechat.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.module.mine.activity.MyDynamicActivity;
import com.project.haocai.voicechat.module.mine.activity.RelatedUserActivity;
import com.project.haocai.voicechat.module.mine.activity.WhoSeenMeActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.TestWait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends Screens {

    /**
     * Waits on two conditions because the adapter can report items before layout has created any
     * child view, and `getChildAt(0)` would then be null. The same list is returned so a call can
     * wrap `findViewById` directly.
     */
    private static RecyclerView loaded(RecyclerView list) {
        TestWait.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void myDynamicsListsMyPosts() {
        UserInfoManager.setUserToken("t1");
        // The seeded posts carry uid 1, the same id passed to the activity below, so both count as
        // the listed user's own posts.
        JSONObject posted = new JSONObject();
        posted.put("id", 9001);
        posted.put("uid", 1);
        posted.put("uname", "小雨");
        posted.put("title", "海边的风");
        posted.put("type", 1);
        posted.put("images", Arrays.asList("/ta/s1.png", "/ta/s2.png"));
        posted.put("createdTime", "2026-12-01 10:00:00");
        posted.put("chargeType", "free");
        posted.put("zanNum", 0);
        posted.put("zanUsers", new JSONArray());
        posted.put("comments", new JSONArray());
        // The copy differs only in id and an empty title, so the second row tests the untitled
        // case and nothing else.
        JSONObject untitled = (JSONObject) posted.clone();
        untitled.put("id", 9002);
        untitled.put("title", "");
        // Both posts are put at the front of the table so the test can expect them as the first
        // two rows.
        sBackend.db.getJSONArray("dynamics").add(0, posted);
        sBackend.db.getJSONArray("dynamics").add(1, untitled);
        MyDynamicActivity activity = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        RecyclerView list = loaded(activity.findViewById(R.id.rv_list));
        View first = list.getChildAt(0);
        assertEquals("海边的风", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The month label is derived from `createdTime` rather than shown as the raw timestamp.
        assertEquals("12月", ((TextView) first.findViewById(R.id.tv_mounth)).getText().toString());
        // Two images in the post select the two-image layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_img_two).getVisibility());
        // the row reused for the post without a title shows no title
        list.getAdapter().bindViewHolder(list.getChildViewHolder(first), 1);
        assertEquals(View.GONE, first.findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void whoLikesMeAndLikingBackMakesItMutual() {
        // Token t2 acts as user 2, which is why the like below is expected from 2 to 1.
        UserInfoManager.setUserToken("t2");
        Bundle extras = new Bundle();
        extras.putString("topTitle", "谁喜欢我");
        extras.putString("type", "2");
        RelatedUserActivity activity = Robolectric.buildActivity(RelatedUserActivity.class, new Intent().putExtras(extras)).setup().get();
        RecyclerView list = loaded(activity.findViewById(R.id.rv_list));
        assertEquals("小雨", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nick_name)).getText().toString());

        // The like is sent asynchronously, so the test waits for the backend's `likes` table
        // rather than for a view change.
        list.getChildAt(0).findViewById(R.id.img_like_other).performClick();
        TestWait.until(() -> sBackend.db.getJSONArray("likes").stream()
                .anyMatch(o -> ((JSONObject) o).getIntValue("from") == 2 && ((JSONObject) o).getIntValue("to") == 1));

        // The same Bundle is reused, and `putString` overwrites both keys, so the second activity
        // gets the mutual list (type 5).
        extras.putString("topTitle", "互相喜欢");
        extras.putString("type", "5");
        RelatedUserActivity mutual = Robolectric.buildActivity(RelatedUserActivity.class, new Intent().putExtras(extras)).setup().get();
        RecyclerView both = loaded(mutual.findViewById(R.id.rv_list));
        // Exactly one mutual entry is expected: the user who was just liked back.
        assertEquals(1, both.getAdapter().getItemCount());
    }

    @Test
    public void whoHasSeenMe() {
        UserInfoManager.setUserToken("t2");
        Bundle extras = new Bundle();
        extras.putString("userIcon", "http://img.voicechat.example/a2.png");
        extras.putString("viewNum", "1");
        WhoSeenMeActivity activity = Robolectric.buildActivity(WhoSeenMeActivity.class, new Intent().putExtras(extras)).setup().get();
        // The header is asserted before `loaded` because its text comes straight from the
        // `viewNum` extra, with no network wait.
        assertEquals("1人看过我", ((TextView) activity.findViewById(R.id.tv_view_num)).getText().toString());
        RecyclerView list = loaded(activity.findViewById(R.id.rv_list));
        assertEquals("小雨", ((TextView) list.getChildAt(0).findViewById(R.id.id_user_name)).getText().toString());
    }
}
