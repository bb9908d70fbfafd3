/*
 * Lets a host turn paid voice-chat answering on or off and pick a per-minute diamond price from a
 * stepped list. initData reads the current price and the allowed range from the intent. It marks
 * the switch on when the price is not "0" and builds the price options in steps of 5. The switch
 * click and the picker both send voiceChatPrice to the settings endpoint: the chosen price when
 * turning on or when changing it while on, and "0" when turning off. flag and switchd hold
 * opposite values after initData and after every switch click, so together they track one on/off
 * state.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostSwitchActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mImgVoiceAnswered;
    private ImageView mImgDirectRate;
    private PopupWindow mPopupWindow;
    private TextView mTvVoiceAnswered;
    private List<Integer> list;
    /**
     * True while the switch is off, so the next tap turns it on.
     */
    private Boolean flag = true;
    private Boolean directFlag = true;
    private String voiceAnsweredStr;
    /**
     * True while the switch is on; the picker sends a new price only in that state.
     */
    private Boolean switchd = false;
    private String voiceChatCost;
    private List<String> listAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_switch);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mImgVoiceAnswered = findViewById(R.id.img_voice_answered);
        mImgDirectRate = findViewById(R.id.img_direct_rate);
        mTvVoiceAnswered = findViewById(R.id.tv_voice_answered);

    }

    @Override
    public void initData() {
        initTitle("主播开关");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            voiceChatCost = bundle.getString("voiceChatCost");
            voiceAnsweredStr = voiceChatCost;
            // A non-zero incoming price means answering is already enabled, so the switch starts
            // on and the price is shown.
            if (!voiceChatCost.equals("0")) {
                mTvVoiceAnswered.setText(voiceChatCost + "钻石/分钟");
                mImgVoiceAnswered.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                switchd = true;
                flag = false;
            }
            // Read as the minimum at index 0 and the maximum at index 1; a null or empty range
            // leaves the picker with no options.
            list = (List<Integer>) bundle.getSerializable("voiceChatCostRange");

        }

        listAnswered = new ArrayList<>();

        if (list != null && list.size() != 0) {
            int minCost;       //接听声聊价格，最小范围值
            int maxCost;       //接听声聊价格，最大范围值
            int costDuration;  //声聊计费间隔

            minCost = list.get(0);
            maxCost = list.get(1);
            // Fixed step of 5 diamonds between neighbouring options.
            costDuration = 5;


            //生成阶段值
            int Staged = (maxCost - minCost) / costDuration;
            for (int i = 0; i < Staged + 1; i++) {

                String fee = "" + (minCost + (i * costDuration));
                listAnswered.add(fee);
            }
        }

    }

    private void getSetting() {
        Map<String, String> map = new ArrayMap<>();
        // Sends the selected price, which is the incoming value until the picker changes it.
        map.put("voiceChatPrice", voiceAnsweredStr);
        NetRequestUtils.netRequest(this, map, ApiConfig.SettingUrl, true, new NetResultCallback() {


            @Override
            public void onSuccess(String result) {
                ToastUtils.showLong("设置成功");

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    private void getSettingd() {
        Map<String, String> map = new ArrayMap<>();
        // Turning off sends a fixed 0 instead of the selected price, which stays in
        // voiceAnsweredStr for the next time the switch is turned on.
        map.put("voiceChatPrice", "0");
        NetRequestUtils.netRequest(this, map, ApiConfig.SettingUrl, true, new NetResultCallback() {


            @Override
            public void onSuccess(String result) {
                ToastUtils.showLong("已关闭");

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    @Override
    public void setListener() {

        mImgVoiceAnswered.setOnClickListener(this);
        mImgDirectRate.setOnClickListener(this);
        mTvVoiceAnswered.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_voice_answered:
                // While the switch is off, a missing or zero price blocks turning on, and the
                // state flags stay unchanged.
                if (flag && (voiceAnsweredStr == null || voiceAnsweredStr.equals("0"))) {
                    ToastUtils.showLong("请先选择语音聊天价格"); // 价格为0时服务端视为关闭
                } else if (flag) {
                    // The icon and state flags change as the request is sent, without waiting for
                    // its result.
                    mImgVoiceAnswered.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    getSetting();
                    switchd = true;
                    flag = false;
                } else {
                    mImgVoiceAnswered.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    getSettingd();
                    switchd = false;
                    flag = true;
                }
                break;

            case R.id.img_direct_rate:
                // Only the icon and directFlag change here; no request is sent.
                if (directFlag) {
                    mImgDirectRate.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_on));
                    directFlag = false;

                } else {
                    mImgDirectRate.setImageDrawable(getResources().getDrawable(R.drawable.img_message_prompt_off));
                    directFlag = true;
                }
                break;

            case R.id.tv_voice_answered:
                showGatewayWindow();
                break;
            default:
                break;
        }
    }

    private void showGatewayWindow() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes listAnswered, the same list passed to setPicker, so it maps
                // directly to a price string.
                voiceAnsweredStr = listAnswered.get(options1);
                mTvVoiceAnswered.setText(listAnswered.get(options1) + "钻石/分钟");
                // While the switch is off, the new price is only stored and shown; it is sent when
                // the switch is next turned on.
                if (switchd){
                    getSetting();
                }

            }
        }).isDialog(true).build();

        Dialog mDialog = pvOptions.getDialog();
        if (mDialog != null) {

            // The picker container fills its parent and is pinned to the bottom; its width is then
            // set explicitly to the display's pixel width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();

            wm.getDefaultDisplay().getMetrics(dm);

            params.width = dm.widthPixels;

            pvOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

        // The options come from initData; an empty list gives a picker with nothing to choose.
        pvOptions.setPicker(listAnswered);
        pvOptions.show();
    }


}
