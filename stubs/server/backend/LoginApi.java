// Backend stand-in routes of signing in and setting up an account: phone code, login/register, location, profile,
// UpYun sign and the UpYun form upload (the UploadEngine stand-in posts to http://v0.api.upyun.com/<bucket>),
// album, anchor application, the WeChat pay sync notice (on WalletApi's orders) and the popup ad.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

class LoginApi {

    static final String BUCKET = "voicechat";
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.route("/v1/login/sendPhoneCode", c -> {
            String phone = c.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return c.fail(-100, "手机号格式不正确");
            }
            // The code is only stored in the phoneCodes table and is never sent to the phone as a
            // text message.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            table(c.db, "phoneCodes").put(phone, code);
            return new JSONObject();
        });
        // 手机号+验证码登录（没有帐号就注册），或只带性别的一键注册
        b.route("/v1/login/submit", c -> {
            String phone = c.param("phone");
            JSONObject user;
            if (phone != null) {
                String code = table(c.db, "phoneCodes").getString(phone);
                if (code == null || !code.equals(c.param("code"))) {
                    return c.fail(-100, "验证码错误");
                }
                table(c.db, "phoneCodes").remove(phone);
                user = b.findUser("phone", phone);
                if (user == null) {
                    user = newUser(c.db, c.param("sex"), phone);
                }
            } else {
                user = newUser(c.db, c.param("sex"), "");
            }
            JSONObject data = new JSONObject();
            data.put("token", user.getString("token"));
            data.put("yunxinAccid", user.getString("yunxinAccid"));
            data.put("yunxinToken", user.getString("yunxinToken"));
            data.put("needFullBaseInfo", user.getBooleanValue("needFullBaseInfo"));
            data.put("isAnchor", user.getIntValue("isAnchor"));
            data.put("sex", user.getIntValue("sex"));
            return data;
        });
        b.route("/v1/user/submitLocationInfo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            user.put("long", c.param("long"));
            user.put("lat", c.param("lat"));
            return new JSONObject();
        });
        // 部分修改资料: 只改 newInfoJson 里给出的字段
        b.route("/v1/user/changeInfo", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject info = JSON.parseObject(c.param("newInfoJson"));
            if (info == null || (info.containsKey("name") && info.getString("name").trim().isEmpty())) {
                return c.fail(-100, "昵称不能为空");
            }
            for (String key : info.keySet()) {
                user.put(key, "sex".equals(key) ? info.getIntValue(key) : info.get(key));
            }
            user.put("needFullBaseInfo", false);
            return new JSONObject();
        });
        // 又拍云表单上传的签名: policy 里是桶名和保存路径, dir 是保存路径的目录(不带开头的 /)
        b.route("/v1/upyun/getSignData", c -> {
            if (c.user() == null) {
                return c.fail(-998, "请重新登录");
            }
            String saveKey = c.param("saveKey");
            if (saveKey == null || !saveKey.startsWith("/") || saveKey.lastIndexOf('/') == 0) {
                return c.fail(-100, "saveKey 不正确");
            }
            JSONObject policy = new JSONObject(true);
            policy.put("bucket", BUCKET);
            policy.put("save-key", saveKey);
            policy.put("expiration", System.currentTimeMillis() / 1000 + 1800);
            policy.put("content-md5", c.param("contentMd5"));
            String policyText = Base64.getEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            String sign = md5(c.param("method") + "&" + c.param("uri") + "&" + policyText);
            table(c.db, "upyunSigns").put(policyText, sign);
            JSONObject data = new JSONObject();
            data.put("dir", saveKey.substring(1, saveKey.lastIndexOf('/')));
            data.put("policy", policyText);
            data.put("operator", BUCKET);
            data.put("sign", sign);
            return data;
        });
        // 表单上传: multipart 的 policy / authorization / file, 文件按 policy 的 save-key 存下
        b.route("/" + BUCKET, c -> {
            String type = c.headers.getOrDefault("CONTENT-TYPE", "");
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return c.fail(-100, "not a form upload");
            }
            JSONObject parts = multipart(c.body, type.substring(at + "boundary=".length()));
            String policyText = parts.getString("policy");
            String sign = table(c.db, "upyunSigns").getString(policyText);
            if (sign == null || !("UPYUN " + BUCKET + ":" + sign).equals(parts.getString("authorization"))) {
                return c.fail(401, "sign error");
            }
            JSONObject policy = JSON.parseObject(new String(Base64.getDecoder().decode(policyText), StandardCharsets.UTF_8));
            String saveKey = policy.getString("save-key");
            // Only the length of the file part is kept, and the file's bytes are dropped. The
            // policy's expiration and content-md5 are not checked here, whereas UpYun stores the
            // uploaded file and rejects a policy whose expiration has passed.
            table(c.db, "files").put(saveKey, parts.getIntValue("fileSize"));
            JSONObject data = new JSONObject();
            data.put("url", saveKey);
            return data;
        });
        b.route("/v1/user/submitPhotos", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            user.put("photos", JSON.parseArray(c.param("photos")));
            return new JSONObject();
        });
        // 主播申请: 记下材料, isAnchor 2 = 审核中
        b.route("/v1/anchor/applySubmit", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            JSONObject apply = new JSONObject(true);
            apply.put("audioInfo", JSON.parseObject(c.param("audioInfo")));
            apply.put("videoInfo", JSON.parseObject(c.param("videoInfo")));
            apply.put("icFrontHandPhotoUrl", c.param("icFrontHandPhotoUrl"));
            apply.put("icBackHandPhotoUrl", c.param("icBackHandPhotoUrl"));
            apply.put("selfPhotoUrl", c.param("selfPhotoUrl"));
            user.put("anchorApply", apply);
            user.put("isAnchor", 2);
            return new JSONObject();
        });
        // 客户端同步的微信支付结果 (0 成功, -1 错误, -2 取消): 只记在订单上; 到账只认微信的服务端通知,
        // 用户取消或出错时未付的订单关闭
        b.route("/v1/pay/wxpaySyncNotice", c -> {
            JSONObject user = c.user();
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            for (Object o : c.db.getJSONArray("payOrders")) {
                JSONObject order = (JSONObject) o;
                if (order.getString("payId").equals(c.param("payId")) && order.getIntValue("uid") == user.getIntValue("id")) {
                    order.put("syncStatus", c.param("status"));
                    if (!"0".equals(c.param("status")) && order.getIntValue("status") == 0) {
                        order.put("status", 2);
                    }
                    return new JSONObject();
                }
            }
            return c.fail(-100, "订单不存在");
        });
        b.route("/v1/popup/getPopupData", c -> {
            JSONObject popup = table(c.db, "popups").getJSONObject(String.valueOf(c.param("scene")));
            return popup == null ? new JSONObject() : popup;
        });
    }

    /** 新帐号: 女用户要先完善资料 */
    private static JSONObject newUser(JSONObject db, String sex, String phone) {
        JSONArray users = db.getJSONArray("users");
        int id = 1;
        for (Object o : users) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id") + 1);
        }
        JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("name", "用户" + id);
        user.put("sex", "1".equals(sex) ? 1 : 2);
        user.put("phone", phone);
        user.put("token", "t" + id + "-" + Long.toHexString(RANDOM.nextLong()));
        user.put("yunxinAccid", "acc" + id);
        user.put("yunxinToken", "nim" + id);
        user.put("avatar", "");
        user.put("isAnchor", 0);
        user.put("isVip", 0);
        user.put("diamondNum", 0);
        user.put("coinNum", 0);
        user.put("needFullBaseInfo", "1".equals(sex));
        users.add(user);
        return user;
    }

    static JSONObject table(JSONObject db, String key) {
        if (db.getJSONObject(key) == null) {
            db.put(key, new JSONObject());
        }
        return db.getJSONObject(key);
    }

    /** 表单字段的文本值; 文件字段只记长度 (fileSize) */
    private static JSONObject multipart(byte[] body, String boundary) {
        JSONObject parts = new JSONObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if ("file".equals(key)) {
                parts.put("fileSize", value.length());
            } else {
                parts.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }
}
