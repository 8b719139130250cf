// Stand-in for the app's API server (not available here): small JSON helpers and the views the route classes share.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

/** Helpers for the route classes: reading fields, building objects, and the records the app reads nested in others. */
final class Views {
    private Views() {}

    /** The current time in the server's form, e.g. 2024-03-01T09:00:00.000+0800. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** An int field (numbers or numeric text), or null when absent, null or not a number. */
    static Integer intOf(JsonObject o, String k) {
        String s = str(o, k);
        try { return s == null || s.trim().isEmpty() ? null : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static double num(JsonObject o, String k) {
        String s = str(o, k);
        try { return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int intParam(ApiStub.Req r, String k) {
        String v = r.q(k);
        try { return v == null || v.isEmpty() ? -1 : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean(); }

    /** Money rounded to cents. */
    static double money(double v) { return Math.round(v * 100) / 100.0; }

    /** {k1: v1, k2: v2, ...}; values are JSON elements, strings, numbers or booleans (null is kept as JSON null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], ApiStub.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static <T> JsonArray map(Iterable<T> items, Function<T, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) { JsonElement e = f.apply(t); if (e != null) a.add(e); }
        return a;
    }

    static List<JsonObject> objects(JsonElement arr) {
        List<JsonObject> out = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Ids from an array of numbers or a text like "1,2"; others are skipped. */
    static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        List<String> parts = new ArrayList<>();
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) { if (x.isJsonPrimitive()) parts.add(x.getAsString()); }
        else for (String p : e.getAsString().split(",")) parts.add(p);
        for (String p : parts) { try { out.add(Integer.parseInt(p.trim())); } catch (NumberFormatException ignored) { } }
        return out;
    }

    static boolean contains(String hay, String part) { return part == null || part.isEmpty() || (hay != null && hay.contains(part)); }

    /** A query map from key, value pairs (null or empty values left out). */
    static Map<String, List<String>> query(String... kv) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].isEmpty()) m.put(kv[i], ApiStub.one(kv[i + 1]));
        return m;
    }

    /** The request's query with only the paging keys, sorted by sort unless it names its own sort. */
    static Map<String, List<String>> paging(ApiStub.Req r, String sort) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String k : new String[]{"page", "size", "sort"}) if (r.query.containsKey(k)) m.put(k, r.query.get(k));
        if (!m.containsKey("sort") && sort != null) m.put("sort", ApiStub.one(sort));
        return m;
    }

    /** A Spring page of the views of items, paged and sorted as the request asks (default sort given). */
    static JsonObject page(ApiStub.Req r, List<JsonObject> items, Function<JsonObject, JsonObject> view, String sort) {
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject o : items) views.add(view.apply(o));
        return Store.page(views, paging(r, sort));
    }

    // ---------------------------------------------------------------- records nested in others

    /** The name of a dictionary entry (paramConfigs) by id, or null. */
    static String dict(Store db, Integer id) {
        JsonObject o = id == null ? null : db.find("paramConfigs", id);
        return o == null ? null : str(o, "name");
    }

    static String orgName(Store db, Integer id) {
        JsonObject o = id == null ? null : db.find("orgs", id);
        return o == null ? null : str(o, "name");
    }

    /** The employee as EmployeeBean reads it, or null. */
    static JsonObject emp(Store db, Integer id) {
        JsonObject e = id == null ? null : db.find("employees", id);
        return e == null ? null : StaffRoutes.employeeView(db, e);
    }

    static String empName(Store db, Integer id) { return str(emp(db, id), "realName"); }

    static int uid(ApiStub.Req r) { return r.user.get("id").getAsInt(); }

    /** Who approves what this employee submits: their leader, or themselves when they have none. */
    static int approverOf(Store db, int employeeId) {
        Integer leader = intOf(db.find("employees", employeeId), "leaderId");
        return leader == null ? employeeId : leader;
    }

    /** The student as StudentBean reads it (with grade {name}), or null. */
    static JsonObject student(Store db, Integer id) {
        JsonObject s = id == null ? null : db.find("students", id);
        if (s == null) return null;
        JsonObject v = s.deepCopy();
        v.add("grade", obj("id", intOf(s, "gradeId"), "name", dict(db, intOf(s, "gradeId"))));
        v.addProperty("gradeName", dict(db, intOf(s, "gradeId")));
        return v;
    }

    /** Whole years since a birthday ("2014-05-12..."), or null. */
    static Integer age(String birthday) {
        if (birthday == null || birthday.length() < 10) return null;
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(birthday.substring(0, 4)), md = Integer.parseInt(birthday.substring(5, 7) + birthday.substring(8, 10));
        int nowMd = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return now.get(Calendar.YEAR) - y - (nowMd < md ? 1 : 0);
    }

    /** Stores a message for an employee (the app's message list reads them). */
    static void message(Store db, int to, String type, String title, String content, String action) {
        db.insert("messages", obj("receiverUserId", to, "receiverUserType", "EMPLOYEE", "type", type, "title", title,
                "content", content, "action", action, "status", false, "createTime", now()));
    }
}
