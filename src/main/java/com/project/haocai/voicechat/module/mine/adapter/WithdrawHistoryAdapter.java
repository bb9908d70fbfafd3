/*
 * Shows withdrawal history: each WithdrawBean becomes a row with its amount, a status label, the
 * diamonds deducted and the creation time. The base adapter calls convert once per bound row.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.WithdrawBean;

import java.util.List;

public class WithdrawHistoryAdapter extends BaseQuickAdapter<WithdrawBean, BaseViewHolder> {

    private Context mContext;
    private List<WithdrawBean> data;
    private TextView mTvOrder;

    public WithdrawHistoryAdapter(Context context, int layoutResId, @Nullable List<WithdrawBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawBean item) {
        helper.setText(R.id.tv_change_name, "提现金额" + item.getAmount());
        // Status codes map as follows: 1 is success, 0 is pending and 2 is failed. Any other value
        // sets no text, so a recycled row keeps the status label it showed before.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_change_num, "提现成功");
        } else if (item.getStatus() == 0) {
            helper.setText(R.id.tv_change_num, "申请中");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_change_num, "提现失败");
        }
        // applyNum is shown as the number of diamonds deducted, so a value of 500 reads as
        // 扣除500钻石.
        helper.setText(R.id.tv_change_content, "扣除" + item.getApplyNum() + "钻石");
        helper.setText(R.id.tv_change_time, item.getCreatedTime());
    }
}
