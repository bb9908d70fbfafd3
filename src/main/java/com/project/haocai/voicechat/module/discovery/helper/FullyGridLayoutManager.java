/*
 * GridLayoutManager that returns false from canScrollVertically, so the RecyclerView it is
 * attached to never scrolls vertically by itself; the constructor passes all four arguments
 * straight to the parent.
 */
package com.project.haocai.voicechat.module.discovery.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在滚动布局里的网格: 不自己滚动, 高度随内容
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

}
