// Backend stand-in routes of the profile and settings screens: profile detail, phone binding, feedback, dynamics
// posted, fusion auto-reply, gifts received and their claim, the anchor's voice price and the liked/liking/visitor lists.
// (Phone code, profile change, album, UpYun sign/upload: LoginApi; VIP goods, /v1/user/baseInfo: WalletApi;
// banners, gift records: HomeApi.) Seed keys: users, likes and visits ({from, to, time}), fusionReplies.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

class ProfileApi {


    static void register(Backend b) {
        b.route("/v1/user/detail", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject data = new JSONObject();
            for (String key : new String[]{"avatar", "name", "birthday", "weixin", "qq", "phone", "province", "city", "shortDesc"}) {
                data.put(key, user.getString(key) == null ? "" : user.getString(key));
            }
            data.put("sex", user.getIntValue("sex"));
            // 资料修改时 tags 以 "a, b" 存下
            Object tags = user.get("tags");
            data.put("tags", tags instanceof String ? split((String) tags) : list(user, "tags"));
            data.put("receiveGifts", receivedGifts(c.db, user.getIntValue("id")));
            return data;
        });

        b.route("/v1/user/bindPhone", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            String phone = c.param("phone");
            String code = obj(c.db, "phoneCodes").getString(phone);
            if (code == null || !code.equals(c.param("code"))) {
                return c.fail(-100, "验证码错误");
            }
            JSONObject other = b.findUser("phone", phone);
            if (other != null && other != user) {
                return c.fail(-100, "该手机号已被绑定");
            }
            obj(c.db, "phoneCodes").remove(phone);
            user.put("phone", phone);
            user.put("phoneAuth", 1);
            user.put("isGuideToBindPhone", 0);
            return new JSONObject();
        });

        // 意见反馈 / 举报
        b.route("/v1/ext/complain", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            if (c.param("content") == null || c.param("content").isEmpty()) {
                return c.fail(-100, "内容不能为空");
            }
            JSONObject complaint = new JSONObject();
            complaint.put("uid", user.getIntValue("id"));
            complaint.put("taId", c.param("taId"));
            complaint.put("phone", c.param("phone"));
            complaint.put("content", c.param("content"));
            complaint.put("pics", c.param("pics") == null ? new JSONArray() : JSON.parseArray(c.param("pics")));
            arr(c.db, "complaints").add(complaint);
            return new JSONObject();
        });

        // 发布动态：type image（图片路径数组）或 video（{url, firstFrameUrl}）
        b.route("/v1/action/submit", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONArray dynamics = arr(c.db, "dynamics");
            JSONObject dynamic = new JSONObject();
            int id = 1;
            for (Object o : dynamics) {
                id = Math.max(id, ((JSONObject) o).getIntValue("id") + 1);
            }
            dynamic.put("id", id);
            dynamic.put("uid", user.getIntValue("id"));
            dynamic.put("uname", user.getString("name"));
            dynamic.put("avatar", user.getString("avatar"));
            dynamic.put("yunxinAccid", user.getString("yunxinAccid"));
            dynamic.put("sex", user.getIntValue("sex"));
            dynamic.put("age", user.getIntValue("age"));
            dynamic.put("title", c.param("title"));
            if ("video".equals(c.param("type"))) {
                JSONObject video = JSON.parseObject(c.param("imageVideoJson"));
                if (video == null || video.getString("url") == null || video.getString("firstFrameUrl") == null) {
                    return c.fail(-100, "视频信息不全");
                }
                dynamic.put("type", 2);
                dynamic.put("images", new JSONArray());
                dynamic.put("video", video);
            } else {
                JSONArray images = JSON.parseArray(c.param("imageVideoJson"));
                if (images == null || images.isEmpty() || images.size() > 4) {
                    return c.fail(-100, "请上传1到4张图片");
                }
                dynamic.put("type", 1);
                dynamic.put("images", images);
            }
            dynamic.put("chargeType", "free");
            dynamic.put("zanNum", 0);
            dynamic.put("zanUsers", new JSONArray());
            dynamic.put("comments", new JSONArray());
            dynamic.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            dynamics.add(0, dynamic);
            return new JSONObject();
        });

        // 融合消息自动回复
        b.route("/v1/messageHelper/getSelfEditedDataNew", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONArray items = obj(c.db, "fusionReplies").getJSONArray(user.getString("id"));
            return items == null ? new JSONArray() : items;
        });
        b.route("/v1/messageHelper/submitNew", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONArray items = JSON.parseArray(c.param("content"));
            if (items == null) {
                return c.fail(-100, "内容格式错误");
            }
            for (Object o : items) {
                String type = ((JSONObject) o).getString("type");
                if (!Arrays.asList("text", "image", "audio", "videoChat").contains(type)) {
                    return c.fail(-100, "未知类型：" + type);
                }
            }
            obj(c.db, "fusionReplies").put(user.getString("id"), items);
            return new JSONObject();
        });

        // 收到的礼物（未转换的）转成钻石
        b.route("/v1/anchor/transGiftToDiamond", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            int diamonds = 0;
            for (Object o : arr(c.db, "giftRecords")) {
                JSONObject record = (JSONObject) o;
                JSONObject gift = gift(c.db, record.getIntValue("giftId"));
                if (record.getIntValue("toId") == user.getIntValue("id") && record.getIntValue("isTransToDiamond") == 0 && gift != null) {
                    diamonds += gift.getIntValue("diamondCost") * record.getIntValue("num");
                    record.put("isTransToDiamond", 1);
                }
            }
            if (diamonds == 0) {
                return c.fail(-100, "没有可领取的礼物");
            }
            user.put("diamondNum", user.getIntValue("diamondNum") + diamonds);
            return new JSONObject();
        });

        // 主播语音接听价格，0 为关闭
        b.route("/v1/anchor/setting", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            if (user.getIntValue("isAnchor") != 1) {
                return c.fail(-100, "不是主播");
            }
            // 价格区间是 voiceChatCostRange 的前两个数（最小、最大）
            int price = Integer.parseInt(c.param("voiceChatPrice"));
            JSONArray range = user.getJSONArray("voiceChatCostRange");
            if (price != 0 && range != null && range.size() >= 2 && (price < range.getIntValue(0) || price > range.getIntValue(1))) {
                return c.fail(-100, "价格不在范围内");
            }
            user.put("voiceChatCost", price);
            return new JSONObject();
        });

        // 1 我喜欢的，2 喜欢我的，3 看过我的，5 互相喜欢
        b.route("/v1/user/getRelatedUserList", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            int me = user.getIntValue("id");
            JSONArray likes = arr(c.db, "likes");
            JSONArray result = new JSONArray();
            for (Object o : c.db.getJSONArray("users")) {
                JSONObject ta = (JSONObject) o;
                int id = ta.getIntValue("id");
                if (id == me) {
                    continue;
                }
                JSONObject isLike = findRelation(likes, me, id);
                JSONObject isLiked = findRelation(likes, id, me);
                JSONObject relation;
                switch (String.valueOf(c.param("type"))) {
                    case "1":
                        relation = isLike;
                        break;
                    case "2":
                        relation = isLiked;
                        break;
                    case "3":
                        relation = findRelation(arr(c.db, "visits"), id, me);
                        break;
                    case "5":
                        relation = isLike != null && isLiked != null ? isLike : null;
                        break;
                    default:
                        return c.fail(-100, "type 错误");
                }
                if (relation == null) {
                    continue;
                }
                JSONObject info = new JSONObject();
                for (String key : new String[]{"name", "avatar", "yunxinAccid", "coverPic", "shortDesc"}) {
                    info.put(key, ta.getString(key) == null ? "" : ta.getString(key));
                }
                for (String key : new String[]{"id", "sex", "coinNum", "diamondNum", "isVip"}) {
                    info.put(key, ta.getIntValue(key));
                }
                // vip 截止日期（"yyyy-MM-dd"）给成时间戳（秒）
                Date vipUntil = ta.getDate("vipLimitTime");
                info.put("vipLimitTime", vipUntil == null ? 0 : (int) (vipUntil.getTime() / 1000));
                info.put("isLike", isLike != null);
                info.put("isLiked", isLiked != null);
                info.put("isLikeBothway", isLike != null && isLiked != null);
                long time = relation.containsKey("time") ? relation.getLongValue("time") : System.currentTimeMillis() / 1000;
                info.put("relatedTimeInt", String.valueOf(time));
                info.put("relatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
                result.add(info);
            }
            return result;
        });

    }

    static JSONObject findRelation(JSONArray relations, int from, int to) {
        for (Object o : relations) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("from") == from && r.getIntValue("to") == to) {
                return r;
            }
        }
        return null;
    }

    /** 收到的礼物（giftRecords，见 HomeApi）：按礼物和是否已转钻石合并 */
    static JSONArray receivedGifts(JSONObject db, int userId) {
        JSONArray data = new JSONArray();
        for (Object o : arr(db, "giftRecords")) {
            JSONObject record = (JSONObject) o;
            JSONObject gift = gift(db, record.getIntValue("giftId"));
            if (record.getIntValue("toId") != userId || gift == null) {
                continue;
            }
            JSONObject item = null;
            for (Object i : data) {
                JSONObject same = (JSONObject) i;
                if (same.getIntValue("giftId") == gift.getIntValue("id") && same.getIntValue("isTransToDiamond") == record.getIntValue("isTransToDiamond")) {
                    item = same;
                }
            }
            if (item == null) {
                item = new JSONObject(true);
                item.put("giftId", gift.getIntValue("id"));
                item.put("icon", gift.getString("icon"));
                item.put("diamondCost", gift.getIntValue("diamondCost"));
                item.put("isTransToDiamond", record.getIntValue("isTransToDiamond"));
                item.put("num", 0);
                data.add(item);
            }
            item.put("num", item.getIntValue("num") + record.getIntValue("num"));
        }
        return data;
    }

    static JSONObject gift(JSONObject db, int id) {
        for (Object o : arr(db, "gifts")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    static JSONObject obj(JSONObject db, String key) {
        JSONObject o = db.getJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            db.put(key, o);
        }
        return o;
    }

    static JSONArray arr(JSONObject db, String key) {
        return list(db, key);
    }

    static JSONArray split(String tags) {
        JSONArray list = new JSONArray();
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                list.add(tag.trim());
            }
        }
        return list;
    }
}
