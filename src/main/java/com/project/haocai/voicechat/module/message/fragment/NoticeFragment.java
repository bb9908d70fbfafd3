package com.project.haocai.voicechat.module.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylavex.lib.event.RelatedUserEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.message.activity.AVChatRecordActivity;
import com.project.haocai.voicechat.module.mine.activity.RelatedUserActivity;
import com.project.haocai.voicechat.module.mine.activity.WhoSeenMeActivity;
import com.project.haocai.voicechat.module.mine.bean.MineUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends BaseFragment {

    private static NoticeFragment sFragment;
    private RelativeLayout mRlNoticeLikeMe;
    private RelativeLayout mRlNoticeHi;
    private RelativeLayout mRlSeeMe;
    private RelativeLayout mRlNoticeCallRecord;
    private View mView;
    private View mViewLikeMeTag;
    private View mViewSeeMeTag;
    private View mViewSayHiTag;
    private View mViewChatRecordTag;
    private MineUserInfo mUserInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mView = inflater.inflate(R.layout.fragment_notice, container, false);
        return mView;
    }

    public static NoticeFragment newInstance() {
        if (sFragment == null) {
            sFragment = new NoticeFragment();
        }
        return sFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RelatedUserEvent event ) {
        if (event.getActionType().equals("liked")){
            mViewLikeMeTag.setVisibility(View.VISIBLE);
        } else if (event.getActionType().equals("viewed")){
            mViewSeeMeTag.setVisibility(View.VISIBLE);
        } else if (event.getActionType().equals("greeted")){
            mViewSayHiTag.setVisibility(View.VISIBLE);
        } else if (event.getActionType().equals("called")){
            mViewChatRecordTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlNoticeLikeMe = mView.findViewById(R.id.rl_notice_like_me);
        mRlNoticeHi = mView.findViewById(R.id.rl_notice_hi);
        mRlSeeMe = mView.findViewById(R.id.rl_see_me);
        mRlNoticeCallRecord = mView.findViewById(R.id.rl_notice_call_record);
        mViewLikeMeTag = mView.findViewById(R.id.view_like_me_tag);
        mViewSeeMeTag = mView.findViewById(R.id.view_see_me_tag);
        mViewSayHiTag = mView.findViewById(R.id.view_say_hi_tag);
        mViewChatRecordTag = mView.findViewById(R.id.view_chat_record_tag);
    }

    @Override
    public void setListener() {
        mRlNoticeLikeMe.setOnClickListener(this);
        mRlNoticeHi.setOnClickListener(this);
        mRlSeeMe.setOnClickListener(this);
        mRlNoticeCallRecord.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        if (view == mRlNoticeLikeMe) {//谁喜欢我
            bundle.putString("topTitle", "谁喜欢我");
            bundle.putString("type", "2");
            getBaseActivity().startActivity(RelatedUserActivity.class, bundle);
            mViewLikeMeTag.setVisibility(View.GONE);
            EventBus.getDefault().post(new RelatedUserEvent("dismiss"));
        } else if (view == mRlSeeMe) {//谁看过我
            getBaseInfo();
        } else if (view == mRlNoticeHi) {//谁打过招呼
        } else if (view == mRlNoticeCallRecord) {//通话记录
            getBaseActivity().startActivity(AVChatRecordActivity.class, null);
        }
    }

    private void getBaseInfo(){
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        NetRequestUtils.netRequest(getBaseActivity(), arrayMap, ApiConfig.GetBaseInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                mUserInfo = DataAnalysisUtil.jsonToBean(data,MineUserInfo.class);
                Bundle bundle = new Bundle();
                bundle.putString("userIcon",mUserInfo.getAvatar());
                bundle.putString("viewNum",mUserInfo.getViewedNum() + "");
                getBaseActivity().startActivity(WhoSeenMeActivity.class,bundle);
                mViewSeeMeTag.setVisibility(View.GONE);
                EventBus.getDefault().post(new RelatedUserEvent("dismiss"));
            }

            @Override
            public void onFail(String errType, String errMsg) {

            }
        });
    }

}
