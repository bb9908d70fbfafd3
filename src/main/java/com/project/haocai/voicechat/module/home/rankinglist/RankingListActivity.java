/*
 * Shows a two-tab leaderboard (charm and hero) loaded from the rank-list endpoint: the first three
 * entries fill a podium header, and the rest feed a RecyclerView adapter beneath it. getDataList
 * sends the tab type and, on success, refills mRankingInfoList and pads it to three entries.
 * initRank then draws the podium and copies those three into mRankingInfoArrayList, after which
 * they are dropped from the list before initRvList shows it. Podium and row clicks either open a
 * user detail screen or send a like toggle through addlike, whose success reloads the charm board
 * so icons follow server state. The adapter is built once over mRankingInfoList, so that list must
 * be changed in place, never replaced.
 */
package com.project.haocai.voicechat.module.home.rankinglist;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.gcssloop.widget.RCImageView;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.rankinglist.adapter.RankingAdapter;
import com.project.haocai.voicechat.module.home.rankinglist.bean.RankListInfo;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener; setListener routes the tabs, return button, podium avatars and
 * podium like icons to onClick.
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for getDataList; only this value makes onSuccess clear the list before appending.
     */
    private final static String REFRESH = "2";
    private final static String LOAD_MORE = "1";
    private int page = 1;

    private RecyclerView mRvList;

    /**
     * Podium avatars for ranks one to three; each one's parent view is made invisible when fewer
     * entries arrive than its rank.
     */
    private RCImageView IvFirst, IvSecond, IvThird;

    /**
     * Podium like toggles, shown on the charm tab and hidden on the hero tab.
     */
    private ImageView ImgFirstAddLike, ImgSecondAddLike, ImgThirdAddLike;
    /**
     * The charm fields show either the charm or the hero value with its label, per tab; the
     * diamond fields show the per-minute cost and are hidden on the hero tab.
     */
    private TextView TvFirstName, TvSecondName, TvThirdName, TvFirstCharm, TvSecondCharm, TvThirdCharm, TvFirstDiamond, TvSecondDiamond, TvThirdDiamond;
    private TextView mTvTabCharm;
    private TextView mTvTabHero;
    private LinearLayout mLlReturn;

    private RankingAdapter mRankingAdapter;

    /**
     * Rows below the podium; after each successful load it holds entries from fourth place onward,
     * and the adapter reads this same instance.
     */
    private List<RankListInfo> mRankingInfoList;
    /**
     * The three podium entries, read at indices 0 to 2 by onClick; may include blank placeholders
     * when fewer than three users are ranked.
     */
    private List<RankListInfo> mRankingInfoArrayList = new ArrayList<>();

    /**
     * Podium header, inflated in initView and attached to the adapter once in initRvList.
     */
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the RecyclerView, tabs and return button that initView looks up.
        setContentView(R.layout.activity_ranking_list);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvList = findViewById(R.id.rv_ranking_list);
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter adds it as a header instead.
        mHeaderView = getLayoutInflater().inflate(R.layout.ranking_top, (ViewGroup) mRvList.getParent(), false);
        IvFirst = mHeaderView.findViewById(R.id.iv_first);
        ImgFirstAddLike = mHeaderView.findViewById(R.id.img_first_add_like);
        TvFirstName = mHeaderView.findViewById(R.id.tv_first_name);
        TvFirstDiamond = mHeaderView.findViewById(R.id.tv_first_diamond);
        TvFirstCharm = mHeaderView.findViewById(R.id.tv_first_charm);

        IvSecond = mHeaderView.findViewById(R.id.iv_second);
        ImgSecondAddLike = mHeaderView.findViewById(R.id.img_second_add_like);
        TvSecondName = mHeaderView.findViewById(R.id.tv_second_name);
        TvSecondDiamond = mHeaderView.findViewById(R.id.tv_second_diamond);
        TvSecondCharm = mHeaderView.findViewById(R.id.tv_second_charm);

        IvThird = mHeaderView.findViewById(R.id.iv_third);
        ImgThirdAddLike = mHeaderView.findViewById(R.id.img_third_add_like);
        TvThirdName = mHeaderView.findViewById(R.id.tv_third_name);
        TvThirdDiamond = mHeaderView.findViewById(R.id.tv_third_diamond);
        TvThirdCharm = mHeaderView.findViewById(R.id.tv_third_charm);

        // Charm starts as the selected tab (pink, 17sp, bold), matching the first charm request
        // made in initData.
        mTvTabCharm = findViewById(R.id.tab1);
        mTvTabCharm.setTextSize(17);
        mTvTabCharm.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
        mTvTabCharm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        // Hero starts unselected, in white at 15sp.
        mTvTabHero = findViewById(R.id.tab2);
        mTvTabHero.setTextSize(15);
        mTvTabHero.setTextColor(ContextCompat.getColor(this, R.color.white));


        mLlReturn = findViewById(R.id.ll_return);


    }

    @Override
    public void initData() {
        // Must exist before the first response arrives, since onSuccess clears and appends to it
        // and the adapter later binds to this instance.
        mRankingInfoList = new ArrayList<>();
        getDataList(REFRESH, "charm");
    }

    @Override
    public void setListener() {
        mTvTabCharm.setOnClickListener(this);
        mTvTabHero.setOnClickListener(this);
        mLlReturn.setOnClickListener(this);
        ImgFirstAddLike.setOnClickListener(this);
        ImgSecondAddLike.setOnClickListener(this);
        ImgThirdAddLike.setOnClickListener(this);
        IvFirst.setOnClickListener(this);
        IvSecond.setOnClickListener(this);
        IvThird.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the avatar cases fill this bundle; the other cases ignore it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_first_add_like:
                // The icon swaps at once: a liked user gets status 2 and the add-love icon, an
                // unliked one gets status 1 and the have-like icon. addlike's reload then redraws
                // the podium from server data.
                if (mRankingInfoArrayList.get(0).isIsLike()) {
                    addlike(mRankingInfoArrayList.get(0).getId() + "", "2");
                    ImgFirstAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
                } else {
                    addlike(mRankingInfoArrayList.get(0).getId() + "", "1");
                    ImgFirstAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
                }
                break;
            case R.id.img_second_add_like:
                if (mRankingInfoArrayList.get(1).isIsLike()) {
                    addlike(mRankingInfoArrayList.get(1).getId() + "", "2");
                    ImgSecondAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
                } else {
                    addlike(mRankingInfoArrayList.get(1).getId() + "", "1");
                    ImgSecondAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
                }
                break;
            case R.id.img_third_add_like:
                if (mRankingInfoArrayList.get(2).isIsLike()) {
                    addlike(mRankingInfoArrayList.get(2).getId() + "", "2");
                    ImgThirdAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
                } else {
                    addlike(mRankingInfoArrayList.get(2).getId() + "", "1");
                    ImgThirdAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
                }

                break;
            case R.id.iv_first:
                bundle.putInt("userId", mRankingInfoArrayList.get(0).getId());
                bundle.putString("userName", mRankingInfoArrayList.get(0).getName());
                bundle.putString("userAccid", mRankingInfoArrayList.get(0).getYunxinAccid());
                // Details open only for users whose sex is 1; for other avatars the click does
                // nothing.
                if (mRankingInfoArrayList.get(0).getSex() == 1) {
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;
            case R.id.iv_second:
                bundle.putInt("userId", mRankingInfoArrayList.get(1).getId());
                bundle.putString("userName", mRankingInfoArrayList.get(1).getName());
                bundle.putString("userAccid", mRankingInfoArrayList.get(1).getYunxinAccid());
                if (mRankingInfoArrayList.get(1).getSex() == 1) {
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;
            case R.id.iv_third:
                bundle.putInt("userId", mRankingInfoArrayList.get(2).getId());
                bundle.putString("userName", mRankingInfoArrayList.get(2).getName());
                bundle.putString("userAccid", mRankingInfoArrayList.get(2).getYunxinAccid());
                if (mRankingInfoArrayList.get(2).getSex() == 1) {
                    startActivity(UserDetailActivity.class, bundle);
                }
                break;
            case R.id.ll_return:
                finish();
                break;
            // Swaps highlight styles between the tabs and refreshes with the matching type, so
            // initRank switches labels and visibility to suit.
            case R.id.tab1:
                mTvTabCharm.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvTabCharm.setTextSize(17);
                mTvTabCharm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvTabHero.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvTabHero.setTextSize(15);
                mTvTabHero.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                getDataList(REFRESH, "charm");
                break;
            case R.id.tab2:
                mTvTabCharm.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvTabCharm.setTextSize(15);
                mTvTabCharm.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvTabHero.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvTabHero.setTextSize(17);
                mTvTabHero.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                getDataList(REFRESH, "hero");
                break;
        }

    }

    /**
     * tag decides whether the list is cleared before appending; type is sent as the request
     * parameter and also passed to initRank to pick the labels.
     */
    private void getDataList(String tag, String type) {
        // 获取数据
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        NetRequestUtils.netRequest(this, params, ApiConfig.GetRankListUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Any tag other than REFRESH appends the new entries to what is already there.
                if (REFRESH.equals(tag)) {
                    mRankingInfoList.clear();

                }
                List<RankListInfo> list = DataAnalysisUtil.jsonToArrayList(data, RankListInfo.class);
                mRankingInfoList.addAll(list);
                //不足三人时，前三名的空位用空白占位并隐藏
                for (int i = mRankingInfoList.size(); i < 3; i++) {
                    // Example: if two users come back, the list becomes [a, b, blank], so initRank
                    // can read indices 0 to 2 without going out of bounds, while the third slot's
                    // parent is hidden.
                    mRankingInfoList.add(new RankListInfo());
                }
                ((View) IvFirst.getParent()).setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                ((View) IvSecond.getParent()).setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                ((View) IvThird.getParent()).setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
                // Cleared here so that initRank's three adds leave exactly the current podium and
                // not the previous one.
                mRankingInfoArrayList.clear();
                initRank(type);
                // Removing the current first element three times drops the podium entries. Five
                // users leave ranks four and five as rows; two users plus one placeholder leave
                // the rows empty.
                mRankingInfoList.remove(mRankingInfoList.get(0));
                mRankingInfoList.remove(mRankingInfoList.get(0));
                mRankingInfoList.remove(mRankingInfoList.get(0));
                // Runs after the removals so the adapter shows only fourth place onward.
                initRvList();
            }

            // On failure, the previous podium and rows stay on screen.
            @Override
            public void onFail(String code, String msg) {

            }
        });

    }

    /**
     * Reads indices 0 to 2 of mRankingInfoList, relying on the padding done in onSuccess;
     * placeholder entries are drawn into slots that have already been made invisible.
     */
    private void initRank(String type) {
        ImageloaderUtil.load(IvFirst, mRankingInfoList.get(0).getAvatar());
        ImageloaderUtil.load(IvSecond, mRankingInfoList.get(1).getAvatar());
        ImageloaderUtil.load(IvThird, mRankingInfoList.get(2).getAvatar());
        if (mRankingInfoList.get(0).isIsLike()) {
            ImgFirstAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
        } else {
            ImgFirstAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
        }
        if (mRankingInfoList.get(1).isIsLike()) {
            ImgSecondAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
        } else {
            ImgSecondAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
        }
        if (mRankingInfoList.get(2).isIsLike()) {
            ImgThirdAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_foot_print_have_like));
        } else {
            ImgThirdAddLike.setImageDrawable(getResources().getDrawable(R.drawable.img_ranking_addlove));
        }

        TvFirstName.setText(mRankingInfoList.get(0).getName());
        TvSecondName.setText(mRankingInfoList.get(1).getName());
        TvThirdName.setText(mRankingInfoList.get(2).getName());
        // The hero type shows the hero value and hides the diamond cost and like icons; any other
        // type shows the charm value, the cost per minute and the like icons.
        if (type.equals("hero")) {
            TvFirstCharm.setText("豪气值:" + mRankingInfoList.get(0).getHeroNum());
            TvSecondCharm.setText("豪气值:" + mRankingInfoList.get(1).getHeroNum());
            TvThirdCharm.setText("豪气值:" + mRankingInfoList.get(2).getHeroNum());
            TvFirstDiamond.setVisibility(View.GONE);
            TvSecondDiamond.setVisibility(View.GONE);
            TvThirdDiamond.setVisibility(View.GONE);
            ImgFirstAddLike.setVisibility(View.GONE);
            ImgSecondAddLike.setVisibility(View.GONE);
            ImgThirdAddLike.setVisibility(View.GONE);

        } else {
            TvFirstCharm.setText("魅力值:" + mRankingInfoList.get(0).getCharmNum());
            TvSecondCharm.setText("魅力值:" + mRankingInfoList.get(1).getCharmNum());
            TvThirdCharm.setText("魅力值:" + mRankingInfoList.get(2).getCharmNum());
            TvFirstDiamond.setVisibility(View.VISIBLE);
            TvSecondDiamond.setVisibility(View.VISIBLE);
            TvThirdDiamond.setVisibility(View.VISIBLE);
            ImgFirstAddLike.setVisibility(View.VISIBLE);
            ImgSecondAddLike.setVisibility(View.VISIBLE);
            ImgThirdAddLike.setVisibility(View.VISIBLE);
            TvFirstDiamond.setText(" " + mRankingInfoList.get(0).getVideoChatCost() + "钻石/分钟");
            TvSecondDiamond.setText(" " + mRankingInfoList.get(1).getVideoChatCost() + "钻石/分钟");
            TvThirdDiamond.setText(" " + mRankingInfoList.get(2).getVideoChatCost() + "钻石/分钟");
        }

        // Copied so that onClick reads the same three entries the header shows, even after they
        // are removed from mRankingInfoList.
        mRankingInfoArrayList.add(mRankingInfoList.get(0));
        mRankingInfoArrayList.add(mRankingInfoList.get(1));
        mRankingInfoArrayList.add(mRankingInfoList.get(2));
    }

    /**
     * The first call builds the adapter over mRankingInfoList, sets a vertical layout manager,
     * adds the header and registers row clicks. Later calls only notify the adapter, relying on
     * the list having been refilled in place.
     */
    private void initRvList() {
        if (mRankingAdapter == null) {
            mRankingAdapter = new RankingAdapter(this, R.layout.item_ranking_list, mRankingInfoList);
            mRvList.setLayoutManager(new LinearLayoutManager(RankingListActivity.this, LinearLayoutManager.VERTICAL, false));
            mRankingAdapter.addHeaderView(mHeaderView);
            mRvList.setAdapter(mRankingAdapter);

            mRankingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_icon:
                            Bundle bundle = new Bundle();
                            // position is used as an index into mRankingInfoList, which starts at
                            // fourth place.
                            bundle.putInt("userId", mRankingInfoList.get(position).getId());
                            bundle.putString("userName", mRankingInfoList.get(position).getName());
                            bundle.putString("userAccid", mRankingInfoList.get(position).getYunxinAccid());
                            // As on the podium, only users whose sex is 1 open the detail screen.
                            if (mRankingInfoList.get(position).getSex() == 1) {
                                startActivity(UserDetailActivity.class, bundle);
                            }
                            break;
                        case R.id.img_ranking_love:
                            // Uses the same status rule as the podium, but leaves the row icon for
                            // the reload to update.
                            if (mRankingInfoList.get(position).isIsLike()) {
                                addlike(mRankingInfoList.get(position).getId() + "", "2");
                            } else {
                                addlike(mRankingInfoList.get(position).getId() + "", "1");
                            }
                            break;
                    }
                }
            });

        } else {
            mRankingAdapter.notifyDataSetChanged();
        }
    }


    /**
     * id is the user's id as text, and status is 1 or 2 depending on the caller's current like
     * state.
     */
    private void addlike(String id, String status) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        params.put("status", status);
        NetRequestUtils.netRequest(this, params, ApiConfig.LIKE_HER, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Reloads the charm board whatever tab is shown, which redraws the like icons from
                // the server's like state.
                getDataList(REFRESH, "charm");

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });

    }

}
