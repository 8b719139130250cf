// Stand-in for the app's API server (not available here): its in-memory store of JSON collections, loaded from the seed.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Named collections of JSON objects with integer ids. Each seed file NAME.json becomes the
 * collection NAME: a JSON array of objects, or {"_about": "...", "items": [objects]}. The seed
 * folder is apistub.seed, else the classpath's seed/ folder, else stubs/server/seed under the
 * working directory. Local times ("2024-03-01 09:00[:00]") in the seed and in what is stored are
 * kept in the server's form, "2024-03-01T09:00:00.000+0800", which the app's plain Gson reads into a
 * Date; only the collections in PLAIN_TIMES keep them as written (the app parses the lesson's times
 * with "yyyy-MM-dd HH:mm:ss").
 */
public final class Store {
    private static final List<String> PAGING = Arrays.asList("page", "size", "sort");
    static final List<String> PLAIN_TIMES = Arrays.asList("lessons");
    private static final Pattern LOCAL_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2})(:\\d{2})?");
    private final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    private final List<Consumer<Store>> onLoad = new ArrayList<>();

    /** Runs after every (re)load of the seed, e.g. to derive fields. */
    public void onLoad(Consumer<Store> hook) { onLoad.add(hook); }

    public synchronized void load() {
        colls.clear();
        File dir = seedDir();
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IllegalStateException("apistub: no seed folder at " + dir.getAbsolutePath());
        Arrays.sort(seeds);
        for (File f : seeds) {
            try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                List<JsonObject> list = all(f.getName().substring(0, f.getName().length() - 5));
                JsonElement root = JsonParser.parseReader(in);
                JsonArray items = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("items");
                String coll = f.getName().substring(0, f.getName().length() - 5);
                for (JsonElement e : items) list.add(times(coll, e.getAsJsonObject()));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("apistub: bad seed file " + f, e);
            }
        }
        for (Consumer<Store> hook : onLoad) hook.accept(this);
    }

    static File seedDir() {
        String prop = System.getProperty("apistub.seed");
        if (prop != null) return new File(prop);
        URL u = Store.class.getClassLoader().getResource("seed");
        if (u != null && "file".equals(u.getProtocol())) {
            try { return new File(u.toURI()); } catch (URISyntaxException e) { throw new IllegalStateException(e); }
        }
        return new File("stubs/server/seed");
    }

    /** The live list of a collection (created empty if absent). */
    public synchronized List<JsonObject> all(String coll) { return colls.computeIfAbsent(coll, k -> new ArrayList<>()); }

    public synchronized JsonObject find(String coll, int id) {
        for (JsonObject o : all(coll)) if (o.has("id") && !o.get("id").isJsonNull() && o.get("id").getAsInt() == id) return o;
        return null;
    }

    public JsonObject require(String coll, int id) {
        JsonObject o = find(coll, id);
        if (o == null) throw ApiStub.fail(1, "数据不存在: " + coll + " " + id);
        return o;
    }

    /** The first object whose field (a dotted path) equals value, or null. */
    public synchronized JsonObject findBy(String coll, String field, String value) {
        for (JsonObject o : all(coll)) if (value != null && matches(o, field, value)) return o;
        return null;
    }

    /** Objects whose fields equal every non-empty query parameter except page, size and sort. */
    public synchronized List<JsonObject> filter(String coll, Map<String, List<String>> query) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject o : all(coll)) {
            for (Map.Entry<String, List<String>> q : query.entrySet()) {
                if (PAGING.contains(q.getKey())) continue;
                boolean any = false, blank = true;
                for (String v : q.getValue()) {
                    if (v == null || v.isEmpty()) continue;
                    blank = false;
                    any |= matches(o, q.getKey(), v);
                }
                if (!blank && !any) continue next;
            }
            out.add(o);
        }
        return out;
    }

    /** Field (dotted path) equals value as text; an array field matches when it holds value. */
    public static boolean matches(JsonObject o, String field, String value) {
        JsonElement e = at(o, field);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive() && x.getAsString().equals(value)) return true;
            return false;
        }
        return e.isJsonPrimitive() && e.getAsString().equals(value);
    }

    static JsonElement at(JsonObject o, String path) {
        JsonElement e = o;
        for (String k : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(k);
        }
        return e;
    }

    /** Adds a copy of o with the next id (unless o names a free positive one: the app sends id 0 for new records) and returns it. */
    public synchronized JsonObject insert(String coll, JsonObject o) {
        JsonObject copy = times(coll, o.deepCopy());
        if (!copy.has("id") || copy.get("id").isJsonNull() || copy.get("id").getAsInt() <= 0 || find(coll, copy.get("id").getAsInt()) != null) {
            int max = 0;
            for (JsonObject x : all(coll)) if (x.has("id") && !x.get("id").isJsonNull()) max = Math.max(max, x.get("id").getAsInt());
            copy.addProperty("id", max + 1);
        }
        all(coll).add(copy);
        return copy;
    }

    /** JSON merge patch: objects merge recursively, null removes a field, other values replace. */
    public synchronized JsonObject merge(String coll, int id, JsonObject patch) {
        JsonObject o = require(coll, id);
        mergeInto(o, times(coll, patch.deepCopy()));
        o.addProperty("id", id);
        return o;
    }

    static void mergeInto(JsonObject target, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            JsonElement v = e.getValue(), old = target.get(e.getKey());
            if (v.isJsonNull()) target.remove(e.getKey());
            else if (v.isJsonObject() && old != null && old.isJsonObject()) mergeInto(old.getAsJsonObject(), v.getAsJsonObject());
            else target.add(e.getKey(), v.deepCopy());
        }
    }

    public synchronized JsonObject replace(String coll, int id, JsonObject o) {
        List<JsonObject> list = all(coll);
        JsonObject copy = times(coll, o.deepCopy());
        copy.addProperty("id", id);
        list.set(list.indexOf(require(coll, id)), copy);
        return copy;
    }

    /** Applies f to every string value of every collection (e.g. to put the server's address into seeded URLs). */
    public synchronized void rewrite(java.util.function.UnaryOperator<String> f) {
        for (List<JsonObject> list : colls.values()) for (JsonObject o : list) rewrite(o, f);
    }

    private static JsonElement rewrite(JsonElement e, java.util.function.UnaryOperator<String> f) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(rewrite(x.getValue(), f));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, rewrite(a.get(i), f)); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(f.apply(e.getAsString()));
        return e;
    }

    /** Rewrites local times in o (in place, recursively) to the server's form, unless coll is in PLAIN_TIMES. */
    static JsonObject times(String coll, JsonObject o) {
        if (!PLAIN_TIMES.contains(coll)) for (Map.Entry<String, JsonElement> e : o.entrySet()) e.setValue(time(e.getValue()));
        return o;
    }

    private static JsonElement time(JsonElement e) {
        if (e.isJsonObject()) return times("", e.getAsJsonObject());
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, time(a.get(i))); return a; }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        Matcher m = LOCAL_TIME.matcher(e.getAsString());
        if (!m.matches()) return e;
        return new JsonPrimitive(m.group(1) + "T" + m.group(2) + (m.group(3) == null ? ":00" : m.group(3)) + ".000+0800");
    }

    public synchronized void delete(String coll, int id) { all(coll).remove(require(coll, id)); }

    public static JsonArray toArray(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /**
     * A Spring Data page of items: page is 0-based (default 0); size defaults to all items;
     * each sort=field[,asc|desc] orders by that field (numbers numerically).
     */
    public static JsonObject page(List<? extends JsonElement> items, Map<String, List<String>> query) {
        List<JsonElement> sorted = new ArrayList<>(items);
        List<String> sorts = query.get("sort");
        if (sorts != null) {
            for (int i = sorts.size() - 1; i >= 0; i--) {
                String[] s = sorts.get(i).split(",");
                Comparator<JsonElement> c = Comparator.comparing(x -> key(x, s[0]), Store::compareKeys);
                sorted.sort(s.length > 1 && s[1].trim().equalsIgnoreCase("desc") ? c.reversed() : c);
            }
        }
        int total = sorted.size();
        int page = Math.max(0, intParam(query, "page", 0));
        int size = intParam(query, "size", Math.max(total, 1));
        if (size <= 0) size = Math.max(total, 1);
        long from = Math.min((long) page * size, total), to = Math.min(from + size, total);
        int pages = (int) ((total + (long) size - 1) / size);
        JsonObject p = new JsonObject();
        p.add("content", toArray(sorted.subList((int) from, (int) to)));
        p.addProperty("totalElements", total);
        p.addProperty("totalPages", pages);
        p.addProperty("number", page);
        p.addProperty("size", size);
        p.addProperty("numberOfElements", to - from);
        p.addProperty("first", page == 0);
        p.addProperty("last", page >= pages - 1);
        p.addProperty("empty", to == from);
        return p;
    }

    private static Object key(JsonElement x, String field) {
        JsonElement e = x.isJsonObject() ? at(x.getAsJsonObject(), field) : null;
        if (e == null || !e.isJsonPrimitive()) return null;
        return e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsDouble() : e.getAsString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareKeys(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a.getClass() != b.getClass()) return a.toString().compareTo(b.toString());
        return ((Comparable) a).compareTo(b);
    }

    private static int intParam(Map<String, List<String>> q, String k, int def) {
        List<String> v = q.get(k);
        if (v == null || v.isEmpty() || v.get(0).isEmpty()) return def;
        try { return Integer.parseInt(v.get(0).trim()); } catch (NumberFormatException e) { return def; }
    }
}
