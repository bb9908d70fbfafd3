/*
 * Shows another user's posts as a vertical list on the user detail screen. initData reads userId,
 * userName and userAccid from the host activity's intent extras, and when all three are set it
 * chains two requests: getUserAccountData fetches the account to learn the VIP flag, then
 * getUserDynamicData fetches the first page of all posts. A non-empty result is shown through a
 * UserDynamicAdapter built from that flag and the activity given to setActivity; an empty one
 * shows the empty-state layout instead.
 */
package com.project.haocai.voicechat.module.home.recommend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserDynamicAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDynamicFragment extends BaseFragment {

    /**
     * Derived from the account reply and passed to the adapter, which is why the post request
     * waits for the account request.
     */
    private boolean isVip;
    /**
     * The defaults 0 and "" mark a missing extra, and initData stops when any of them remains.
     */
    private int mUserId = 0;
    private String mUserAccid = "";
    private String mUserName = "";
    private RecyclerView mRvUserDynamic;
    private RelativeLayout mRlUserEmptyDynamic;
    private UserDetailInfo mUserDetailInfo;
    private List<DynamicListBean> mDynamicListBeanList = new ArrayList<>();
    private UserAccountInfo mUserAccountInfo;
    private UserDynamicAdapter mUserDynamicAdapter;
    private View mView;
    /**
     * Passed to the adapter when posts arrive, so setActivity has to be called before that
     * response comes back.
     */
    private UserDetailActivity mActivityt;

    /**
     * Takes no arguments; all inputs come from the host activity's intent.
     */
    public static UserDynamicFragment newInstance() {
        return new UserDynamicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so initView can look up child views after inflation.
        mView = inflater.inflate(R.layout.fragment_user_dynamic,container,false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRvUserDynamic = mView.findViewById(R.id.rv_user_dynamic);
        mRvUserDynamic.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mRlUserEmptyDynamic = mView.findViewById(R.id.rl_user_empty_dynamic);
    }

    @Override
    public void initData() {
        super.initData();
        // Without extras the fields keep their defaults, so the check below returns before any
        // request.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null ){
            mUserId = bundle.getInt("userId");
            mUserName = bundle.getString("userName");
            mUserAccid = bundle.getString("userAccid");
        }
        // For example a userId of 0 or an empty accid means no request is made and both views keep
        // their layout defaults.
        if(mUserId == 0 || mUserName.equals("") || mUserAccid.equals("")){
            return;
        }
        getUserAccountData();
    }

    public void setActivity(UserDetailActivity mActivityt) {
        this.mActivityt = mActivityt;
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_voice:

                break;

            default:
                break;
        }
    }

    private void getUserAccountData() {
        Map<String, String> params = new ArrayMap<>();
        // The account is looked up by accid, not by numeric id.
        params.put("yunxinAccid", mUserAccid);

        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                // An unparseable reply stops the chain, so the post request is never sent.
                if (mUserAccountInfo == null) {
                    return;
                }
                // A VIP value of 0 means not VIP; any other value counts as VIP.
                if (mUserAccountInfo.getIsVip() == 0){
                    isVip = false ;
                }else {
                    isVip = true ;
                }

                // Called only after isVip is set, so the adapter gets the right flag.
                getUserDynamicData();
            }

            @Override
            public void onFail(String result, String errorInfo) {

            }
        });

    }

    private void getUserDynamicData() {
        Map<String, String> params = new ArrayMap<>();
        // A userId of -1 passes the check in initData and switches the lookup to the accid; any
        // other non-zero id is sent as taId.
        if(mUserId == -1){
            params.put("taYunxinAccid",mUserAccid);
        }else {
            params.put("taId",""+mUserId);
        }
        // Only the first page of all post types is requested; nothing here loads further pages.
        params.put("page","1");
        params.put("type","all");
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.ACTION_LIST, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsed posts are appended to the existing list, and an empty list switches to
                // the empty-state view.
                mDynamicListBeanList.addAll(DataAnalysisUtil.jsonToArrayList(result, DynamicListBean.class));
                if (mDynamicListBeanList == null || mDynamicListBeanList.size() == 0){
                    mRlUserEmptyDynamic.setVisibility(View.VISIBLE);
                    mRvUserDynamic.setVisibility(View.GONE);
                }else {
                    mRlUserEmptyDynamic.setVisibility(View.GONE);
                    mRvUserDynamic.setVisibility(View.VISIBLE);
                    // A new adapter is built on each successful response, holding the same list
                    // reference.
                    mUserDynamicAdapter = new UserDynamicAdapter(isVip , mActivityt ,R.layout.item_user_dynamic, mDynamicListBeanList);
                    mRvUserDynamic.setAdapter(mUserDynamicAdapter);
                }
            }

            @Override
            public void onFail(String result, String errorInfo) {

            }
        });
    }
}
