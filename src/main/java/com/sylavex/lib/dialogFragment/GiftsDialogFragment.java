/*
 * A gift dialog. onCreateView inflates the grid and starts two requests, one for the gift list and
 * one for the user's diamond balance, and fills the views when they answer. mGiftsInfoList and
 * mGiveGiftsModelList are built in the same order, so a grid position indexes both lists. A tap
 * marks that gift selected, and the give button sends one of it to
 * UserInfoManager.getIsChattingAccid(). A -104 error opens a MesaageDialogFragment and other
 * errors toast the message. show swallows IllegalStateException, and dismissDialog closes the
 * dialog only while the activity is alive.
 */
package com.sylavex.lib.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.GiftsInfo;
import com.sylavex.lib.bean.GiveGiftsModel;
import com.sylavex.lib.bean.RestDiamondInfo;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.penguin.R;
import com.wihaohao.PageGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 礼物弹框：礼物网格，选中后赠送给当前聊天对象（UserInfoManager.getIsChattingAccid()）
 */
public class GiftsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so the inflater and the requests below have
     * a context.
     */
    private Context mContext;

    private PageGridView<GiveGiftsModel> mPgvGifts;
    private TextView mTvRestDiamond;
    private TextView mTvGiveGift;
    private List<GiftsInfo> mGiftsInfoList = new ArrayList<>();
    private List<GiveGiftsModel> mGiveGiftsModelList = new ArrayList<>();
    /**
     * -1 means no gift is chosen; the give button then only toasts.
     */
    private int mSelectedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // resolved against a container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gifts, null);
        mPgvGifts = view.findViewById(R.id.pgv_gifts);
        mTvRestDiamond = view.findViewById(R.id.tv_rest_diamond);
        mTvGiveGift = view.findViewById(R.id.tv_give_gift);
        mTvGiveGift.setOnClickListener(this);
        mPgvGifts.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectGift(position);
            }
        });

        // A DialogFragment has built its dialog by the time onCreateView runs, so its window and
        // key listener can be set here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and routed through dismissDialog so the finishing check
                // applies. Other keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        getGiftsData();
        getRestDiamondData();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    /**
     * 礼物列表
     */
    private void getGiftsData() {
        NetRequestUtils.netRequest(mContext, null, ApiConfig.GetGiftsUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Both lists are cleared and refilled together so their positions stay aligned;
                // the grid receives the model list.
                mGiftsInfoList.clear();
                mGiftsInfoList.addAll(DataAnalysisUtil.jsonToArrayList(result, GiftsInfo.class));
                mGiveGiftsModelList.clear();
                for (GiftsInfo giftsInfo : mGiftsInfoList) {
                    mGiveGiftsModelList.add(new GiveGiftsModel(mContext, giftsInfo));
                }
                mPgvGifts.setData(mGiveGiftsModelList);
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    /**
     * 我的钻石余额
     */
    private void getRestDiamondData() {
        NetRequestUtils.netRequest(mContext, null, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserAccountInfo userAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (userAccountInfo != null) {
                    mTvRestDiamond.setText("钻石余额：" + userAccountInfo.getDiamondNum());
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    private void selectGift(int position) {
        mSelectedPosition = position;
        // At most one GiftsInfo ends up flagged; a position outside the list clears every flag.
        for (int i = 0; i < mGiftsInfoList.size(); i++) {
            mGiftsInfoList.get(i).setSelected(i == position);
        }
        // Only the GiftsInfo flags changed, and the grid is handed the same model list again to
        // redraw it.
        mPgvGifts.setData(mGiveGiftsModelList);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvGiveGift) {
            if (mSelectedPosition < 0) {
                ToastUtils.showShort("请先选择礼物");
                return;
            }
            giveGift(mGiftsInfoList.get(mSelectedPosition));
        }
    }

    /**
     * 赠送礼物，成功后显示剩余钻石；钻石不足时提示充值
     */
    private void giveGift(GiftsInfo giftsInfo) {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        params.put("giftId", giftsInfo.getId() + "");
        params.put("num", "1");
        NetRequestUtils.netRequest(mContext, params, ApiConfig.GiveGiftUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The balance shown comes from this reply rather than a new request, and the
                // dialog stays open for further gifts.
                RestDiamondInfo restDiamondInfo = DataAnalysisUtil.jsonToBean(result, RestDiamondInfo.class);
                if (restDiamondInfo != null) {
                    mTvRestDiamond.setText("钻石余额：" + restDiamondInfo.getRestDiamondNum());
                }
                ToastUtils.showShort("赠送成功");
            }

            @Override
            public void onFail(String code, String msg) {
                // Unlike BlagGiftDialogFragment, this dialog stays open after showing the message
                // dialog.
                if (code.equals("-104")) {
                    MesaageDialogFragment mesaageDialog = new MesaageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", msg);
                    bundle.putString("turnType", "2");
                    mesaageDialog.setArguments(bundle);
                    mesaageDialog.show(getFragmentManager(), "");
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // super.show throws IllegalStateException once the activity has saved its state; the
        // exception is caught, so the dialog is simply not shown.
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public void dismissDialog() {
        // The activity check skips dismissing when the fragment is detached or the activity is
        // finishing, and the state-loss variant avoids the exception after onSaveInstanceState.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
