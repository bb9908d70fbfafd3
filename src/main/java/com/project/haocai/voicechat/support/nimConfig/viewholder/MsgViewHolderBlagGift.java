/*
 * Shows a gift request message as a gift icon and name in the chat list, and on tap opens a dialog
 * built from the message's raw JSON. Direction picks which of two matching layouts is visible: the
 * plain-named views for received messages, the views suffixed 1 for sent ones. setContentData
 * parses the attachment content into BlagGiftInfo and fills both copies. Only the received layout
 * has a click listener, so only received requests open the dialog.
 */
package com.project.haocai.voicechat.support.nimConfig.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.message.bean.BlagGiftInfo;
import com.project.haocai.voicechat.support.nimConfig.extension.BlagGiftAttachment;
import com.project.haocai.voicechat.support.view.BlagGiftDialogFragment;

/**
 * 会话窗口消息列表项
 */

public class MsgViewHolderBlagGift extends MsgViewHolderBase implements View.OnClickListener {
    private RelativeLayout mRlBlagGift;
    private ImageView mImgBlagGift;
    private TextView mTvBlagGiftName;
    private RelativeLayout mRlBlagGift1;
    private ImageView mImgBlagGift1;
    private TextView mTvBlagGiftName1;

    /**
     * Set by setContentData and read by onClick, which passes on its raw content string rather
     * than the parsed info.
     */
    private BlagGiftAttachment mBlagGiftAttachment;
    private BlagGiftInfo mBlagGiftInfo;
    public MsgViewHolderBlagGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_blag_gift;
    }

    @Override
    protected void inflateContentView() {
        mRlBlagGift = findViewById(R.id.rl_blag_gift);
        mRlBlagGift.setOnClickListener(this);
        mImgBlagGift = findViewById(R.id.img_blag_gift);
        mTvBlagGiftName = findViewById(R.id.tv_blag_gift_name);
        mRlBlagGift1 = findViewById(R.id.rl_blag_gift1);
        mImgBlagGift1 = findViewById(R.id.img_blag_gift1);
        mTvBlagGiftName1 = findViewById(R.id.tv_blag_gift_name1);
    }

    @Override
    protected void bindContentView() {
        // A null attachment leaves visibility and content as an earlier bind set them.
        if (message.getAttachment() == null) {
            return;
        }

        if (isReceivedMessage()) {
            mRlBlagGift.setVisibility(View.VISIBLE);
            mRlBlagGift1.setVisibility(View.GONE);
        } else {
            mRlBlagGift.setVisibility(View.GONE);
            mRlBlagGift1.setVisibility(View.VISIBLE);
        }
        setContentData();
    }

    private void setContentData() {
        mBlagGiftAttachment = (BlagGiftAttachment) message.getAttachment();
        mBlagGiftInfo = DataAnalysisUtil.jsonToBean(mBlagGiftAttachment.getContent(), BlagGiftInfo.class);
        // If the JSON does not parse, the views keep the icon and name from an earlier bind, while
        // mBlagGiftAttachment already points at the new message.
        if (mBlagGiftInfo == null) {
            return;
        }
        ImageloaderUtil.load(mImgBlagGift, mBlagGiftInfo.getGiftIcon());
        mTvBlagGiftName.setText("《" + mBlagGiftInfo.getGiftName() + "》");
        ImageloaderUtil.load(mImgBlagGift1, mBlagGiftInfo.getGiftIcon());
        mTvBlagGiftName1.setText("《" + mBlagGiftInfo.getGiftName() + "》");
    }

    @Override
    public void onClick(View view) {
        // Each guard returns silently. The dialog also needs BaseMessageActivity.sInstance for its
        // fragment manager.
        if (view == mRlBlagGift) {
            if (BaseMessageActivity.sInstance == null) {
                return;
            }
            if (mBlagGiftAttachment == null) {
                return;
            }
            if (mBlagGiftAttachment.getContent() == null) {
                return;
            }
            BlagGiftDialogFragment blagGiftDialogFragment = new BlagGiftDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog receives the unparsed JSON under the key data, not the BlagGiftInfo built
            // in setContentData.
            bundle.putString("data", mBlagGiftAttachment.getContent());
            blagGiftDialogFragment.setArguments(bundle);
            blagGiftDialogFragment.show(BaseMessageActivity.sInstance.getFragmentManager(), "");
        }
    }
}
