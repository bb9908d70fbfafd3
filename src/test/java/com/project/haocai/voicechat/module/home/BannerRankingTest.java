/*
 * Follows the recommend list's banner to the ranking screen and compares that screen with rankings
 * computed from the backend's users. ranking picks the users of one sex and sorts them by a
 * counter, highest first. The screen must show the first three in its header and the others as
 * list rows after one header row. Both tabs are checked. Then one user's sex is changed in the db
 * so that only two men rank, and the third header slot must hide.
 */
package com.project.haocai.voicechat.module.home;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.home.rankinglist.RankingListActivity;
import com.project.haocai.voicechat.module.home.recommend.fragment.RecommendFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend list's banner opens its link, the ranking list (voicechat://rankingList); the ranking
 * shows the top three in its header and the rest in the list, for charm and for hero.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerRankingTest extends HomeTestBase {

    /** names of the users of this sex, most charm/hero first */
    private static List<String> ranking(int sex, final String key) {
        List<JSONObject> users = new ArrayList<>();
        // Locking db keeps a backend that synchronizes on the same object from changing users
        // while they are copied.
        synchronized (sBackend.db) {
            for (Object o : sBackend.db.getJSONArray("users")) {
                if (((JSONObject) o).getIntValue("sex") == sex) {
                    users.add((JSONObject) o);
                }
            }
        }
        // The subtraction comparator sorts in descending order, and List.sort is stable, so ties
        // keep their db order.
        users.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
        List<String> names = new ArrayList<>();
        for (JSONObject user : users) {
            names.add(user.getString("name"));
        }
        return names;
    }

    @Test
    public void bannerOpensTheRankingWithItsTwoTabs() {
        login("t2", 0);
        MainActivity host = main();
        View list = list(host, RecommendFragment.class);
        final Banner banner = list.findViewById(R.id.banner_home);
        // The banner's first child is its ViewPager; a page view there means the banner images
        // have been set.
        TestWait.until(() -> banner.getChildCount() > 0 && ((ViewPager) banner.getChildAt(0)).getChildCount() > 0);
        click(((ViewPager) banner.getChildAt(0)).getChildAt(0));
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals("voicechat://rankingList", link.getDataString());
        // resolveActivity shows that the manifest routes the voicechat link to
        // RankingListActivity.
        assertEquals(RankingListActivity.class.getName(), link.resolveActivity(host.getPackageManager()).getClassName());

        RankingListActivity ranking = start(RankingListActivity.class, link);
        final RecyclerView rv = ranking.findViewById(R.id.rv_ranking_list);
        final List<String> charm = ranking(1, "charmNum");
        // One header row plus everyone below third place, e.g. seven women give 1 + 7 - 3 = 5
        // items.
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + charm.size() - 3);
        assertEquals(charm.get(0), ((TextView) ranking.findViewById(R.id.tv_first_name)).getText().toString());
        assertEquals(charm.get(2), ((TextView) ranking.findViewById(R.id.tv_third_name)).getText().toString());
        assertEquals(charm.get(3), ((TextView) row(rv, 1).findViewById(R.id.tv_nick_name)).getText().toString());
        // Row 1 holds fourth place, so its order text reads 4.
        assertEquals("4", ((TextView) row(rv, 1).findViewById(R.id.tv_order)).getText().toString());

        click(ranking.findViewById(R.id.tab2));
        final List<String> hero = ranking(2, "heroNum");
        // The wait also requires the header's first name to become the hero leader, since the item
        // count alone could match the charm list.
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + hero.size() - 3
                && hero.get(0).contentEquals(((TextView) ranking.findViewById(R.id.tv_first_name)).getText()));
        // Second place shows its heroNum, looked up in the db by name.
        assertEquals("豪气值:" + sBackend.findUser("name", hero.get(1)).getIntValue("heroNum"),
                ((TextView) ranking.findViewById(R.id.tv_second_charm)).getText().toString());

        // with two men ranked, the third place stays empty
        user(6).put("sex", 0);
        // Tapping tab2 again reloads the ranking after user 6 leaves sex 2.
        click(ranking.findViewById(R.id.tab2));
        // The third slot's parent becomes INVISIBLE, so it keeps its space.
        TestWait.until(() -> ((View) ranking.findViewById(R.id.iv_third).getParent()).getVisibility() == View.INVISIBLE);
        assertEquals(ranking(2, "heroNum").get(1), ((TextView) ranking.findViewById(R.id.tv_second_name)).getText().toString());
        // With two ranked, 1 + 2 - 3 would give 0, but the list keeps its header row, so the count
        // is 1.
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
