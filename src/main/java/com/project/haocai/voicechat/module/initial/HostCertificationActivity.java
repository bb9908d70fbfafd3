/*
 * Two-step anchor certification intro with a skip option. The start image's tag records the step.
 * The first tap swaps both backgrounds to the second-step drawables and sets the tag to "1". The
 * next tap opens HostActivity with code "0". The save-person-data text view is relabelled as a
 * skip button; it and the back key open MainActivity and finish this screen. The title's return
 * row opens MainActivity but leaves this activity in place.
 */
package com.project.haocai.voicechat.module.initial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.main.MainActivity;

public class HostCertificationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlHostStart;
    private ImageView mIvHostStart;
    private TextView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_certification);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlHostStart = findViewById(R.id.ll_host_start);
        mIvHostStart = findViewById(R.id.iv_host_start);
        mBack=findViewById(R.id.tv_save_person_data);
        // Tag "0" marks the first step and is checked by onClick.
        mIvHostStart.setTag("0");

    }

    @Override
    public void initData() {
        initTitle("主播认证");
        // The layout's save button is made visible and reused as the skip control.
        mBack.setVisibility(View.VISIBLE);
        mBack.setText("跳过");
        LinearLayout llReturn = findViewById(R.id.ll_return);
        // The return row is looked up here and guarded with a null check, since initTitle's layout
        // may not supply it.
        if (llReturn != null){
            llReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike skip and back, this does not call finish, so this screen stays on the
                    // back stack.
                    startActivity(MainActivity.class);
                }
            });
        }
    }

    @Override
    public void setListener() {
        mIvHostStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                startActivity(MainActivity.class);
                finish();
                break;
            case R.id.iv_host_start:
                // The tag is compared as a String, matching the "0" and "1" values set in this
                // class.
                if (v.getTag().equals("0")) {
                    mLlHostStart.setBackground(getResources().getDrawable(R.drawable.img_host_second));
                    mIvHostStart.setBackground(getResources().getDrawable(R.drawable.img_host_second_bt));
                    mIvHostStart.setTag("1");
                } else {
                    // The tag stays "1" after this, so every later tap opens HostActivity again.
                    Bundle bundle = new Bundle();
                    bundle.putString("code","0");
                    startActivity(HostActivity.class,bundle);
                }
                break;
        }

    }


}
