/*
 * Shows and edits the user's fate assistant settings: five on/off switches (greeting text, mass
 * image, mass voice, auto reply, auto like) and, for greeting and reply, whether the default or an
 * edited text is used. initData loads the current state from the server once, and getSwitchData's
 * callback sets each icon, flag and label from it. Each switch tap flips its icon and flag at once
 * and posts the new status through changeGroupSenderStatus. Tapping the greeting label opens a
 * popup; the choice, handled by clickListener, only changes the local source value and label,
 * which later switch posts carry as sourceFrom.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.FateSwitchDataBean;

import java.util.Map;

/**
 * 功能：缘分助手页面
 */
public class FateAssistantActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvHelloMessage;
    private TextView mTvMassPicture;
    private TextView mTvMassVoice;
    private TextView mTvReply;
    private ImageView mIvHelloMessage;
    private ImageView mIvMassPicture;
    private ImageView mIvMassVoice;
    private ImageView mIvReply;
    private ImageView mIvEachLike;
    private TextView mTvFusionReply;

    /**
     * Each flag is inverted: true means the switch is currently shown as off, so the next tap
     * turns it on. getSwitchData clears a flag when the server reports 1 and sets it for any other
     * value.
     */
    private Boolean Message = false;
    private Boolean Picture = false;
    private Boolean Voice = false;
    private Boolean Reply = false;
    private Boolean EachLike = false;
    /**
     * Source of the greeting text, "1" for default and "2" for edited. It is sent as sourceFrom
     * when the greeting switch is toggled and stays null until getSwitchData succeeds.
     */
    private String messageType;
    /**
     * Source of the auto reply text, "1" for default and "2" for edited. It is sent as sourceFrom
     * for the reply switch and is null until getSwitchData succeeds.
     */
    private String replyType;
    private FateSwitchDataBean mFateSwitchDataBean;
    /**
     * Selects which popup is open: "1" routes clickListener to the greeting source, and any other
     * value routes it to the reply source. showWindow calls equals on it, so it must be set before
     * showWindow runs.
     */
    private String type;
    /**
     * Kept so clickListener can dismiss the popup after a choice. Each showWindow call replaces
     * it.
     */
    private PopupWindow mPopupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fate_assistant);

    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mTvHelloMessage = findViewById(R.id.tv_hello_message);
        mTvMassPicture = findViewById(R.id.tv_mass_picture);
        mTvMassVoice = findViewById(R.id.tv_mass_voice);
        mTvReply = findViewById(R.id.tv_reply);
        mIvHelloMessage = findViewById(R.id.img_hello_message1);
        mIvMassPicture = findViewById(R.id.img_mass_picture1);
        mIvMassVoice = findViewById(R.id.img_mass_voice1);
        mIvReply = findViewById(R.id.img_reply1);
        mIvEachLike = findViewById(R.id.img_each_like1);
        mTvFusionReply = findViewById(R.id.tv_fusion_reply);
    }

    @Override
    public void initData() {
        initTitle("缘分助手");
        // The success callback writes to the views bound in initView, so those views must be bound
        // before the response arrives.
        getSwitchData();
    }

    private void getSwitchData() {
        NetRequestUtils.netRequest(this, null, ApiConfig.GetSwitchDataUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // A value of 1 below means on: the icon gets the on drawable and the matching flag
                // is cleared. For example, textSender 1 with textSenderSource 2 gives Message
                // false, the on icon, messageType "2" and the label 编辑消息.
                mFateSwitchDataBean = DataAnalysisUtil.jsonToBean(result, FateSwitchDataBean.class);
                if (mFateSwitchDataBean.getTextSender() == 1) {
                    Message = false;
                    mIvHelloMessage.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                } else {
                    Message = true;
                    mIvHelloMessage.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                }
                if (mFateSwitchDataBean.getImageSender() == 1) {
                    Picture = false;
                    mIvMassPicture.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                } else {
                    Picture = true;
                    mIvMassPicture.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                }
                if (mFateSwitchDataBean.getAudioSender() == 1) {
                    Voice = false;
                    mIvMassVoice.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                } else {
                    Voice = true;
                    mIvMassVoice.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                }
                if (mFateSwitchDataBean.getAutoReplySender() == 1) {
                    Reply = false;
                    mIvReply.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                } else {
                    Reply = true;
                    mIvReply.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                }
                if (mFateSwitchDataBean.getIsAutoLike() == 1) {
                    EachLike = false;
                    mIvEachLike.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                } else {
                    EachLike = true;
                    mIvEachLike.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                }
                // Source 1 means the default text. Any other value is treated as edited, giving
                // type "2".
                if (mFateSwitchDataBean.getTextSenderSource() == 1) {
                    messageType = "1";
                    mTvHelloMessage.setText("默认消息");
                } else {
                    messageType = "2";
                    mTvHelloMessage.setText("编辑消息");
                }
                if (mFateSwitchDataBean.getAutoReplySenderSource() == 1) {
                    replyType = "1";
                    mTvReply.setText("默认回复");
                } else {
                    replyType = "2";
                    mTvReply.setText("编辑回复");
                }

            }

            // On failure nothing is set: the flags stay false, the icons keep their layout
            // drawables, and messageType and replyType stay null.
            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    @Override
    public void setListener() {
        mTvHelloMessage.setOnClickListener(this);
        mTvMassPicture.setOnClickListener(this);
        mTvMassVoice.setOnClickListener(this);
        mTvReply.setOnClickListener(this);
        mIvHelloMessage.setOnClickListener(this);
        mIvMassPicture.setOnClickListener(this);
        mIvMassVoice.setOnClickListener(this);
        mIvReply.setOnClickListener(this);
        mIvEachLike.setOnClickListener(this);
        mTvFusionReply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_fusion_reply://融合回复
                startActivity(FusionReplyActivity.class);
                break;
            case R.id.tv_hello_message://打招呼消息
                // Marks the popup as the greeting one before showWindow reads type.
                type = "1";
                showWindow(v);
                break;
            case R.id.tv_mass_picture://群发图片
                startActivity(EditorPhotoActivity.class);
                break;
            case R.id.tv_mass_voice://群发语音
                startActivity(EditorVoiceActivity.class);
                break;
            // The reply label opens the auto reply editor directly, without the popup and without
            // changing replyType.
            case R.id.tv_reply://回复
                bundle = new Bundle();
                bundle.putString("topTitle", "编辑自动回复");
                startActivity(EditorAutoReplyActivity.class, bundle);
                break;
            case R.id.img_hello_message1://打招呼消息开关
                // When the flag is true the tap turns the switch on, otherwise off. The icon and
                // flag change before the server answers and stay changed if the request fails.
                // Example: with messageType "2", turning it off sends type text, status 0,
                // sourceFrom 2, then sets Message true.
                if (Message) {
                    mIvHelloMessage.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    changeGroupSenderStatus("text", "1", messageType);
                    Message = false;
                } else {
                    mIvHelloMessage.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    changeGroupSenderStatus("text", "0", messageType);
                    Message = true;
                }
                break;
            case R.id.img_mass_picture1://群发图片开关
                if (Picture) {
                    mIvMassPicture.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    // The image and voice switches always send sourceFrom "2", while auto like
                    // always sends "1".
                    changeGroupSenderStatus("image", "1", "2");
                    Picture = false;
                } else {
                    mIvMassPicture.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    changeGroupSenderStatus("image", "0", "2");
                    Picture = true;
                }
                break;
            case R.id.img_mass_voice1://群发语音开关
                if (Voice) {
                    mIvMassVoice.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    changeGroupSenderStatus("audio", "1", "2");
                    Voice = false;
                } else {
                    mIvMassVoice.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    changeGroupSenderStatus("audio", "0", "2");
                    Voice = true;
                }
                break;
            case R.id.img_reply1://回复开关
                if (Reply) {
                    mIvReply.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    // Like the greeting switch, this sends the current replyType, which is still
                    // null if getSwitchData has not succeeded.
                    changeGroupSenderStatus("autoReply", "1", replyType);
                    Reply = false;
                } else {
                    mIvReply.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    changeGroupSenderStatus("autoReply", "0", replyType);
                    Reply = true;
                }
                break;
            case R.id.img_each_like1://自动喜欢开关
                if (EachLike) {
                    mIvEachLike.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    changeGroupSenderStatus("isAutoLike", "1", "1");
                    EachLike = false;
                } else {
                    mIvEachLike.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    changeGroupSenderStatus("isAutoLike", "0", "1");
                    EachLike = true;
                }
                break;

        }

    }

    //开关
    private void changeGroupSenderStatus(String type, String status, String sourceFrom) {
        // Here type is the parameter naming the switch, not the popup field. All three values go
        // into one form map, and a success only shows a toast.
        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        map.put("status", status);
        map.put("sourceFrom", sourceFrom);
        NetRequestUtils.netRequest(this, map, ApiConfig.ChangeGroupSenderStatusUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showLong("设置成功");
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Handles the two popup rows. tv_text1 picks the edited source and opens the matching editor,
     * while tv_text2 picks the default source. Either way only the local source value and label
     * change; the server receives the new source only at the next toggle of that switch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle;
            switch (view.getId()) {
                case R.id.tv_text1:
                    if (type.equals("1")) {
                        messageType = "2";
                        mTvHelloMessage.setText("编辑消息");
                        bundle = new Bundle();
                        bundle.putString("topTitle", "编辑消息");
                        startActivity(EditorMessageActivity.class, bundle);
                        mPopupWindow.dismiss();

                    } else {
                        replyType="2";
                        mTvReply.setText("编辑回复");
                        bundle = new Bundle();
                        bundle.putString("topTitle", "编辑自动回复");
                        startActivity(EditorAutoReplyActivity.class, bundle);
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.tv_text2:
                    if (type.equals("1")) {
                        messageType = "1";
                        mTvHelloMessage.setText("默认消息");
                        mPopupWindow.dismiss();

                    } else {
                        replyType = "1";
                        mTvReply.setText("默认回复");
                        mPopupWindow.dismiss();
                    }
                    break;

            }
        }
    };



    /**
     * Builds a new popup on each call and drops it below the tapped view. The row texts come from
     * the layout unless type is "2", when they are relabelled for replies.
     */
    private void showWindow(View view) {
        View contentView;
        contentView = View.inflate(this, R.layout.pop_fate_message_type, null);
        TextView tv1 = contentView.findViewById(R.id.tv_text1);
        TextView tv2 = contentView.findViewById(R.id.tv_text2);

        if (type.equals("2")) {
            tv1.setText("编辑回复");
            tv2.setText("默认回复");
        }
        tv1.setOnClickListener(clickListener);
        tv2.setOnClickListener(clickListener);

        // Focusable, outside touchable and a background drawable together let a back press or a
        // touch outside close the popup.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the window alpha back to 1.0 whenever the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

}
