/*
 * Binds each DiamondChangeBean in the list to one row, showing its type description, a signed
 * change amount, an income or expense label and its creation time. BaseQuickAdapter inflates the
 * layout passed to the constructor and calls convert once per bound item. The row's direction
 * (income or expense) is chosen only from the item's type code.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.DiamondChangeBean;

import java.util.List;

public class DiamondChangeAdapter extends BaseQuickAdapter<DiamondChangeBean, BaseViewHolder> {
    private List<DiamondChangeBean> data;
    private Context mContext;
    private TextView mTvOrder;
    /**
     * The layout resource and list go to BaseQuickAdapter, which inflates that layout for every
     * row, so it must contain all four text views set in convert.
     */
    public DiamondChangeAdapter(Context mContext,int layoutResId, @Nullable List<DiamondChangeBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondChangeBean item) {
        helper.setText(R.id.tv_change_name,item.getTypeDesc());
        // Types -1, 1, 2, 3, 5 and 8 all count as income (收入). For example, type 3 with changeNum
        // 50 shows "+50" and the description followed by 收入.
        if (item.getType()==-1){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else if (item.getType()==1){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else if (item.getType()==2){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else if (item.getType()==3){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else if (item.getType()==5){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else if (item.getType()==8){
            helper.setText(R.id.tv_change_num,"+"+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"收入");
        }else {
            helper.setText(R.id.tv_change_num,""+item.getChangeNum());
            helper.setText(R.id.tv_change_content,item.getTypeDesc()+"支出");
        }
        helper.setText(R.id.tv_change_time,item.getCreatedTime());
    }
}
