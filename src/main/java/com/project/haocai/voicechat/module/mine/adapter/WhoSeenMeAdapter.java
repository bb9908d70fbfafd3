/*
 * Binds visitor rows with an avatar, a name and a like-state icon, and registers the avatar and
 * the like icon as item child clicks for the owning screen to handle.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.RelatedUserInfo;

import java.util.List;

public class WhoSeenMeAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {

    private Context mContext;
    private List<RelatedUserInfo> data;

    public WhoSeenMeAdapter(Context context, int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        // Null entries are skipped without binding any view.
        if (item == null) {
            return;
        }

        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.id_user_name, item.getName());

        // The icon shows the already-liked image when isIsLike is true, otherwise the add-like
        // image.
        if (item.isIsLike()) {
            ((ImageView) helper.getView(R.id.img_foot_print_add_like)).setImageResource(R.drawable.img_foot_print_have_like);
        } else {
            ((ImageView) helper.getView(R.id.img_foot_print_add_like)).setImageResource(R.drawable.img_foot_print_add_like);
        }

        helper.addOnClickListener(R.id.img_icon);
        helper.addOnClickListener(R.id.img_foot_print_add_like);

    }
}
