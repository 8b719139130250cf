// Stand-in for the app's API server (not available here): the staff app's paths it serves, one line a path.
package apistub;

import apistub.ApiStub.Reply;
import apistub.ApiStub.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Paths are relative to /jyb-staff/. Collections (seed files): employees (leaderId: who approves
 * what they submit), orgs, articles, paramConfigs (the dictionaries), schoolConfigs,
 * qualifications, scoreRecords, sysConfigs; the other areas' paths are in CustomerRoutes,
 * TaskRoutes, CourseRoutes and OrderRoutes. Seed passwords are plain; the app sends the
 * lower-case MD5 hex of the typed password, so they are kept as passwordMd5. A seeded string
 * starting with {host} gets the server's address (e.g. {host}/files/x.pdf, served from seed/files).
 */
final class StaffRoutes {
    private StaffRoutes() {}

    static void install(ApiStub s) {
        Store db = s.store;
        db.onLoad(StaffRoutes::hashPasswords);
        db.onLoad(x -> x.rewrite(v -> v.startsWith("{host}") ? s.url(v.substring(6)) : v));

        // Login and account (LoginActivity, TokenRepository, EmployeeRepository, ChangePasswordActivity).
        s.on("POST", "oauth/token", StaffRoutes::token).open();
        s.on("GET", "organization/employee/findByMobile", r -> employeeView(db, one(db, "employees", "mobile", r.q("mobile"), "该手机号未注册"))).open();
        s.on("GET", "common/oauth2/employee", r -> userView(db, r.user));
        s.on("PATCH", "organization/employee/updatePassword", StaffRoutes::updatePassword);

        // Agreement articles by code (ProtocolActivity via ParamConfigRepository.getArticle); shown before login.
        s.on("GET", "article/article/findSpecialArticle", r -> one(db, "articles", "code", r.q("code"), "文章不存在")).open();

        // Pickers: dictionaries by paramTypeKeyWord (TypeDataHelper.keyMap), campuses, the org tree, school names.
        s.on("GET", "organization/paramConfig/findByParamTypeKeyWord", s.list("paramConfigs"));
        s.on("GET", "organization/org/findCampusList", r -> Store.page(db.filter("orgs", q("type", "CAMPUS")), r.query));
        s.on("GET", "organization/org/findAllOrg", r -> Store.page(orgsUnder(db, r.q("pid")), r.query));
        s.on("GET", "customer/school-config/findBySchoolName", StaffRoutes::schoolNames).array();

        // Uploads (UpLoadFileRepository.upDateFiles): multipart "files" parts + "userId" -> array of URLs.
        s.on("POST", "common/oss/files", s::saveUploads).array();

        // Colleagues (EmployeeRepository, pickers of people): by account, by a part of the name, by org; the user's own record.
        s.on("GET", "organization/employee/findByAccount", r -> employeeView(db, one(db, "employees", "account", r.q("account"), "账号不存在")));
        s.on("GET", "organization/employee/findByFuzzyName", r -> Views.map(colleagues(db, r.q("name"), null), e -> employeeView(db, e))).array();
        s.on("GET", "organization/employee/findByOrgId", r -> Views.map(colleagues(db, null, r.q("orgId")), e -> employeeView(db, e))).array();
        s.on("GET", "organization/employee/self/info", r -> userView(db, r.user));
        s.on("GET", "organization/sysConfig/findByKeyword", r -> one(db, "sysConfigs", "keyword", r.q("keyword"), "配置不存在"));

        CustomerRoutes.install(s);
        TaskRoutes.install(s);
        CourseRoutes.install(s);
        OrderRoutes.install(s);
    }

    // ---------------------------------------------------------------- handlers

    /** OAuth2 password grant (and refresh), client credentials as HTTP Basic; plain JSON, no wrapper. */
    private static Object token(Req r) {
        String[] client = r.basic();
        if (client == null || !ApiStub.CLIENT_ID.equals(client[0]) || !ApiStub.CLIENT_SECRET.equals(client[1])) {
            return oauthError(401, "unauthorized", "Full authentication is required to access this resource");
        }
        String grant = r.field("grant_type");
        JsonObject e;
        if ("password".equals(grant)) {
            e = r.stub.store.findBy("employees", "account", r.field("username"));
            if (e == null || !md5Equals(e, r.field("password"))) return oauthError(400, "invalid_grant", "Bad credentials");
        } else if ("refresh_token".equals(grant)) {
            Integer id = r.stub.refreshTokens.get(String.valueOf(r.field("refresh_token")));
            e = id == null ? null : r.stub.store.find("employees", id);
            if (e == null) return oauthError(400, "invalid_grant", "Invalid refresh token");
        } else {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        if (!enabled(e)) return oauthError(400, "invalid_grant", "User is disabled");
        return Reply.json(200, r.stub.issueToken(e.get("id").getAsInt()));
    }

    private static Object updatePassword(Req r) {
        JsonObject b = r.body();
        String oldPassword = str(b, "oldPassword"), newPassword = str(b, "newPassword");
        if (!md5Equals(r.user, oldPassword)) throw ApiStub.fail(1, "原密码错误");
        if (newPassword == null || newPassword.isEmpty()) throw ApiStub.fail(1, "新密码不能为空");
        r.user.addProperty("passwordMd5", newPassword.toLowerCase());
        return employeeView(r.stub.store, r.user);
    }

    private static Object schoolNames(Req r) {
        String name = r.q("name") == null ? "" : r.q("name");
        JsonArray out = new JsonArray();
        for (JsonObject o : r.stub.store.all("schoolConfigs")) if (str(o, "name").contains(name)) out.add(o.get("name"));
        return out;
    }

    // ---------------------------------------------------------------- views and helpers

    /** The employee as the app's EmployeeBean reads it: no password, with org {id, pid, name, type}. */
    static JsonObject employeeView(Store db, JsonObject e) {
        JsonObject v = e.deepCopy();
        v.remove("passwordMd5");
        JsonObject org = v.has("orgId") ? db.find("orgs", v.get("orgId").getAsInt()) : null;
        if (org != null) v.add("org", org.deepCopy());
        return v;
    }

    /**
     * The logged-in user as UserBean reads it: {employee, score, teacherStatus, qualificationName};
     * the score adds up the employee's score records, the title is their qualification's name.
     */
    static JsonObject userView(Store db, JsonObject e) {
        JsonObject u = new JsonObject();
        u.add("employee", employeeView(db, e));
        u.add("teacherStatus", e.get("teacherStatus"));
        int score = 0;
        for (JsonObject x : db.filter("scoreRecords", q("employeeId", e.get("id").getAsString()))) {
            score += ("SUBTRACT_POINTS".equals(str(x, "type")) ? -1 : 1) * x.get("score").getAsInt();
        }
        u.addProperty("score", score);
        JsonObject title = e.has("qualificationId") ? db.find("qualifications", e.get("qualificationId").getAsInt()) : null;
        u.addProperty("qualificationName", title == null ? null : str(title, "name"));
        return u;
    }

    /** Enabled employees whose real or nick name holds name, or of the org orgId. */
    static List<JsonObject> colleagues(Store db, String name, String orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.all("employees")) {
            if (!enabled(e) || (orgId != null && !Store.matches(e, "orgId", orgId))) continue;
            if (Views.contains(str(e, "realName"), name) || Views.contains(str(e, "nickName"), name)) out.add(e);
        }
        return out;
    }

    /** Every org below pid (all of them for pid 0 or none), flat, each with its pid. */
    static List<JsonElement> orgsUnder(Store db, String pid) {
        List<JsonElement> out = new ArrayList<>();
        List<String> parents = new ArrayList<>();
        parents.add(pid == null || pid.isEmpty() ? "0" : pid);
        for (int i = 0; i < parents.size(); i++) {
            for (JsonObject o : db.all("orgs")) {
                if (Store.matches(o, "pid", parents.get(i))) { out.add(o); parents.add(o.get("id").getAsString()); }
            }
        }
        return out;
    }

    static JsonObject one(Store db, String coll, String field, String value, String missing) {
        JsonObject o = value == null ? null : db.findBy(coll, field, value);
        if (o == null) throw ApiStub.fail(1, missing);
        return o;
    }

    private static Object oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(status, o);
    }

    /** EmployeeBean reads the flag as isUserEnable (Gson maps the field name). */
    static boolean enabled(JsonObject e) { return e.has("isUserEnable") && e.get("isUserEnable").getAsBoolean(); }

    private static boolean md5Equals(JsonObject e, String md5) {
        return md5 != null && e != null && md5.equalsIgnoreCase(str(e, "passwordMd5"));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static void hashPasswords(Store db) {
        for (JsonObject e : db.all("employees")) {
            if (e.has("password")) e.addProperty("passwordMd5", md5(e.remove("password").getAsString()));
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, List<String>> q(String k, String v) { return Collections.singletonMap(k, ApiStub.one(v)); }
}
