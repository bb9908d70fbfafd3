/*
 * Shows the user's past voice and video calls as a paged list and lets them call the other person
 * back. initView finds the views and wires the adapter and listeners, then initData loads page 1.
 * Pull-to-refresh resets the page and replaces the list, while load-more moves to the next page
 * and appends to it. Tapping a row opens that user's profile. Tapping the call button asks for
 * microphone and camera permission, then fetches the other user's account info, which decides
 * whether the call starts or a server message is shown instead.
 */
package com.project.haocai.voicechat.module.message.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.message.adapter.VoiceChatRecordAdapter;
import com.project.haocai.voicechat.module.message.bean.ChatRecordInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVChatRecordActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView mRvAvChatRecord;

    private VoiceChatRecordAdapter mVoiceChatRecordAdapter;

    /**
     * The adapter is built on this same list object, so loads change it in place and then call
     * notifyDataSetChanged; giving the field a new list would disconnect it from the adapter.
     */
    private List<ChatRecordInfo> mAvChatRecordList = new ArrayList<>();

    /**
     * Page number sent to the server. It starts at 1, goes back to 1 on refresh, goes up on
     * load-more, and goes back down when a load-more request fails.
     */
    private int page = 1;

    private boolean isGetNewData = true;

    private SmartRefreshLayout mSmartRefreshLayout;

    private LinearLayout mLlEmptyAvChat;

    /**
     * Set by the latest account-info response and read by the two outgoingCall methods to check
     * call rights; those methods are only reached after it was checked non-null.
     */
    private UserAccountInfo mUserAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rv_avchat_record, smart_refresh and ll_empty_avchat, because
        // initView looks them up by those ids.
        setContentView(R.layout.fragment_voice_chat);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvAvChatRecord = findViewById(R.id.rv_avchat_record);
        mRvAvChatRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mLlEmptyAvChat = findViewById(R.id.ll_empty_avchat);
        // Must run after the lookups above, because initAdapter attaches listeners to both the
        // list and the refresh layout.
        initAdapter();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        initTitle("通话记录");
        // The first load replaces the list and shows no loading dialog.
        getUserAvChatRecord(true, false);
    }

    @Override
    public void onClick(View view) {
    }


    private void initAdapter() {
        mVoiceChatRecordAdapter = new VoiceChatRecordAdapter(R.layout.item_voice_chat_record, mAvChatRecordList);
        mRvAvChatRecord.setAdapter(mVoiceChatRecordAdapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request, because getUserAvChatRecord reads the page field when
                // it builds the parameters.
                page = 1;
                getUserAvChatRecord(true, false);
                // The spinner is stopped as soon as the request is sent, without waiting for the
                // response; the list updates later, in the callback.
                refreshLayout.finishRefresh();
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, once page 2 is shown this requests page 3, and the false flag makes
                // its rows append to the list.
                page++;
                getUserAvChatRecord(false, false);
                refreshLayout.finishLoadMore();
            }
        });

        mVoiceChatRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list the adapter displays, so it picks the tapped
                // record.
                ChatRecordInfo chatRecordInfo = mAvChatRecordList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("userId", chatRecordInfo.getUid());
                bundle.putString("userName", chatRecordInfo.getName());
                bundle.putString("userAccid", chatRecordInfo.getYunxinAccid());
                //女性UI
                if (chatRecordInfo.getSex() == 1) {
                    startActivity(UserDetailActivity.class, bundle);
                } else {
                    startActivity(MaleUserDetailActivity.class, bundle);
                }
            }
        });

        mVoiceChatRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final ChatRecordInfo chatRecordInfo = mAvChatRecordList.get(position);
                switch (view.getId()) {
                    case R.id.rl_send_voice_chat:
                        // Both permissions are requested even for audio-only calls, and the
                        // account lookup runs only from onGranted.
                        PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        getUserAccountData(chatRecordInfo);
                                    }

                                    @Override
                                    public void onDenied() {
                                        // If permission is denied, the OK button opens this app's
                                        // system settings page so the user can grant it; Cancel
                                        // just closes the dialog.
                                        EasyAlertDialogHelper.createOkCancelDiolag(AVChatRecordActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取通话记录
     */
    private void getUserAvChatRecord(boolean isGetNewData, boolean isShowDialog) {
        // The only request parameter is the page. isGetNewData true replaces the list and false
        // appends to it; isShowDialog is passed straight to NetRequestUtils.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetHistoryList, isShowDialog,
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList<ChatRecordInfo> chatRecordList = DataAnalysisUtil.jsonToArrayList(result, ChatRecordInfo.class);
                        // The empty view shows only when a fresh load returns nothing. An empty
                        // load-more page, for example page 4 returning 0 rows, leaves the existing
                        // rows visible.
                        if ((chatRecordList == null || chatRecordList.size() == 0) && isGetNewData) {
                            mLlEmptyAvChat.setVisibility(View.VISIBLE);
                            mRvAvChatRecord.setVisibility(View.GONE);
                        } else {
                            mLlEmptyAvChat.setVisibility(View.GONE);
                            mRvAvChatRecord.setVisibility(View.VISIBLE);
                        }
                        // The list is cleared only after the response arrives, so the old rows
                        // stay on screen while the request is in flight.
                        if (isGetNewData) {
                            mAvChatRecordList.clear();
                        }
                        // A null parse adds nothing: a fresh load then ends with an empty list,
                        // and an append leaves the list as it was.
                        if (chatRecordList != null) {
                            mAvChatRecordList.addAll(chatRecordList);
                        }
                        mVoiceChatRecordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String err_code, String err_msg) {
                        // Fresh loads leave page alone, because refresh and initData already use
                        // page 1.
                        if (!isGetNewData) {
                            //加载更多失败, 下次仍取这一页
                            page--;
                        }
                    }
                });
    }

    /**
     * 获取对方账户信息后发起通话
     */
    private void getUserAccountData(final ChatRecordInfo chatRecordInfo) {
        Map<String, String> map = new ArrayMap<>();
        // The account is looked up by the record's Yunxin accid, the same id later passed to
        // AVChatKit.outgoingCall.
        map.put("yunxinAccid", chatRecordInfo.getYunxinAccid());
        NetRequestUtils.netRequest(this, map, ApiConfig.UserAccountInfoUrl,
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Stored in the field for the outgoingCall methods; if parsing gives null,
                        // the tap quietly does nothing.
                        mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                        if (mUserAccountInfo == null) {
                            return;
                        }
                        // Any value other than "audio" takes the video path.
                        if (chatRecordInfo.getAudioVideo().equals("audio")) {
                            outgoingCallAudio(chatRecordInfo);
                        } else {
                            outgoingCallVideo(chatRecordInfo);
                        }

                    }

                    // Failures are ignored: no call starts and no message is shown.
                    @Override
                    public void onFail(String err_code, String err_msg) {

                    }
                });
    }

    private void outgoingCallAudio(ChatRecordInfo chatRecordInfo) {
        // If the user lacks voice-call rights, a MesaageDialogFragment shows the server's message
        // and redirect type, and the method returns without calling.
        if (!mUserAccountInfo.isVoiceChatRight()) {
            MesaageDialogFragment dialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            // Appending "" turns the redirect value into a string, whatever its type, for the
            // bundle.
            bundle.putString("turnType", mUserAccountInfo.getVoiceChatRightRedirect() + "");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), "");
            return;
        }
        // 1: audio call type, 1: call source
        AVChatKit.outgoingCall(this, chatRecordInfo.getYunxinAccid(), chatRecordInfo.getName(),
                1, 1);

    }

    private void outgoingCallVideo(ChatRecordInfo chatRecordInfo) {

        // The same gate as for audio calls, using the video-right flag, message and redirect
        // instead.
        if (!mUserAccountInfo.isVideoChatRight()) {
            MesaageDialogFragment dialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), "");
            return;
        }
        // 2: video call type, 1: call source
        AVChatKit.outgoingCall(this, chatRecordInfo.getYunxinAccid(), chatRecordInfo.getName(),
                2, 1);
    }

}
