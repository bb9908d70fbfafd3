// Backend stand-in routes of the wallet screens: goods and payment orders, chat-coin costs, diamond ledger, anchor
// withdrawals, the anchor's call video, the level detail, the fate assistant (message helper) and the own profile
// (/v1/user/baseInfo). (Banners and the account detail: HomeApi; WeChat's sync notice: LoginApi, where a WeChat order
// is only recorded, never paid by the client's word.)
// Seed keys: users, profileDefaults, goods, payWays, appData, payOrders, withdrawConfig, withdrawals, diamondChanges,
// levelExp, levelDesc, messageHelper.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WalletApi {

    private static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        // ---- own profile and account ----
        b.route("/v1/user/baseInfo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject profile = profile(c.db, user);
            JSONObject data = new JSONObject(true);
            data.put("id", user.getString("id"));
            data.put("uid", user.getIntValue("id"));
            for (String key : new String[]{"name", "sex", "avatar", "yunxinAccid", "isAnchor", "isVip", "vipLimitTime", "diamondNum", "coinNum"}) {
                data.put(key, user.get(key));
            }
            data.put("phoneAuth", user.getString("phone") == null || user.getString("phone").isEmpty() ? 0 : 1);
            for (String key : c.db.getJSONObject("profileDefaults").keySet()) {
                if (!"exp".equals(key)) {
                    data.put(key, profile.get(key));
                }
            }
            // 喜欢、看过的人数按关系表计（有关系表时）
            int me = user.getIntValue("id");
            JSONArray likes = c.db.getJSONArray("likes");
            if (likes != null) {
                int likeMe = 0, myLike = 0, both = 0;
                for (Object o : likes) {
                    JSONObject like = (JSONObject) o;
                    if (like.getIntValue("to") == me) {
                        likeMe++;
                    }
                    if (like.getIntValue("from") == me) {
                        myLike++;
                        for (Object back : likes) {
                            if (((JSONObject) back).getIntValue("from") == like.getIntValue("to") && ((JSONObject) back).getIntValue("to") == me) {
                                both++;
                            }
                        }
                    }
                }
                data.put("likeMeNum", likeMe);
                data.put("myLikeNum", myLike);
                data.put("bothwayLikeNum", both);
            }
            JSONArray visits = c.db.getJSONArray("visits");
            if (visits != null) {
                int viewed = 0, view = 0;
                for (Object o : visits) {
                    viewed += ((JSONObject) o).getIntValue("to") == me ? 1 : 0;
                    view += ((JSONObject) o).getIntValue("from") == me ? 1 : 0;
                }
                data.put("viewedNum", viewed);
                data.put("viewNum", view);
            }
            return data;
        });
        // ---- goods and payment ----
        b.route("/v1/goods/getGoodsAndPayInfo", c -> {
            JSONArray goods = c.db.getJSONObject("goods").getJSONArray(c.params.get("type"));
            if (goods == null) {
                return c.fail(-100, "商品类型不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("goods", goods);
            data.put("alipay", c.db.getJSONObject("payWays").getJSONObject("alipay"));
            data.put("wxpay", c.db.getJSONObject("payWays").getJSONObject("wxpay"));
            return data;
        });
        b.route("/v1/ext/getAppData", c -> c.db.getJSONObject("appData"));
        b.route("/v1/pay/alipayPay", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject goods = findGoods(c.db, c.params.get("goodsId"));
            if (goods == null) {
                return c.fail(-100, "商品不存在");
            }
            JSONObject order = newOrder(c.db, user, goods, "alipay");
            JSONObject data = new JSONObject(true);
            data.put("payId", order.getString("payId"));
            // The order string carries no sign. Alipay's app payment needs an order string that
            // the merchant has signed with its key.
            data.put("payString", "out_trade_no=" + order.getString("payId") + "&total_amount=" + goods.getString("realAmount")
                    + "&subject=" + goods.getString("name"));
            return data;
        });
        b.route("/v1/pay/alipaySyncNotice", c -> {
            JSONObject order = findOrder(c, c.params.get("payId"));
            if (order == null) {
                return c.fail(-100, "订单不存在");
            }
            // 只有支付宝回答 9000（已支付）时才记为已付款
            Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(String.valueOf(c.params.get("resultString")));
            String status = m.find() ? m.group(1) : "";
            if (!"9000".equals(status)) {
                order.put("resultStatus", status);
                return c.fail(-100, "支付未完成（" + status + "）");
            }
            markPaid(c.db, order);
            return new JSONObject();
        });
        b.route("/v1/pay/wxpayPay", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject goods = findGoods(c.db, c.params.get("goodsId"));
            if (goods == null) {
                return c.fail(-100, "商品不存在");
            }
            JSONObject order = newOrder(c.db, user, goods, "wxpay");
            JSONObject params = new JSONObject(true);
            params.put("appid", c.db.getJSONObject("payWays").getJSONObject("wxpay").getString("appid"));
            // The prepay id and the sign are made up here. They do not come from WeChat's unified
            // order or from a signature made with the merchant key, which the WeChat app's payment
            // request needs.
            params.put("partnerid", "1900000109");
            params.put("prepayid", "wx" + order.getString("payId"));
            params.put("package", "Sign=WXPay");
            params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("sign", Integer.toHexString(order.getString("payId").hashCode()));
            JSONObject data = new JSONObject(true);
            data.put("payId", order.getString("payId"));
            data.put("type", "app");
            data.put("params", params);
            return data;
        });

        // ---- diamond ledger and withdrawals ----
        b.route("/v1/account/getDiamondChangeHistory", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            int type = parseInt(c.params.get("type"), -1);
            String yearMonth = c.params.get("yearMonth");
            JSONArray all = new JSONArray();
            for (Object o : c.db.getJSONArray("diamondChanges")) {
                JSONObject row = (JSONObject) o;
                if (row.getIntValue("uid") != user.getIntValue("id")
                        || (yearMonth != null && !row.getString("createdTime").startsWith(yearMonth))) {
                    continue;
                }
                int t = row.getIntValue("type");
                // -1 全部收入，-2 全部支出
                boolean income = t == 1 || t == 2 || t == 3 || t == 5 || t == 8;
                if (type == -1 ? income : type == -2 ? !income : t == type) {
                    all.add(row);
                }
            }
            return page(all, parseInt(c.params.get("page"), 1));
        });
        b.route("/v1/anchor/getWithdrawLimit", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject config = c.db.getJSONObject("withdrawConfig");
            JSONObject data = new JSONObject(true);
            data.put("maxApplyNum", maxApplyNum(user, config));
            data.put("noticeMsg", config.getString("noticeMsg"));
            data.put("amountParam", rate(c.db, user, config));
            data.put("amountExpDesc", config.getString("amountExpDesc"));
            return data;
        });
        b.route("/v1/anchor/withdrawApply", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            if (user.getIntValue("isAnchor") != 1) {
                return c.fail(-100, "只有主播可以提现");
            }
            JSONObject config = c.db.getJSONObject("withdrawConfig");
            int num = parseInt(c.params.get("diamondNum"), 0);
            if (num <= 0 || num < config.getIntValue("minApplyNum")) {
                return c.fail(-100, "单次最少提现" + config.getIntValue("minApplyNum") + "钻石");
            }
            if (num > maxApplyNum(user, config)) {
                return c.fail(-100, "输入钻石数量已超本次最大可提现数量");
            }
            for (String key : new String[]{"aliPayRealName", "aliPayAccount", "aliPayNickName"}) {
                if (c.params.get(key) == null || c.params.get(key).trim().isEmpty()) {
                    return c.fail(-100, "请填写完整的支付宝信息");
                }
            }
            user.put("diamondNum", user.getIntValue("diamondNum") - num);
            JSONObject row = new JSONObject(true);
            row.put("uid", user.getIntValue("id"));
            row.put("amount", new BigDecimal(num).multiply(BigDecimal.valueOf(rate(c.db, user, config)))
                    .setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
            row.put("status", 0);
            row.put("applyNum", num);
            row.put("aliPayRealName", c.params.get("aliPayRealName"));
            row.put("aliPayAccount", c.params.get("aliPayAccount"));
            row.put("aliPayNickName", c.params.get("aliPayNickName"));
            row.put("createdTime", now());
            c.db.getJSONArray("withdrawals").add(0, row);
            addDiamondChange(c.db, user, 9, "提现", -num);
            return new JSONObject();
        });
        b.route("/v1/anchor/getWithdrawHistory", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            String yearMonth = c.params.get("yearMonth");
            JSONArray all = new JSONArray();
            for (Object o : c.db.getJSONArray("withdrawals")) {
                JSONObject row = (JSONObject) o;
                if (row.getIntValue("uid") == user.getIntValue("id")
                        && (yearMonth == null || row.getString("createdTime").startsWith(yearMonth))) {
                    all.add(row);
                }
            }
            return page(all, parseInt(c.params.get("page"), 1));
        });

        // ---- anchor call video ----
        b.route("/v1/anchor/getApplyVideo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject video = user.getJSONObject("videoInfo");
            JSONObject data = new JSONObject(true);
            data.put("url", video == null || video.getString("url") == null ? "" : video.getString("url"));
            data.put("firstFrameUrl", video == null || video.getString("firstFrameUrl") == null ? "" : video.getString("firstFrameUrl"));
            return data;
        });
        b.route("/v1/anchor/changeApplyVideo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject videoInfo = JSON.parseObject(c.params.get("videoInfo"));
            if (videoInfo == null || videoInfo.getString("url") == null || videoInfo.getString("url").isEmpty()) {
                return c.fail(-100, "视频地址不能为空");
            }
            JSONObject video = new JSONObject(true);
            video.put("url", videoInfo.getString("url"));
            video.put("firstFrameUrl", videoInfo.getString("firstFrameUrl"));
            user.put("videoInfo", video);
            return new JSONObject();
        });

        // ---- level ----
        b.route("/v1/user/getLevelDetail", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请先登录");
            }
            JSONArray levelExp = c.db.getJSONArray("levelExp");
            JSONObject profile = profile(c.db, user);
            int level = profile.getIntValue("level");
            JSONObject data = new JSONObject(true);
            data.put("level", level);
            data.put("exp", profile.getIntValue("exp"));
            data.put("nextLevelExp", levelExp.getIntValue(Math.min(level, levelExp.size() - 1)));
            data.put("levelDesc", c.db.getString("levelDesc"));
            return data;
        });

        // ---- fate assistant (message helper) ----
        b.route("/v1/messageHelper/getSwitchData", c -> {
            JSONObject helper = helper(c);
            return helper == null ? c.fail(-998, "请先登录") : helper.getJSONObject("switch");
        });
        b.route("/v1/messageHelper/changeGroupSenderStatus", c -> {
            JSONObject helper = helper(c);
            if (helper == null) {
                return c.fail(-998, "请先登录");
            }
            String type = c.params.get("type");
            String status = c.params.get("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                return c.fail(-100, "状态错误");
            }
            JSONObject sw = helper.getJSONObject("switch");
            String key = "isAutoLike".equals(type) ? "isAutoLike" : type + "Sender";
            if (!sw.containsKey(key)) {
                return c.fail(-100, "类型错误");
            }
            sw.put(key, Integer.parseInt(status));
            // 文本和自动回复可选默认库（1）或自己编辑的（2）
            if (("text".equals(type) || "autoReply".equals(type)) && c.params.get("sourceFrom") != null) {
                sw.put(type + "SenderSource", parseInt(c.params.get("sourceFrom"), 1));
            }
            return new JSONObject();
        });
        b.route("/v1/messageHelper/getSelfEditedData", c -> {
            JSONObject helper = helper(c);
            if (helper == null) {
                return c.fail(-998, "请先登录");
            }
            Object content = helper.getJSONObject("edited").get(c.params.get("type"));
            return content == null ? new JSONArray() : content;
        });
        b.route("/v1/messageHelper/submit", c -> {
            JSONObject helper = helper(c);
            if (helper == null) {
                return c.fail(-998, "请先登录");
            }
            String type = c.params.get("type");
            Object content;
            try {
                content = JSON.parse(c.params.get("content"));
            } catch (RuntimeException e) {
                return c.fail(-100, "内容格式错误");
            }
            if ("audio".equals(type) && content instanceof JSONObject) {
                helper.getJSONObject("edited").put(type, content);
            } else if (content instanceof JSONArray && ("text".equals(type) || "autoReply".equals(type) || "image".equals(type))) {
                JSONArray list = (JSONArray) content;
                if ("image".equals(type)) {
                    // 图片统一存为 {url, …}，只给了地址的补成对象
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof String) {
                            JSONObject image = new JSONObject(true);
                            image.put("url", list.get(i));
                            list.set(i, image);
                        }
                    }
                }
                helper.getJSONObject("edited").put(type, list);
            } else {
                return c.fail(-100, "内容格式错误");
            }
            return new JSONObject();
        });
    }

    /**
     * 个人资料（等级、计数、提现汇率…）：用户表里有的优先，没有的用 profileDefaults
     */
    private static JSONObject profile(JSONObject db, JSONObject user) {
        JSONObject profile = new JSONObject();
        profile.putAll(db.getJSONObject("profileDefaults"));
        profile.putAll(user);
        return profile;
    }

    private static JSONObject helper(Backend.Call c) {
        JSONObject user = c.user();
        if (user == null) {
            return null;
        }
        JSONObject all = c.db.getJSONObject("messageHelper");
        String uid = user.getString("id");
        JSONObject helper = all.getJSONObject(uid);
        if (helper == null) {
            helper = JSON.parseObject(all.getJSONObject("default").toJSONString());
            all.put(uid, helper);
        }
        return helper;
    }

    private static JSONObject findGoods(JSONObject db, String goodsId) {
        JSONObject goods = db.getJSONObject("goods");
        for (String type : goods.keySet()) {
            for (Object o : goods.getJSONArray(type)) {
                JSONObject g = (JSONObject) o;
                if (g.getString("id").equals(goodsId)) {
                    JSONObject found = JSON.parseObject(g.toJSONString());
                    found.put("goodsType", type);
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject newOrder(JSONObject db, JSONObject user, JSONObject goods, String way) {
        JSONObject order = new JSONObject(true);
        order.put("payId", "P" + System.currentTimeMillis() + db.getJSONArray("payOrders").size());
        order.put("uid", user.getIntValue("id"));
        order.put("goodsId", goods.getIntValue("id"));
        order.put("goodsType", goods.getString("goodsType"));
        order.put("num", goods.getIntValue("num"));
        order.put("way", way);
        order.put("status", 0); // 0 待支付 1 已支付 2 失败
        order.put("createdTime", now());
        db.getJSONArray("payOrders").add(order);
        return order;
    }

    private static JSONObject findOrder(Backend.Call c, String payId) {
        JSONObject user = c.user();
        if (user == null || payId == null) {
            return null;
        }
        for (Object o : c.db.getJSONArray("payOrders")) {
            JSONObject order = (JSONObject) o;
            if (payId.equals(order.getString("payId")) && order.getIntValue("uid") == user.getIntValue("id")) {
                return order;
            }
        }
        return null;
    }

    /**
     * 已支付：记账并发放商品（只发一次）
     */
    private static void markPaid(JSONObject db, JSONObject order) {
        if (order.getIntValue("status") == 1) {
            return;
        }
        order.put("status", 1);
        JSONObject user = null;
        for (Object o : db.getJSONArray("users")) {
            if (((JSONObject) o).getIntValue("id") == order.getIntValue("uid")) {
                user = (JSONObject) o;
            }
        }
        if (user == null) {
            return;
        }
        int num = order.getIntValue("num");
        String type = order.getString("goodsType");
        if ("diamond".equals(type)) {
            user.put("diamondNum", user.getIntValue("diamondNum") + num);
            addDiamondChange(db, user, 1, "充值", num);
        } else if ("coin".equals(type)) {
            user.put("coinNum", user.getIntValue("coinNum") + num);
        } else if ("vip".equals(type)) {
            long from = Math.max(System.currentTimeMillis(), user.getLongValue("vipLimitTimeMillis"));
            long until = from + num * 24L * 3600 * 1000;
            user.put("isVip", 1);
            user.put("vipLimitTimeMillis", until);
            user.put("vipLimitTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(until)));
        }
    }

    private static void addDiamondChange(JSONObject db, JSONObject user, int type, String typeDesc, int changeNum) {
        JSONObject row = new JSONObject(true);
        row.put("uid", user.getIntValue("id"));
        row.put("type", type);
        row.put("typeDesc", typeDesc);
        row.put("changeNum", changeNum);
        row.put("createdTime", now());
        db.getJSONArray("diamondChanges").add(0, row);
    }

    private static int maxApplyNum(JSONObject user, JSONObject config) {
        return Math.max(0, Math.min(user.getIntValue("diamondNum"), config.getIntValue("maxApplyNum")));
    }

    private static double rate(JSONObject db, JSONObject user, JSONObject config) {
        double rate = profile(db, user).getDoubleValue("diamondWithdrawRate");
        return rate > 0 ? rate : config.getDoubleValue("amountParam");
    }

    private static JSONObject page(JSONArray all, int page) {
        JSONArray rows = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < all.size() && rows.size() < PAGE_SIZE; i++) {
            rows.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("totalCount", all.size());
        data.put("rows", rows);
        return data;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
