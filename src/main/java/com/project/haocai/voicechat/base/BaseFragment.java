/*
 * Base fragment that runs initView, initData and setListener in that order once its view exists;
 * it also serves as a click listener whose onClick subclasses override.
 */
package com.project.haocai.voicechat.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：onCreateView 之后依次调用 initView、initData、setListener
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void setListener() {
    }

    @Override
    public void onClick(View v) {
    }

    public BaseActivity getBaseActivity() {
        // Requires the host activity to extend BaseActivity, since the cast throws otherwise;
        // returns null while the fragment is detached.
        return (BaseActivity) getActivity();
    }
}
