/*
 * Shows a dialog for a gift the chat partner asked for and lets the user send it. onCreateView
 * parses a BlagGiftInfo from the "data" argument and fills in the icon, name and diamond cost.
 * Tapping give posts one of that gift to the account from UserInfoManager.getIsChattingAccid(). On
 * success the dialog toasts and closes. On error code -104 it opens a MesaageDialogFragment with
 * turnType 2 and closes, and any other error only toasts its message.
 */
package com.project.haocai.voicechat.support.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.message.bean.BlagGiftInfo;

import java.util.Map;

/**
 * 对方索要礼物：查看并赠送
 */
public class BlagGiftDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private BlagGiftInfo mBlagGiftInfo;
    private TextView mTvGiveGift;
    private TextView mTvCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_blag_gift, container, false);
        ImageView imgGiftIcon = mView.findViewById(R.id.img_gift_icon);
        TextView tvGiftName = mView.findViewById(R.id.tv_gift_name);
        TextView tvGiftCost = mView.findViewById(R.id.tv_gift_cost);
        mTvGiveGift = mView.findViewById(R.id.tv_give_gift);
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvGiveGift.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        // The fragment must be created with arguments holding "data". When parsing gives null, the
        // views keep their layout defaults and the give button does nothing, because onClick
        // checks mBlagGiftInfo.
        mBlagGiftInfo = DataAnalysisUtil.jsonToBean(getArguments().getString("data"), BlagGiftInfo.class);
        if (mBlagGiftInfo != null) {
            ImageloaderUtil.load(imgGiftIcon, mBlagGiftInfo.getGiftIcon());
            tvGiftName.setText("对方想要《" + mBlagGiftInfo.getGiftName() + "》");
            tvGiftCost.setText(mBlagGiftInfo.getDiamondCost() + "钻石");
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the two stored views.
        if (v == mTvCancel) {
            dismiss();
        } else if (v == mTvGiveGift && mBlagGiftInfo != null) {
            giveGift();
        }
    }

    /**
     * 赠送对方索要的礼物
     */
    private void giveGift() {
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        map.put("giftId", mBlagGiftInfo.getGiftId() + "");
        // The quantity is fixed at one.
        map.put("num", "1");
        NetRequestUtils.netRequest(getActivity(), map, ApiConfig.GiveGiftUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showShort("赠送成功");
                // dismissAllowingStateLoss is used because the network answer can arrive after the
                // activity has saved its state, where plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // The constant is on the left, so a null errorCode goes to the toast branch
                // instead of throwing.
                if ("-104".equals(errorCode)) {
                    //钻石不足，去充值
                    MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", errorMessage);
                    bundle.putString("turnType", "2");
                    mesaageDialogFragment.setArguments(bundle);
                    mesaageDialogFragment.show(getFragmentManager(), "");
                    dismissAllowingStateLoss();
                } else {
                    ToastUtils.showShort(errorMessage);
                }
            }
        });
    }
}
