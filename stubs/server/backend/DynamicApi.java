// Backend stand-in routes of the dynamics: the feed (discovery, a user's own), likes and comments, the tribes and
// tribe dynamics of the audit mode; and of the message screen: call history, reports on a user.
// (Posting a dynamic: ProfileApi; gifts: HomeApi.)
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class DynamicApi {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        // 动态列表：发现页（图片/免费视频/付费视频）与某人的动态页
        b.route("/v1/action/getList", c -> {
            String type = c.params.getOrDefault("type", "all");
            String chargeType = c.params.getOrDefault("chargeType", "all");
            String taId = c.params.getOrDefault("taId", "");
            String taAccid = c.params.getOrDefault("taYunxinAccid", "");
            JSONArray all = new JSONArray();
            for (Object o : c.db.getJSONArray("dynamics")) {
                JSONObject d = (JSONObject) o;
                if ("image".equals(type) && d.getIntValue("type") != 1
                        || "video".equals(type) && d.getIntValue("type") == 1
                        || !"all".equals(chargeType) && !chargeType.equals(d.getString("chargeType"))
                        || !taId.isEmpty() && !taId.equals(d.getString("uid"))
                        || !taAccid.isEmpty() && !taAccid.equals(d.getString("yunxinAccid"))) {
                    continue;
                }
                all.add(dynamicOf(d, c.user()));
            }
            return page(all, c);
        });
        // 点赞 status 1 / 取消点赞 status 2
        b.route("/v1/action/zanSubmit", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-101, "请先登录");
            }
            JSONObject d = find(c.db.getJSONArray("dynamics"), c.params.get("actionId"));
            if (d == null) {
                return c.fail(-100, "动态不存在");
            }
            JSONArray zanUsers = d.getJSONArray("zanUsers");
            String accid = me.getString("yunxinAccid");
            if ("1".equals(c.params.get("status"))) {
                if (!zanUsers.contains(accid)) {
                    zanUsers.add(accid);
                    d.put("zanNum", d.getIntValue("zanNum") + 1);
                }
            } else if (zanUsers.remove(accid)) {
                d.put("zanNum", d.getIntValue("zanNum") - 1);
            }
            return new JSONObject();
        });
        b.route("/v1/action/getCommentList", c -> {
            JSONObject d = find(c.db.getJSONArray("dynamics"), c.params.get("actionId"));
            if (d == null) {
                return c.fail(-100, "动态不存在");
            }
            return d.getJSONArray("comments");
        });
        b.route("/v1/action/commentSubmit", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-101, "请先登录");
            }
            JSONObject d = find(c.db.getJSONArray("dynamics"), c.params.get("actionId"));
            String content = c.params.getOrDefault("content", "").trim();
            if (d == null) {
                return c.fail(-100, "动态不存在");
            }
            if (content.isEmpty()) {
                return c.fail(-100, "评论内容不能为空");
            }
            JSONArray comments = d.getJSONArray("comments");
            JSONObject comment = new JSONObject();
            comment.put("id", comments.size() + 1);
            comment.put("uname", me.getString("name"));
            comment.put("avatar", me.getString("avatar"));
            comment.put("content", content);
            comment.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comments.add(comment);
            return new JSONObject();
        });
        // 我的通话记录
        b.route("/v1/voiceChat/getHistoryList", c -> {
            JSONObject me = c.user();
            if (me == null) {
                return c.fail(-101, "请先登录");
            }
            JSONArray mine = new JSONArray();
            for (Object o : c.db.getJSONArray("callHistory")) {
                JSONObject r = (JSONObject) o;
                if (me.getString("yunxinAccid").equals(r.getString("owner"))) {
                    JSONObject row = (JSONObject) r.clone();
                    row.remove("owner");
                    mine.add(row);
                }
            }
            return page(mine, c);
        });
        // 举报用户
        b.route("/v1/ta/complain", c -> {
            if (c.params.getOrDefault("yunxinAccid", "").isEmpty()) {
                return c.fail(-100, "举报对象不存在");
            }
            JSONObject complaint = new JSONObject();
            complaint.putAll(c.params);
            JSONObject me = c.user();
            complaint.put("from", me == null ? "" : me.getString("yunxinAccid"));
            c.db.getJSONArray("complaints").add(complaint);
            return new JSONObject();
        });
        // 审核模式：部落列表与部落动态（另一个域名，同一代理）
        b.route("/v1/tribe/getTribeListNew", c -> c.db.getJSONArray("tribes"));
        b.route("/v1/tribe/getActionListNew", c -> {
            String tribeId = c.params.getOrDefault("tribeId", "");
            JSONArray all = new JSONArray();
            for (Object o : c.db.getJSONArray("tribeActions")) {
                JSONObject a = (JSONObject) o;
                if (tribeId.isEmpty() || tribeId.equals(a.getString("tribeId"))) {
                    all.add(a);
                }
            }
            return page(all, c);
        });
    }

    /** 给当前用户看的动态：isZan 按当前用户，zanNum 为字符串 */
    private static JSONObject dynamicOf(JSONObject d, JSONObject me) {
        JSONObject out = (JSONObject) d.clone();
        out.remove("zanUsers");
        out.remove("comments");
        out.put("zanNum", d.getIntValue("zanNum") + "");
        out.put("isZan", me != null && d.getJSONArray("zanUsers").contains(me.getString("yunxinAccid")) ? "1" : "0");
        return out;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 第 page 页（从 1 起），每页 PAGE_SIZE 条 */
    static JSONArray page(JSONArray all, Backend.Call c) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(c.params.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
