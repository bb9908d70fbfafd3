/*
 * Shows a banner above an embedded recent-contacts list and handles clicks on its one-to-one
 * conversations. A click first requests storage permission. If the contact is the user's own
 * account, it then requests microphone and camera permission and starts an outgoing call.
 * Otherwise it decides whether to post a sticky input-prompt event and opens the chat session.
 * Tip-message digests are taken from the "content" entry of the latest message's remote extension.
 */
package com.project.haocai.voicechat.module.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.event.ShowInputEvent;
import com.sylavex.lib.util.AppInfo;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.project.haocai.voicechat.support.view.BannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RecentContactsFragment recentContactsFragment;
    private LinearLayout mLlMessageAd;
    /**
     * Counts how many times isShowInput posted a true event in this fragment instance. When it
     * reaches 5, the count is saved to UserInfoManager, and the getCounShowInput() != 5 check then
     * blocks further prompts.
     */
    private int dataCount  = 0;

    public static Fragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment system attaches the
        // returned view itself.
        mView = inflater.inflate(R.layout.fragment_message, container, false);
        mLlMessageAd = mView.findViewById(R.id.ll_message_ad);
        BannerView banner = new BannerView(getBaseActivity());
        // The banner built for the "msgList" key is placed in the ad container at the top of the
        // layout.
        View view = banner.getBanner("msgList");
        mLlMessageAd.addView(view);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The recent-contacts callback is wired here rather than in onCreateView.
        addRecentContactsFragment();
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }




    private void addRecentContactsFragment() {
        // The fragment_message layout must declare a RecentContactsFragment with id
        // recent_contacts_fragment. Otherwise the cast fails or setCallback is called on null.
        recentContactsFragment = (RecentContactsFragment) getChildFragmentManager().findFragmentById(R.id.recent_contacts_fragment);
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(final RecentContact recent) {
                // Only P2P sessions react to a click; every other session type falls through to
                // the empty default.
                switch (recent.getSessionType()) {
                    case P2P:
                        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        // A contact id equal to the logged-in account is the
                                        // conversation with oneself. It needs a second permission
                                        // round for audio and camera before the call can start.
                                        if (recent.getContactId().equals(NimUIKit.getAccount())) {
                                            PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                                                    .callback(new PermissionUtils.SimpleCallback() {
                                                        @Override
                                                        public void onGranted() {
                                                            // The beauty flag is set before outgoingCall so it
                                                            // is already in place when the call screen starts.
                                                            UserInfoManager.setIsSetBeauty(true);
                                                            AVChatKit.outgoingCall(getActivity(),NimUIKit.getAccount(),"",2,1);
                                                        }

                                                        @Override
                                                        public void onDenied() {
                                                            // On denial, the OK button opens the app's system
                                                            // settings page so the user can grant the
                                                            // permissions manually; cancel does nothing.
                                                            EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                                                @Override
                                                                public void doOkAction() {
                                                                    PermissionUtils.launchAppDetailsSettings();
                                                                }

                                                                @Override
                                                                public void doCancelAction() {
                                                                }
                                                            }).show();
                                                        }
                                                    }).request()
                                            ;
                                        } else {
                                            // isShowInput runs before the session starts. Because
                                            // the event is sticky, a subscriber that registers
                                            // later in the chat screen still receives the latest
                                            // value.
                                            isShowInput(recent);
                                            SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                                            // Records which account is currently being chatted
                                            // with.
                                            UserInfoManager.setIsChattingAccid(recent.getContactId());
                                        }

                                    }

                                    @Override
                                    public void onDenied() {
                                        EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要访问存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }

                                            @Override
                                            public void doCancelAction() {
                                            }
                                        }).show();
                                    }
                                }).request();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the most recent message by its uuid with a blocking query. It returns
                // null when no message is found or the remote extension is empty. A non-String
                // "content" value would throw ClassCastException at the cast.
                String msgIdString = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgIdString);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Attachments always get a null digest from this callback.
                return null;
            }
        });

    }

    /**
     * 根据消息时间、发送方和随机数判断是否显示输入提示
     */
    private void isShowInput(RecentContact recentContact){
        // nextInt(3) yields 0, 1 or 2, so the random condition passes about one time in three.
        Random random = new Random();
        int num = random.nextInt(3);
        // All of these must hold: the latest message is at most 30 seconds old, it came from the
        // other party, the random draw is 0, the saved count is not 5, and the contact is neither
        // excluded service id. Worked example: a current timestamp of 1000 and a recent time of
        // 975000 ms (975 s) give a difference of 25, which passes; a recent time of 960000 ms
        // gives 40, which fails.
        boolean showInput = Integer.valueOf(AppInfo.getCurTimeStamp()) - (int) (recentContact.getTime() / 1000) <= 30
                && !recentContact.getFromAccount().equals(NimUIKit.getAccount())
                && num == 0 && UserInfoManager.getCounShowInput() != 5
                && !recentContact.getContactId().equals("vcservice001")
                && !recentContact.getContactId().equals("vcservice002");

        if (showInput){
            EventBus.getDefault().postSticky(new ShowInputEvent(true));
            dataCount += 1;
            // Only the exact value 5 is saved, and only on the fifth true event of this instance.
            // Earlier counts live only in the field and start again from 0 with a new fragment.
            if (dataCount == 5){
                UserInfoManager.setCounShowInput(dataCount);
            }
        }else {
            // A false event is posted too, so it replaces any earlier true sticky ShowInputEvent,
            // since EventBus keeps only the latest sticky event of each class.
            EventBus.getDefault().postSticky(new ShowInputEvent(false));
        }
    }
}
