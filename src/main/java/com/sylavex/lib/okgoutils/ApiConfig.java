/*
 * Holds every request address in one place. BaseUrl is chosen once, when the class is first
 * loaded, picking the debug or the release host depending on whether the app is a debuggable
 * build. Almost every endpoint constant is that base plus a fixed path. The tribe endpoints and
 * the two agreement pages are absolute strings instead, so they ignore the build switch.
 */
package com.sylavex.lib.okgoutils;

import com.blankj.utilcode.util.AppUtils;

/**
 * 接口地址
 */
public class ApiConfig {

    /**
     * 判断环境
     */
    //线上
    public static final String ReleaseDoaminName = "https://api.backend.example";
    //测试
    public static final String DebugDoaminName = "http://api.offline.backend.example";

    //最终切换
    public static final String BaseUrl = getDomainName();

    /**
     * 网络请求地址统一管理
     */

    public final static String InitDataUrl = BaseUrl + "/v1/init/getInitData";
    /**
     * BaseUrl comes from a method call, so it is not a compile-time constant, and these
     * concatenations run at class initialization in declaration order. BaseUrl must stay declared
     * above them; otherwise they would be built with the text "null" as their prefix.
     */
    public final static String GetBadWordDataUrl = BaseUrl + "/v1/init/getBadWordData";
    public final static String SyncAppStatus = BaseUrl + "/v1/user/syncAppStatus";
    /**
     * NetRequestUtils posts here with no parameters whenever a reply carries code -999. It then
     * stores the returned tokens and repeats the original request.
     */
    public final static String RefreshTokenUrl = BaseUrl + "/v1/login/refreshToken";
    public final static String SendPhoneCodeUrl = BaseUrl + "/v1/login/sendPhoneCode";
    public final static String LoginSubmitUrl = BaseUrl + "/v1/login/submit";
    public final static String SubmitLocationInfoUrl = BaseUrl + "/v1/user/submitLocationInfo";
    public final static String GetBannerUrl = BaseUrl + "/v1/banner/getList";


    public final static String GetTaListUrl = BaseUrl + "/v1/ta/getTaList";
    public final static String GetTaDetailUrl = BaseUrl + "/v1/ta/detail";
    /**
     * Holds the same string as LIKE_HER further down, so both names post to one endpoint, and an
     * equals check against either matches both.
     */
    public final static String LikeUrl = BaseUrl + "/v1/ta/like";
    //查看联系方式
    public final static String ViewContactInfoUrl = BaseUrl + "/v1/ta/viewContactInfo";


    public final static String GetGiftsUrl = BaseUrl + "/v1/gift/getList";
    public final static String GiveGiftUrl = BaseUrl + "/v1/ta/giveGift";
    public final static String GetRankListUrl = BaseUrl + "/v1/rank/getList";
    public final static String GetOneKeyMatchUrl = BaseUrl + "/v1/voiceChat/submitYijian";
    public final static String SendOneKeySayHiUrl = BaseUrl + "/v1/textChat/submitYijian";
    public final static String SendOneKeySendImageUrl = BaseUrl + "/v1/textChat/imageYijian";


    //一键打招呼
    public final static String GetOneKeyGreetUrl = BaseUrl + "/v1/ta/getGreetList";
    public final static String SendOneKeyGreetUrl = BaseUrl + "/v1/ta/greet";

    public final static String GetPopupDataInfoUrl = BaseUrl + "/v1/popup/getPopupData";
    public final static String ACTION_LIST = BaseUrl + "/v1/action/getList";

    /**
     * Fixed host not derived from BaseUrl, so debug builds reach it too; the same holds for the
     * tribe list address below.
     */
    public final static String NEW_GET_DYNAMICS_URL = "https://api.tribe.example/v1/tribe/getActionListNew";

    public final static String GET_TRIBLE_LIST_NEW = "https://api.tribe.example/v1/tribe/getTribeListNew";

    public final static String GetCommentListUrl = BaseUrl + "/v1/action/getCommentList";
    public final static String ZanSubmitUrl = BaseUrl + "/v1/action/zanSubmit";
    public final static String GetCommentSubmitUrl = BaseUrl + "/v1/action/commentSubmit";

    //用戶投诉
    public final static String COMPLAIN_URL = BaseUrl + "/v1/ta/complain";

    //获取用户账户信息
    public final static String UserAccountInfoUrl = BaseUrl + "/v1/account/detail";

    public final static String CloseChatNoticeUrl = BaseUrl + "/v1/account/closeChatNotice";

    public final static String GetHistoryList = BaseUrl + "/v1/voiceChat/getHistoryList";


    //同步音视频通话状态给服务器
    public final static String SyncAVChatStatus = BaseUrl + "/v1/voiceChat/syncStatus";

    public final static String AskGiftUrl = BaseUrl + "/v1/ta/askGift";

    public final static String GetBaseInfoUrl = BaseUrl + "/v1/user/baseInfo";
    public final static String GetUserDetailInfoUrl = BaseUrl + "/v1/user/detail";
    public final static String GetRelatedUserList = BaseUrl + "/v1/user/getRelatedUserList";
    public final static String ChangeInfoUrl = BaseUrl + "/v1/user/changeInfo";
    public final static String LIKE_HER = BaseUrl + "/v1/ta/like";
    public final static String GetGoodsListUrl = BaseUrl + "/v1/goods/getGoodsAndPayInfo";
    public final static String GetAliPayInfoUrl = BaseUrl + "/v1/pay/alipayPay";
    public final static String UploadAliPayResultUrl = BaseUrl + "/v1/pay/alipaySyncNotice";
    public final static String GetWxPayInfoUrl = BaseUrl + "/v1/pay/wxpayPay";
    public final static String UploadWxPayResultUrl = BaseUrl + "/v1/pay/wxpaySyncNotice";

    public final static String SettingUrl = BaseUrl + "/v1/anchor/setting";
    public final static String GetWithdrawLimitUrl = BaseUrl + "/v1/anchor/getWithdrawLimit";
    public final static String WithdrawApplyUrl = BaseUrl + "/v1/anchor/withdrawApply";
    public final static String GetWithdrawHistoryUrl = BaseUrl + "/v1/anchor/getWithdrawHistory";

    public final static String GetDiamondChangeHistoryUrl = BaseUrl + "/v1/account/getDiamondChangeHistory";

    public final static String GetUpYunSignUrl = BaseUrl + "/v1/upyun/getSignData";

    public final static String GetApplySubmitUrL = BaseUrl + "/v1/anchor/applySubmit";

    public final static String GetActionSubmitUrL = BaseUrl + "/v1/action/submit";

    public final static String GetUserSubmitPhotosUrL = BaseUrl + "/v1/user/submitPhotos";

    public final static String GetTransGiftToDiamondUrL = BaseUrl + "/v1/anchor/transGiftToDiamond";
    public final static String GetLevelDetailUrL = BaseUrl + "/v1/user/getLevelDetail";

    //消息助手
    public final static String GetSwitchDataUrL = BaseUrl + "/v1/messageHelper/getSwitchData";
    public final static String ChangeGroupSenderStatusUrL = BaseUrl + "/v1/messageHelper/changeGroupSenderStatus";
    public final static String GetSelfEditedDataUrL = BaseUrl + "/v1/messageHelper/getSelfEditedData";
    public final static String GetSelfEditedDataNewUrL = BaseUrl + "/v1/messageHelper/getSelfEditedDataNew";
    public final static String MessageHelperSubmitUrL = BaseUrl + "/v1/messageHelper/submit";
    public final static String MessageHelperSubmitNewUrL = BaseUrl + "/v1/messageHelper/submitNew";

    public final static String GetAppDataUrL = BaseUrl + "/v1/ext/getAppData";
    public final static String GetApplyVideoUrL = BaseUrl + "/v1/anchor/getApplyVideo";
    public final static String ChangeApplyVideoUrL = BaseUrl + "/v1/anchor/changeApplyVideo";

    //举报消息
    public final static String ComplainUrL = BaseUrl + "/v1/ext/complain";

    //绑定手机号
    public final static String BindPhoneUrL = BaseUrl + "/v1/user/bindPhone";

    /**
     * Always points at the release host, even in debug builds, unlike the BaseUrl-based addresses;
     * the privacy page below does the same.
     */
    public static final String USER_PROTOCOL_URL = "https://api.backend.example/h5/userAgreement";

    public static final String USER_POLICY_URL = "https://api.backend.example/h5/privacyAgreement";


    /**
     * 判断当前是 release 或者 debug
     */
    private static String getDomainName() {
        // Its only caller is the BaseUrl initializer, so this runs once, and the result is fixed
        // for the life of the process.
        if (AppUtils.isAppDebug()) {
            return DebugDoaminName;
        } else {
            // Any build that is not debuggable uses the release host.
            return ReleaseDoaminName;
        }
    }

}
