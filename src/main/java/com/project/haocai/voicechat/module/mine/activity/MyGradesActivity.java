/*
 * Shows the user's level page. initData sets the title and requests the level detail with no
 * parameters. The parsed reply fills the level label, an exp/next text, a progress bar, the
 * remaining-exp text and the description. A failure or a null parse leaves the views as the layout
 * defines them.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.LevelDetailBean;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;

/**
 * 功能：我的等级
 */
public class MyGradesActivity extends BaseActivity {

    private TextView mTvLevel, mTvLevelExp, mTvNextLevel, mTvLevelDesc;
    private ProgressBar mPbLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grades);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvLevel = findViewById(R.id.tv_level);
        mTvLevelExp = findViewById(R.id.tv_level_exp);
        mTvNextLevel = findViewById(R.id.tv_next_level);
        mTvLevelDesc = findViewById(R.id.tv_level_desc);
        mPbLevel = findViewById(R.id.pb_level);
    }

    @Override
    public void initData() {
        initTitle("我的等级");
        getLevelDetail();
    }

    /**
     * 获取等级详情
     */
    private void getLevelDetail() {
        // Params are null because this request needs no arguments from the screen.
        NetRequestUtils.netRequest(this, null, ApiConfig.GetLevelDetailUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                LevelDetailBean levelDetailBean = DataAnalysisUtil.jsonToBean(data, LevelDetailBean.class);
                if (levelDetailBean == null) {
                    return;
                }
                // Example: level 3, exp 120 and nextLevelExp 200 show Lv.3 and 120/200, fill the
                // bar 60 percent, and report 80 exp needed for Lv.4.
                mTvLevel.setText("Lv." + levelDetailBean.getLevel());
                mTvLevelExp.setText(levelDetailBean.getExp() + "/" + levelDetailBean.getNextLevelExp());
                // Max is set before progress because ProgressBar clamps progress to the current
                // max; in the other order a larger exp would be cut to the old max.
                mPbLevel.setMax(levelDetailBean.getNextLevelExp());
                mPbLevel.setProgress(levelDetailBean.getExp());
                // Math.max keeps the remaining count from going negative when exp already passes
                // nextLevelExp; for example, 250 of 200 shows 0.
                mTvNextLevel.setText("距离Lv." + (levelDetailBean.getLevel() + 1) + "还需"
                        + Math.max(0, levelDetailBean.getNextLevelExp() - levelDetailBean.getExp()) + "经验");
                mTvLevelDesc.setText(levelDetailBean.getLevelDesc());
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
