// Backend stand-in routes: start-up data and token refresh.
package backend;

import com.alibaba.fastjson.JSONObject;

class InitApi {

    private static int sTokenCount;

    static void register(Backend b) {
        // 带 TOKEN 时放进用户自己的值（是否主播、性别等）
        b.route("/v1/init/getInitData", c -> {
            JSONObject init = (JSONObject) c.db.getJSONObject("init").clone();
            JSONObject user = c.user();
            for (String key : init.keySet()) {
                if (user != null && user.containsKey(key)) {
                    init.put(key, user.get(key));
                }
            }
            return init;
        });
        // a new token for the user of the (expired or current) TOKEN header
        b.route("/v1/login/refreshToken", c -> {
            String token = c.headers.get("TOKEN");
            JSONObject user = b.findUser("expiredToken", token);
            if (user == null) {
                user = c.user();
            }
            if (user == null) {
                return c.fail(-998, "请重新登录");
            }
            user.remove("expiredToken");
            user.put("token", "t" + user.getString("id") + "-" + (++sTokenCount));
            user.put("yunxinToken", "nim" + user.getString("id") + "-" + sTokenCount);
            JSONObject data = new JSONObject();
            data.put("token", user.getString("token"));
            data.put("yunxinToken", user.getString("yunxinToken"));
            return data;
        });
    }
}
