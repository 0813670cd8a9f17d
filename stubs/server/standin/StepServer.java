package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which is not part of this project and can't be had here. It
 * listens on this machine's loopback address, keeps users, companies and departments from
 * stubs/server/data.json and the walks and likes that the app sends, and computes every reply
 * from those records (shared/SERVER.md lists the paths).
 */
public class StepServer {
    public static final int PORT = 8089;
    private static final String DATA = "stubs/server/data.json";
    private final HttpServer server;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> companies = new ArrayList<>();
    private final List<JSONObject> departments = new ArrayList<>();
    private final List<JSONObject> walks = new ArrayList<>();
    private final List<JSONObject> likes = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The paths answered, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextId = 1000;

    private StepServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        addAll(users, data.getJSONArray("users"));
        addAll(companies, data.getJSONArray("companies"));
        addAll(departments, data.getJSONArray("departments"));
        addAll(walks, data.getJSONArray("walks"));
        addAll(likes, data.getJSONArray("likes"));
        for (JSONObject walk : walks) {
            walk.put("ymd", LocalDate.now().minusDays(walk.getInt("daysAgo")).toString());
        }
        for (JSONObject like : likes) {
            like.put("id", "" + nextId++).put("pointType", "1").put("createTime", "" + LocalDate.now()
                    .minusDays(like.getInt("daysAgo")).atTime(LocalTime.parse(like.getString("time")))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
    }

    public static StepServer start() throws IOException, JSONException {
        StepServer stepServer = new StepServer();
        stepServer.server.start();
        return stepServer;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply = images.get(path);
        String type = "image/png";
        try {
            if (reply == null) {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), params);
                }
                JSONObject json = route(path, params, files);
                reply = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=UTF-8";
            }
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
        requests.add(path);
    }

    private JSONObject route(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        switch (path) {
            case "/webapp/login":
                return login(p);
            case "/webapp/saveUserDailySteps":
                return saveUserDailySteps(p);
            case "/webapp/getUserRankingDay":
                return getUserRankingDay(p);
            case "/webapp/getUserLeaderboard":
                return getUserLeaderboard(p);
            case "/webapp/saveUserPoint":
                return saveUserPoint(p);
            case "/webapp/getUserWalkPointList":
                return getUserWalkPointList(p);
            case "/webapp/updateUser":
                return updateUser(p);
            case "/webapp/updateImg":
                return updateImg(p, files);
            case "/web/fixed/ajax/company/list":
                return new JSONObject().put("list", new JSONArray(companies)).put("message", "");
            case "/web/fixed/ajax/department/list":
                return departmentList(p);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = find(users, "account", p.get("account"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        JSONObject entity = new JSONObject().put("user", new JSONObject().put("userId", user.get("userId"))
                .put("email", user.get("email")).put("userName", user.get("userName")).put("picImg", user.get("picImg")));
        if (!user.getString("cid").isEmpty()) {
            JSONObject eueList = new JSONObject().put("cid", user.get("cid"))
                    .put("companyName", name(companies, user.getString("cid"), "companyName"));
            for (int level = 1; level <= 3; level++) {
                eueList.put("did" + level, user.get("did" + level))
                        .put("deptName" + level, name(departments, user.getString("did" + level), "deptName"));
            }
            entity.put("eueList", eueList);
        }
        return ok("登录成功", entity);
    }

    private JSONObject saveUserDailySteps(Map<String, String> p) throws JSONException {
        if (find(users, "userId", p.get("userId")) == null) {
            return fail("用户不存在");
        }
        String today = LocalDate.now().toString();
        JSONObject walk = null;
        for (JSONObject w : walks) {
            if (w.getString("userId").equals(p.get("userId")) && w.getString("ymd").equals(today)) {
                walk = w;
            }
        }
        if (walk == null) {
            walk = new JSONObject().put("id", "" + nextId++).put("userId", p.get("userId")).put("ymd", today);
            walks.add(walk);
        }
        walk.put("dailySteps", "" + Integer.parseInt(p.get("dailySteps")));
        return ok("保存成功", new JSONObject());
    }

    /**
     * The asking user's days, newest first: rank, the day's champion and the likes on the walk.
     */
    private JSONObject getUserRankingDay(Map<String, String> p) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject w : walks) {
            if (w.getString("userId").equals(p.get("userId"))) {
                own.add(w);
            }
        }
        own.sort(Comparator.comparing((JSONObject w) -> w.optString("ymd")).reversed());
        JSONArray days = new JSONArray();
        for (JSONObject walk : page(own, p)) {
            List<JSONObject> day = day(walk.getString("ymd"));
            JSONObject top = day.get(0);
            JSONArray twpList = new JSONArray();
            for (JSONObject like : likesOf(walk.getString("id"))) {
                JSONObject liker = find(users, "userId", like.getString("pointUserId"));
                twpList.put(new JSONObject(like.toString()).put("userName", liker.get("userName"))
                        .put("picImg", liker.get("picImg")));
            }
            days.put(new JSONObject().put("ymd", walk.get("ymd")).put("dailySteps", walk.get("dailySteps"))
                    .put("ranking", "" + (day.indexOf(walk) + 1)).put("twpList", twpList)
                    .put("champion", new JSONArray().put(new JSONObject().put("userId", top.get("userId"))
                            .put("ymd", top.get("ymd")).put("dailySteps", top.get("dailySteps"))
                            .put("userName", find(users, "userId", top.getString("userId")).get("userName")))));
        }
        return ok("", new JSONObject().put("userTWalkList", days));
    }

    /**
     * A day's walks (today unless ymd is given), most steps first, as the asking user sees them.
     */
    private JSONObject getUserLeaderboard(Map<String, String> p) throws JSONException {
        String ymd = p.containsKey("ymd") ? p.get("ymd") : LocalDate.now().toString();
        JSONArray list = new JSONArray();
        for (JSONObject walk : page(day(ymd), p)) {
            JSONObject user = find(users, "userId", walk.getString("userId"));
            String pointSelf = "0";
            for (JSONObject like : likesOf(walk.getString("id"))) {
                if (like.getString("pointUserId").equals(p.get("userId"))) {
                    pointSelf = "1";
                }
            }
            JSONObject row = new JSONObject().put("id", walk.get("id")).put("userId", walk.get("userId"))
                    .put("ymd", ymd).put("dailySteps", walk.get("dailySteps")).put("userName", user.get("userName"))
                    .put("picImg", user.get("picImg")).put("pointCount", "" + likesOf(walk.getString("id")).size())
                    .put("pointSelf", pointSelf).put("did", user.get("did1")).put("did2", user.get("did2"))
                    .put("did3", user.get("did3"))
                    .put("companyNname", name(companies, user.getString("cid"), "companyName"));
            for (int level = 1; level <= 3; level++) {
                row.put("deptName" + level, name(departments, user.getString("did" + level), "deptName"));
            }
            list.put(row);
        }
        return ok("", new JSONObject().put("userTWalkList", list));
    }

    private JSONObject saveUserPoint(Map<String, String> p) throws JSONException {
        if (find(walks, "id", p.get("walkId")) == null || find(users, "userId", p.get("pointUserId")) == null) {
            return fail("没有这条记录");
        }
        for (JSONObject like : likesOf(p.get("walkId"))) {
            if (like.getString("pointUserId").equals(p.get("pointUserId"))) {
                return fail("已经赞过了");
            }
        }
        likes.add(new JSONObject().put("id", "" + nextId++).put("walkId", p.get("walkId"))
                .put("pointUserId", p.get("pointUserId")).put("pointType", p.get("pointType"))
                .put("createTime", "" + System.currentTimeMillis()));
        return ok("点赞成功", new JSONObject());
    }

    private JSONObject getUserWalkPointList(Map<String, String> p) throws JSONException {
        List<JSONObject> walkLikes = likesOf(p.get("walkId"));
        walkLikes.sort(Comparator.comparing((JSONObject l) -> Long.parseLong(l.optString("createTime"))).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject like : page(walkLikes, p)) {
            JSONObject liker = find(users, "userId", like.getString("pointUserId"));
            list.put(new JSONObject().put("userName", liker.get("userName")).put("picImg", liker.get("picImg"))
                    .put("createTime", like.get("createTime")));
        }
        return ok("", new JSONObject().put("list", list));
    }

    /**
     * Stores what the request names. A new company clears the departments; a new department
     * clears the levels below it.
     */
    private JSONObject updateUser(Map<String, String> p) throws JSONException {
        JSONObject user = find(users, "userId", p.get("userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        String name = p.get("userName");
        if (name != null && !name.isEmpty()) {
            user.put("userName", name);
        }
        String cid = p.get("cid");
        if (cid != null && !cid.equals("-1") && !cid.equals(user.getString("cid"))) {
            user.put("cid", cid).put("did1", "").put("did2", "").put("did3", "");
        } else {
            String[] keys = {"did", "did2", "did3"};
            for (int level = 1; level <= 3; level++) {
                String did = p.get(keys[level - 1]);
                if (did != null && !did.equals(user.getString("did" + level))) {
                    user.put("did" + level, did);
                    for (int below = level + 1; below <= 3; below++) {
                        user.put("did" + below, "");
                    }
                }
            }
        }
        return ok("修改成功", new JSONObject().put("userName", user.get("userName")));
    }

    private JSONObject updateImg(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        JSONObject user = find(users, "userId", p.get("userId"));
        if (user == null || !files.containsKey("file")) {
            return fail("上传失败");
        }
        String picImg = "/upload/" + user.getString("userId") + "_" + nextId++ + "." + p.get("fileType");
        images.put(picImg, files.get("file"));
        user.put("picImg", picImg);
        return ok("上传成功", new JSONObject().put("picImg", picImg));
    }

    private JSONObject departmentList(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : departments) {
            if (d.getString("cid").equals(p.get("cid")) && d.getString("level").equals(p.get("level"))
                    && (d.getString("level").equals("1") || d.getString("pid").equals(p.get("pid")))) {
                list.put(new JSONObject().put("id", d.get("id")).put("cid", d.get("cid")).put("deptName", d.get("deptName")));
            }
        }
        return new JSONObject().put("list", list).put("message", "");
    }

    /**
     * The walks of a day, most steps first.
     */
    private List<JSONObject> day(String ymd) {
        List<JSONObject> day = new ArrayList<>();
        for (JSONObject w : walks) {
            if (w.optString("ymd").equals(ymd)) {
                day.add(w);
            }
        }
        day.sort(Comparator.comparing((JSONObject w) -> Integer.parseInt(w.optString("dailySteps"))).reversed());
        return day;
    }

    private List<JSONObject> likesOf(String walkId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject like : likes) {
            if (like.optString("walkId").equals(walkId)) {
                list.add(like);
            }
        }
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        if (!p.containsKey("pageNo")) {
            return all;
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min((Integer.parseInt(p.get("pageNo")) - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject record : records) {
            if (record.optString(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private static String name(List<JSONObject> records, String id, String key) {
        JSONObject record = find(records, "id", id);
        return record == null ? "" : record.optString(key);
    }

    private static JSONObject ok(String message, JSONObject entity) throws JSONException {
        return new JSONObject().put("success", true).put("message", message).put("entity", entity);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    private static void addAll(List<JSONObject> records, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            records.add(array.getJSONObject(i));
        }
    }

    private static void form(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (headerEnd < 0 || !m.find() || m.start() > headerEnd) {
                continue;
            }
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(m.group(1), content);
            } else {
                params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
