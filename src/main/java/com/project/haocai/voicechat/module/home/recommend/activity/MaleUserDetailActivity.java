/*
 * Shows another user's profile and lets the viewer like them, open a text chat, or start an audio
 * or video call. initView binds the views, and initData then reads userId, userName and userAccid
 * from the intent extras and fires two requests: one for profile details, which fill the screen,
 * and one for account info that carries chat rights. Taps other than back are ignored until both
 * responses have parsed. Call buttons first ask for runtime permissions, then fetch account info
 * again so the rights check uses fresh values before dialing through AVChatKit or showing the
 * server's refusal message.
 */
package com.project.haocai.voicechat.module.home.recommend.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.GiftsInfo;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.event.ReceiveMatchEvent;
import com.sylavex.lib.event.ShowInputEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserGiftsAdapter;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserTagAdapter;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MaleUserDetailActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mLlAllPage;
    private ImageView mImgReturn;
    private ImageView mImgUserIcon;
    private TextView mTvUserId;
    private TextView mTvUserName;
    private TextView mTvUserLevel;
    private TextView mTvUserAge;
    private TextView mTvUserCity;
    private ImageView mImgIsLike;
    private ImageView mImgUserVip;
    private LinearLayout mLlMaleUserTag;
    private RecyclerView mRvUserTag;
    private LinearLayout mLlTextChat;
    private LinearLayout mLlVoiceChat;
    private LinearLayout mLlGifts;
    private LinearLayout mLlUserEmptyDynamic;
    private LinearLayout mLlMaleUserGifts;
    private RecyclerView mRvMaleUserGifts;

    private String mUserAccid;
    /**
     * 0 means no id was passed, which blocks loading. -1 makes the detail request look the user up
     * by accid instead of by id.
     */
    private int mUserId = 0;
    private String mUserName = "";
    /**
     * Local like state, seeded from the detail response and flipped by each heart tap. It decides
     * which like status is sent next.
     */
    private boolean isLike = false;
    /**
     * Null until an account-info request parses. onClick treats null as not ready and ignores chat
     * and like taps.
     */
    private UserAccountInfo mUserAccountInfo;
    private UserDetailInfo mUserDetailInfo;
    private UserTagAdapter mUserTagAdapter;
    private UserGiftsAdapter mUserGiftsAdapter;
    /**
     * Backing list shared with the tag adapter. setUserInfoData appends to this same object and
     * notifies, so the field must not be reassigned.
     */
    private List<String> mUserTagsList = new ArrayList<>();
    /**
     * Backing list for the gifts grid, filled before the gifts adapter is created.
     */
    private List<GiftsInfo> mReceiveGiftsList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_male_user_detail);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, new-message toasts are enabled.
        UserInfoManager.setIsShowNewMsgToast(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns the toasts off again and posts a cancelNewToast event for any subscriber.
        UserInfoManager.setIsShowNewMsgToast(false);
        EventBus.getDefault().post(new ReceiveMatchEvent("cancelNewToast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLlAllPage = findViewById(R.id.ll_all_page);
        mImgReturn = findViewById(R.id.img_return);
        mImgUserIcon = findViewById(R.id.img_user_icon);
        mTvUserId = findViewById(R.id.tv_user_id);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserLevel = findViewById(R.id.tv_user_level);
        mTvUserAge = findViewById(R.id.tv_user_age);
        mTvUserCity = findViewById(R.id.tv_user_city);
        mImgIsLike = findViewById(R.id.img_isLike);
        mImgUserVip = findViewById(R.id.img_user_vip);
        mLlMaleUserTag = findViewById(R.id.ll_male_user_tag);
        mRvUserTag = findViewById(R.id.rv_user_tag);
        // Tags scroll horizontally in a single row. The adapter is attached now with an empty list
        // and filled when the details arrive.
        mRvUserTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUserTagAdapter = new UserTagAdapter(R.layout.item_user_tag, mUserTagsList);
        mRvUserTag.setAdapter(mUserTagAdapter);
        mLlTextChat = findViewById(R.id.ll_text_chat);
        mLlVoiceChat = findViewById(R.id.ll_voice_chat);
        mLlGifts = findViewById(R.id.ll_gifts);
        mLlUserEmptyDynamic = findViewById(R.id.ll_user_empty_dynamic);
        mLlMaleUserGifts = findViewById(R.id.ll_male_user_gifts);
        mRvMaleUserGifts = findViewById(R.id.rv_male_user_gifts);
        // Gifts show six per row. Their adapter is attached only once the details contain gifts.
        mRvMaleUserGifts.setLayoutManager(new GridLayoutManager(this, 6));//设置收到的礼物


        // The mLlVoiceChat button starts a video call, so it is shown only when the global flag
        // equals 1.
        if (UserInfoManager.getIsShowVideoChat() == 1) {
            mLlVoiceChat.setVisibility(View.VISIBLE);
        } else {
            mLlVoiceChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep their defaults, id 0, which skips both requests below.
        if (bundle != null) {
            mUserId = bundle.getInt("userId");
            mUserName = bundle.getString("userName");
            mUserAccid = bundle.getString("userAccid");
        }
        // Both requests start together and either may finish first, so onClick waits for both
        // fields to be set.
        if (mUserId != 0 && !mUserName.equals("") && !mUserAccid.equals("")) {
            getUserDetailData();
            getUserAccountData();
        }
    }

    /**
     * 请求用户个人信息,来判断是否能聊天
     */
    private void getUserAccountData() {

        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", mUserAccid);

        NetRequestUtils.netRequest(this, params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only stores the parsed account. Parse errors are swallowed and leave the
                    // field null, which keeps chat and like taps disabled.
                    mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                    if (mUserAccountInfo == null) return;
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String error_code, String body) {
            }
        });
    }

    /**
     * 请求用户详情数据
     */
    private void getUserDetailData() {
        Map<String, String> params = new ArrayMap<>();
        // An id of -1 means the caller knows only the messaging account, so the lookup key
        // switches to yunxinAccid.
        if (mUserId == -1) {
            params.put("yunxinAccid", mUserAccid);
        } else {
            params.put("id", mUserId + "");
        }

        NetRequestUtils.netRequest(this, params, ApiConfig.GetTaDetailUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A null or unparsable response leaves the screen unfilled and the field null.
                    mUserDetailInfo = DataAnalysisUtil.jsonToBean(response, UserDetailInfo.class);
                    if (mUserDetailInfo == null) return;
                    setUserInfoData(mUserDetailInfo);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String error_code, String body) {
            }
        });
    }

    private void setUserInfoData(UserDetailInfo userDetailInfo) {

        ImageloaderUtil.load(mImgUserIcon, userDetailInfo.getAvatar());
        mTvUserId.setText("ID:" + userDetailInfo.getId());
        mTvUserName.setText(userDetailInfo.getName());
        mTvUserLevel.setText("Lv." + userDetailInfo.getLevel());
        mTvUserAge.setText("  " + userDetailInfo.getAge());
        // An empty or null city is shown as the 保密 placeholder instead of a blank.
        if (TextUtils.isEmpty(userDetailInfo.getCity())) {
            mTvUserCity.setText("  保密");
        } else {
            mTvUserCity.setText("  " + userDetailInfo.getCity());
        }

        if (userDetailInfo.getIsVip() == 1) {
            mImgUserVip.setVisibility(View.VISIBLE);
        } else {
            mImgUserVip.setVisibility(View.GONE);
        }

        // Mirrors the server's value so that the first heart tap sends the opposite status.
        isLike = userDetailInfo.isIsLike();
        if (userDetailInfo.isIsLike()) {
            mImgIsLike.setImageDrawable(getResources().getDrawable(R.drawable.img_user_liked));
        } else {
            mImgIsLike.setImageDrawable(getResources().getDrawable(R.drawable.img_user_like));
        }

        // Non-empty tags or non-empty gifts hide the empty-profile placeholder, and each missing
        // section hides its own container.
        if (userDetailInfo.getTags() != null && userDetailInfo.getTags().size() != 0) {
            mLlUserEmptyDynamic.setVisibility(View.GONE);
            // Appends rather than replaces, so each call adds to whatever the list already holds.
            mUserTagsList.addAll(userDetailInfo.getTags());
            mUserTagAdapter.notifyDataSetChanged();
        } else {
            mLlMaleUserTag.setVisibility(View.GONE);
        }
        if (userDetailInfo.getGiveGifts() != null && userDetailInfo.getGiveGifts().size() != 0) {
            mLlUserEmptyDynamic.setVisibility(View.GONE);
            mReceiveGiftsList.addAll(userDetailInfo.getGiveGifts());
            // The gifts adapter is created here with the filled list rather than in initView.
            mUserGiftsAdapter = new UserGiftsAdapter(R.layout.item_user_gifts, mReceiveGiftsList);
            mRvMaleUserGifts.setAdapter(mUserGiftsAdapter);
        } else {
            mLlMaleUserGifts.setVisibility(View.GONE);
        }
        // Records this profile's accid globally as the current chat partner.
        UserInfoManager.setIsChattingAccid(userDetailInfo.getYunxinAccid());

    }

    @Override
    public void setListener() {
        super.setListener();
        mLlAllPage.setOnClickListener(this);
        mImgReturn.setOnClickListener(this);
        mImgIsLike.setOnClickListener(this);
        mLlTextChat.setOnClickListener(this);
        mLlVoiceChat.setOnClickListener(this);
        mLlGifts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Back works at any time; every other button needs both responses loaded first.
        if (v == mImgReturn) {
            finish();
            return;
        }

        if (mUserDetailInfo == null || mUserAccountInfo == null) {
            return;
        }

        // The icon and the flag change at once, whatever the like request returns. Status 2 is
        // sent when the user is currently liked and 1 otherwise. For example, a liked profile
        // sends 2 and shows the unliked icon.
        if (v == mImgIsLike) {
            if (isLike) {
                like("2");
                mImgIsLike.setImageDrawable(getResources().getDrawable(R.drawable.img_user_like));
                isLike = false;
            } else {
                like("1");
                mImgIsLike.setImageDrawable(getResources().getDrawable(R.drawable.img_user_liked));
                isLike = true;
            }
            return;
        }

        if (v == mLlTextChat) {//文字聊天
            // Posts a sticky ShowInputEvent(false) so that a subscriber registering later still
            // receives it. It then stores the partner name before opening the peer-to-peer session
            // with the profile's accid.
            EventBus.getDefault().postSticky(new ShowInputEvent(false));
            UserInfoManager.setIsChattingName(mUserDetailInfo.getName());
            SessionHelper.startP2PSession(this, mUserDetailInfo.getYunxinAccid());
            return;
        }

        // This button asks only for the microphone and leads to an audio call.
        if (v == mLlGifts) {//语音聊天

            // 申请权限
            PermissionUtils.permission("android.permission.RECORD_AUDIO")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            getUserAccountChatData("voiceChat");
                        }

                        @Override
                        public void onDenied() {
                            // On refusal, a dialog offers to open the app's system settings page
                            // where the permission can be granted. Cancelling only closes the
                            // dialog.
                            EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                                @Override
                                public void doCancelAction() {
                                }

                                @Override
                                public void doOkAction() {
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            };
                            EasyAlertDialogHelper.createOkCancelDiolag(MaleUserDetailActivity.this, "提示", "App需要访问麦克风权限才能正常使用", "去设置", "取消", true, listener).show();

                        }


                    }).request();

            return;
        }
        // This button needs both microphone and camera and leads to a video call.
        if (v == mLlVoiceChat) {//视频聊天

            // 申请权限
            PermissionUtils.permission("android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            getUserAccountChatData("videoChat");
                        }

                        @Override
                        public void onDenied() {
                            EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                                @Override
                                public void doCancelAction() {
                                }

                                @Override
                                public void doOkAction() {
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            };
                            EasyAlertDialogHelper.createOkCancelDiolag(MaleUserDetailActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, listener).show();

                        }


                    }).request();
            return;

        }

    }

    /**
     * Requests account info again at call time so the rights check uses current values. The type
     * voiceChat or videoChat picks the call; any other string only refreshes the field.
     */
    private void getUserAccountChatData(String type) {

        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", mUserAccid);

        NetRequestUtils.netRequest(this, params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                // A null parse result stops here, so neither a call nor a dialog appears.
                if (mUserAccountInfo == null) return;
                if (type.equals("voiceChat")) {
                    outgoingVoiceCall();
                } else if (type.equals("videoChat")) {
                    outgoingVideoCall();
                }
            }

            @Override
            public void onFail(String error_code, String body) {
            }
        });
    }

    private void outgoingVoiceCall() {

        // Without voice rights, the server's message and redirect code go to a dialog. The
        // redirect code is passed as a string under turnType.
        if (!mUserAccountInfo.isVoiceChatRight()) {

            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVoiceChatRightRedirect() + "");
            mesaageDialogFragment.setArguments(bundle);//设置参数
            mesaageDialogFragment.show(getFragmentManager(), "");

            return;
        }

        // 1: audio call
        AVChatKit.outgoingCall(MaleUserDetailActivity.this, mUserDetailInfo.getYunxinAccid(), mUserDetailInfo.getName(), 1, 1);
    }

    private void outgoingVideoCall() {

        // Same refusal path as voice, using the video-rights message and redirect code.
        if (!mUserAccountInfo.isVideoChatRight()) {

            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
            mesaageDialogFragment.setArguments(bundle);//设置参数
            mesaageDialogFragment.show(getFragmentManager(), "");

            return;
        }

        // 2: video call
        AVChatKit.outgoingCall(MaleUserDetailActivity.this, mUserDetailInfo.getYunxinAccid(), mUserDetailInfo.getName(), 2, 1);

    }

    /**
     * 喜欢用户
     */
    private void like(String status) {
        // Guards against use before the details load, since the request needs the profile's
        // numeric id.
        if (mUserDetailInfo == null) return;
        Map<String, String> params = new ArrayMap<>();
        params.put("id", mUserDetailInfo.getId() + "");
        params.put("status", status);
        // Both callbacks are empty, so neither success nor failure changes the heart already set
        // in onClick.
        NetRequestUtils.netRequest(this, params, ApiConfig.LikeUrl, new NetResultCallback() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String error_code, String body) {

            }
        });
    }
}
