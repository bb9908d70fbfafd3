/*
 * Settings screen that reads the launch extras to decide whether the logout button and the beauty
 * row are shown, then sends every click through one switch in onClick. initView fills the view
 * fields, and initData and setListener both use them, so initView has to run first. Logging out
 * goes through a confirm dialog before local data and the chat sessions are cleared and the app is
 * restarted.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.base.BaseWebViewActivity;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvClearCache;
    private ImageView mIvMsgPush;
    private RelativeLayout mRvClearCache;
    private RelativeLayout mRvClearChat;
    private RelativeLayout mRvAboutUs;
    private TextView mTvOut;
    private String phoneAuth;
    /**
     * Tracks which push-switch icon is showing, where true means the "on" image. Only onClick
     * reads or changes it.
     */
    private Boolean flag = true;
    private RelativeLayout mRvBeauty;
    private View mViewBeauty;
    private String sex;
    private RelativeLayout mRvUserProtocol;
    private RelativeLayout mRvUserPolicy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvClearCache = findViewById(R.id.tv_clear_cache);
        mIvMsgPush = findViewById(R.id.img_msg_switch);
        mRvClearCache = findViewById(R.id.rv_clear_cache);
        mRvClearChat = findViewById(R.id.rv_clear_chat);
        mRvAboutUs = findViewById(R.id.rv_about_us);
        mRvBeauty = findViewById(R.id.rv_beauty);
        mViewBeauty = findViewById(R.id.view_beauty);
        mTvOut = findViewById(R.id.tv_out);
        mRvUserProtocol = findViewById(R.id.rv_user_protocol);
        mRvUserPolicy = findViewById(R.id.rv_user_policy);
    }

    @Override
    public void initData() {
        initTitle("设置");
        // With no extras, none of the visibility calls below run and both views keep their layout
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneAuth = bundle.getString("phoneAuth");
            sex = bundle.getString("sex");
            // A value of "0" makes the logout text INVISIBLE, so it still takes up its space; any
            // other value shows it.
            if (phoneAuth.equals("0")) {
                mTvOut.setVisibility(View.INVISIBLE);
            } else {
                mTvOut.setVisibility(View.VISIBLE);
            }
            // The beauty row and its divider appear only when sex is "1" and the video-chat
            // setting is 1. For example, sex "1" with setting 0 sets both to GONE, which removes
            // them from the layout.
            if (sex.equals("1") && UserInfoManager.getIsShowVideoChat() == 1) {
                mRvBeauty.setVisibility(View.VISIBLE);
                mViewBeauty.setVisibility(View.VISIBLE);
            } else {
                mRvBeauty.setVisibility(View.GONE);
                mViewBeauty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener() {
        mIvMsgPush.setOnClickListener(this);
        mRvClearCache.setOnClickListener(this);
        mRvClearChat.setOnClickListener(this);
        mRvAboutUs.setOnClickListener(this);
        mTvOut.setOnClickListener(this);
        mRvBeauty.setOnClickListener(this);
        mRvUserProtocol.setOnClickListener(this);
        mRvUserPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_msg_switch:
                // Each tap swaps the icon and flips the flag, so two taps bring back the starting
                // state.
                if (flag) {
                    mIvMsgPush.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    flag = false;
                } else {
                    mIvMsgPush.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    flag = true;
                }
                break;
            case R.id.rv_clear_cache:
                // Sets the size label straight to a fixed "0 MB" and shows the two toasts one
                // after the other.
                ToastUtils.showShort("正在清理...");
                mTvClearCache.setText("0 MB");
                ToastUtils.showShort("清理成功");
                break;
            case R.id.rv_about_us:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_out:
                showDialog();
                break;
            case R.id.rv_beauty:
                // Asks for microphone and camera together. The callback below picks the granted or
                // denied branch for the whole request.
                PermissionUtils.permission(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Stores the beauty flag before the call starts, so it is already set when
                        // the call screen opens.
                        UserInfoManager.setIsSetBeauty(true);
                        // Places an outgoing call to the user's own account, taken from the UI
                        // kit's current login.
                        AVChatKit.outgoingCall(SetUpActivity.this, NimUIKit.getAccount(), "", 2, 1);
                    }

                    @Override
                    public void onDenied() {
                        // On denial, offers a jump to the system settings, where the user can
                        // grant the permissions by hand.
                        EasyAlertDialogHelper.createOkCancelDiolag(SetUpActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doOkAction() {
                                // Opens this app's details page in the system settings.
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            // Cancel only closes the dialog and leaves the permissions as they
                            // are.
                            @Override
                            public void doCancelAction() {

                            }
                        }).show();
                    }
                }).request();
                break;
            case R.id.rv_user_protocol:
                // The web page gets its title and address through the "title" and "url" bundle
                // keys.
                Bundle userProtocolBundle = new Bundle();
                userProtocolBundle.putString("title", "用户协议");
                userProtocolBundle.putString("url", "https://api.sample-app.example/h5/userAgreement");
                startActivity(BaseWebViewActivity.class, userProtocolBundle);
                break;
            case R.id.rv_user_policy:
                // Uses the same key pair as the protocol page, with the privacy title and address.
                Bundle userPolicyBundle = new Bundle();
                userPolicyBundle.putString("title", "隐私权政策");
                userPolicyBundle.putString("url", "https://api.sample-app.example/h5/privacyAgreement");
                startActivity(BaseWebViewActivity.class, userPolicyBundle);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出登录吗？");
        builder.setNegativeButton("取消", null);//'null'表示点击取消后对话框消失，不做任何操作
        // logout runs only after the user confirms.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        AlertDialog dialog = builder.create();
        //弹出dialog
        dialog.show();
    }

    private void logout() {
        // Clears the stored user data first, so the relaunched app starts with no saved user.
        UserInfoManager.removeAllData();
        // Ends the SDK session, then the UI kit's login state. Finishing every activity before the
        // relaunch leaves no old screens on the back stack.
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.logout();
        ActivityUtils.finishAllActivities();
        AppUtils.relaunchApp();
    }
}
