// Stand-in for NetEase NIM UIKit's BaseMultiItemFetchLoadAdapter: the base of the message list adapter.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
