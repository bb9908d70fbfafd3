/*
 * Base activity that hooks view setup into setContentView. It saves the state bundle in onCreate,
 * then runs initView, initData and setListener right after the layout is inflated, so subclasses
 * override those hooks instead of doing setup in onCreate. It also offers a title-bar helper and
 * shortcuts that start an activity by class with optional extras.
 */
package com.project.haocai.voicechat.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.project.haocai.voicechat.R;

/**
 * Activity 基类：子类 setContentView 之后依次调用 initView、initData、setListener
 */
public class BaseActivity extends AppCompatActivity {

    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before a subclass calls setContentView, so subclasses call super.onCreate
        // first.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so findViewById in initView can find the layout's views; all three
        // hooks run again on every setContentView call.
        initView(mSavedInstanceState);
        initData();
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /**
     * 标题栏：标题文字，返回键关闭页面
     */
    public void initTitle(String title) {
        // Both views are optional; a layout missing either one skips that part without error.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View llReturn = findViewById(R.id.ll_return);
        if (llReturn != null) {
            llReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
