// Backend stand-in routes of the home tab: user lists (recommend, nearby), profiles, likes, contact info,
// my rights toward a user (account detail), ranking, one-key match / say-hi / picture / greet, gifts and banners.
// Seed keys: users, gifts, giftRecords, likes and visits ({from, to, time}) and banners (by scene).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi {

    /** users per page of getTaList */
    static final int PAGE_SIZE = 4;

    static void register(Backend b) {
        // 推荐 / 附近：异性用户（主播看到男用户），附近按距离排序
        b.route("/v1/ta/getTaList", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-998, "请先登录");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object o : c.db.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("sex") != me.getIntValue("sex") && u.getIntValue("sex") != 0) {
                    list.add(u);
                }
            }
            boolean near = "near".equals(c.param("type"));
            if (near) {
                list.sort(Comparator.comparingDouble(u -> distance(me, u)));
            }
            int page = Math.max(1, Integer.parseInt(c.params.getOrDefault("page", "1")));
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                JSONObject item = baseInfo(list.get(i));
                if (near && hasLocation(me) && hasLocation(list.get(i))) {
                    item.put("geoDesc", list.get(i).getString("city") + " " + String.format("%.1fkm", distance(me, list.get(i))));
                }
                data.add(item);
            }
            return data;
        });

        // ta的详情：资料、标签、相册、视频、礼物、联系方式（是否已购买）
        b.route("/v1/ta/detail", c -> {
            JSONObject me = c.user();
            JSONObject ta = target(b, c);
            if (ta == null) {
                return c.fail(-100, "用户不存在");
            }
            JSONObject d = new JSONObject(true);
            for (String key : new String[]{"id", "name", "avatar", "level", "age", "city", "isVip", "yunxinAccid", "shortDesc",
                    "weixin", "qq", "phone", "wxCoinNum", "qqCoinNum", "phoneCoinNum"}) {
                d.put(key, ta.get(key) == null ? "" : ta.get(key));
            }
            d.put("tags", list(ta, "tags"));
            d.put("photos", list(ta, "photos"));
            d.put("videoInfo", ta.get("videoInfo") == null ? new JSONObject() : ta.get("videoInfo"));
            d.put("isLike", me != null && isLike(c.db, me.getIntValue("id"), ta.getIntValue("id")));
            d.put("giveGifts", gifts(c.db, "fromId", ta.getIntValue("id")));
            d.put("receiveGifts", gifts(c.db, "toId", ta.getIntValue("id")));
            for (String type : new String[]{"wx", "qq", "phone"}) {
                d.put("isBuy" + type, me != null && bought(c.db, me.getIntValue("id"), ta.getIntValue("id"), type) ? 1 : 0);
            }
            ta.put("viewedNum", ta.getIntValue("viewedNum") + 1);
            // 别人看了 ta 的资料：记为来访，并提醒 ta
            if (me != null && me != ta) {
                relate(array(c.db, "visits"), me.getIntValue("id"), ta.getIntValue("id"), true);
                notifyRelated(me, ta, "viewed");
            }
            return d;
        });

        // 喜欢 1 / 取消喜欢 2
        b.route("/v1/ta/like", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-998, "请先登录");
            }
            int taId = Integer.parseInt(c.param("id"));
            relate(array(c.db, "likes"), me.getIntValue("id"), taId, "1".equals(c.param("status")));
            if ("1".equals(c.param("status"))) {
                notifyRelated(me, b.findUser("id", taId), "liked");
            }
            return new JSONObject();
        });

        // 查看联系方式：VIP 才能查看，花费聊币
        b.route("/v1/ta/viewContactInfo", c -> {
            JSONObject me = c.user();
            JSONObject ta = b.findUser("id", c.param("id"));
            String type = c.param("type");
            if (me == null || ta == null) {
                return c.fail(-100, "用户不存在");
            }
            if (me.getIntValue("isVip") != 1) {
                return c.fail(-105, "只有vip用户才能查看美女的联系方式哦，赶快前往领取vip身份吧");
            }
            if (!bought(c.db, me.getIntValue("id"), ta.getIntValue("id"), type)) {
                int cost = ta.getIntValue(type + "CoinNum");
                if (me.getIntValue("coinNum") < cost) {
                    return c.fail(-108, "聊币余额不足，请先充值");
                }
                me.put("coinNum", me.getIntValue("coinNum") - cost);
                JSONObject buy = new JSONObject();
                buy.put("fromId", me.getIntValue("id"));
                buy.put("toId", ta.getIntValue("id"));
                buy.put("type", type);
                array(c.db, "contactBuys").add(buy);
            }
            return new JSONObject();
        });

        // 我（TOKEN）的账户，以及我对 ta（yunxinAccid）的聊天权限
        b.route("/v1/account/detail", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-998, "请先登录");
            }
            JSONObject d = new JSONObject(true);
            for (String key : new String[]{"name", "avatar", "age", "level", "coinNum", "diamondNum", "isVip", "isAnchor"}) {
                d.put(key, me.get(key));
            }
            d.put("vipLimitTime", me.getString("vipLimitTime") == null ? "" : me.getString("vipLimitTime"));
            JSONObject ta = c.param("yunxinAccid") == null ? null : b.findUser("yunxinAccid", c.param("yunxinAccid"));
            JSONObject video = ta == null ? null : ta.getJSONObject("videoInfo");
            JSONObject chatVideo = new JSONObject();
            chatVideo.put("url", video == null ? "" : video.getString("url"));
            chatVideo.put("firstFrameUrl", video == null ? "" : video.getString("firstFrameUrl"));
            d.put("chatVideo", chatVideo);
            if (ta != null) {
                d.put("chatUid", ta.getIntValue("id"));
                d.put("chatName", ta.getString("name"));
                d.put("chatAvatar", ta.getString("avatar"));
                d.put("chatSex", ta.getIntValue("sex"));
                d.put("chatIsLike", isLike(c.db, me.getIntValue("id"), ta.getIntValue("id")));
                d.put("voiceChatCost", ta.getIntValue("voiceChatCost"));
                d.put("videoChatCost", ta.getIntValue("videoChatCost"));
            }
            putRight(d, "voiceChat", me, ta == null ? 0 : ta.getIntValue("voiceChatCost"), ta != null);
            putRight(d, "videoChat", me, ta == null ? 0 : ta.getIntValue("videoChatCost"), ta != null);
            return d;
        });

        // 排行榜：魅力榜（女）/ 豪气榜（男）
        b.route("/v1/rank/getList", c -> {
            JSONObject me = c.user();
            boolean hero = "hero".equals(c.param("type"));
            List<JSONObject> list = new ArrayList<>();
            for (Object o : c.db.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("sex") == (hero ? 2 : 1)) {
                    list.add(u);
                }
            }
            String key = hero ? "heroNum" : "charmNum";
            list.sort((x, y) -> y.getIntValue(key) - x.getIntValue(key));
            JSONArray data = new JSONArray();
            for (JSONObject u : list) {
                JSONObject item = new JSONObject(true);
                for (String k : new String[]{"id", "name", "sex", "avatar", "yunxinAccid", "charmNum", "heroNum", "voiceChatCost", "videoChatCost"}) {
                    item.put(k, u.get(k));
                }
                item.put("uname", u.getString("name"));
                item.put("isLike", me != null && isLike(c.db, me.getIntValue("id"), u.getIntValue("id")));
                data.add(item);
            }
            return data;
        });

        // 一键匹配：向在线的异性主播/用户发出视频邀请
        b.route("/v1/voiceChat/submitYijian", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-998, "请先登录");
            }
            if (me.getIntValue("isAnchor") != 1) {
                if (me.getIntValue("isVip") != 1) {
                    return c.fail(-105, "开通VIP即可使用一键匹配");
                }
                if (me.getIntValue("diamondNum") <= 0) {
                    return c.fail(-104, "钻石余额不足，请先充值");
                }
            }
            int count = 0;
            for (Object o : c.db.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("sex") != me.getIntValue("sex") && u.getIntValue("appStatus") == 1) {
                    JSONObject invite = new JSONObject(true);
                    invite.put("toYunxinAccid", u.getString("yunxinAccid"));
                    invite.put("chatType", "videoChat");
                    invite.put("notice", matchNotice(me));
                    array(c.db, "matchInvites").add(invite);
                    // 通过云信自定义系统通知发给对方
                    JSONObject content = new JSONObject(true);
                    content.put("type", "oneKeyMatch");
                    content.put("chatType", "videoChat");
                    content.put("data", invite.getJSONObject("notice"));
                    MsgServiceObserve.Local.send(u.getString("yunxinAccid"), new CustomNotification(me.getString("yunxinAccid"), content.toJSONString()));
                    count++;
                }
            }
            JSONObject d = new JSONObject();
            d.put("sendedCount", count);
            return d;
        });

        // 主播一键打招呼 / 一键发图片：群发给在线的男用户
        b.route("/v1/textChat/submitYijian", c -> massSend(c, c.param("text"), null));
        b.route("/v1/textChat/imageYijian", c -> massSend(c, c.param("text"), JSON.parseObject(c.param("image"))));

        // 暖心：还没打过招呼的在线异性
        b.route("/v1/ta/getGreetList", c -> {
            JSONObject me = c.user();
            JSONArray data = new JSONArray();
            if (me == null || me.getIntValue("isAnchor") == 1) {
                return data;
            }
            for (Object o : c.db.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("sex") == 1 && me.getIntValue("sex") != 1 && u.getIntValue("appStatus") == 1
                        && !greeted(c.db, me.getIntValue("id"), u.getIntValue("id")) && data.size() < 6) {
                    data.add(baseInfo(u));
                }
            }
            return data;
        });
        b.route("/v1/ta/greet", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-998, "请先登录");
            }
            for (String id : c.params.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    JSONObject greet = new JSONObject();
                    greet.put("fromId", me.getIntValue("id"));
                    greet.put("toId", Integer.parseInt(id));
                    array(c.db, "greets").add(greet);
                    notifyRelated(me, b.findUser("id", id), "greeted");
                }
            }
            return new JSONObject();
        });

        // 礼物
        b.route("/v1/gift/getList", c -> c.db.getJSONArray("gifts"));
        b.route("/v1/ta/giveGift", c -> {
            JSONObject me = c.user();
            JSONObject ta = b.findUser("yunxinAccid", c.param("yunxinAccid"));
            JSONObject gift = null;
            for (Object o : c.db.getJSONArray("gifts")) {
                if (((JSONObject) o).getString("id").equals(c.param("giftId"))) {
                    gift = (JSONObject) o;
                }
            }
            if (me == null || ta == null || gift == null) {
                return c.fail(-100, "赠送失败");
            }
            int num = Integer.parseInt(c.params.getOrDefault("num", "1"));
            int cost = gift.getIntValue("diamondCost") * num;
            if (me.getIntValue("diamondNum") < cost) {
                return c.fail(-104, "钻石余额不足，请先充值");
            }
            me.put("diamondNum", me.getIntValue("diamondNum") - cost);
            me.put("heroNum", me.getIntValue("heroNum") + cost);
            ta.put("charmNum", ta.getIntValue("charmNum") + cost);
            JSONObject record = new JSONObject(true);
            record.put("fromId", me.getIntValue("id"));
            record.put("toId", ta.getIntValue("id"));
            record.put("giftId", gift.getIntValue("id"));
            record.put("num", num);
            record.put("isTransToDiamond", 0);
            c.db.getJSONArray("giftRecords").add(record);
            JSONObject d = new JSONObject();
            d.put("restDiamondNum", me.getIntValue("diamondNum"));
            return d;
        });

        // banner 广告：按场景
        b.route("/v1/banner/getList", c -> {
            JSONArray list = c.db.getJSONObject("banners").getJSONArray(c.params.getOrDefault("scene", ""));
            return list == null ? new JSONArray() : list;
        });
    }

    private static JSONObject target(Backend b, Backend.Call c) {
        if (c.param("id") != null && !"-1".equals(c.param("id"))) {
            return b.findUser("id", c.param("id"));
        }
        return b.findUser("yunxinAccid", c.param("yunxinAccid"));
    }

    static JSONObject baseInfo(JSONObject u) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "name", "sex", "avatar", "yunxinAccid", "age", "level", "appStatus", "isVip",
                "diamondNum", "coinNum", "detailPageType", "shortDesc"}) {
            item.put(key, u.get(key));
        }
        item.put("geoDesc", u.getString("city") == null ? "" : u.getString("city"));
        return item;
    }

    /** 聊天权限：非VIP的普通用户需开通VIP（跳转1），钻石不够一分钟需充值（跳转2） */
    private static void putRight(JSONObject d, String chat, JSONObject me, int cost, boolean hasTarget) {
        boolean right = hasTarget;
        String msg = "";
        int redirect = 0;
        if (hasTarget && me.getIntValue("isAnchor") != 1) {
            if (me.getIntValue("isVip") != 1) {
                right = false;
                msg = "开通VIP即可与她" + ("voiceChat".equals(chat) ? "语音" : "视频") + "聊天";
                redirect = 1;
            } else if (me.getIntValue("diamondNum") < cost) {
                right = false;
                msg = "钻石余额不足，请先充值";
                redirect = 2;
            }
        }
        d.put(chat + "Right", right);
        d.put(chat + "RightMsg", msg);
        d.put(chat + "RightRedirect", redirect);
    }

    private static JSONObject matchNotice(JSONObject me) {
        JSONObject notice = new JSONObject(true);
        notice.put("fromYunxinAccid", me.getString("yunxinAccid"));
        notice.put("fromUserName", me.getString("name"));
        notice.put("fromUserAvatar", me.getString("avatar"));
        notice.put("voiceChatCost", me.getIntValue("voiceChatCost"));
        notice.put("videoChatCost", me.getIntValue("videoChatCost"));
        JSONObject video = me.getJSONObject("videoInfo");
        JSONObject videoInfo = new JSONObject();
        videoInfo.put("url", video == null ? "" : video.getString("url"));
        videoInfo.put("firstFrameUrl", video == null ? "" : video.getString("firstFrameUrl"));
        notice.put("videoInfo", videoInfo);
        return notice;
    }

    /** likes / visits: drops the record from → to, and with add puts a new one {from, to, time} */
    private static void relate(JSONArray list, int from, int to, boolean add) {
        list.removeIf(o -> ((JSONObject) o).getIntValue("from") == from && ((JSONObject) o).getIntValue("to") == to);
        if (add) {
            JSONObject record = new JSONObject();
            record.put("from", from);
            record.put("to", to);
            record.put("time", System.currentTimeMillis() / 1000);
            list.add(record);
        }
    }

    /** 喜欢、看过、打招呼：通过云信自定义系统通知 {type:"relatedUser", actionType} 提醒 ta */
    private static void notifyRelated(JSONObject me, JSONObject ta, String actionType) {
        if (ta == null) {
            return;
        }
        JSONObject content = new JSONObject(true);
        content.put("type", "relatedUser");
        content.put("actionType", actionType);
        MsgServiceObserve.Local.send(ta.getString("yunxinAccid"), new CustomNotification(me.getString("yunxinAccid"), content.toJSONString()));
    }

    private static Object massSend(Backend.Call c, String text, JSONObject image) {
        JSONObject me = c.user();
        if (me == null || me.getIntValue("isAnchor") != 1) {
            return c.fail(-100, "只有主播才能使用");
        }
        int count = 0;
        for (Object o : c.db.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("sex") == 2 && u.getIntValue("appStatus") != 3) {
                JSONObject msg = new JSONObject(true);
                msg.put("fromYunxinAccid", me.getString("yunxinAccid"));
                msg.put("toYunxinAccid", u.getString("yunxinAccid"));
                msg.put("text", text);
                if (image != null) {
                    msg.put("image", image);
                }
                array(c.db, "massMessages").add(msg);
                notifyRelated(me, u, "greeted");
                count++;
            }
        }
        JSONObject d = new JSONObject();
        d.put("sendedCount", count);
        return d;
    }

    private static JSONArray gifts(JSONObject db, String side, int userId) {
        JSONArray data = new JSONArray();
        for (Object g : db.getJSONArray("gifts")) {
            JSONObject gift = (JSONObject) g;
            int num = 0;
            for (Object r : db.getJSONArray("giftRecords")) {
                JSONObject record = (JSONObject) r;
                if (record.getIntValue(side) == userId && record.getIntValue("giftId") == gift.getIntValue("id")) {
                    num += record.getIntValue("num");
                }
            }
            if (num > 0) {
                JSONObject item = (JSONObject) gift.clone();
                item.put("num", num);
                data.add(item);
            }
        }
        return data;
    }

    static boolean isLike(JSONObject db, int fromId, int toId) {
        for (Object o : array(db, "likes")) {
            if (((JSONObject) o).getIntValue("from") == fromId && ((JSONObject) o).getIntValue("to") == toId) {
                return true;
            }
        }
        return false;
    }

    private static boolean bought(JSONObject db, int fromId, int toId, String type) {
        return has(array(db, "contactBuys"), fromId, toId, type);
    }

    private static boolean greeted(JSONObject db, int fromId, int toId) {
        return has(array(db, "greets"), fromId, toId, null);
    }

    private static boolean has(JSONArray array, int fromId, int toId, String type) {
        for (Object o : array) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("fromId") == fromId && r.getIntValue("toId") == toId && (type == null || type.equals(r.getString("type")))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray array(JSONObject db, String key) {
        if (db.getJSONArray(key) == null) {
            db.put(key, new JSONArray());
        }
        return db.getJSONArray(key);
    }

    private static JSONArray list(JSONObject u, String key) {
        return u.getJSONArray(key) == null ? new JSONArray() : u.getJSONArray(key);
    }

    /** 没有定位时客户端上报的是 "0" / "0" */
    private static boolean hasLocation(JSONObject u) {
        return u.get("lat") != null && u.get("long") != null && !("0".equals(u.getString("lat")) && "0".equals(u.getString("long")));
    }

    /** km between two users (equirectangular), far away when a location is missing */
    private static double distance(JSONObject a, JSONObject b) {
        if (!hasLocation(a) || !hasLocation(b)) {
            return 1e6;
        }
        double lat1 = Math.toRadians(a.getDoubleValue("lat"));
        double lat2 = Math.toRadians(b.getDoubleValue("lat"));
        double x = Math.toRadians(b.getDoubleValue("long") - a.getDoubleValue("long")) * Math.cos((lat1 + lat2) / 2);
        return Math.sqrt(x * x + (lat2 - lat1) * (lat2 - lat1)) * 6371;
    }
}
