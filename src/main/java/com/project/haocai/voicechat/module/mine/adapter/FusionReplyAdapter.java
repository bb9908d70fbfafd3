/*
 * Renders FusionReplyBean entries as reply rows of four kinds: text, image, audio and videoChat.
 * Each kind shows only its own container and hides the other three. Image content is either a
 * local path, decoded to a small bitmap, or JSON holding a URL that is loaded remotely. Each row's
 * delete buttons and voice row are registered as child clicks, so the host handles them through
 * the adapter's item-child click listener.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.EditorPhotoBean;
import com.project.haocai.voicechat.module.mine.bean.FusionReplyBean;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;

import java.util.List;

public class FusionReplyAdapter extends BaseQuickAdapter<FusionReplyBean, BaseViewHolder> {
    private List<FusionReplyBean> data;
    private Context mContext;

    public FusionReplyAdapter(Context mContext, int layoutResId, @Nullable List<FusionReplyBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, FusionReplyBean item) {

        // The type string picks which of the four containers is visible. A type matching none of
        // the four strings leaves visibility as it was before.
        if (item.getType().equals("text")) {
            helper.setGone(R.id.rl_text, true);
            helper.setGone(R.id.rl_img, false);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call, false);
            helper.setText(R.id.tv_text, item.getContent());
        } else if (item.getType().equals("image")) {
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img, true);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call, false);
            // Content that does not start with "{" is treated as a path and decoded by
            // ImageUploadUtils into a downscaled bitmap. Otherwise it is parsed as JSON into an
            // EditorPhotoBean, whose URL is loaded by ImageloaderUtil.
            if (!item.getContent().startsWith("{")) {
                Bitmap smallBitmap = ImageUploadUtils.getSmallBitmap(item.getContent());
                ((ImageView) helper.getView(R.id.tv_img)).setImageBitmap(smallBitmap);
            } else {
                EditorPhotoBean jsonToBean = DataAnalysisUtil.jsonToBean(item.getContent(), EditorPhotoBean.class);
                ImageloaderUtil.load(helper.getView(R.id.tv_img), jsonToBean.getUrl());
            }
        } else if (item.getType().equals("audio")) {
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img, false);
            helper.setGone(R.id.rl_voice, true);
            helper.setGone(R.id.rl_call, false);
        } else if (item.getType().equals("videoChat")) {
            helper.setGone(R.id.rl_text, false);
            helper.setGone(R.id.rl_img, false);
            helper.setGone(R.id.rl_voice, false);
            helper.setGone(R.id.rl_call, true);
        }


        // These ids are registered as child clicks, so a tap reaches the item-child click listener
        // with the row position instead of being handled in this class.
        helper.addOnClickListener(R.id.ll_text_delete);
        helper.addOnClickListener(R.id.ll_voice_delete);
        helper.addOnClickListener(R.id.ll_img_delete);
        helper.addOnClickListener(R.id.ll_call_delete);
        helper.addOnClickListener(R.id.ll_voice);
    }

}
