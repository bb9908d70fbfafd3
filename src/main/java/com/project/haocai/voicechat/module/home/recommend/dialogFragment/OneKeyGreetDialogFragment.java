/*
 * A dialog that shows a three-column grid of users handed in as a JSON array and greets all of
 * them with one request. onAttach stores the host activity as the context, and both inflation and
 * the request use it. onCreateView decodes the "data" argument into the list that the grid adapter
 * and greet() share, so the ids sent are exactly the users shown. A successful greet or the close
 * button goes through dismissDialog. A failed request shows the server message and leaves the
 * dialog open for another try.
 */
package com.project.haocai.voicechat.module.home.recommend.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 暖心弹框：展示服务器推荐的用户，一键向他们打招呼
 */
public class OneKeyGreetDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach. It is null until the fragment is attached, so it is only usable from
     * onCreateView onward.
     */
    private Context mContext;

    private RecyclerView mRvGreetUser;
    private TextView mTvGreet;
    private ImageView mImgClose;
    /**
     * The grid adapter is given this same list object, so whatever is added here is what gets
     * displayed and greeted.
     */
    private List<UserBaseInfo> mUserBaseInfoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_key_greet, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is a JSON array of users. Without arguments the list stays empty and
            // the grid shows nothing.
            mUserBaseInfoList.addAll(DataAnalysisUtil.jsonToArrayList(bundle.getString("data"), UserBaseInfo.class));
        }
        mRvGreetUser = view.findViewById(R.id.rv_greet_user);
        mTvGreet = view.findViewById(R.id.tv_greet);
        mImgClose = view.findViewById(R.id.img_close);
        // Three users per row.
        mRvGreetUser.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvGreetUser.setAdapter(new BaseQuickAdapter<UserBaseInfo, BaseViewHolder>(R.layout.item_greet_user, mUserBaseInfoList) {
            @Override
            protected void convert(BaseViewHolder helper, UserBaseInfo item) {
                ImageloaderUtil.load(helper.getView(R.id.img_user_icon), item.getAvatar());
                helper.setText(R.id.tv_user_name, item.getName());
            }
        });
        mTvGreet.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        // A transparent window background lets only the layout's own shape and corners show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        // The context is stored before super so it is ready when the view is created.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        if (view == mImgClose) {
            dismissDialog();
        } else if (view == mTvGreet) {
            greet();
        }
    }

    /**
     * 向列表中的用户打招呼，ids 以逗号分隔
     */
    private void greet() {
        // Joins ids with a comma placed only before the second and later entries: users 5, 8 and
        // 13 give "5,8,13". An empty list gives an empty string, and that is still sent.
        StringBuilder ids = new StringBuilder();
        for (UserBaseInfo userBaseInfo : mUserBaseInfoList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(userBaseInfo.getId());
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("ids", ids.toString());
        NetRequestUtils.netRequest(mContext, params, ApiConfig.SendOneKeyGreetUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only success closes the dialog; on failure it stays so the user can retry.
                dismissDialog();
                ToastUtils.showShort("打招呼成功");
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from showing, such as when the host has already saved its
        // state, is dropped, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    public void dismissDialog() {
        // Dismissal is skipped once detached or while the host is finishing. Allowing state loss
        // keeps a late network callback from throwing after the host saved its state.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
