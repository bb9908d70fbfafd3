/*
 * Shows the signed-in user's profile page: avatar, name, ID, level, charm and heroism values, four
 * relationship counters with unread dots, diamond and coin balances, and a grid of rows that open
 * other screens. Each time the fragment resumes or is shown again, getBaseInfo fetches the
 * profile, fills the views, and decides which rows are visible from the response and from
 * UserInfoManager's video-chat flag. Clicks are ignored until the first successful response has
 * stored mUserInfo. A Handler created in initView repeatedly flips the VIP badge, and
 * onDestroyView removes those callbacks.
 */
package com.project.haocai.voicechat.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.gcssloop.widget.RCImageView;
import com.gcssloop.widget.RCRelativeLayout;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.initial.HostActivity;
import com.project.haocai.voicechat.module.mine.activity.CallVideoActivity;
import com.project.haocai.voicechat.module.mine.activity.ChatCoinTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.FateAssistantActivity;
import com.project.haocai.voicechat.module.mine.activity.FeedBackActivity;
import com.project.haocai.voicechat.module.mine.activity.GiftsReceivedActivity;
import com.project.haocai.voicechat.module.mine.activity.GiftsReceivedByMaleActivity;
import com.project.haocai.voicechat.module.mine.activity.HostSwitchActivity;
import com.project.haocai.voicechat.module.mine.activity.MyDynamicActivity;
import com.project.haocai.voicechat.module.mine.activity.MyGradesActivity;
import com.project.haocai.voicechat.module.mine.activity.MyWalletActivity;
import com.project.haocai.voicechat.module.mine.activity.PersonInfoActivity;
import com.project.haocai.voicechat.module.mine.activity.PhoneAuthActivity;
import com.project.haocai.voicechat.module.mine.activity.PhotoAlbumActivity;
import com.project.haocai.voicechat.module.mine.activity.RelatedUserActivity;
import com.project.haocai.voicechat.module.mine.activity.SetUpActivity;
import com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.WhoSeenMeActivity;
import com.project.haocai.voicechat.module.mine.bean.MineUserInfo;
import com.project.haocai.voicechat.support.view.BannerView;
import com.project.haocai.voicechat.support.view.Rotate3D;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile page fragment that also acts as the single click listener for every clickable row,
 * dispatching on the view id in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private ImageView mIvSet, mIvVipLogo, mIvSex, mIvIsVip, mIvIsHost, mIvMineEdit, mIvAsHost;
    private RCImageView mIvHead;
    private LinearLayout mLlVip, mLlKvip, mLlSetting, mLlBuyGoods;
    private TextView mTvSeenNum, mTvWlikeNum, mTvIlikeNum, mTvEachlikeNum, mTvDiamondBalanceNum, mTvBalanceQueryNum;
    private TextView mTvSeenMessage, mTvWlikeMessage, mTvIlikeMessage, mTvEachlikeMessage;
    private RelativeLayout mRlSeen, mRlWlike, mRlIlike, mRlEachlike, mRlDiamondBalance, mRlBalanceQuery, mRlMemberCenter,
            mRlAsHost, mRlWallet, mRlLevel, mRlDynamic, mRlGiftsReceived, mRlBindingMobilePhone, mRlPhotoAlbum, mRlFeedback, mRlSetting, mRlEmpty, mRlEmpty1, mRlFate, mRlCallVideo;
    private TextView mTvMineNikename, mTvMineId, mTvMineLevelValue, mTvMineCharmValue, mTvMineHeroismValue, mTvAsHost;
    private MineUserInfo mUserInfo;
    private RCRelativeLayout mRcBanner;

    /**
     * Counter values recorded when the user last opened each relationship list; a red dot shows
     * only while the fetched count is above the recorded value. They start at 0 and live only as
     * long as this fragment instance.
     */
    private int mStrSeenMessage = 0, mStrWlikeMessage = 0, mStrIlikeMessage = 0, mStrEachlikeMessage = 0;
    /**
     * Handler on the thread that runs initView; it drives the repeating badge flip and is cleared
     * in onDestroyView.
     */
    private Handler mQuoteHandler;
    private Boolean flag = true;
    /**
     * Set to 1 on resume and 2 when the fragment is un-hidden, so getBaseInfo's callback can tell
     * which event asked for the refresh.
     */
    private int clickType = 1;//默认为1

    public static Fragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView because initView looks up every child view through it.
        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mIvSet = mView.findViewById(R.id.iv_set);
        mIvVipLogo = mView.findViewById(R.id.vip_logo);
        mIvHead = mView.findViewById(R.id.iv_head);
        mIvMineEdit = mView.findViewById(R.id.mine_edit);
        mIvSex = mView.findViewById(R.id.iv_sex);
        mIvIsVip = mView.findViewById(R.id.iv_is_vip);
        mLlVip = mView.findViewById(R.id.ll_vip);
        mIvIsHost = mView.findViewById(R.id.iv_is_host);
        mIvAsHost = mView.findViewById(R.id.iv_as_host);
        mLlKvip = mView.findViewById(R.id.ll_kvip);
        mLlSetting = mView.findViewById(R.id.ll_setting);
        mLlBuyGoods = mView.findViewById(R.id.ll_buy_goods);
        mTvMineNikename = mView.findViewById(R.id.mine_nikename);
        mTvMineId = mView.findViewById(R.id.mine_id);
        mTvMineLevelValue = mView.findViewById(R.id.mine_level_value);
        mTvMineCharmValue = mView.findViewById(R.id.mine_charm_value);
        mTvMineHeroismValue = mView.findViewById(R.id.mine_heroism_value);
        mTvSeenNum = mView.findViewById(R.id.tv_seen_num);
        mTvWlikeNum = mView.findViewById(R.id.tv_wlike_num);
        mTvIlikeNum = mView.findViewById(R.id.tv_ilike_num);
        mTvAsHost = mView.findViewById(R.id.tv_as_host);
        mTvEachlikeNum = mView.findViewById(R.id.tv_eachlike_num);
        mTvDiamondBalanceNum = mView.findViewById(R.id.tv_diamond_balance_num);
        mTvBalanceQueryNum = mView.findViewById(R.id.tv_balance_query_num);
        mTvSeenMessage = mView.findViewById(R.id.tv_seen_message);
        mTvWlikeMessage = mView.findViewById(R.id.tv_wlike_message);
        mTvIlikeMessage = mView.findViewById(R.id.tv_ilike_message);
        mTvEachlikeMessage = mView.findViewById(R.id.tv_eachlike_message);
        mRlSeen = mView.findViewById(R.id.rb_seen);
        mRlWlike = mView.findViewById(R.id.rb_wlike);
        mRlIlike = mView.findViewById(R.id.rb_ilike);
        mRlEachlike = mView.findViewById(R.id.rb_eachlike);
        mRlDiamondBalance = mView.findViewById(R.id.rb_diamond_balance);
        mRlBalanceQuery = mView.findViewById(R.id.rb_balance_query);
        mRlMemberCenter = mView.findViewById(R.id.rb_member_center);
        mRlAsHost = mView.findViewById(R.id.rb_as_host);
        mRlWallet = mView.findViewById(R.id.rb_wallet);
        mRlLevel = mView.findViewById(R.id.rb_level);
        mRlDynamic = mView.findViewById(R.id.rb_dynamic);
        mRlGiftsReceived = mView.findViewById(R.id.rb_gifts_received);
        mRlBindingMobilePhone = mView.findViewById(R.id.rb_binding_mobile_phone);
        mRlPhotoAlbum = mView.findViewById(R.id.rb_photo_album);
        mRlFeedback = mView.findViewById(R.id.rb_feedback);
        mRlSetting = mView.findViewById(R.id.rb_setting);
        mRlEmpty = mView.findViewById(R.id.rb_empty);
        mRlEmpty1 = mView.findViewById(R.id.rb_empty1);
        mRlFate = mView.findViewById(R.id.rb_fate);
        mRlCallVideo = mView.findViewById(R.id.rb_call_video);
        mRcBanner = mView.findViewById(R.id.rc_banner);
        // A no-arg Handler binds to the looper of the current thread, here the UI thread, so the
        // runnable below may touch views.
        mQuoteHandler = new Handler();
        if (mQuoteHandler != null) {
            // Self-rescheduling runnable: every 2000 ms it starts one flip of the VIP area and
            // posts itself again, so the flip repeats until the callbacks are removed.
            Runnable r = new Runnable() {

                public void run() {
                    // Position 1 makes the finishing step rotate in from -90 back to 0, so the
                    // first half turns 0 to 90 and the second half continues from the far side.
                    applyRotation(1, 0, 90);
                    mQuoteHandler.postDelayed(this, 2000);
                }

            };
            // First flip runs 2000 ms after the views are bound, giving the layout time to measure
            // mLlVip before its size is read.
            mQuoteHandler.postDelayed(r, 2000);
        }
    }

    @Override
    public void setListener() {
        mRlSeen.setOnClickListener(this);
        mRlWlike.setOnClickListener(this);
        mRlIlike.setOnClickListener(this);
        mRlEachlike.setOnClickListener(this);
        mRlDiamondBalance.setOnClickListener(this);
        mRlBalanceQuery.setOnClickListener(this);
        mRlMemberCenter.setOnClickListener(this);
        mRlAsHost.setOnClickListener(this);
        mRlWallet.setOnClickListener(this);
        mRlLevel.setOnClickListener(this);
        mRlDynamic.setOnClickListener(this);
        mRlGiftsReceived.setOnClickListener(this);
        mRlBindingMobilePhone.setOnClickListener(this);
        mRlPhotoAlbum.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mIvMineEdit.setOnClickListener(this);
        mRlFate.setOnClickListener(this);
        mLlKvip.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mRlCallVideo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume-triggered refresh; the phone-binding prompt in getBaseInfo is skipped for this
        // value.
        clickType = 1;
        getBaseInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止会员图标的循环翻转，视图重建时 initView 会重新开始
        mQuoteHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Marks the refresh as coming from the fragment being shown again, which is the only
            // case where getBaseInfo may open PhoneAuthActivity.
            clickType = 2;
            getBaseInfo();
        }
    }

    @Override
    public void initData() {
        //Banner
        BannerView bannerView = new BannerView(getBaseActivity());
        // The "myTab" key is passed to BannerView to pick the banner for this page; the returned
        // view is placed inside the rounded container.
        final View layoutBanner = bannerView.getBanner("myTab");
        mRcBanner.addView(layoutBanner);
    }

    /**
     * 获取个人信息
     */
    private void getBaseInfo() {
        // The request carries no parameters; the endpoint resolves the user on its own.
        ArrayMap<String, String> map = new ArrayMap<>();
        // Asynchronous call; all view updates happen in onSuccess, and a failed request leaves the
        // views and mUserInfo as they were, so onClick stays disabled if no request has yet
        // succeeded.
        NetRequestUtils.netRequest(getContext(), map, ApiConfig.GetBaseInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Stored in a field because onClick reads it for every navigation and bundle
                // value.
                mUserInfo = DataAnalysisUtil.jsonToBean(data, MineUserInfo.class);
                ImageloaderUtil.load(mIvHead, mUserInfo.getAvatar());
                mTvMineNikename.setText(mUserInfo.getName());
                mTvMineId.setText("ID:" + mUserInfo.getId());
                mTvMineCharmValue.setText(mUserInfo.getCharmNum() + "");
                mTvMineHeroismValue.setText(mUserInfo.getHeroNum() + "");
                //对我感兴趣
                mTvSeenNum.setText(mUserInfo.getViewedNum() + "");
                //我的魅力
                mTvWlikeNum.setText(mUserInfo.getLikeMeNum() + "");
                //我喜欢
                mTvIlikeNum.setText(mUserInfo.getMyLikeNum() + "");
                //互相喜欢
                mTvEachlikeNum.setText(mUserInfo.getBothwayLikeNum() + "");
                //如果各项数值 大于mStrSeenMessage mStrWlikeMessage mStrIlikeMessage mStrEachlikeMessage则显示小红点，跳转后记为当前数值
                if (mUserInfo.getViewedNum() > mStrSeenMessage) {
                    // Example: viewedNum 5 and mStrSeenMessage 0 gives a visible dot; tapping
                    // rb_seen records 5, so the next refresh compares 5 > 5 and hides it until the
                    // count grows.
                    mTvSeenMessage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                    // shift when it appears.
                    mTvSeenMessage.setVisibility(View.INVISIBLE);
                }
                if (mUserInfo.getLikeMeNum() > mStrWlikeMessage) {
                    mTvWlikeMessage.setVisibility(View.VISIBLE);
                } else {
                    mTvWlikeMessage.setVisibility(View.INVISIBLE);
                }
                if (mUserInfo.getMyLikeNum() > mStrIlikeMessage) {
                    mTvIlikeMessage.setVisibility(View.VISIBLE);
                } else {
                    mTvIlikeMessage.setVisibility(View.INVISIBLE);
                }
                if (mUserInfo.getBothwayLikeNum() > mStrEachlikeMessage) {
                    mTvEachlikeMessage.setVisibility(View.VISIBLE);
                } else {
                    mTvEachlikeMessage.setVisibility(View.INVISIBLE);
                }
                mTvDiamondBalanceNum.setText(mUserInfo.getDiamondNum() + "");
                mTvBalanceQueryNum.setText(mUserInfo.getCoinNum() + "");
                // Photo list is stored under "photos" as one comma-joined string, e.g. ["a","b"]
                // becomes "a,b".
                SPStaticUtils.put("photos", join(",", mUserInfo.getPhotos()));
                // Sex and anchor state are written to UserInfoManager on every successful refresh.
                UserInfoManager.setUserSex(mUserInfo.getSex());
                UserInfoManager.setIsAnchor(mUserInfo.getIsAnchor());
                // Anchor state 1 reveals the anchor rows and collapses the two spacer rows.
                // Nothing here hides them again for other values; later blocks in this callback
                // may still hide some of them.
                if (mUserInfo.getIsAnchor() == 1) {
                    mIvAsHost.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_as_host1));
                    mTvAsHost.setText("已是主播");
                    mIvIsHost.setVisibility(View.VISIBLE);
                    mRlCallVideo.setVisibility(View.VISIBLE);
                    mRlWallet.setVisibility(View.VISIBLE);
                    mRlAsHost.setVisibility(View.VISIBLE);
                    mRlFate.setVisibility(View.VISIBLE);
                    mRlEmpty.setVisibility(View.GONE);
                    mRlEmpty1.setVisibility(View.GONE);
                }
                // Sex 1 gets the woman icon and level style and shows the apply-as-anchor row; any
                // other value gets the man icon and default level style.
                if (mUserInfo.getSex() == 1) {
                    mIvSex.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_sex_woman));
                    mTvMineLevelValue.setText("Lv." + mUserInfo.getLevel());
                    //女性等级样式
                    mTvMineLevelValue.setBackground(getResources().getDrawable(R.drawable.img_mine_level_woman));
                    // This visibility can still be overridden by the video-chat checks below,
                    // which run after it.
                    mRlAsHost.setVisibility(View.VISIBLE);
                    mRlEmpty.setVisibility(View.GONE);
                    mRlEmpty1.setVisibility(View.GONE);
                } else {
                    mIvSex.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_sex_man));
                    mTvMineLevelValue.setText("Lv." + mUserInfo.getLevel());
                    mTvMineLevelValue.setBackground(getResources().getDrawable(R.drawable.img_mine_level));
                }
                // VIP users lose the open-VIP entry and get the VIP mark; the else case leaves
                // both as they were.
                if (mUserInfo.getIsVip() == 1) {
                    mLlKvip.setVisibility(View.INVISIBLE);
                    mIvIsVip.setVisibility(View.VISIBLE);
                }
                // Applied after the anchor and sex blocks so it has the last word: the anchor,
                // video-call and fate rows stay only when the video-chat flag is 1 and the user's
                // sex is 1.
                if (UserInfoManager.getIsShowVideoChat() == 1) {
                    if (mUserInfo.getSex() == 1) {
                        mRlAsHost.setVisibility(View.VISIBLE);
                    } else {
                        mRlAsHost.setVisibility(View.GONE);
                        mRlCallVideo.setVisibility(View.GONE);
                        mRlFate.setVisibility(View.GONE);
                    }
                } else {
                    mRlAsHost.setVisibility(View.GONE);
                    mRlCallVideo.setVisibility(View.GONE);
                    mRlFate.setVisibility(View.GONE);
                }
                // Only a refresh caused by un-hiding (clickType 2) can open phone binding, so
                // resuming on return from PhoneAuthActivity does not reopen it.
                if (mUserInfo.getIsGuideToBindPhone() == 1 && clickType == 2) {
                    getBaseActivity().startActivity(PhoneAuthActivity.class);
                }
                // With the video-chat flag at 0, the VIP, goods, member-center and gift entries
                // are hidden as well, on top of the rows hidden above.
                if (UserInfoManager.getIsShowVideoChat() == 0) {
                    mLlKvip.setVisibility(View.INVISIBLE);
                    mLlBuyGoods.setVisibility(View.GONE);
                    mRlMemberCenter.setVisibility(View.GONE);
                    mRlGiftsReceived.setVisibility(View.GONE);
                    mRlEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Debounce: singleClick returning false drops a tap that follows another too closely.
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        // mUserInfo is null until the first successful profile response, so every row is inert
        // before then.
        if (mUserInfo == null) {
            return;
        }
        // One bundle per click; each case fills only the keys its target screen reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //开通会员
            case R.id.ll_kvip:
                getBaseActivity().startActivity(VipTopUpActivity.class);
                break;
            case R.id.ll_setting:
                // Same navigation as rb_setting: the phone-auth state goes as the string "1" or
                // "0", and sex as its decimal string.
                if (mUserInfo.getPhoneAuth() == 1) {
                    bundle.putString("phoneAuth", "1");
                    bundle.putString("sex", mUserInfo.getSex() + "");
                    getBaseActivity().startActivity(SetUpActivity.class, bundle);
                } else {
                    bundle.putString("phoneAuth", "0");
                    bundle.putString("sex", mUserInfo.getSex() + "");
                    getBaseActivity().startActivity(SetUpActivity.class, bundle);
                }

                break;
            //编辑资料
            case R.id.mine_edit:
                getBaseActivity().startActivity(PersonInfoActivity.class);
                break;
            //对你感兴趣
            case R.id.rb_seen:
                bundle.putString("userIcon", mUserInfo.getAvatar());
                bundle.putString("viewNum", mUserInfo.getViewedNum() + "");
                // Records the current count so the next refresh hides this row's dot unless the
                // count has risen.
                mStrSeenMessage = mUserInfo.getViewedNum();
                getBaseActivity().startActivity(WhoSeenMeActivity.class, bundle);
                break;
            //你的魅力
            case R.id.rb_wlike:
                bundle.putString("topTitle", "谁喜欢我");
                bundle.putString("type", "2");
                mStrWlikeMessage = mUserInfo.getLikeMeNum();
                getBaseActivity().startActivity(RelatedUserActivity.class, bundle);
                break;
            //你喜欢
            case R.id.rb_ilike:
                bundle.putString("topTitle", "我喜欢谁");
                bundle.putString("type", "1");
                mStrIlikeMessage = mUserInfo.getMyLikeNum();
                getBaseActivity().startActivity(RelatedUserActivity.class, bundle);
                break;
            //互相喜欢
            case R.id.rb_eachlike:
                bundle.putString("topTitle", "互相喜欢");
                bundle.putString("type", "5");
                mStrEachlikeMessage = mUserInfo.getBothwayLikeNum();
                getBaseActivity().startActivity(RelatedUserActivity.class, bundle);
                break;
            //钞票余额
            case R.id.rb_diamond_balance:
                getBaseActivity().startActivity(DiamondTopUpActivity.class);
                break;
            //余额查询
            case R.id.rb_balance_query:
                getBaseActivity().startActivity(ChatCoinTopUpActivity.class);
                break;
            //会员vip充值
            case R.id.rb_member_center:
                getBaseActivity().startActivity(VipTopUpActivity.class);
                break;
            //申请主播
            case R.id.rb_as_host:
                // The anchor row only proceeds for sex 1; any other sex gets a toast and no
                // navigation.
                if (mUserInfo.getSex() == 1) {
                    if (mUserInfo.getIsAnchor() == 1) {
                        ToastUtils.showLong("已经是主播啦，无需再认证");
                        bundle.putString("voiceChatCost", mUserInfo.getVoiceChatCost() + "");
                        // The cost range is copied into an ArrayList so it can travel as a
                        // Serializable extra.
                        bundle.putSerializable("voiceChatCostRange", new ArrayList<>(mUserInfo.getVoiceChatCostRange()));
                        getBaseActivity().startActivity(HostSwitchActivity.class, bundle);
                    } else if (mUserInfo.getIsAnchor() == 0) {
                        // Anchor state 0 clears the stored certification state if it was "7"
                        // before opening HostActivity; state 2 instead stores "7" first. Any other
                        // anchor value does nothing.
                        if (UserInfoManager.getHostCertificationState().equals("7")) {
                            UserInfoManager.setHostCertificationState("");
                            getBaseActivity().startActivity(HostActivity.class);
                        } else {
                            getBaseActivity().startActivity(HostActivity.class);
                        }
                    } else if (mUserInfo.getIsAnchor() == 2) {
                        UserInfoManager.setHostCertificationState("7");
                        getBaseActivity().startActivity(HostActivity.class);
                    }
                } else {
                    ToastUtils.showLong("暂不支持男主播");
                }
                break;
            //我的钱包
            case R.id.rb_wallet:
                // The wallet receives balance, withdraw rate and sex as typed extras rather than
                // strings.
                bundle.putInt("diamondNum", mUserInfo.getDiamondNum());
                bundle.putDouble("diamondWithdrawRate", mUserInfo.getDiamondWithdrawRate());
                bundle.putInt("sex", mUserInfo.getSex());
                getBaseActivity().startActivity(MyWalletActivity.class, bundle);
                break;
            //我的等级
            case R.id.rb_level:
                getBaseActivity().startActivity(MyGradesActivity.class);
                break;
            //个人动态
            case R.id.rb_dynamic:
                bundle.putInt("id", mUserInfo.getUid());
                getBaseActivity().startActivity(MyDynamicActivity.class, bundle);
                break;
            //收到礼物
            case R.id.rb_gifts_received:
                // Sex 1 opens the gift screen with the withdraw rate; every other value opens
                // GiftsReceivedByMaleActivity with an empty bundle.
                if (mUserInfo.getSex() == 1) {
                    bundle.putDouble("diamondWithdrawRate", mUserInfo.getDiamondWithdrawRate());
                    getBaseActivity().startActivity(GiftsReceivedActivity.class, bundle);
                } else {
                    getBaseActivity().startActivity(GiftsReceivedByMaleActivity.class, bundle);
                }
                break;
            //单身缘份
            case R.id.rb_fate:
                getBaseActivity().startActivity(FateAssistantActivity.class);
                break;
            //绑定手机
            case R.id.rb_binding_mobile_phone:
                // Already bound users only get a toast; PhoneAuthActivity opens only when phone
                // auth is not 1.
                if (mUserInfo.getPhoneAuth() == 1) {
                    ToastUtils.showLong("已绑定手机，无需再绑定");
                } else {
                    getBaseActivity().startActivity(PhoneAuthActivity.class);
                }
                break;
            //相册
            case R.id.rb_photo_album:
                getBaseActivity().startActivity(PhotoAlbumActivity.class);
                break;
            //反馈
            case R.id.rb_feedback:
                getBaseActivity().startActivity(FeedBackActivity.class);
                break;
            //设置
            case R.id.rb_setting:
                if (mUserInfo.getPhoneAuth() == 1) {
                    bundle.putString("phoneAuth", "1");
                    bundle.putString("sex", mUserInfo.getSex() + "");
                    getBaseActivity().startActivity(SetUpActivity.class, bundle);
                } else {
                    bundle.putString("phoneAuth", "0");
                    bundle.putString("sex", mUserInfo.getSex() + "");
                    getBaseActivity().startActivity(SetUpActivity.class, bundle);
                }
                break;
            //视频通话
            case R.id.rb_call_video:
                getBaseActivity().startActivity(CallVideoActivity.class);
                break;
        }
    }

    /**
     * Animation listener that, once the first half of a flip ends, queues the second half with the
     * same position tag.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int tag;

        private DisplayNextView(int tag) {
            this.tag = tag;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting to mLlVip defers the swap until after the current animation callback
            // returns, so starting a new animation on the same view does not run inside
            // onAnimationEnd.
            mLlVip.post(new SwapViews(tag));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * First half of the badge flip: rotates mLlVip from start to end over 300 ms, accelerating,
     * then hands off to DisplayNextView.
     */
    private void applyRotation(final int position, float start, float end) {
        // Pivot is the horizontal middle and the bottom edge of the VIP area; before layout both
        // are 0.
        final float centerX = mLlVip.getWidth() / 2.0f;
        final float centerY = mLlVip.getHeight();
        final Rotate3D rotation = new Rotate3D(start, end, centerX, centerY, 0.0f, true);
        rotation.setDuration(300);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mLlVip.startAnimation(rotation);
    }

    /**
     * Second half of the flip: makes v1 visible after hiding v2, then animates mLlVip from start
     * to end over 300 ms, decelerating, with the non-reversed Rotate3D mode.
     */
    private void showView(ImageView v1, ImageView v2, int start, int end) {
        float centerX = v1.getWidth() / 2.0f;
        float centerY = v1.getHeight();
        // 尚未布局时先测量
        if (centerX == 0 || centerY == 0) {
            // measure(0, 0) passes UNSPECIFIED specs, letting the view report its natural size
            // when it has not been laid out yet.
            v1.measure(0, 0);
            centerX = v1.getMeasuredWidth() / 2.0f;
            // In this fallback the pivot height is half the measured height, whereas the laid-out
            // path uses the full height.
            centerY = v1.getMeasuredHeight() / 2.0f;
        }
        v2.setVisibility(View.GONE);
        v1.setVisibility(View.VISIBLE);

        final Rotate3D rotation = new Rotate3D(start, end, centerX, centerY, 0.0f, false);
        rotation.setDuration(300);
        rotation.setInterpolator(new DecelerateInterpolator());
        mLlVip.startAnimation(rotation);
    }

    /**
     * Runnable posted after the first half of a flip; tag 0 brings the badge back from +90 and tag
     * 1 from -90, and any other tag does nothing.
     */
    private final class SwapViews implements Runnable {
        private final int tag;

        public SwapViews(int tag) {
            this.tag = tag;
        }

        public void run() {
            if (tag == 0) {
                showView(mIvVipLogo, mIvVipLogo, 90, 0);
            } else if (tag == 1) {
                showView(mIvVipLogo, mIvVipLogo, -90, 0);
            }
        }
    }

    /**
     * 将List转换为String ， 用separator来拼接
     */
    public static String join(String separator, List<String> input) {
        // Appends the separator after every element except the last, so ["a","b","c"] with ","
        // gives "a,b,c" and a single element gets no separator.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.size(); i++) {
            if (i == input.size() - 1) {
                sb.append(input.get(i));
            } else {
                sb.append(input.get(i));
                sb.append(separator);
            }
        }
        return new String(sb);
    }
}
