/*
 * Shows another user's profile details and lets the viewer unlock that user's WeChat, QQ and phone
 * contacts. initData reads the user's id, name and accid from the hosting activity's intent and
 * requests the detail record. The parsed UserDetailInfo fills the short description, banner, tags
 * and received gifts, and is kept in mUserDetailInfo. The click handlers, the account check and
 * the contact request all read that shared record. Tapping a contact field checks VIP status, asks
 * the viewer to confirm a coin charge, requests the contact, and then marks it bought locally so
 * later taps show it straight away.
 */
package com.project.haocai.voicechat.module.home.recommend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.GiftsInfo;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.MyDialogTool;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserGiftsAdapter;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserTagAdapter;
import com.project.haocai.voicechat.support.view.BannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describe: ta的资料信息-fragment
 */
public class UserInfoFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so it
     * must be set first.
     */
    private View mView;
    /**
     * Chooses the onClick branch: while false, each contact tap first asks the server for VIP
     * status through getUserAccountVipData instead of going straight to the charge dialog.
     */
    private boolean isVip = false;

    private LinearLayout mLlUserContact, mLlUserGifts, mLlUserShort, mLlUserTags;
    private TextView mTvWechat, mTvQq, mTvPhone, mTvShortDesc;
    private RecyclerView mRvUserTag,mRvUserGifts;
    private UserTagAdapter mUserTagAdapter;
    private UserGiftsAdapter mUserGiftsAdapter;

    private UserAccountInfo mUserAccountInfo;

    /**
     * Identifies the viewed user; 0 means no id was supplied, and -1 makes the detail request look
     * the user up by accid instead.
     */
    private int mUserId = 0;
    private String mUserAccid = "";
    private String mUserName = "";
    /**
     * Both lists back their adapters and are only appended to, so every setUserInfoData call adds
     * the server's items after any already held.
     */
    private List<String> mUserTagsList = new ArrayList<>();
    private List<GiftsInfo> mReceiveGiftsList = new ArrayList<>();

    /**
     * Set only by a successful detail response; the contact branches read and update its bought
     * flags and contact strings.
     */
    private UserDetailInfo mUserDetailInfo;
    public UserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the user to show comes from the activity intent in initData.
     */
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment system attaches the view itself.
        mView = inflater.inflate(R.layout.fragment_user_info, container, false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvWechat = mView.findViewById(R.id.tv_wechat);
        mTvQq = mView.findViewById(R.id.tv_qq);
        mTvPhone = mView.findViewById(R.id.tv_phone);
        mTvShortDesc = mView.findViewById(R.id.tv_short_desc);

        //ta的标签
        mLlUserTags = mView.findViewById(R.id.ll_user_tags);
        mLlUserContact = mView.findViewById(R.id.ll_user_contact);
        mRvUserTag = mView.findViewById(R.id.rv_user_tag);
        mLlUserShort = mView.findViewById(R.id.ll_user_short);
        // Tags scroll in a single horizontal row.
        mRvUserTag.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));

        //ta接收的礼物
        mLlUserGifts = mView.findViewById(R.id.ll_user_gifts);
        mRvUserGifts = mView.findViewById(R.id.rv_user_gifts);
        // Received gifts are laid out six to a row.
        mRvUserGifts.setLayoutManager(new GridLayoutManager(getActivity(),6));
    }

    @Override
    public void initData() {
        super.initData();
        // The ids come from the parent activity's intent extras rather than the fragment's own
        // arguments, so this works only inside an activity started with userId, userName and
        // userAccid.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt("userId");
            mUserName = bundle.getString("userName");
            mUserAccid = bundle.getString("userAccid");
        }
        // The detail request is sent only when all three values are present: a non-zero id and
        // non-empty name and accid. Otherwise the page keeps its empty layout.
        if(mUserId != 0 && !mUserName.equals("") && !mUserAccid.equals("")){
            getUserDetailData();
        }else{
            return;
        }
    }

    /**
     * 请求用户详情数据
     */
    private void getUserDetailData(){
        Map<String,String> params = new ArrayMap<>();
        // The id chooses the lookup key: userId -1 sends yunxinAccid=<accid>, while userId 42
        // sends id="42".
        if(mUserId == -1){
            params.put("yunxinAccid",mUserAccid);
        }else{
            params.put("id",mUserId + "");
        }
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.GetTaDetailUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String s) {

                try{
                    // A null result from parsing stops here, and the views and the stored record
                    // keep their earlier state.
                    mUserDetailInfo = DataAnalysisUtil.jsonToBean(s,UserDetailInfo.class);
                    if(mUserDetailInfo == null){
                        return;
                    }
                    setUserInfoData(mUserDetailInfo);
                }catch (Exception e){

                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    /**
     * ta的基本资料
     */
    private void setUserInfoData(UserDetailInfo userDetailInfo){
        // A null or empty description is replaced with the default placeholder text.
        if(userDetailInfo.getShortDesc() != null && !userDetailInfo.getShortDesc().equals("")){
            mTvShortDesc.setText(userDetailInfo.getShortDesc());
        }else{
            mTvShortDesc.setText("TA比较懒，暂时没有个人宣言");
        }

        // Each call adds one more banner view, fetched under the "taDetail" key, to the
        // short-description container.
        mLlUserShort.addView(new BannerView(getBaseActivity()).getBanner("taDetail"));

        //ta的标签
        if(userDetailInfo.getTags() != null && userDetailInfo.getTags().size() != 0){
            // Tags are appended and a new adapter is built over the list. With no tags, the whole
            // tag section is hidden.
            mUserTagsList.addAll(userDetailInfo.getTags());
            mUserTagAdapter = new UserTagAdapter(R.layout.item_user_tag,mUserTagsList);
            mRvUserTag.setAdapter(mUserTagAdapter);
        }else{
            mLlUserTags.setVisibility(View.GONE);
        }
        //接收的礼物
        if(userDetailInfo.getReceiveGifts() != null && userDetailInfo.getReceiveGifts().size() != 0){
            // Gifts follow the same rule as tags, except that the section's visibility can be
            // changed again below.
            mReceiveGiftsList.addAll(userDetailInfo.getReceiveGifts());
            mUserGiftsAdapter = new UserGiftsAdapter(R.layout.item_user_gifts,mReceiveGiftsList);
            mRvUserGifts.setAdapter(mUserGiftsAdapter);
        }else{
            mLlUserGifts.setVisibility(View.GONE);
        }

        //设置对方的网易云信账号
        UserInfoManager.setIsChattingAccid(userDetailInfo.getYunxinAccid());

        // The video-chat flag decides the final visibility. When it equals 1, the contact section
        // shows and gifts show only if some were loaded. Otherwise both sections are hidden,
        // whatever was set above.
        if(UserInfoManager.getIsShowVideoChat() == 1){
            mLlUserContact.setVisibility(View.VISIBLE);
            mLlUserGifts.setVisibility(mReceiveGiftsList.size() == 0 ? View.GONE : View.VISIBLE);
        }else{
            mLlUserContact.setVisibility(View.GONE);
            mLlUserGifts.setVisibility(View.GONE);
        }
    }


    @Override
    public void setListener() {
        super.setListener();
        // Only the three contact fields respond to taps, and onClick tells them apart by view
        // identity.
        mTvWechat.setOnClickListener(this);
        mTvQq.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When singleClick returns false, the tap is dropped before any dialog or request starts.
        if (!ViewClickUtil.singleClick()) {
            return;
        }

         // The three blocks below differ only in contact type. A bought flag of 0 opens a
         // confirmation naming the coin price, and any other value shows the stored contact or an
         // "暂无" text when it is empty.
         if(view == mTvWechat){
             if(isVip){
                 if(mUserDetailInfo.getIsBuywx() == 0){
                     showDialog("wx","查看微信需要花费" + mUserDetailInfo.getWxCoinNum() + "聊币，是否查看");
                 }else{
                     MyDialogTool.showSigleDialog(getActivity(),
                             mUserDetailInfo.getWeixin().equals("") ? "暂无 微信号" : "微信号为:  " + mUserDetailInfo.getWeixin());
                 }
             }else{
                 // Type codes sent to the account check: "2" WeChat, "3" QQ, "4" phone, matching
                 // the branches in getUserAccountVipData.
                 getUserAccountVipData("2",0);
             }

         }
         if(view == mTvQq){
             if(isVip){
                 if(mUserDetailInfo.getIsBuyqq() == 0){
                     showDialog("qq","查看QQ需要花费" + mUserDetailInfo.getQqCoinNum() + "聊币，是否查看");
                 }else{
                     MyDialogTool.showSigleDialog(getActivity(),
                             mUserDetailInfo.getQq().equals("") ? "暂无 QQ号" : "QQ号为:  " + mUserDetailInfo.getQq());
                 }
             }else{
                 getUserAccountVipData("3",0);
             }
         }
         if(view == mTvPhone){
             if(isVip){
                 if(mUserDetailInfo.getIsBuyphone() == 0){
                     showDialog("phone","查看手机需要花费" + mUserDetailInfo.getPhoneCoinNum() + "聊币，是否查看");
                 }else{
                     MyDialogTool.showSigleDialog(getActivity(),
                             mUserDetailInfo.getPhone().equals("") ? "暂无 手机号" : "手机号为:  " + mUserDetailInfo.getPhone());
                 }
             }else{
                 getUserAccountVipData("4",0);
             }
         }
    }

    /**
     * 查看联系方式的弹框
     */
    private void showDialog(final String type, final String msg){
        // The contact request starts only on confirm. Cancel closes the dialog without changing
        // state.
        MyDialogTool.showCustomDialog(getActivity(), msg, new MyDialogTool.DialogCallBack() {
            @Override
            public void onConfirm() {
                getContactInfo(type);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * @param type wx,qq,phone
     * 查看对方联系方式接口
     * id	int	ta的id	是
     * type	string	wx,qq,phone	是
     */
    private void getContactInfo(final String type){
        Map<String, String> params = new ArrayMap<>();
        // Sends the server id from the loaded detail record, not mUserId, so this runs only after
        // the detail request has succeeded.
        params.put("id",mUserDetailInfo.getId() + "");
        params.put("type",type);
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.ViewContactInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                // On success the matching bought flag is set to 1 in memory, so a later tap shows
                // the contact without another charge prompt. Any type other than "wx" or "qq" is
                // treated as phone.
                if(type.equals("wx")){
                    mUserDetailInfo.setIsBuywx(1);
                    MyDialogTool.showSigleDialog(getActivity(),
                            mUserDetailInfo.getWeixin().equals("") ? "暂无 微信号" : "微信号为:  " + mUserDetailInfo.getWeixin());
                }else if(type.equals("qq")){
                    mUserDetailInfo.setIsBuyqq(1);
                    MyDialogTool.showSigleDialog(getActivity(),
                            mUserDetailInfo.getQq().equals("") ? "暂无 QQ号" : "QQ号为:  " + mUserDetailInfo.getQq());
                }else{
                    mUserDetailInfo.setIsBuyphone(1);
                    MyDialogTool.showSigleDialog(getActivity(),
                            mUserDetailInfo.getPhone().equals("") ? "暂无 手机号" : "手机号为:  " + mUserDetailInfo.getPhone());
                }
            }
            @Override
            public void onFail(String errorCode, String msg) {
                // Only error codes -105 and -108 produce a message dialog, with turnType "1" or
                // "3" and the server's message. Other failures show nothing.
                if(errorCode.equals("-105")){
                    MesaageDialogFragment messageDialog = new MesaageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message",msg);
                    bundle.putString("turnType","1");
                    messageDialog.setArguments(bundle);
                    messageDialog.show(getActivity().getFragmentManager(),"");

                }else if(errorCode.equals("-108")){
                    MesaageDialogFragment messageDialog = new MesaageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message",msg);
                    bundle.putString("turnType","3");
                    messageDialog.setArguments(bundle);
                    messageDialog.show(getActivity().getFragmentManager(),"");
                }

            }
        });
    }




    /**
     * 获取我的拥有者身份信息
     * 类型  1私密相册 2微信 3qq 4手机
     */
    private void getUserAccountVipData(final String type, int typeview){
        Map<String, String> params = new ArrayMap<>();
        // The request carries the accid taken from the intent; the response's isVip field decides
        // which branch runs.
        params.put("yunxinAccid",mUserAccid);
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String s) {

                mUserAccountInfo = DataAnalysisUtil.jsonToBean(s,UserAccountInfo.class);
                if(mUserAccountInfo == null){
                    return;
                }
                // An isVip of 0 always ends in a message dialog with turnType "1". Type "1" gets
                // the private-album text and every other type gets the contact text.
                if(mUserAccountInfo.getIsVip() == 0){//不是vip
                    if(type.equals("1")){
                        MesaageDialogFragment messageDialog = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message","她只允许VIP用户查看自己的私密相册");
                        bundle.putString("turnType","1");
                        messageDialog.setArguments(bundle);
                        messageDialog.show(getActivity().getFragmentManager(),"");
                    }else{
                        MesaageDialogFragment messageDialog = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message","只有vip用户才能查看美女的联系方式哦，赶快前往领取vip身份吧");
                        bundle.putString("turnType","1");
                        messageDialog.setArguments(bundle);
                        messageDialog.show(getActivity().getFragmentManager(),"");
                    }
                }else if(mUserDetailInfo != null){//是vip，她的资料已取到
                    if(type.equals("2")){//微信
                        if(mUserDetailInfo.getIsBuywx() == 0){
                            showDialog("wx","查看微信需要花费" + mUserDetailInfo.getWxCoinNum() + "聊币，是否查看");
                        }else{
                            MyDialogTool.showSigleDialog(getActivity(),
                                    mUserDetailInfo.getWeixin().equals("") ? "暂无 微信号" : "微信号为:  " + mUserDetailInfo.getWeixin());
                        }
                    }else if(type.equals("3")){//qq
                        if(mUserDetailInfo.getIsBuyqq() == 0){
                            showDialog("qq","查看QQ需要花费" + mUserDetailInfo.getQqCoinNum() + "聊币，是否查看");
                        }else{
                            MyDialogTool.showSigleDialog(getActivity(),
                                    mUserDetailInfo.getQq().equals("") ? "暂无 QQ号" : "QQ号为:  " + mUserDetailInfo.getQq());
                        }
                    }else if(type.equals("4")){//手机
                        if(mUserDetailInfo.getIsBuyphone() == 0){
                            showDialog("phone","查看手机需要花费" + mUserDetailInfo.getPhoneCoinNum() + "聊币，是否查看");
                        }else{
                            MyDialogTool.showSigleDialog(getActivity(),
                                    mUserDetailInfo.getPhone().equals("") ? "暂无 手机号" : "手机号为:  " + mUserDetailInfo.getPhone());
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

}
