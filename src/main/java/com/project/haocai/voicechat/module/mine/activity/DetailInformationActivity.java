/*
 * Shows one of four record lists, picked by the "topTitle" intent extra: income or expense diamond
 * changes, recharge records, or withdrawal history, each limited to one year and month. initData
 * reads the extras, sets the numeric type and starts the first REFRESH request. setListener wires
 * up pull-to-refresh, load-more, the month picker, the type filter sheet and the withdrawal status
 * tabs. Every request reads the page field and the year and month text views, so these must be set
 * before a call. Responses fill shared lists that the RecyclerView adapters show, and the
 * withdrawal tabs filter the rows already loaded without sending a new request.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.ui.ButtomDialogView;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.adapter.DetailTypeAdapter;
import com.project.haocai.voicechat.module.mine.adapter.DiamondChangeAdapter;
import com.project.haocai.voicechat.module.mine.adapter.WithdrawHistoryAdapter;
import com.project.haocai.voicechat.module.mine.bean.DiamondChangeBean;
import com.project.haocai.voicechat.module.mine.bean.WithdrawBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入、支出、提现明细及充值记录
 */
public class DetailInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the four-digit year followed by the 年 character; requests send only its first four
     * characters.
     */
    private TextView mTvYearsTime;
    private TextView mTvMonthTime;
    private LinearLayout mLlTime;
    private LinearLayout mLlWithdrawal;
    private TextView mTvAmountTitle;
    private TextView mTvIncome;
    private RecyclerView mReDetailinfo;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DiamondChangeAdapter mDiamondChangeAdapter;
    private WithdrawHistoryAdapter mWithdrawHistoryAdapter;
    /**
     * Backing list of mDiamondChangeAdapter, which is bound to this exact object, so it is cleared
     * and refilled in place and never reassigned.
     */
    private List<DiamondChangeBean> mDiamondChangeBeanArrayList;
    /**
     * Every withdrawal row loaded so far across all pages; the status tabs filter from this list.
     */
    private List<WithdrawBean> mWithdrawBeanArrayList;
    /**
     * 1-based page sent with every request; reset to 1 on refresh, month change and filter change,
     * and incremented on load-more.
     */
    private int page = 1;
    private String timeStr;
    private List<String> yearList;
    private List<String> monthList;
    /**
     * Second picker level, one month list per entry of yearList.
     */
    private ArrayList<List<String>> monthLists = new ArrayList<>();
    private String topTitle;
    private String amountTitle;
    /**
     * Type code sent with diamond-change requests: -1 for all income, -2 for all expense, 1 for
     * recharge, or a code chosen in the filter sheet. Withdrawal requests do not send it.
     */
    private int type;
    private TextView mTvsavePersonData;
    /**
     * Tags passed to the request methods; only REFRESH clears the list before the new rows are
     * appended.
     */
    private static final String LOAD_MORE = "1";
    private static final String REFRESH = "2";
    private TextView mTvWithdrawalAll;
    private TextView mTvWithdrawal0f;
    private TextView mTvWithdrawalSuccessed;
    private TextView mTvWithdrawalFailure;
    /**
     * Filtered copy shown when a withdrawal status tab is chosen; it is rebuilt on each tab click.
     */
    private List<WithdrawBean> mWithdrawBeanList;
    private DetailTypeAdapter mDetailTypeAdapter;

    /**
     * findViewById in initView can only return these views after this layout has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_information);
    }

    @Override
    public void initView(Bundle mSavedInstanceState) {
        mTvYearsTime = findViewById(R.id.tv_years_time);
        mTvMonthTime = findViewById(R.id.tv_month_time);
        mLlTime = findViewById(R.id.ll_time);
        mLlWithdrawal = findViewById(R.id.ll_withdrawal);
        mTvAmountTitle = findViewById(R.id.tv_amount);
        mTvIncome = findViewById(R.id.tv_income);
        mReDetailinfo = findViewById(R.id.rv_detailinfo);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);
        mTvWithdrawalAll = findViewById(R.id.tv_withdrawal_all);
        mTvWithdrawal0f = findViewById(R.id.tv_withdrawal_of);
        mTvWithdrawalSuccessed = findViewById(R.id.tv_withdrawal_successed);
        mTvWithdrawalFailure = findViewById(R.id.tv_withdrawal_failure);
    }

    @Override
    public void initData() {
        mDiamondChangeBeanArrayList = new ArrayList<>();
        mWithdrawBeanArrayList = new ArrayList<>();
        mWithdrawBeanList = new ArrayList<>();

        // The pattern gives a four-digit year, the 年 character and a two-digit month, seven
        // characters in all.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5E74MM");
        Date date = new Date(System.currentTimeMillis());
        String time = sdf.format(date);


        // Characters 0 to 4 keep the year plus 年, the same form the picker writes; characters 5
        // and 6 are the month digits.
        mTvYearsTime.setText(time.substring(0, 5));
        mTvMonthTime.setText(time.substring(5, 7));
        // topTitle selects the mode and amountTitle only labels the total; the title comparisons
        // below depend on the exact text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topTitle = bundle.getString("topTitle");
            amountTitle = bundle.getString("amountTitle");
            mTvAmountTitle.setText(amountTitle);
        }

        // Only the income and expense modes show the filter button, and each starts with its "all"
        // type code.
        if (topTitle.equals("收入明细") || topTitle.equals("支出明细")) {
            mTvsavePersonData.setVisibility(View.VISIBLE);
            mTvsavePersonData.setText("筛选");
            if (topTitle.equals("收入明细")) {
                type=-1;
                getDiamondChangeHistory(REFRESH,type);
            } else {
                type=-2;
                getDiamondChangeHistory(REFRESH,type);
            }
        }

        // Withdrawal mode shows the status tab row and uses its own endpoint, which takes no type.
        if (topTitle.equals("提现明细")) {
            mLlWithdrawal.setVisibility(View.VISIBLE);
            getWithdrawHistory(REFRESH);
        }
        // Recharge mode uses type 1 and gets no filter button.
        if (topTitle.equals("充值记录")) {
            type=1;
            getDiamondChangeHistory(REFRESH,type);
        }
        initTitle(topTitle);

        //时间选择器
        yearList = new ArrayList<>(Arrays.asList("2019", "2020", "2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028","2029","2030","2031"));
        // Every year offers the same twelve months.
        monthList = new ArrayList<>(Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"));
        // Adds one entry per year so that any year index has a month list; every entry is the same
        // monthList object.
        for (int i = 0; i < yearList.size(); i++) {
            monthLists.add(monthList);
        }
    }

    /**
     * Requests one page of diamond-change rows for the chosen type and month; tag decides whether
     * the response replaces the list or is appended to it.
     */
    private void getDiamondChangeHistory(final String tag,int type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("type", type + "");
        // Joins the first four characters of the year view, a hyphen and the month view, so a year
        // view of four digits plus 年 and a month view of "03" send those four digits, "-", "03".
        params.put("yearMonth", mTvYearsTime.getText().toString().substring(0, 4) + "-" + mTvMonthTime.getText().toString());

        NetRequestUtils.netRequest(this, params, ApiConfig.GetDiamondChangeHistoryUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    // The list is cleared only after a response arrives, so old rows stay visible
                    // while the request runs, and after a failed refresh.
                    if (REFRESH.equals(tag)) {
                        mDiamondChangeBeanArrayList.clear();
                    }
                    JSONObject jsonObject = new JSONObject(str);
                    // The total shown is replaced by the value in every response, including
                    // load-more pages.
                    String totalCount = jsonObject.getString("totalCount");
                    mTvIncome.setText(totalCount);
                    List<DiamondChangeBean> codeBeanList = DataAnalysisUtil.jsonToArrayList(
                            jsonObject.getJSONArray("rows").toString(), DiamondChangeBean.class);
                    mDiamondChangeBeanArrayList.addAll(codeBeanList);
                    // The first call creates the adapter and later calls only notify it, which is
                    // why the list is changed in place.
                    initDiamondRvList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg, String code) {

            }
        });
    }

    /**
     * Requests one page of withdrawal rows for the chosen month and shows the whole loaded list.
     */
    private void getWithdrawHistory(final String tag) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("yearMonth", mTvYearsTime.getText().toString().substring(0, 4) + "-" + mTvMonthTime.getText().toString());

        NetRequestUtils.netRequest(this, params, ApiConfig.GetWithdrawHistoryUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    if (REFRESH.equals(tag)) {
                        mWithdrawBeanArrayList.clear();
                    }
                    JSONObject jsonObject = new JSONObject(str);
                    String totalCount = jsonObject.getString("totalCount");
                    mTvIncome.setText(totalCount);
                    List<WithdrawBean> codeBeanList = DataAnalysisUtil.jsonToArrayList(
                            jsonObject.getJSONArray("rows").toString(), WithdrawBean.class);
                    mWithdrawBeanArrayList.addAll(codeBeanList);
                    // The whole list is shown, so the tab styles below are reset to mark the all
                    // tab as selected; otherwise a status tab chosen earlier would stay
                    // highlighted above an unfiltered list.
                    initWithdrawRvList(mWithdrawBeanArrayList);


                    mTvWithdrawalAll.setTextColor(getResources().getColor(R.color.white));
                    mTvWithdrawalAll.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgt));
                    mTvWithdrawal0f.setTextColor(getResources().getColor(R.color.color_text_wallet));
                    mTvWithdrawal0f.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                    mTvWithdrawalSuccessed.setTextColor(getResources().getColor(R.color.color_text_wallet));
                    mTvWithdrawalSuccessed.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                    mTvWithdrawalFailure.setTextColor(getResources().getColor(R.color.color_text_wallet));
                    mTvWithdrawalFailure.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg, String code) {

            }
        });
    }


    /**
     * Any refresh, load-more or month change sends the request for the current mode, using the
     * stored type for diamond-change modes.
     */
    @Override
    public void setListener() {
        mLlTime.setOnClickListener(this);
        mTvsavePersonData.setOnClickListener(this);
        mTvWithdrawalAll.setOnClickListener(this);
        mTvWithdrawal0f.setOnClickListener(this);
        mTvWithdrawalSuccessed.setOnClickListener(this);
        mTvWithdrawalFailure.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from the first page.
                page = 1;
                if (topTitle.equals("提现明细")) {
                    getWithdrawHistory(REFRESH);
                } else {
                    getDiamondChangeHistory(REFRESH,type);
                }
                // finishRefresh is called right after the request starts, so the indicator closes
                // without waiting for the response.
                mSmartRefreshLayout.finishRefresh();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is made, and the new rows are appended
                // when the response succeeds.
                page++;
                if (topTitle.equals("提现明细")) {
                    getWithdrawHistory(LOAD_MORE);
                } else {
                    getDiamondChangeHistory(LOAD_MORE,type);
                }
                // As with refresh, the load-more indicator closes before the response arrives.
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                //时间选择器
                OptionsPickerView timeseletor = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    // options1 indexes yearList and options2 indexes monthList; the third level is
                    // not set up.
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mTvYearsTime.setText(yearList.get(options1) + "年");
                        mTvMonthTime.setText(monthList.get(options2));

                        // A new month starts again at page 1 with REFRESH, so its rows replace the
                        // old month's rows.
                        page = 1;
                        if (topTitle.equals("提现明细")) {
                            getWithdrawHistory(REFRESH);
                        } else {
                            getDiamondChangeHistory(REFRESH,type);
                        }
                    }
                }).isDialog(true)
                        .build();

                // With isDialog(true) the picker is shown in a dialog; it is restyled here only if
                // the dialog exists.
                Dialog mDialog = timeseletor.getDialog();
                if (mDialog != null) {

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    // The container is given the screen width in pixels so the bottom sheet spans
                    // the full width.
                    params.width = displayMetrics.widthPixels;
                    ViewGroup timeseletorDialogContainerLayout = timeseletor.getDialogContainerLayout();
                    timeseletorDialogContainerLayout.setLayoutParams(params);

                    Window dialogWindow = mDialog.getWindow();
                    if (dialogWindow != null) {

                        // The window is moved to the bottom and slides in there.
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }

                // The data is set just before show; monthLists pairs each year with the same
                // twelve months.
                timeseletor.setPicker(yearList, monthLists);//添加数据源
                timeseletor.show();
                break;
            // The all tab copies the full loaded list into the filtered list and shows it without
            // a request.
            case R.id.tv_withdrawal_all:
                mTvWithdrawalAll.setTextColor(getResources().getColor(R.color.white));
                mTvWithdrawalAll.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgt));
                mTvWithdrawal0f.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawal0f.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalSuccessed.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalSuccessed.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalFailure.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalFailure.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mWithdrawBeanList.clear();
                mWithdrawBeanList.addAll(mWithdrawBeanArrayList);
                initWithdrawRvList(mWithdrawBeanList);
                break;
            // This tab keeps rows with status 0. Only pages already loaded are scanned, and no
            // request is sent.
            case R.id.tv_withdrawal_of:
                mTvWithdrawalAll.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalAll.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawal0f.setTextColor(getResources().getColor(R.color.white));
                mTvWithdrawal0f.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgt));
                mTvWithdrawalSuccessed.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalSuccessed.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalFailure.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalFailure.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mWithdrawBeanList.clear();
                // Keeps the original order of the loaded rows; an empty source gives an empty
                // list.
                for (int i = 0; i < mWithdrawBeanArrayList.size(); i++) {
                    if (mWithdrawBeanArrayList.get(i).getStatus() == 0) {

                        mWithdrawBeanList.add(mWithdrawBeanArrayList.get(i));
                    }
                }
                initWithdrawRvList(mWithdrawBeanList);
                break;
            // This tab keeps rows with status 1 from the pages already loaded.
            case R.id.tv_withdrawal_successed:
                mTvWithdrawalAll.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalAll.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawal0f.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawal0f.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalSuccessed.setTextColor(getResources().getColor(R.color.white));
                mTvWithdrawalSuccessed.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgt));
                mTvWithdrawalFailure.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalFailure.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mWithdrawBeanList.clear();
                for (int i = 0; i < mWithdrawBeanArrayList.size(); i++) {
                    if (mWithdrawBeanArrayList.get(i).getStatus() == 1) {

                        mWithdrawBeanList.add(mWithdrawBeanArrayList.get(i));
                    }
                }
                initWithdrawRvList(mWithdrawBeanList);
                break;
            // This tab keeps rows with status 2 from the pages already loaded.
            case R.id.tv_withdrawal_failure:
                mTvWithdrawalAll.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalAll.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawal0f.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawal0f.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalSuccessed.setTextColor(getResources().getColor(R.color.color_text_wallet));
                mTvWithdrawalSuccessed.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgf));
                mTvWithdrawalFailure.setTextColor(getResources().getColor(R.color.white));
                mTvWithdrawalFailure.setBackground(getResources().getDrawable(R.drawable.img_detail_information_btbgt));
                mWithdrawBeanList.clear();
                for (int i = 0; i < mWithdrawBeanArrayList.size(); i++) {
                    if (mWithdrawBeanArrayList.get(i).getStatus() == 2) {

                        mWithdrawBeanList.add(mWithdrawBeanArrayList.get(i));
                    }
                }
                initWithdrawRvList(mWithdrawBeanList);
                break;
            // Opens a bottom sheet of type filters for the income or expense mode; picking a
            // filter changes type and reloads from page 1.
            case R.id.tv_save_person_data:
                LayoutInflater mLayoutInflater = LayoutInflater.from(this);
                final View mViewLayout = mLayoutInflater.inflate(R.layout.item_buttom_detailinfo_view, null);

                final ButtomDialogView dview = new ButtomDialogView(this, mViewLayout, true, true);

                RecyclerView rv = mViewLayout.findViewById(R.id.rv_item_detail);
                // Three columns, so the five labels fill two rows.
                rv.setLayoutManager(new GridLayoutManager(this,3));
                List<String> mlist = new ArrayList<>();
                // The label order matters: the click handler maps each position to a type code.
                if (topTitle.equals("收入明细")){
                    mlist.add("全部");
                    mlist.add("语聊赚取");
                    mlist.add("文聊赚取");
                    mlist.add("礼物兑换");
                    mlist.add("系统赠送");
                }else {
                    mlist.add("全部");
                    mlist.add("语聊消耗");
                    mlist.add("文聊消耗");
                    mlist.add("赠送礼物");
                    mlist.add("提现");
                }

                mDetailTypeAdapter = new DetailTypeAdapter(this,R.layout.item_detail_type,mlist);
                rv.setAdapter(mDetailTypeAdapter);
                // The highlight goes back to the first label each time the sheet opens, whatever
                // type is active at that moment.
                mDetailTypeAdapter.setSelectItem(0);
                mDetailTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        mDetailTypeAdapter.setSelectItem(position);
                        if (topTitle.equals("收入明细")){
                            // Emptying the list before the request means the old type's rows
                            // disappear at once instead of when the response arrives.
                            mDiamondChangeBeanArrayList.clear();
                            initDiamondRvList(); // 清空后通知列表
                            if (position==0){//全部
                                page = 1;
                                type=-1;
                                getDiamondChangeHistory(REFRESH,type);
                            }else if (position==3){//礼物兑换
                                page = 1;
                                type=8;
                                getDiamondChangeHistory(REFRESH,type);
                            }else if (position==4){//系统赠送
                                page = 1;
                                type=2;
                                getDiamondChangeHistory(REFRESH,type);
                            }else {
                                page = 1;
                                // Positions 1 and 2 map to odd codes: 1+1+1 gives 3 and 2+1+2
                                // gives 5.
                                type=position+1+position;
                                getDiamondChangeHistory(REFRESH,type);
                            }
                            dview.dismiss();
                        }else {
                            mDiamondChangeBeanArrayList.clear();
                            initDiamondRvList(); // 清空后通知列表
                            if (position==0){//全部
                                page = 1;
                                type=-2;
                                getDiamondChangeHistory(REFRESH,type);
                            }else if (position==3){//赠送礼物
                                page = 1;
                                type=7;
                                getDiamondChangeHistory(REFRESH,type);
                            }else if (position==4){//提现
                                page = 1;
                                type=9;
                                getDiamondChangeHistory(REFRESH,type);
                            }else {
                                page = 1;
                                // Positions 1 and 2 map to even codes: 1+2+1 gives 4 and 2+2+2
                                // gives 6.
                                type=position+2+position;
                                getDiamondChangeHistory(REFRESH,type);
                            }
                            dview.dismiss();
                        }
                        // Redraws the grid so the new highlight shows; the sheet has already been
                        // dismissed by this point.
                        mDetailTypeAdapter.notifyDataSetChanged();
                    }
                });
                dview.show();

                // The cancel button is looked up in the dialog after show and only closes the
                // sheet, leaving the type unchanged.
                Button cencleButton = dview.findViewById(R.id.bt_dcancel);
                cencleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dview.dismiss();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Builds the diamond-change adapter and layout manager once, bound to
     * mDiamondChangeBeanArrayList; later calls only notify it, so it relies on that list being
     * changed in place.
     */
    private void initDiamondRvList() {
        if (mDiamondChangeAdapter == null) {
            mDiamondChangeAdapter = new DiamondChangeAdapter(DetailInformationActivity.this, R.layout.item_diamond_change, mDiamondChangeBeanArrayList);
            mReDetailinfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mReDetailinfo.setAdapter(mDiamondChangeAdapter);
            mDiamondChangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                }
            });
        } else {

            mDiamondChangeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Creates a new adapter and layout manager every time, so the list view switches to whichever
     * list is passed in: the full mWithdrawBeanArrayList after a request or the filtered
     * mWithdrawBeanList after a tab click.
     */
    private void initWithdrawRvList(List<WithdrawBean> mWithdrawBeanV) {

        mWithdrawHistoryAdapter = new WithdrawHistoryAdapter(DetailInformationActivity.this, R.layout.item_diamond_change, mWithdrawBeanV);
        mReDetailinfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mReDetailinfo.setAdapter(mWithdrawHistoryAdapter);
        mWithdrawHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }
}
