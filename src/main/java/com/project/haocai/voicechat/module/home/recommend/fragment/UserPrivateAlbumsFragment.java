/*
 * Shows another user's album as a two-column photo grid and controls who may open the full-size
 * viewer. initData takes the user's id, name and accid from the host activity's intent extras and
 * starts a chain of two requests. The account request sets isVip, then the detail request fills
 * mUserAlbumList and builds the adapter. The order matters because the adapter and the click
 * handler both read isVip. A tap on a photo opens PhotoPagerConfig with either the whole list or
 * only its first three entries. Non-VIP taps beyond the preview ask the server again before
 * showing anything.
 */
package com.project.haocai.voicechat.module.home.recommend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.adapter.UserAlbumAdapter;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPrivateAlbumsFragment extends BaseFragment {

    private LinearLayout mLlUserAlbum;
    private RecyclerView mRvUserAlbum;
    /**
     * Written by both account requests; only its isVip value is read.
     */
    private UserAccountInfo mUserAccountInfo;
    private UserDetailInfo mUserDetailInfo;
    private View mView;
    //用户详情
    private int mUserId = 0;
    private String mUserAccid = "";
    private String mUserName = "";
    /**
     * Set once by getUserAccountData and read by initAdapter and the item click listener;
     * getUserAccountVipData does not change it.
     */
    private boolean isVip = false;
    //相册
    private UserAlbumAdapter mUserAlbumAdapter;
    /**
     * Filled only by setUserInfoData; the adapter is built on this same list instance.
     */
    private List<String> mUserAlbumList = new ArrayList<>();

    public static UserPrivateAlbumsFragment newInstance() {
        return new UserPrivateAlbumsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user_private_albums, container, false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLlUserAlbum = mView.findViewById(R.id.ll_user_album);
        mRvUserAlbum = mView.findViewById(R.id.rv_user_album);
        // Two photos per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvUserAlbum.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        // Extras come from the host activity's intent, not from fragment arguments, so any
        // activity hosting this fragment must carry userId, userName and userAccid.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getInt("userId");
            mUserName = bundle.getString("userName");
            mUserAccid = bundle.getString("userAccid");
        }
        // Loading starts only when all three values are present; a zero id or a blank name or
        // accid leaves the grid empty.
        if (mUserId != 0 && !mUserName.equals("") && !mUserAccid.equals("")) {
            getUserAccountData();
        }
    }

    /* *
     * 用户基础资料
     * **/
    private void getUserDetailData() {
        Map<String, String> params = new ArrayMap<>();
        // An id of -1 asks for the detail by accid; any other non-zero id asks by numeric id, e.g.
        // 42 is sent as "id"="42".
        if (mUserId == -1) {
            params.put("yunxinAccid", mUserAccid);
        } else {
            params.put("id", mUserId + "");
        }
        // The extra true argument is passed only on this detail request, not on the account
        // requests.
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.GetTaDetailUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Any exception while parsing or binding ends the callback, so nothing is shown
                // and no error reaches the user.
                try {
                    mUserDetailInfo = DataAnalysisUtil.jsonToBean(result, UserDetailInfo.class);
                    if (mUserDetailInfo == null) {
                        return;
                    }
                    setUserInfoData(mUserDetailInfo);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String code, String Message) {
            }

        });
    }

    /* *
     * 赋值
     * *@param userDetailInfo
     * **/
    private void setUserInfoData(UserDetailInfo userDetailInfo) {
        //相册
        if (userDetailInfo.getPhotos() == null || userDetailInfo.getPhotos().size() == 0) {
            // With no photos the whole album container is hidden rather than showing an empty
            // grid.
            mLlUserAlbum.setVisibility(View.GONE);
        } else {
            // Photos are appended, not replaced, so each call adds to what the list already holds.
            mUserAlbumList.addAll(userDetailInfo.getPhotos());
            initAdapter();

        }
        // Stores the accid from the detail response through UserInfoManager.setIsChattingAccid.
        UserInfoManager.setIsChattingAccid(userDetailInfo.getYunxinAccid());
    }

    //获取账号数据
    private void getUserAccountData() {
        Map<String, String> params = new ArrayMap<>();
        // Only the accid is sent; the numeric id is not used for the account lookup.
        params.put("yunxinAccid", mUserAccid);
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }
                // Any non-zero getIsVip value, not only 1, counts as VIP.
                if (mUserAccountInfo.getIsVip() == 0) {
                    isVip = false;
                } else {
                    isVip = true;
                }
                // The detail request starts only after the account reply, so isVip is final before
                // initAdapter runs.
                getUserDetailData();
            }

            @Override
            public void onFail(String code, String Message) {
            }
        });

    }

    private void initAdapter() {
        // isVip is passed in when the adapter is constructed, so the adapter keeps the value from
        // account load time.
        mUserAlbumAdapter = new UserAlbumAdapter(isVip, R.layout.item_user_album, mUserAlbumList);
        mRvUserAlbum.setAdapter(mUserAlbumAdapter);
        mUserAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that ViewClickUtil.singleClick rejects are dropped, so no viewer or request
                // is started for them.
                if (!ViewClickUtil.singleClick()) {
                    return;
                }
                // Example: for a non-VIP user, a tap at position 1 opens the three-photo preview,
                // while a tap at position 5 goes to the server check. A VIP tap at any position
                // opens all photos.
                if (position < 3 && !isVip) {
                    showLargeIv(position, false);
                } else if (isVip) {
                    showLargeIv(position, true);
                } else if (!isVip) {
                    // Type "1" selects the private-album message in the dialog.
                    getUserAccountVipData("1", position);
                }

            }
        });

    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_voice:
                break;
        }
    }

    /**
     * The isVip parameter hides the field. A false value limits the viewer to the first three
     * photos, so the position must be 0 to 2. With five photos and isVip false, photos holds
     * entries 0, 1 and 2, and the loop breaks at index 3.
     */
    private void showLargeIv(int position, boolean isVip) {
        ArrayList<String> photos = new ArrayList<>();
        if (mUserAlbumList != null && mUserAlbumList.size() != 0) {
            if (isVip) {
                photos.addAll(mUserAlbumList);
            } else {
                for (int i = 0; i < mUserAlbumList.size(); i++) {
                    if (i < 3) {
                        photos.add(mUserAlbumList.get(i).toString());
                    } else if (i == 3) {
                        break;
                    }
                }
            }

        }
        //照片资源
        new PhotoPagerConfig.Builder(getActivity())
                .setBigImageUrls(photos)
                .setSmallImageUrls(photos)
                .setSavaImage(false)//是否保存图片
                .setPosition(position)
                .setOpenDownAnimate(true)
                .build();
    }

    //获取账号数据，非VIP时弹出提示
    private void getUserAccountVipData(String type, int position) {
        // Asks for the account info again at tap time, so a user who became VIP after the page
        // loaded sees the photo at once. Only mUserAccountInfo is refreshed, so later taps run
        // this check again.
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", mUserAccid);
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }
                if (mUserAccountInfo.getIsVip() == 0) {
                    // Any type other than "1" shows the contact-details message; this file passes
                    // only "1".
                    if (type.equals("1")) {
                        MesaageDialogFragment dialog = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "她只允许VIP用户查看自己的私密相册");
                        bundle.putString("turnType", "1");
                        dialog.setArguments(bundle);
                        // Shown through the platform FragmentManager with an empty tag, matching
                        // the MesaageDialogFragment type.
                        dialog.show(getActivity().getFragmentManager(), "");
                    } else {
                        MesaageDialogFragment dialog = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "只有vip用户才能查看美女的联系方式哦，赶快前往领取vip身份吧");
                        bundle.putString("turnType", "1");
                        dialog.setArguments(bundle);
                        dialog.show(getActivity().getFragmentManager(), "");
                    }
                } else {
                    // The server says VIP, so every photo is opened at the tapped position.
                    showLargeIv(position, true);
                }
            }

            @Override
            public void onFail(String code, String Message) {
            }
        });

    }



}
