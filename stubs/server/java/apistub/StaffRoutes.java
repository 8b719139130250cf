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
 * Paths are relative to /jyb-staff/. Collections (seed files): employees, orgs, articles,
 * paramConfigs (the dictionaries), schoolConfigs. Seed passwords are plain; the app sends the
 * lower-case MD5 hex of the typed password, so they are kept as passwordMd5.
 */
final class StaffRoutes {
    private StaffRoutes() {}

    static void install(ApiStub s) {
        Store db = s.store;
        db.onLoad(StaffRoutes::hashPasswords);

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

    /** The logged-in user as UserBean reads it: {employee, score, teacherStatus, qualificationName}. */
    static JsonObject userView(Store db, JsonObject e) {
        JsonObject u = new JsonObject();
        u.add("employee", employeeView(db, e));
        for (String k : new String[]{"score", "teacherStatus", "qualificationName"}) if (e.has(k)) u.add(k, e.get(k));
        return u;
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

    static boolean enabled(JsonObject e) { return e.has("userEnable") && e.get("userEnable").getAsBoolean(); }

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
