/*
 * Static about-us screen: onCreate sets the layout, and initData only sets the title text.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

/**
 * 功能：关于我们
 */

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        initTitle("关于我们");
    }
}
