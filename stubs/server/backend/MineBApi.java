// Backend stand-in routes of the "mine" screens, part 2: profile, album, phone binding, feedback, dynamics posted,
// fusion auto-reply, gifts received and their claim, anchor price switch, VIP page, liked/liking/visitor lists,
// and the UpYun form-upload service (sign data + the upload itself).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

class MineBApi {

    private static final String UPYUN_OPERATOR = "voicechat";
    private static final Random sRandom = new Random();

    static void register(Backend b) {
        // 种子里每个用户的资料补到用户上（已有的字段不覆盖）
        JSONObject profiles = b.db.getJSONObject("userProfiles");
        for (Object o : b.db.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            JSONObject profile = profiles == null ? null : profiles.getJSONObject(user.getString("id"));
            if (profile != null) {
                for (Map.Entry<String, Object> e : profile.entrySet()) {
                    user.putIfAbsent(e.getKey(), e.getValue());
                }
            }
        }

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
            data.put("tags", list(user, "tags"));
            data.put("receiveGifts", list(user, "receiveGifts"));
            return data;
        });

        // 部分更新：newInfoJson 里给出的字段；tags 以 "a, b" 传来
        b.route("/v1/user/changeInfo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject info = JSON.parseObject(c.param("newInfoJson"));
            if (info == null || "".equals(info.getString("name"))) {
                return c.fail(-100, "昵称不能为空");
            }
            for (Map.Entry<String, Object> e : info.entrySet()) {
                if (e.getKey().equals("tags")) {
                    String tags = String.valueOf(e.getValue()).trim();
                    user.put("tags", tags.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<>(Arrays.asList(tags.split("\\s*,\\s*")))));
                } else if (e.getKey().equals("sex")) {
                    user.put("sex", Integer.parseInt(String.valueOf(e.getValue())));
                } else {
                    user.put(e.getKey(), e.getValue());
                }
            }
            return new JSONObject();
        });

        b.route("/v1/user/submitPhotos", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONArray photos = JSON.parseArray(c.param("photos"));
            if (photos == null || photos.size() > 6) {
                return c.fail(-100, "照片最多6张");
            }
            user.put("photos", photos);
            return new JSONObject();
        });

        // 短信验证码：存在 phoneCodes 里（真服务器发短信）
        b.route("/v1/login/sendPhoneCode", c -> {
            String phone = c.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return c.fail(-100, "请输入正确的手机号");
            }
            String code = String.format("%06d", sRandom.nextInt(1000000));
            obj(c.db, "phoneCodes").put(phone, code);
            return new JSONObject();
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
            dynamic.put("zanNum", "0");
            dynamic.put("isZan", "0");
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

        // 收到的礼物转成钻石（未转换的）
        b.route("/v1/anchor/transGiftToDiamond", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            int diamonds = 0;
            for (Object o : list(user, "receiveGifts")) {
                JSONObject gift = (JSONObject) o;
                if (gift.getIntValue("isTransToDiamond") == 0) {
                    diamonds += gift.getIntValue("diamondCost") * gift.getIntValue("num");
                    gift.put("isTransToDiamond", 1);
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
            int price = Integer.parseInt(c.param("voiceChatPrice"));
            List<Integer> range = user.getJSONArray("voiceChatCostRange") == null ? null
                    : user.getJSONArray("voiceChatCostRange").toJavaList(Integer.class);
            if (price != 0 && range != null && range.size() == 2 && (price < range.get(0) || price > range.get(1))) {
                return c.fail(-100, "价格不在范围内");
            }
            user.put("voiceChatCost", price);
            return new JSONObject();
        });

        // VIP 页
        b.route("/v1/banner/getList", c -> {
            JSONArray banners = obj(c.db, "banners").getJSONArray(c.param("scene"));
            return banners == null ? new JSONArray() : banners;
        });
        b.route("/v1/goods/getGoodsAndPayInfo", c -> {
            JSONObject data = new JSONObject(true);
            JSONArray goods = obj(c.db, "goods").getJSONArray(c.param("type"));
            data.put("goods", goods == null ? new JSONArray() : goods);
            data.put("alipay", obj(c.db, "payWays").getJSONObject("alipay"));
            data.put("wxpay", obj(c.db, "payWays").getJSONObject("wxpay"));
            return data;
        });
        b.route("/v1/account/detail", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject data = new JSONObject();
            for (String key : new String[]{"name", "vipLimitTime", "yunxinAccid"}) {
                data.put(key, user.getString(key) == null ? "" : user.getString(key));
            }
            for (String key : new String[]{"isVip", "isAnchor", "diamondNum", "coinNum", "voiceChatCost"}) {
                data.put(key, user.getIntValue(key));
            }
            return data;
        });

        // 喜欢 / 取消喜欢
        b.route("/v1/ta/like", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject ta = b.findUser("id", c.param("id"));
            if (ta == null || ta == user) {
                return c.fail(-100, "用户不存在");
            }
            JSONArray likes = arr(c.db, "likes");
            JSONObject like = findRelation(likes, user.getIntValue("id"), ta.getIntValue("id"));
            if ("1".equals(c.param("status")) && like == null) {
                like = new JSONObject();
                like.put("from", user.getIntValue("id"));
                like.put("to", ta.getIntValue("id"));
                like.put("time", System.currentTimeMillis() / 1000);
                likes.add(like);
            } else if ("2".equals(c.param("status")) && like != null) {
                likes.remove(like);
            }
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
                for (String key : new String[]{"id", "sex", "coinNum", "diamondNum", "isVip", "vipLimitTime"}) {
                    info.put(key, ta.getIntValue(key));
                }
                info.put("isLike", isLike != null);
                info.put("isLiked", isLiked != null);
                info.put("isLikeBothway", isLike != null && isLiked != null);
                long time = relation.getLongValue("time");
                info.put("relatedTimeInt", String.valueOf(time));
                info.put("relatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
                result.add(info);
            }
            return result;
        });

        // 又拍云：签名数据，policy 里带 bucket（uri 去掉 /）和 save-key；dir 为 save-key 的目录部分
        b.route("/v1/upyun/getSignData", c -> {
            String uri = c.param("uri");
            String saveKey = c.param("saveKey");
            if (uri == null || !uri.startsWith("/") || saveKey == null || !saveKey.startsWith("/") || saveKey.lastIndexOf('/') < 1) {
                return c.fail(-100, "参数错误");
            }
            JSONObject policy = new JSONObject(true);
            policy.put("bucket", uri.substring(1));
            policy.put("save-key", saveKey);
            policy.put("expiration", System.currentTimeMillis() / 1000 + 1800);
            policy.put("content-md5", c.param("contentMd5"));
            String policyText = Base64.getEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            data.put("policy", policyText);
            data.put("operator", UPYUN_OPERATOR);
            data.put("sign", md5((UPYUN_OPERATOR + "&" + policyText).getBytes(StandardCharsets.UTF_8)));
            data.put("dir", saveKey.substring(1, saveKey.lastIndexOf('/')));
            return data;
        });
        Backend.Handler upload = c -> {
            Map<String, byte[]> parts = Multipart.parse(c.headers.get("CONTENT-TYPE"), c.body);
            String policyText = parts.containsKey("policy") ? new String(parts.get("policy"), StandardCharsets.UTF_8) : "";
            String auth = parts.containsKey("authorization") ? new String(parts.get("authorization"), StandardCharsets.UTF_8) : "";
            if (!auth.equals("UPYUN " + UPYUN_OPERATOR + ":" + md5((UPYUN_OPERATOR + "&" + policyText).getBytes(StandardCharsets.UTF_8)))) {
                return c.fail(401, "sign error");
            }
            JSONObject policy = JSON.parseObject(new String(Base64.getMimeDecoder().decode(policyText), StandardCharsets.UTF_8));
            byte[] file = parts.get("file");
            if (file == null || !("/" + policy.getString("bucket")).equals(c.path)) {
                return c.fail(400, "bad upload");
            }
            String md5 = md5(file);
            String expected = policy.getString("content-md5");
            if (expected != null && !expected.isEmpty() && !expected.equalsIgnoreCase(md5)) {
                return c.fail(400, "content-md5 mismatch");
            }
            JSONObject stored = new JSONObject();
            stored.put("size", file.length);
            stored.put("md5", md5);
            obj(c.db, "upyunFiles").put(policy.getString("save-key"), stored);
            JSONObject data = new JSONObject();
            data.put("url", policy.getString("save-key"));
            return data;
        };
        b.route("/mf-image", upload);
        b.route("/mf-av", upload);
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

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** multipart/form-data: name → bytes of each part */
    static class Multipart {
        static Map<String, byte[]> parse(String contentType, byte[] body) {
            Map<String, byte[]> parts = new java.util.HashMap<>();
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                }
                pos = next;
            }
            return parts;
        }

        static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
