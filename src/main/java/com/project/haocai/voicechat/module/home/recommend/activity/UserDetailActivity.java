/*
 * Profile screen for another user: a header filled from a detail request, three tabbed pages
 * (profile, private album, posts) in a ViewPager, and bottom actions for text chat, voice call,
 * video call, gifts and like. initData reads userId, userName and userAccid from the intent and
 * loads data only when userId is nonzero and the accid is set. A voice or video call runs a
 * permission request, then a fresh rights request, then outgoingCall, which starts the call or
 * shows the server's message dialog. The like button flips local state at once and reports it
 * without checking the reply.
 */
package com.project.haocai.voicechat.module.home.recommend.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserDynamicFragment;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserInfoFragment;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserPrivateAlbumsFragment;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.dialogFragment.GiftsDialogFragment;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.event.ShowInputEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 女性用户详情：头部资料 + 资料/私密相册/动态 三个标签页 + 底部聊天、通话、礼物
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgReturn;
    private ImageView mImgUserIcon;
    private TextView mTvUserId;
    private TextView mTvUserName;
    private TextView mTvUserLevel;
    private TextView mTvUserAge;
    private TextView mTvUserCity;
    private ImageView mImgIsLike;
    private ImageView mImgUserVip;
    private TabLayout mTabUserDetail;
    private ViewPager mVpUserDetail;
    private LinearLayout mLlTextChat;
    private LinearLayout mLlVoiceChat;
    private LinearLayout mLlVideoChat;
    private LinearLayout mLlGifts;

    /**
     * Zero means no user was given and blocks loading. -1 switches the detail request to look the
     * user up by accid instead of id.
     */
    private int mUserId = 0;
    private String mUserName = "";
    private String mUserAccid = "";
    /**
     * Current like state shown by mImgIsLike. It is seeded from the detail response and flipped on
     * each tap.
     */
    private boolean isLike = false;
    /**
     * Latest rights response. It is filled on load and replaced on every call attempt, so call
     * decisions use current server data.
     */
    private UserAccountInfo mUserAccountInfo;
    private UserDetailInfo mUserDetailInfo;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab titles by page index; they must stay in the same order as mFragmentList.
     */
    private String[] mTitles = {"资料", "私密相册", "动态"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mImgReturn = findViewById(R.id.img_return);
        mImgUserIcon = findViewById(R.id.img_user_icon);
        mTvUserId = findViewById(R.id.tv_user_id);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserLevel = findViewById(R.id.tv_user_level);
        mTvUserAge = findViewById(R.id.tv_user_age);
        mTvUserCity = findViewById(R.id.tv_user_city);
        mImgIsLike = findViewById(R.id.img_isLike);
        mImgUserVip = findViewById(R.id.img_user_vip);
        mTabUserDetail = findViewById(R.id.tab_user_detail);
        mVpUserDetail = findViewById(R.id.vp_user_detail);
        mLlTextChat = findViewById(R.id.ll_text_chat);
        mLlVoiceChat = findViewById(R.id.ll_voice_chat);
        mLlVideoChat = findViewById(R.id.ll_video_chat);
        mLlGifts = findViewById(R.id.ll_gifts);

        //资料、私密相册、动态
        UserDynamicFragment userDynamicFragment = UserDynamicFragment.newInstance();
        userDynamicFragment.setActivity(this);
        mFragmentList.add(UserInfoFragment.newInstance());
        mFragmentList.add(UserPrivateAlbumsFragment.newInstance());
        mFragmentList.add(userDynamicFragment);
        // The limit equals the page count, so all three pages stay alive when switching tabs
        // instead of being recreated.
        mVpUserDetail.setOffscreenPageLimit(mFragmentList.size());
        // The pager serves the prebuilt fragments from mFragmentList, and setupWithViewPager puts
        // their titles on the tabs.
        mVpUserDetail.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        mTabUserDetail.setupWithViewPager(mVpUserDetail);

        // The video call button is shown only when the flag is exactly 1. Any other value hides it
        // with GONE, so the remaining buttons reflow.
        if (UserInfoManager.getIsShowVideoChat() == 1) {
            mLlVideoChat.setVisibility(View.VISIBLE);
        } else {
            mLlVideoChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt("userId");
            // Missing keys fall back to Bundle defaults: getInt gives 0, which then blocks loading
            // below.
            mUserName = bundle.getString("userName");
            mUserAccid = bundle.getString("userAccid");
        }
        // Both requests need an identity: the detail call uses the id or accid, and the rights
        // call uses the accid. Passing null to getUserAccountData only caches the rights and
        // starts no call.
        if (mUserId != 0 && !TextUtils.isEmpty(mUserAccid)) {
            getUserDetailData();
            getUserAccountData(null);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        mImgReturn.setOnClickListener(this);
        mImgIsLike.setOnClickListener(this);
        mLlTextChat.setOnClickListener(this);
        mLlVoiceChat.setOnClickListener(this);
        mLlVideoChat.setOnClickListener(this);
        mLlGifts.setOnClickListener(this);
    }

    /**
     * 请求用户详情数据
     */
    private void getUserDetailData() {
        Map<String, String> params = new ArrayMap<>();
        // -1 marks a lookup by account. Any other id is sent as text under "id"; for example, 1024
        // goes as "1024".
        if (mUserId == -1) {
            params.put("yunxinAccid", mUserAccid);
        } else {
            params.put("id", mUserId + "");
        }
        NetRequestUtils.netRequest(this, params, ApiConfig.GetTaDetailUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mUserDetailInfo = DataAnalysisUtil.jsonToBean(response, UserDetailInfo.class);
                // A response that does not parse leaves the header unfilled and mUserDetailInfo
                // null, and the null value also keeps the like button from acting.
                if (mUserDetailInfo == null) {
                    return;
                }
                setUserInfoData(mUserDetailInfo);
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    private void setUserInfoData(UserDetailInfo userDetailInfo) {
        ImageloaderUtil.load(mImgUserIcon, userDetailInfo.getAvatar());
        mTvUserId.setText("ID:" + userDetailInfo.getId());
        mTvUserName.setText(userDetailInfo.getName());
        mTvUserLevel.setText("Lv." + userDetailInfo.getLevel());
        mTvUserAge.setText("  " + userDetailInfo.getAge());
        // Age and city get two leading spaces. An empty or null city shows "  保密" instead.
        if (TextUtils.isEmpty(userDetailInfo.getCity())) {
            mTvUserCity.setText("  保密");
        } else {
            mTvUserCity.setText("  " + userDetailInfo.getCity());
        }
        // The VIP badge shows only when isVip is 1.
        mImgUserVip.setVisibility(userDetailInfo.getIsVip() == 1 ? View.VISIBLE : View.GONE);
        isLike = userDetailInfo.isIsLike();
        mImgIsLike.setImageResource(isLike ? R.drawable.img_user_liked : R.drawable.img_user_like);
        // Stores the viewed user's accid in UserInfoManager as the current chat partner. The gift
        // action sets the same value from mUserAccid.
        UserInfoManager.setIsChattingAccid(userDetailInfo.getYunxinAccid());
    }

    /**
     * 请求我对ta的聊天权限；type 为 voiceChat/videoChat 时随后发起通话
     */
    private void getUserAccountData(final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", mUserAccid);
        NetRequestUtils.netRequest(this, params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                // A null type is the initial load, so the rights are only cached. Otherwise
                // "voiceChat" means a voice call and any other type means video.
                if (mUserAccountInfo == null || type == null) {
                    return;
                }
                if (type.equals("voiceChat")) {
                    // Call type 1 is voice and 2 is video; the value is passed on to outgoingCall
                    // and then to AVChatKit.
                    outgoingCall(mUserAccountInfo.isVoiceChatRight(), mUserAccountInfo.getVoiceChatRightMsg(),
                            mUserAccountInfo.getVoiceChatRightRedirect(), 1);
                } else {
                    outgoingCall(mUserAccountInfo.isVideoChatRight(), mUserAccountInfo.getVideoChatRightMsg(),
                            mUserAccountInfo.getVideoChatRightRedirect(), 2);
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    /**
     * 有权限时发起通话（1 语音 2 视频），否则按服务器的提示跳转（开通vip、充值钻石）
     */
    private void outgoingCall(boolean hasRight, String msg, int redirect, int callType) {
        // Without the right, the server's message and redirect code go to the dialog as "message"
        // and "turnType". The redirect int is sent as text; for example, 2 becomes "2".
        if (!hasRight) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("turnType", redirect + "");
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.show(getFragmentManager(), "");
            return;
        }
        AVChatKit.outgoingCall(this, mUserAccid, mUserName, callType, 1);
    }

    /**
     * When the permissions are granted, a fresh rights check runs and may lead to a call. On
     * denial, a dialog offers to open the app's system settings page; cancelling does nothing.
     */
    private void requestCallPermission(final String type, String... permissions) {
        PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                getUserAccountData(type);
            }

            @Override
            public void onDenied() {
                EasyAlertDialogHelper.createOkCancelDiolag(UserDetailActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用",
                        "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {
                            }

                            @Override
                            public void doOkAction() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        }).show();
            }
        }).request();
    }

    @Override
    public void onClick(View v) {
        if (v == mImgReturn) {
            finish();
            return;
        }
        if (v == mLlVoiceChat) {//语音聊天
            // A voice call needs only the microphone, while a video call also needs the camera.
            requestCallPermission("voiceChat", "android.permission.RECORD_AUDIO");
            return;
        }
        if (v == mLlVideoChat) {//视频聊天
            requestCallPermission("videoChat", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
            return;
        }
        if (v == mLlTextChat) {//文字聊天
            // A sticky ShowInputEvent(false) is posted before the session opens, so a subscriber
            // that registers later still receives it.
            EventBus.getDefault().postSticky(new ShowInputEvent(false));
            UserInfoManager.setIsChattingName(mUserName);
            SessionHelper.startP2PSession(this, mUserAccid);
            return;
        }
        if (v == mLlGifts) {//送礼物
            // The target accid is stored in UserInfoManager right before the gifts dialog is
            // shown.
            UserInfoManager.setIsChattingAccid(mUserAccid);
            new GiftsDialogFragment().show(getFragmentManager(), "");
            return;
        }
        // Like taps are ignored until the detail response has arrived, because the request needs
        // its id.
        if (v == mImgIsLike && mUserDetailInfo != null) {
            // The icon changes immediately, and like sends "1" for liked or "2" for unliked. The
            // reply is not checked, so the icon keeps the toggled state either way.
            isLike = !isLike;
            mImgIsLike.setImageResource(isLike ? R.drawable.img_user_liked : R.drawable.img_user_like);
            like(isLike ? "1" : "2");
        }
    }

    /**
     * 喜欢/取消喜欢 1 喜欢 2 取消
     */
    private void like(String status) {
        Map<String, String> params = new ArrayMap<>();
        // Uses the id from the detail response rather than mUserId, which may be -1 for an accid
        // lookup.
        params.put("id", mUserDetailInfo.getId() + "");
        params.put("status", status);
        NetRequestUtils.netRequest(this, params, ApiConfig.LikeUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }
}
