/*
 * Screen for picking personal labels. It reads a sex extra and fills a container with one
 * clickable text view per label, taken from a string array resource chosen by that sex. Each tap
 * toggles that label in or out of a selection list and swaps its background to show the state.
 * Pressing the confirm text returns the selected labels to the caller under the extra chooseList
 * with RESULT_OK, then closes the screen.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

import java.util.ArrayList;

/**
 * 功能：选择个人标签（按性别），返回 chooseList
 */

public class LabelActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlLabels;
    private TextView mTvsavePersonData;
    /**
     * Selected labels in tap order. Each text appears at most once, because a second tap on the
     * same text removes it instead of adding it again.
     */
    private ArrayList<String> chooseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlLabels = findViewById(R.id.ll_labels);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);
    }

    @Override
    public void initData() {
        initTitle("我的标签");
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("确定");
        // A missing extra defaults to 0, which picks the male array; only exactly 1 selects the
        // female array.
        int sex = getIntent().getIntExtra("sex", 0);
        //女性 1，其余为男性标签
        String[] labels = getResources().getStringArray(sex == 1 ? R.array.label_woman : R.array.label_man);
        for (String label : labels) {
            // Inflated against the container so its layout params resolve, but not attached here;
            // it is added explicitly at the end of the loop.
            TextView tvLabel = (TextView) getLayoutInflater().inflate(R.layout.item_label, mLlLabels, false);
            tvLabel.setText(label);
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label's own text is the key, so selection works by text, not by
                    // position.
                    String text = ((TextView) v).getText().toString();
                    if (chooseList.contains(text)) {
                        chooseList.remove(text);
                        v.setBackgroundResource(R.drawable.shape_label_unselect);
                    } else {
                        chooseList.add(text);
                        v.setBackgroundResource(R.drawable.shape_label_select);
                    }
                }
            });
            mLlLabels.addView(tvLabel);
        }
    }

    @Override
    public void setListener() {
        mTvsavePersonData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by back sets no result here, so the caller then receives Android's default
            // canceled result and no chooseList.
            case R.id.tv_save_person_data:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("chooseList", chooseList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
