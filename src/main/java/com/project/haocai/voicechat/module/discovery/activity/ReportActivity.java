/*
 * Form for reporting the user identified by the "yunxinAccid" extra. The user must pick a reason
 * from a radio group and may add free text. Submitting sends the reason label, the trimmed text
 * and the account, and the screen closes on success. Only the reason choice is checked locally
 * before the request.
 */
package com.project.haocai.voicechat.module.discovery.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

import java.util.Map;

/**
 * 举报用户
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The account of the user being reported; it stays null when the intent has no extras.
     */
    private String mYunxinAccid;
    private RadioGroup mRgReportReason;
    private EditText mEtReportContent;
    private TextView mTvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRgReportReason = findViewById(R.id.rg_report_reason);
        mEtReportContent = findViewById(R.id.et_report_content);
        mTvSubmit = findViewById(R.id.tv_submit);
    }

    @Override
    public void setListener() {
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initTitle("举报");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mYunxinAccid = extras.getString("yunxinAccid");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitReport();
                break;
        }
    }

    private void submitReport() {
        // getCheckedRadioButtonId returns -1 when nothing is chosen, and findViewById(-1) finds no
        // view, so a null result means no reason was picked.
        RadioButton reason = findViewById(mRgReportReason.getCheckedRadioButtonId());
        if (reason == null) {
            ToastUtils.showShort("请选择举报原因");
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", mYunxinAccid);
        // The visible label of the chosen button is sent as the reason, so editing a button's text
        // in the layout changes what the server receives.
        map.put("reason", reason.getText().toString());
        // The content may be empty after trimming; only the reason is required.
        map.put("content", mEtReportContent.getText().toString().trim());
        NetRequestUtils.netRequest(this, map, ApiConfig.COMPLAIN_URL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showShort("举报成功，我们会尽快处理");
                // The screen closes only on success. On failure the server's message is shown and
                // the form keeps its input.
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }
        });
    }
}
