/*
 * A plain ListView adapter over UserBaseInfo entries that only paints the row background. The row
 * whose position equals selectItem gets the VIP yellow colour, and every other row is transparent.
 * Views are recycled through convertView, with a ViewHolder stored as its tag.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sylavex.lib.bean.UserBaseInfo;
import com.project.haocai.voicechat.R;

import java.util.List;

public class VipInfoAdapter extends BaseAdapter {
    class ViewHolder {

        RelativeLayout custinfoliner;
    }

    private Context context;
    private List<UserBaseInfo> mores;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelectItem is called.
     */
    private int selectItem = -1;

    public VipInfoAdapter(Context context, List<UserBaseInfo> mores) {
        super();
        this.context = context;
        this.mores = mores;

    }

    @Override
    public int getCount() {
        return mores.size();
    }

    @Override
    public Object getItem(int position) {
        return mores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_vip_top_up, null);
            holder.custinfoliner = convertView.findViewById(R.id.re_item_vip_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background, so a recycled row never keeps an old highlight.
        if (position == selectItem) {
            holder.custinfoliner.setBackgroundResource(R.color.color_vip_yellow);
        } else {
            holder.custinfoliner.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Only stores the index; the new highlight appears once the list redraws, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
